// Stand-in for the host application's filter plug-ins: saves and loads a TypeColorFilter, which
// holds only whether it colours nodes or edges.
package org.navigator.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class TypeColorFilterHandler implements DataHandler<TypeColorFilter> {
	public TypeColorFilter loadData(InputStream in) {
		try {
			return new TypeColorFilter("nodes".equals(new BufferedReader(new InputStreamReader(in)).readLine()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveData(OutputStream out, TypeColorFilter filter) {
		PrintWriter writer = new PrintWriter(out);
		writer.println(filter.nodes ? "nodes" : "edges");
		writer.flush();
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
