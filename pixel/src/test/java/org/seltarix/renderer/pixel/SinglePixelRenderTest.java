/*
 * Tests a layer that draws each node as a square point and each edge as a line, with settings for
 * the whole graph and for single subsets. Each test runs on a fresh instance, so the constructor
 * opens a new offscreen view of the test graph for it and adds the layer to that view. The tests
 * then drive the layer through the view: drawing, clicks, the layer's control panel, labels,
 * saving and loading, and SVG export. They check the result by the colour of single pixels or by
 * the exported text. close tears the view down after each test.
 */
package org.seltarix.renderer.pixel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JSpinner;
import javax.swing.JTable;

import com.sparsity.sparksee.gdb.Graph;

import org.junit.After;
import org.junit.Test;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.dex.GraphHierarchy;
import org.navigator.dex.ObservableObjects;
import org.navigator.layout.Layout;
import org.navigator.mapdb.OIDMapKey;
import org.navigator.workspace.Workspace;
import org.seltarix.renderer.TestView;
import org.seltarix.renderer.label.DefaultLabelRenderFactory;
import org.seltarix.renderer.label.LabelRenderLayer;

public class SinglePixelRenderTest {
	private final TestView view;
	private final String key;
	private final SinglePixelRenderLayer layer;
	private final GraphHierarchy hierarchy;
	private final long west;

	public SinglePixelRenderTest() throws Exception {
		view = TestView.open();
		key = view.workspace.addLayer(new SinglePixelRenderFactory());
		layer = (SinglePixelRenderLayer) data(key);
		hierarchy = view.workspace.getView().getGraphHierarchy();
		// The test graph has one subset, West, holding a, b and edge ab, so the first subset id is
		// West's.
		west = hierarchy.getSubsets().iterator().next();
	}

	@After
	public void close() {
		view.close();
	}

	/**
	 * Looks up a layer's data in the view's data collection by the key the workspace gave it.
	 */
	private Object data(String key) {
		return view.workspace.getView().getDataCollection().getData(key);
	}

	/**
	 * Depth-first and in component order, so callers can pick spinners by position. A component
	 * that matches is added without searching its children.
	 */
	private static <T> List<T> find(Container parent, Class<T> type, List<T> found) {
		for (Component child : parent.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	@Test
	public void nodesAndEdgesDrawnAndTheSelectionLarger() {
		// Node size 9 puts the point's edge 4.5 units from a's centre, so (-100,5) lies just
		// outside it, where a's selection highlight is expected. The same offset at c, which is
		// not selected, stays white.
		layer.defaultRender.nodeSize = 9;
		layer.defaultRender.setNodeColor(Color.RED);
		layer.defaultRender.edgeWidth = 3;
		layer.defaultRender.setEdgeColor(Color.BLUE);
		view.click(-100, 0);
		view.draw();
		assertEquals(Color.RED, view.colorAt(-100, 0));
		assertEquals(Color.BLUE, view.colorAt(-25, 0));
		assertEquals(new Color(255, 169, 64), view.colorAt(-100, 5));
		assertEquals(Color.WHITE, view.colorAt(100, 5));
		assertEquals(Color.WHITE, view.colorAt(0, 50));

		// zoomed in, the selection still shows around the larger point
		layer.defaultRender.nodeSize = 13;
		// The current centre is kept and the view is zoomed in. With node size 13, an offset of 6
		// is still on the point and 7.25 falls in the highlight.
		view.workspace.getView().setPerspective(view.workspace.getView().getPosition2D(), 2);
		view.draw();
		assertEquals(Color.RED, view.colorAt(-100, 6));
		assertEquals(new Color(255, 169, 64), view.colorAt(-100, 7.25f));
	}

	@Test
	public void clickPicksNodeThenEdgeThenNothing() {
		ObservableObjects selection = view.workspace.getView().getSelectedObjects();
		Layout layout = view.workspace.getView().getLayout();
		view.click(-100, 0);
		// The picked node's x is -100, so the click picked a and not b.
		assertEquals(-100, layout.getX(layout.getGraphIndex().getNodeIndex().getIndex(selection.nodeVector().get(0))), 0);
		view.click(-25, 0);
		// West's only edge is ab, so the selection is exactly that edge.
		assertEquals(hierarchy.getEdges(west), selection.getObjects());
		// Empty space clears the selection.
		view.click(0, 80);
		assertTrue(selection.getObjects().isEmpty());
		// a hidden node is not picked, so the edge under it is
		view.workspace.getView().getVisibleIndex().setNodeVisible(0, false);
		view.click(-100, 0);
		assertEquals(hierarchy.getEdges(west), selection.getObjects());
	}

	@Test
	public void panelEditsTheDrawingAndListsTheSubsets() {
		Container panel = (Container) layer.getComponent();
		// The control panel sits somewhere inside the layer's component, so it is searched for
		// rather than reached by a fixed path.
		SubsetRenderControlPanel controls = find(panel, SubsetRenderControlPanel.class, new ArrayList<>()).get(0);
		List<JSpinner> spinners = find(controls, JSpinner.class, new ArrayList<>());
		// Spinner 1 sets the node size, 2 sets the edge alpha and 3 sets the edge width.
		spinners.get(1).setValue(9);
		controls.nodeColorPanel.setColor(Color.GREEN);
		// The colour is applied by sending the panel an action whose source is its node colour
		// panel.
		controls.actionPerformed(new ActionEvent(controls.nodeColorPanel, ActionEvent.ACTION_PERFORMED, "color"));
		spinners.get(2).setValue(0.5);
		spinners.get(3).setValue(3);
		view.draw();
		assertEquals(Color.GREEN, view.colorAt(-100, 0));
		// The edge is black by default. At alpha 0.5 over the white background it reads back as
		// 127 grey on each channel.
		assertEquals(new Color(127, 127, 127), view.colorAt(-25, 0));
		JTable table = find(panel, JTable.class, new ArrayList<>()).get(0);
		// One row per subset, and the test graph has only West.
		assertEquals(1, table.getRowCount());
		assertEquals("West", table.getValueAt(0, 0));
	}

	@Test
	public void choosingASubsetsRowEditsItsOwnSettings() {
		Container panel = (Container) layer.getComponent();
		JTable table = find(panel, JTable.class, new ArrayList<>()).get(0);
		table.setRowSelectionInterval(0, 0);
		// The panel is looked up after the row is chosen, so the one found edits West's settings.
		SubsetRenderControlPanel controls = find(panel, SubsetRenderControlPanel.class, new ArrayList<>()).get(0);
		find(controls, JSpinner.class, new ArrayList<>()).get(1).setValue(9);
		view.draw();
		// a, in West, is now 9 wide, so 3 units from its centre is still inside it. c is outside
		// West, keeps the default size 3 and shows background at the same offset.
		assertEquals(Color.GRAY, view.colorAt(-100, 3));
		assertEquals(Color.WHITE, view.colorAt(100, 3));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SinglePixelRenderLayerHandler().saveData(out, layer);
		// West's record in the saved text starts with its subset id and carries the new node size.
		assertTrue(out.toString(), out.toString().contains("SUBSET_OID=" + west + "\nNODE_ALPHA=1.0\nNODE_SIZE=9\n"));

		table.clearSelection();
		// Looked up again after the selection is cleared, so the panel found edits the default
		// settings.
		controls = find(panel, SubsetRenderControlPanel.class, new ArrayList<>()).get(0);
		find(controls, JSpinner.class, new ArrayList<>()).get(1).setValue(5);
		assertEquals(5, layer.defaultRender.nodeSize);
		// The edit went to the default settings, and West keeps its own size 9.
		assertEquals(9, layer.subsetRenders.get(west).nodeSize);
	}

	@Test
	public void spinnersClampSizeAndWidth() {
		SubsetRender render = new SubsetRender();
		// A panel built on its own render edits that render directly, with no layer or view.
		List<JSpinner> spinners = find(new SubsetRenderControlPanel(render), JSpinner.class, new ArrayList<>());
		spinners.get(1).setValue(-3);
		spinners.get(3).setValue(55);
		// Out-of-range values are clamped, -3 up to 0 and 55 down to 40, in both the render and
		// the spinner.
		assertEquals(0, render.nodeSize);
		assertEquals(0, spinners.get(1).getValue());
		assertEquals(40, render.edgeWidth);
		assertEquals(40, spinners.get(3).getValue());
	}

	@Test
	public void labelsSitOnItsPointsAndEdgeMidpoints() throws Exception {
		// Points and lines are made zero-sized, so any dark pixel left can only come from a label.
		layer.defaultRender.nodeSize = 0;
		layer.defaultRender.edgeWidth = 0;
		LabelRenderLayer labels = (LabelRenderLayer) data(view.workspace.addLayer(new DefaultLabelRenderFactory()));
		Graph g = view.workspace.getView().getObservableGraph().getGraph();
		OIDIndex edges = view.workspace.getView().getLayout().getGraphIndex().getEdgeIndex();
		int ab = edges.getIndex(hierarchy.getEdges(west).iterator().next());
		// ab gets a label taken from the Road type's number attribute. No node has a label yet.
		labels.setEdgeLabelSource(ab, new OIDMapKey(g.findAttribute(g.findType("Road"), "number")));
		view.draw();
		// The label layer is expected to place its edge labels through this layer.
		assertEquals(layer, labels.edgeLayer);
		// The third value of ab's line is expected to be a right angle for this horizontal edge.
		assertEquals(Math.PI / 2, layer.getEdgeRenderLine2D(ab)[2], 1e-6);
		assertTrue(darkNear(-50, 0));
		// a has no label yet, so nothing dark is expected there.
		assertTrue(!darkNear(-100, 0));
		labels.setNodeLabelSource(0, new OIDMapKey(g.findAttribute(g.findType("City"), "name")));
		view.draw();
		assertTrue(darkNear(-100, 0));
	}

	/**
	 * Scans a 21 by 11 box of layout points around (x, y) and reports whether any pixel has red
	 * below 128. Black label text passes this test and the white background does not.
	 */
	private boolean darkNear(float x, float y) {
		for (int dx = -10; dx <= 10; dx++) {
			for (int dy = -5; dy <= 5; dy++) {
				if (view.colorAt(x + dx, y + dy).getRed() < 128) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void savedSettingsComeBack() throws Exception {
		layer.defaultRender.nodeSize = 9;
		layer.defaultRender.setNodeColor(Color.MAGENTA);
		layer.defaultRender.edgeAlpha = 0.25f;
		// Round trip through the handler, as saving and opening layers does.
		SinglePixelRenderLayer loaded = view.reopen(key, new SinglePixelRenderLayerHandler());
		assertEquals(9, loaded.defaultRender.nodeSize);
		assertEquals(Color.MAGENTA, loaded.defaultRender.getNodeColor());
		assertEquals(0.25f, loaded.defaultRender.edgeAlpha, 0);

		// records written one after another on a stream are read back one by one
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		layer.defaultRender.saveData(out);
		new SubsetRender().saveData(out);
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		// Each record read takes only its own lines. The first gives the edited size 9, and the
		// second gives a new render's default size 3.
		assertEquals(9, new SubsetRender(in).nodeSize);
		assertEquals(3, new SubsetRender(in).nodeSize);
	}

	@Test
	public void subsetRecordDrawsItsObjectsWithItsOwnSettings() throws Exception {
		// Two subset records: id 0 with node size 7, then West with a blue node, size 9, and a
		// green edge 5 wide.
		String text = "SUBSET_OID=0\nNODE_SIZE=7\nSUBSET_OID=" + west + "\nNODE_SIZE=9\nNODE_R_COLOR=0.0\nNODE_G_COLOR=0.0\nNODE_B_COLOR=1.0\nEDGE_WIDTH=5\nEDGE_G_COLOR=1.0\n";
		SinglePixelRenderLayer loaded = new SinglePixelRenderLayerHandler().loadData(new ByteArrayInputStream(text.getBytes()));
		view.workspace.add("Loaded", loaded, null, Workspace.VIEW_KEY);
		view.draw();
		// Both records are kept as subset settings, and the id-0 record's size also shows up in
		// the default settings.
		assertEquals(Set.of(0L, west), loaded.subsetRenders.keySet());
		assertEquals(7, loaded.defaultRender.nodeSize);
		// a, in West, is blue; 2 units off ab is inside its width 5 and green; c, outside West, is
		// drawn in grey.
		assertEquals(Color.BLUE, view.colorAt(-100, 0));
		assertEquals(Color.GREEN, view.colorAt(-25, 2));
		assertEquals(Color.GRAY, view.colorAt(100, 0));
		// exported once, in its subset's settings
		StringWriter svg = new StringWriter();
		try (BufferedWriter out = new BufferedWriter(svg)) {
			loaded.exportToSVG(out, null);
		}
		// Splitting on the tag and subtracting one counts the polylines. ab, in both the graph and
		// West, is exported just once.
		assertEquals(svg.toString(), 1, svg.toString().split("<polyline").length - 1);
		assertTrue(svg.toString(), svg.toString().contains("<polyline points=\"0,0 -100,0\" fill=\"none\" stroke=\"rgb(0,255,0)\" stroke-opacity=\"1\" stroke-width=\"5\""));
	}

	@Test
	public void addObjectsAndFindSelectedMapOidsToIndexes() {
		OIDIndex nodes = view.workspace.getView().getLayout().getGraphIndex().getNodeIndex();
		// Node indexes 0 and 2 hold a and c.
		long a = nodes.getOID(0), c = nodes.getOID(2);
		view.workspace.getView().getSelectedObjects().set(Arrays.asList(c));
		int[] array = new int[2];
		// Each OID's index is written into the array in turn. Only the index of c, which is
		// selected, is returned.
		assertEquals(Arrays.asList(2), layer.addObjects(Arrays.asList(a, c).iterator(), array, nodes));
		assertEquals(0, array[0]);
		assertEquals(2, array[1]);
		// The indexes are checked for selection in the order given. Only 2, which is c, is
		// returned.
		assertEquals(Arrays.asList(2), layer.findSelected(new int[] { 1, 2, 0 }, nodes));
	}

	@Test
	public void exportHoldsPointsAndLines() throws Exception {
		layer.defaultRender.nodeSize = 9;
		layer.defaultRender.setNodeColor(Color.RED);
		layer.defaultRender.edgeWidth = 4;
		File file = File.createTempFile("pixel", ".svg");
		view.workspace.exportSVG(file);
		String svg = new String(Files.readAllBytes(file.toPath()));
		file.delete();
		// The square is centred on a: -100 - 9/2 = -104.5 and 0 - 9/2 = -4.5.
		assertTrue(svg, svg.contains("<rect x=\"-104.5\" y=\"-4.5\" width=\"9\" height=\"9\" fill=\"rgb(255,0,0)\""));
		assertTrue(svg, svg.contains("<polyline points=\"0,0 -100,0\" fill=\"none\" stroke=\"rgb(0,0,0)\" stroke-opacity=\"1\" stroke-width=\"4\""));
		// A circle element is expected as well; the graph's only other edge is the self-loop cc.
		assertTrue(svg, svg.contains("<circle"));
	}
}
