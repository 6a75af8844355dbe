package org.seltarix.renderer.spoke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sparsity.sparksee.gdb.Graph;

import org.junit.Test;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.renderer.TestView;

public class SpokeRulesTest {
	/**
	 * The spoke layer alone (spokes start at the node centres), with the City "number" spoke
	 * (Alpha 3, Beta -2) on Alpha, Beta and Gamma, turned to -90°, straight up.
	 */
	static SpokeRenderLayer cityLayer(TestView view, OIDMapKey city) {
		String key = view.workspace.addLayer(new SpokeRenderFactory());
		SpokeRenderLayer layer = (SpokeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
		for (int i = 0; i < 3; i++) {
			layer.oidMapKeyLists.get(i).add(city);
			layer.theta.set(i, (float) -Math.PI / 2);
		}
		layer.spokes.add(new Spoke(city, Color.RED, false, 30));
		return layer;
	}

	static OIDMapKey key(TestView view, String type) {
		Graph graph = view.workspace.getWorkspaceGraph().getObservableGraph().getGraph();
		return new OIDMapKey(graph.findAttribute(graph.findType(type), "number"));
	}

	/** The layout y of each exported spoke's start and end, in node order. */
	static List<Float> ys(SpokeRenderLayer layer) throws Exception {
		StringWriter text = new StringWriter();
		BufferedWriter out = new BufferedWriter(text);
		layer.exportToSVG(out, null);
		out.flush();
		List<Float> ys = new ArrayList<Float>();
		Matcher m = Pattern.compile("points=\"\\S+?,(\\S+) \\S+?,(\\S+)\"").matcher(text.toString());
		while (m.find()) {
			ys.add(Math.round(Float.parseFloat(m.group(1)) * 100) / 100f);
			ys.add(Math.round(Float.parseFloat(m.group(2)) * 100) / 100f);
		}
		return ys;
	}

	@Test
	public void lengthsScaleByTheRangeAndNegativesShiftTheStart() throws Exception {
		TestView view = TestView.open();
		SpokeRenderLayer layer = cityLayer(view, key(view, "City"));
		// Absolute: 3/5 and -2/5 of 30 upward (y grows downward), so Beta's points down; Gamma has no value.
		assertEquals(Arrays.asList(0f, -18f, 0f, 12f), ys(layer));

		Spoke spoke = layer.spokes.get(0);
		spoke.setDisplayNegative(true);
		for (int i = 0; i < 3; i++) {
			layer.style.set(i, SpokeStyle.STACKED.saveByte);
		}
		// The start moves out by -min/range; the end moves by the length times scale, so the
		// range from -2 to 3 spans the 30 from the node outward.
		assertEquals(Arrays.asList(-12f, -30f, -12f, 0f), ys(layer));
		view.draw();
		assertEquals(Color.RED, view.colorAt(-100, -25));
		assertEquals(Color.RED, view.colorAt(0, -6));
		assertEquals(Color.WHITE, view.colorAt(0, 6));

		spoke.setRelative(true);
		layer.update(layer.getNodeIndex(), null);
		// Relative: (value - min) / range.
		assertEquals(Arrays.asList(-12f, -42f, -12f, -12f), ys(layer));
		view.close();
	}

	@Test
	public void keyListsFollowTheSpokeOrder() throws Exception {
		TestView view = TestView.open();
		OIDMapKey city = key(view, "City");
		OIDMapKey town = key(view, "Town");
		OIDMapKey other = new OIDMapKey("other");
		SpokeRenderLayer layer = cityLayer(view, city);
		layer.oidMapKeyLists.get(0).add(0, other);
		layer.oidMapKeyLists.get(0).add(1, town);
		layer.spokes.add(new Spoke(town, Color.BLUE, false, 30));
		assertEquals(Arrays.asList(city, town, other), layer.oidMapKeyLists.get(0));

		assertTrue(((SpokeRenderPanel) layer.getComponent()).spokeTableModel.moveUp(1));
		assertEquals(Arrays.asList(town, city, other), layer.oidMapKeyLists.get(0));
		assertEquals(Arrays.asList(city), layer.oidMapKeyLists.get(1));
		view.close();
	}

	@Test
	public void spokeLinesHoldKeyColourDisplayNegativeLengthAndRelative() {
		SpokeRenderLayer layer = new SpokeRenderLayer();
		layer.spokes.add(new Spoke(new OIDMapKey(5), new Color(1, 2, 3), true, 60));
		layer.spokes.get(0).setRelative(true);
		layer.spokes.add(new Spoke(new OIDMapKey("m"), new Color(4, 5, 6), false, 30));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SpokeRenderLayerHandler().saveData(out, layer);
		String[] lines = out.toString().split("\n");
		assertArrayEquals(new String[] { "\u0001SPOKES", "2", "5\t\t1\t2\t3\ttrue\t60\ttrue", "0\tm\t4\t5\t6\tfalse\t30\tfalse" },
				Arrays.copyOfRange(lines, 2, 6));
		SpokeRenderLayer reloaded = new SpokeRenderLayerHandler().loadData(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(60, reloaded.spokes.get(0).length);
		assertTrue(reloaded.spokes.get(0).relative);
		assertFalse(reloaded.spokes.get(1).relative);

		// A line without the sixth field, as older files have, does not display negatives.
		String text = "\u0001SPOKES\n2\n5\t\t1\t2\t3\n0\tm\t4\t5\t6\ttrue\n";
		SpokeRenderLayer loaded = new SpokeRenderLayerHandler().loadData(new ByteArrayInputStream(text.getBytes()));
		assertEquals(new OIDMapKey(5), loaded.spokes.get(0).key);
		assertEquals(new Color(1, 2, 3), loaded.spokes.get(0).color);
		assertFalse(loaded.spokes.get(0).displayNegative);
		assertEquals(new OIDMapKey("m"), loaded.spokes.get(1).key);
		assertTrue(loaded.spokes.get(1).displayNegative);
	}
}
