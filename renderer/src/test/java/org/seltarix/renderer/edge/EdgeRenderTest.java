/*
 * Tests the default edge layer: drawing, picking and highlighting, the appearance panel's edits to
 * the selected edges, saving and loading, and SVG export. Each test opens its own view of a graph
 * and closes it at the end. addLayer and select are package-visible so that EdgeRulesTest can
 * build on them too.
 */
package org.seltarix.renderer.edge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.navigator.graph.math.Point2D;
import org.navigator.workspace.Workspace;
import org.seltarix.renderer.TestView;

public class EdgeRenderTest {
	static DefaultEdgeRenderLayer addLayer(TestView view) {
		String key = view.workspace.addLayer(new DefaultEdgeRenderFactory());
		return (DefaultEdgeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
	}

	/** The selected edge; ab of the test graph (b at the origin, a at (-100,0)) after a click on it. */
	static int select(TestView view, DefaultEdgeRenderLayer layer) {
		// (-50,0) is the midpoint of ab and lies on no node, so the click picks the edge.
		view.click(-50, 0);
		return layer.getEdgeIndex().getIndex(view.workspace.getView().getSelectedObjects().edgeIterator().next());
	}

	@Test
	public void edgesAreDrawnPickedAndHighlighted() throws Exception {
		TestView view = TestView.open();
		DefaultEdgeRenderLayer layer = addLayer(view);
		int ab = select(view, layer);
		layer.setWidth(ab, 3, true);
		layer.color[0].setColor(ab, Color.RED);
		view.draw();
		assertEquals(Color.RED, view.colorAt(-50, 0));
		// 3 units off the 3-wide red edge is outside it, where the selected edge's highlight
		// colour is expected.
		assertEquals(new Color(255, 105, 0), view.colorAt(-50, -3));
		// Near c the self-loop cc is drawn, while c's own centre stays white.
		assertNotEquals(Color.WHITE, view.colorAt(90, 10));
		assertEquals(Color.WHITE, view.colorAt(100, 10));

		view.click(0, 50);
		assertTrue(view.workspace.getView().getSelectedObjects().getObjects().isEmpty());
		// A temporary selection of ab is drawn in a highlight colour of its own.
		view.workspace.getView().getTemporarySelection().add(layer.getEdgeIndex().getOID(ab));
		view.draw();
		assertEquals(new Color(64, 143, 191), view.colorAt(-50, -3));
		view.close();
	}

	@Test
	public void panelEditsTheSelectedEdgesOnly() throws Exception {
		// p and q both join a and b, and r joins a and c, so only p and q lie in a thin box around
		// the a-b line.
		TestView view = new TestView(new Workspace(new StringReader(String.join("\n", "node\ta\tCity\tA\t1\t-100\t0",
				"node\tb\tCity\tB\t1\t100\t0", "node\tc\tCity\tC\t1\t0\t100", "edge\tp\tRoad\ta\tb\t1",
				"edge\tq\tRail\ta\tb\t1", "edge\tr\tRoad\ta\tc\t1"))));
		DefaultEdgeRenderLayer layer = addLayer(view);
		Set<Long> pq = view.panel.objectsIn(new Point2D(-110, -10), new Point2D(110, 10));
		// The box also holds nodes, so only the edges p and q are kept.
		pq.removeIf(oid -> !layer.getObservableGraph().isEdge(oid));
		EdgeAppearancePanel panel = (EdgeAppearancePanel) layer.getComponent();
		panel.setSelectedEdges(pq);
		panel.widthSpinner.setValue(4);
		panel.headArrowWidthSpinner.setValue(10);
		panel.colorPanel.color = Color.BLUE;
		panel.actionPerformed(new ActionEvent(panel.colorPanel, ActionEvent.ACTION_PERFORMED, "color"));
		panel.automateCurveButton.doClick();
		// The indexes of p and q.
		int[] ends = pq.stream().mapToInt(oid -> layer.getEdgeIndex().getIndex(oid)).toArray();
		for (int i : ends) {
			assertEquals(4, layer.getWidth(i));
			assertEquals(10, layer.getHeadArrowHeight(i));
			assertEquals(Color.BLUE, layer.color[0].getColor(i));
			assertEquals(1, (int) layer.getEdgeStyle().get(i));
		}
		// Automating the curves bends the two parallel edges to opposite sides. Their control
		// points' second coordinates are equal and of opposite sign.
		assertEquals(-layer.getControlPoint().get(ends[0], (byte) 1), layer.getControlPoint().get(ends[1], (byte) 1), 0.01f);
		// The three edges have indexes 0, 1 and 2, which add up to 3, so r's index is 3 minus the
		// other two.
		int r = 3 - ends[0] - ends[1];
		assertEquals(1, layer.getWidth(r));
		assertEquals(Color.BLACK, layer.color[0].getColor(r));
		assertEquals(1, panel.edgeStyleComboBox.getSelectedIndex());
		view.draw();
		// The curves leave the a-b line blue 12 units off it and white at its middle. After the
		// reset below they are straight again and blue there.
		assertEquals(Color.BLUE, view.colorAt(0, 12));
		assertEquals(Color.WHITE, view.colorAt(0, 0));

		panel.resetCurveButton.doClick();
		view.draw();
		assertEquals(Color.BLUE, view.colorAt(0, 0));
		// An empty selection makes the width spinner change nothing.
		panel.setSelectedEdges(new HashSet<Long>());
		panel.widthSpinner.setValue(9);
		assertEquals(4, layer.getWidth(ends[0]));
		// no selection at all: the controls change nothing, and an id with no edge is passed over
		panel.setSelectedEdges(null);
		panel.widthSpinner.setValue(8);
		panel.resetCurveButton.doClick();
		assertEquals(4, layer.getWidth(ends[0]));
		// The appearance of r together with an id that is no edge reports r's width 1.
		assertEquals(1, new EdgeAppearance(layer, Set.of(layer.getEdgeIndex().getOID(r), 1L << 40)).getWidth());
		view.close();
	}

	@Test
	public void savedAppearanceComesBack() throws Exception {
		TestView view = TestView.open();
		DefaultEdgeRenderLayer layer = addLayer(view);
		layer.setWidth(1, 5, true);
		layer.color[0].setColor(0, Color.GREEN);
		layer.setStipple(0, 1);
		layer.getEdgeStyle().set(0, 2);
		layer.setTailArrowShape(0, ArrowShape.CIRCLE);
		layer.setHeadArrowWidth(0, 12);
		layer.getControlPoint().set(0, new float[] { 3, -40, 0 });
		DefaultEdgeRenderLayerHandler handler = new DefaultEdgeRenderLayerHandler();
		DefaultEdgeRenderLayer loaded = view.reopen(layer.getDataCollection().getDataKey(layer), handler);

		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		ByteArrayOutputStream resaved = new ByteArrayOutputStream();
		handler.saveData(saved, layer);
		handler.saveData(resaved, loaded);
		// Saving the loaded layer gives the same text as saving the original, so every edited
		// setting survived the round trip.
		assertEquals(saved.toString(), resaved.toString());
		assertEquals(Color.GREEN, loaded.color[0].getColor(0));
		assertArrayEquals(new float[] { 3, -40, 0 }, loaded.getControlPoint().get(0), 0);
		view.close();
	}

	@Test
	public void exportHoldsEdgesLoopAndArrows() throws Exception {
		TestView view = TestView.open();
		DefaultEdgeRenderLayer layer = addLayer(view);
		int ab = select(view, layer);
		layer.setWidth(ab, 3, true);
		layer.color[0].setColor(ab, Color.RED);
		File file = File.createTempFile("edges", ".svg");
		view.workspace.exportSVG(file);
		String svg = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		file.delete();
		assertTrue(svg, svg.contains("<polyline points=\"0,0 -100,0\" fill=\"none\" stroke=\"rgb(255,0,0)\" stroke-opacity=\"1\" stroke-width=\"3\"/>"));
		// The head arrow's tip is at -0.5, just beside b at the origin, with its base 6 units
		// further along the edge toward a.
		assertTrue(svg, svg.contains("<polygon points=\"-0.5,0 -6.5,3 -6.5,-3\" fill=\"rgb(255,0,0)\""));
		assertTrue(svg, svg.contains("<circle"));

		// with a straight above b, the head arrow's tip still touches b
		view.workspace.getView().getLayout().setPosition(0, 0, -100);
		view.workspace.exportSVG(file);
		svg = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		file.delete();
		assertTrue(svg, svg.contains(",-0.5 -3,-6.5 3,-6.5\" fill=\"rgb(255,0,0)\""));
		view.close();
	}
}
