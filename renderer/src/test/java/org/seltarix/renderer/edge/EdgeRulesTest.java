/*
 * Tests rules inside the default edge layer. It checks where edges meet node surfaces, where
 * arrows sit at head and tail, how the control-point array keeps its text form and grows, and
 * which getters consult a filter. The view-based tests open the test graph and reuse
 * EdgeRenderTest's helpers to add the layer and find edge ab.
 */
package org.seltarix.renderer.edge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Set;

import org.junit.Test;
import org.navigator.defaultbundle.IndexedArrayHandler;
import org.navigator.graph.math.Vector2D;
import org.seltarix.renderer.SolidNodeRenderer;
import org.seltarix.renderer.TestView;
import org.seltarix.renderer.node.DefaultNodeRenderFactory;

public class EdgeRulesTest {
	@Test
	public void borderHintsEndOnTheNodeSurfaces() throws Exception {
		TestView view = TestView.open();
		DefaultEdgeRenderLayer layer = EdgeRenderTest.addLayer(view);
		int ab = EdgeRenderTest.select(view, layer);
		// The tail and head of ab mapped to node indexes: a and b.
		int a = layer.getGraphIndex().getNodeIndex().getIndex(layer.getGraphIndex().getTailIndex().get(ab));
		int b = layer.getGraphIndex().getNodeIndex().getIndex(layer.getGraphIndex().getHeadIndex().get(ab));
		Vector2D left = new Vector2D(-1, 0);
		// With no node layer there is no surface, so the head end stays at b's centre.
		assertArrayEquals(new float[] { 0, 0 }, layer.getBorderHint(ab, 0, 0, b, -100, 0, a, left)[0], 0);

		view.workspace.addLayer(new DefaultNodeRenderFactory());
		view.draw();
		// Hint 0 is the head end and hint 1 the tail end. With the default nodes, 8 wide, each end
		// moves 4 units in from the node centres: -4 and -96.
		float[][] straight = layer.getBorderHint(ab, 0, 0, b, -100, 0, a, left);
		float[][] curved = layer.getBorderHint(ab, 0, 0, b, -100, 0, a, left, left);
		for (float[][] hint : new float[][][] { straight, curved }) {
			assertArrayEquals(new float[] { -4, 0 }, hint[0], 0.001f);
			assertArrayEquals(new float[] { -96, 0 }, hint[1], 0.001f);
		}
		// a node renderer that finds no surface point leaves the edge ending at the node centres
		layer.solidNodeRenderer = (SolidNodeRenderer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SolidNodeRenderer.class }, (proxy, method, args) -> {
					throw new Exception("no surface");
				});
		straight = layer.getBorderHint(ab, 0, 0, b, -100, 0, a, left);
		curved = layer.getBorderHint(ab, 0, 0, b, -100, 0, a, left, left);
		for (float[][] hint : new float[][][] { straight, curved }) {
			assertArrayEquals(new float[] { 0, 0 }, hint[0], 0);
			assertArrayEquals(new float[] { -100, 0 }, hint[1], 0);
		}
		view.close();
	}

	/** Head b is at the origin and tail a at (-100,0); arrows 16 by 16 are twice the unit shapes. */
	@Test
	public void arrowsSitInsideTheEdgeAtHeadAndTail() throws Exception {
		TestView view = TestView.open();
		DefaultEdgeRenderLayer layer = EdgeRenderTest.addLayer(view);
		int ab = EdgeRenderTest.select(view, layer);
		// Clicking empty space clears the selection, so no highlight covers the arrows.
		view.click(0, 50);
		layer.setHeadArrowWidth(ab, 16);
		layer.setHeadArrowHeight(ab, 16);
		layer.setTailArrowShape(ab, ArrowShape.ARROW);
		layer.setTailArrowWidth(ab, 16);
		layer.setTailArrowHeight(ab, 16);
		view.draw();
		// Each 16 by 16 arrow lies on the edge's inner side of its node. A point 12 units from b
		// and 5 off the line is inside the head arrow, while 4 units from b is not; -96 and -88
		// check the same for the tail near a.
		assertEquals(Color.BLACK, view.colorAt(-12, 5));
		assertEquals(Color.WHITE, view.colorAt(-4, 5));
		assertEquals(Color.BLACK, view.colorAt(-96, 5));
		assertEquals(Color.WHITE, view.colorAt(-88, 5));

		layer.setHeadArrowShape(ab, ArrowShape.CIRCLE);
		view.draw();
		// 8 units from b, the middle of a 16-unit arrow, the circle reaches 6 off the line.
		assertEquals(Color.BLACK, view.colorAt(-8, 6));
		layer.setHeadArrowShape(ab, ArrowShape.NONE);
		view.draw();
		assertEquals(Color.WHITE, view.colorAt(-12, 5));
		view.close();
	}

	@Test
	public void controlPointsKeepTheirTextFormAndGrow() throws Exception {
		// Two entries of three floats each.
		IndexedControlPointArray points = new IndexedControlPointArray(2, (byte) 3);
		points.set(1, new float[] { 1.5f, -20, 0 });
		StringWriter text = new StringWriter();
		IndexedArrayHandler.save(points, "controlPoint", new PrintWriter(text, true));
		BufferedReader in = new BufferedReader(new StringReader(text.toString()));
		// The first saved line names the array, and load reads the lines that follow.
		assertTrue(IndexedArrayHandler.equals(in.readLine(), "controlPoint"));
		IndexedControlPointArray loaded = new IndexedControlPointArray((byte) 3);
		IndexedArrayHandler.load(loaded, in);
		assertEquals(2, loaded.size());
		assertArrayEquals(new float[] { 1.5f, -20, 0 }, loaded.get(1), 0);

		loaded.setDefaultValue(new float[] { 15, 15, 0 });
		// Adding 2 grows the array from 2 to 4. The new entries take the default value, and the
		// old ones are kept.
		loaded.add(2, true);
		assertEquals(4, loaded.size());
		assertArrayEquals(new float[] { 1.5f, -20, 0 }, loaded.get(1), 0);
		assertArrayEquals(new float[] { 15, 15, 0 }, loaded.get(3), 0);
	}

	@Test
	public void filteredGettersTakeTheFilterValueOnlyForFilteredParameters() throws Exception {
		TestView view = TestView.open();
		DefaultEdgeRenderLayer layer = EdgeRenderTest.addLayer(view);
		String key = layer.getDataCollection().getDataKey(layer);
		layer.setrColor(0, 0.5f);
		// Added under the layer's key, the filter becomes the layer's child. It gives 7 for edge
		// width only.
		view.workspace.add("Filter", new EdgeFilter() {
			public Set<Short> getNodeParameterSet() {
				return null;
			}

			public Set<Short> getEdgeParameterSet() {
				return Set.of(DefaultEdgeRenderData.WIDTH);
			}

			public Object getParameter(boolean isNode, short attribute, int objectIndex) {
				return 7;
			}

			public boolean isFiltered(boolean isNode, short attribute) {
				return !isNode && attribute == DefaultEdgeRenderData.WIDTH;
			}

			public void paintLegend(Graphics2D g) {
			}

			public Dimension getLegendSize() {
				return null;
			}
		}, null, key);
		assertEquals(7, layer.getWidthFiltered(0));
		// The plain getter ignores the filter and keeps the default width 1.
		assertEquals(1, layer.getWidth(0));
		// Red colour is not filtered, so the filtered getter returns the layer's own 0.5.
		assertEquals(0.5f, layer.getrColorFiltered(0), 0);
		view.close();
	}
}
