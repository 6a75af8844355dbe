package org.seltarix.renderer;

import java.io.IOException;
import java.io.StringReader;

import org.navigator.workspace.Workspace;

/**
 * A small graph for the tests: three nodes of two types on a line, an edge between the first two,
 * a self-loop on the third and one subset.
 */
public class TestGraph {
	/**
	 * Fields are tab-separated. The last two numbers on each node line place a, b and c at x =
	 * -100, 0 and 100 on y = 0, which the tests look up.
	 */
	public static final String TEXT = String.join("\n",
			"node\ta\tCity\tAlpha\t3\t-100\t0",
			"node\tb\tCity\tBeta\t-2\t0\t0",
			"node\tc\tTown\tGamma\t5\t100\t0",
			"edge\tab\tRoad\ta\tb\t1",
			"edge\tcc\tRoad\tc\tc\t2",
			"subset\tWest\ta b ab");

	/**
	 * Each call parses TEXT into a new Workspace, so tests share no graph state.
	 */
	public static Workspace open() throws IOException {
		return new Workspace(new StringReader(TEXT));
	}
}
