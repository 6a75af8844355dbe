/*
 * Tests the label layer, stacked over node and edge layers in a TestView, by driving its
 * LabelRenderPanel and checking the results on screen, in the layer's per-index lists, in the SVG
 * export and after a save-and-reopen. Setup selects node 0 in the panel before any edit, and the
 * tests reselect objects before each later edit, because the asserts show that panel edits reach
 * only the selected nodes or edges. The helpers choose a combo entry by its display name, count
 * red pixels above a point, export the layer to SVG, and find a label's x and y in that export.
 */
package org.seltarix.renderer.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.jogamp.opengl.util.awt.TextRenderer;
import com.sparsity.sparksee.gdb.Graph;

import org.navigator.mapdb.OIDMapKey;
import org.seltarix.renderer.TestView;
import org.seltarix.renderer.edge.DefaultEdgeRenderFactory;
import org.seltarix.renderer.node.DefaultNodeRenderFactory;

/**
 * Node a (index 0, at -100,0) gets its name through the panel, cut to three letters, red, 20 units
 * from its surface at an anchor angle of -90°, straight up; node b (index 1, at 0,0) keeps no label.
 */
public class LabelRenderTest {
	/**
	 * Opened anew before each test and closed after it, so the edits in one test never reach
	 * another.
	 */
	private TestView view;
	private String key;
	private LabelRenderLayer layer;
	private LabelRenderPanel panel;

	@Before
	public void labelNodeA() throws Exception {
		view = TestView.open();
		view.workspace.addLayer(new DefaultNodeRenderFactory());
		view.workspace.addLayer(new DefaultEdgeRenderFactory());
		// The key addLayer returns is used twice: to fetch the layer data here, and later to
		// reopen that same layer from its saved form.
		key = view.workspace.addLayer(new DefaultLabelRenderFactory());
		layer = (LabelRenderLayer) view.workspace.getView().getDataCollection().getData(key);
		panel = (LabelRenderPanel) layer.getComponent();
		// The selection has to come first, since the source, limit, distance, angle and colour
		// edits below apply to the selected nodes only.
		panel.setSelectedNodes(new HashSet<Long>(List.of(layer.getNodeIndex().getOID(0))));
		choose(panel.nodeLabelSourceBox, "name");
		// A limit of 3 is what cuts node a's name to the "Alp" that later tests expect.
		panel.nodeLabelLimitSpinner.setValue(3);
		panel.nodeLabelR.setValue(20.0);
		((JSpinner) panel.angle.getComponent(0)).setValue(-90.0);
		panel.nodeLabelColorPanel.setColor(Color.RED);
		// Setting the colour panel's colour is followed by this "color" action from that panel,
		// which is what the tests expect to bring red into the layer.
		panel.actionPerformed(new ActionEvent(panel.nodeLabelColorPanel, ActionEvent.ACTION_PERFORMED, "color"));
		view.draw();
	}

	@After
	public void close() {
		view.close();
	}

	/**
	 * The loop goes through every entry without stopping, so if two entries share the display name
	 * the last one is selected, and if none matches the box keeps its current selection.
	 */
	private void choose(JComboBox<OIDMapKey> box, String attribute) throws Exception {
		for (int i = 0; i < box.getItemCount(); i++) {
			if (OIDMapKey.getDisplayName(box.getItemAt(i), view.workspace.getWorkspaceGraph()).equals(attribute)) {
				box.setSelectedIndex(i);
			}
		}
	}

	/**
	 * Samples a 31 × 21 window (dx from -15 to 15, y from -35 to -15, y growing downward) that
	 * holds a label lying 20 units above a node of height 8, whose anchor is near y = -24.
	 */
	private int redPixelsAbove(float x) {
		int n = 0;
		for (int dx = -15; dx <= 15; dx++) {
			for (int y = -35; y <= -15; y++) {
				Color c = view.colorAt(x + dx, y);
				// A pixel counts as red only if red is above 200 and both green and blue are below
				// 100, so a little antialiasing does not break the count.
				n += c.getRed() > 200 && c.getGreen() < 100 && c.getBlue() < 100 ? 1 : 0;
			}
		}
		return n;
	}

	private String svg(LabelRenderLayer layer) throws Exception {
		StringWriter out = new StringWriter();
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		// With the STROKE outline the export adds a stroke attribute to each text element, which
		// exportWritesLabelAtItsPlace checks as rgb(255,255,255).
		properties.put(LabelRenderLayer.OUTLINE_SVG_PROPERTY, LabelRenderLayer.SVGOutlineType.STROKE);
		// Closing the BufferedWriter at the end of the try block flushes it, so the StringWriter
		// holds the whole export before toString reads it.
		try (BufferedWriter writer = new BufferedWriter(out)) {
			layer.exportToSVG(writer, properties);
		}
		return out.toString();
	}

	private float[] place(String svg, String text) {
		// The text goes into the pattern unescaped, so the "." in "1.0" matches any character, and
		// it must be directly followed by "<", so a longer label does not match.
		Matcher m = Pattern.compile("<text x=\"([^\"]+)\" y=\"([^\"]+)\"[^>]*>" + text + "<").matcher(svg);
		// If no match is found, the whole SVG becomes the failure message.
		assertTrue(svg, m.find());
		return new float[] { Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)) };
	}

	@Test
	public void labelIsDrawnForVisibleNodesWithText() {
		assertTrue(redPixelsAbove(-100) > 5);
		// Node b has no label source, so no red pixels appear above it.
		assertEquals(0, redPixelsAbove(0));
		// Hiding node 0 in the view's visible index and drawing again must clear its label as
		// well.
		view.workspace.getView().getVisibleIndex().setNodeVisible(0, false);
		view.draw();
		assertEquals(0, redPixelsAbove(-100));
	}

	@Test
	public void aSourceOfAnotherTypeLeavesTheOtherLabelsAsTheyWere() throws Exception {
		panel.setSelectedNodes(new HashSet<Long>(List.of(layer.getNodeIndex().getOID(0), layer.getNodeIndex().getOID(2))));
		// the two sources differ, so the panel shows none of them
		assertFalse(((OIDMapKey) panel.nodeLabelSourceBox.getSelectedItem()).isValid());
		Graph graph = view.workspace.getWorkspaceGraph().getObservableGraph().getGraph();
		// Selecting an item directly, not through choose, applies the Town attribute to both
		// selected nodes; only node 2 takes a value, and node 0 keeps its name label.
		panel.nodeLabelSourceBox.setSelectedItem(new OIDMapKey(graph.findAttribute(graph.findType("Town"), "number")));
		assertEquals("5.0", layer.nodeLabel.get(2));
		assertEquals("Alp", layer.nodeLabel.get(0));
	}

	@Test
	public void aLimitChangeCutsEachLabelFromItsOwnSource() throws Exception {
		panel.setSelectedNodes(new HashSet<Long>(List.of(layer.getNodeIndex().getOID(1))));
		// Node 1 gets its own "number" source before the pair is selected, so the two nodes hold
		// different sources when the limit changes.
		choose(panel.nodeLabelSourceBox, "number");
		panel.setSelectedNodes(new HashSet<Long>(List.of(layer.getNodeIndex().getOID(0), layer.getNodeIndex().getOID(1))));
		panel.nodeLabelLimitSpinner.setValue(2);
		// A limit of 2 cuts node 0's name "Alp…" to "Al" and node 1's "-2.0" to "-2", each from
		// its own source.
		assertEquals("Al", layer.nodeLabel.get(0));
		assertEquals("-2", layer.nodeLabel.get(1));

		panel.setSelectedNodes(new HashSet<Long>());
		panel.setSelectedEdges(new HashSet<Long>(List.of(layer.getEdgeIndex().getOID(0))));
		choose(panel.edgeLabelSourceBox, "number");
		panel.setSelectedEdges(new HashSet<Long>(List.of(layer.getEdgeIndex().getOID(0), layer.getEdgeIndex().getOID(1))));
		// For edges the limit has to be switched on with the checkbox before the spinner value
		// counts.
		panel.edgeLabelLimitCheckBox.doClick();
		panel.edgeLabelLimitSpinner.setValue(1);
		assertEquals("1", layer.edgeLabel.get(0));
		// Edge 1 has no source, so a limit of 1 leaves its text empty, while edge 0's "1.0"
		// becomes "1".
		assertEquals("", layer.edgeLabel.get(1));
	}

	@Test
	public void panelChangesOnlyTheSelectedLabels() throws Exception {
		panel.nodeLabelSizeSpinner.setValue(12);
		// Only node 0 is selected from setup, so the size, angle style and flip below change node
		// 0 only.
		panel.nodeAngled.doClick();
		panel.flipButton.doClick();
		assertEquals("Alp", layer.nodeLabel.get(0));
		assertEquals(12, (int) layer.nodeLabelSize.get(0));
		assertTrue(layer.nodeLabelAngled.get(0));
		// The flip turns the angle set in setup, -π/2, into π/2.
		assertEquals(Math.PI / 2, layer.nodeLabelTheta.get(0), 1e-6);
		assertEquals("", layer.nodeLabel.get(1));
		// Node 1 keeps the default size of 8.
		assertEquals(8, (int) layer.nodeLabelSize.get(1));

		panel.setSelectedNodes(new HashSet<Long>());
		panel.setSelectedEdges(new HashSet<Long>(List.of(layer.getEdgeIndex().getOID(0))));
		choose(panel.edgeLabelSourceBox, "number");
		panel.edgeLabelR.setValue(10.0);
		assertEquals("1.0", layer.edgeLabel.get(0));
		// The distance of 10 reaches only the selected edge 0, and edge 1 stays without text.
		assertEquals(10f, layer.edgeLabelR.get(0), 0);
		assertEquals("", layer.edgeLabel.get(1));
		// Two edges given the same source one at a time show it together.
		panel.setSelectedEdges(new HashSet<Long>(List.of(layer.getEdgeIndex().getOID(1))));
		choose(panel.edgeLabelSourceBox, "number");
		panel.setSelectedEdges(new HashSet<Long>(List.of(layer.getEdgeIndex().getOID(0), layer.getEdgeIndex().getOID(1))));
		// This is the opposite of the mixed-source case in
		// aSourceOfAnotherTypeLeavesTheOtherLabelsAsTheyWere, where the box showed an entry that
		// is not valid.
		assertEquals(layer.edgeLabelSource.get(0), panel.edgeLabelSourceBox.getSelectedItem());
	}

	@Test
	public void savedSettingsComeBack() {
		panel.nodeLabelVerticalJustification.setSelectedItem((byte) 0);
		((JSpinner) panel.angle.getComponent(0)).setValue(30.0);
		// reopen saves the layer under key and reads it back through the given handler, so every
		// assert compares the saved form with the state before saving.
		LabelRenderLayer loaded = view.reopen(key, new LabelRenderLayerHandler());
		assertEquals(layer.nodeLabelSource.get(0), loaded.nodeLabelSource.get(0));
		assertEquals("Alp", loaded.nodeLabel.get(0));
		assertEquals(Color.RED, loaded.nodeLabelColor.getColor(0));
		assertEquals(20f, loaded.nodeLabelR.get(0), 0);
		assertEquals(Math.toRadians(30), loaded.nodeLabelTheta.get(0), 1e-6);
		// The justification is read back as 4 after the vertical part was set to 0 in the panel.
		assertEquals(4, (int) loaded.nodeLabelJustification.get(0));
		assertEquals(8, (int) loaded.nodeLabelSize.get(0));
		// Node 1 never got a source, so its saved source is read back as not valid.
		assertFalse(loaded.nodeLabelSource.get(1).isValid());
	}

	@Test
	public void exportWritesLabelAtItsPlace() throws Exception {
		String svg = svg(layer);
		// The defaults show here: font size 8, the red fill set in setup, and the white stroke
		// from the STROKE outline.
		assertTrue(svg, svg.contains("font-size=\"8\" fill=\"rgb(255,0,0)\" fill-opacity=\"1\" stroke=\"rgb(255,255,255)\""));
		float[] p = place(svg, "Alp");
		assertEquals(-100, p[0], 10);
		// Node a is centred at -100,0 and its label sits 20 units above its surface, so the text
		// lies near x = -100 and y = -20, within the given tolerances.
		assertEquals(-20, p[1], 8);
		// a label with a source but no text yet is left out, as on screen
		layer.nodeLabelSource.set(1, layer.nodeLabelSource.get(0));
		layer.nodeLabel.set(1, null);
		// The export must be the same text as before, so node 1, which has a source but no text,
		// adds no element.
		assertEquals(svg, svg(layer));
	}

	@Test
	public void replacedTextRenderersAreDisposedOnTheNextFrame() {
		boolean[] disposed = { false };
		// The renderer cached for size 8 is replaced by one whose dispose sets a flag, so the test
		// can see when it is released.
		layer.renderers.put(8, new TextRenderer(new Font("Arial", Font.PLAIN, 8)) {
			@Override
			public void dispose() {
				disposed[0] = true;
				super.dispose();
			}
		});
		// The test expects the renderer to be disposed only during the draw that follows
		// perspectiveChanged, and the label to be drawn again after that.
		layer.perspectiveChanged();
		view.draw();
		assertTrue(disposed[0]);
		assertTrue(redPixelsAbove(-100) > 5);
	}

	@Test
	public void labelTextIsTheAttributeValueCutToItsLimit() {
		// The attribute is looked up on node 1's own object type, so it has a value for that node.
		OIDMapKey number = new OIDMapKey(layer.getObservableGraph().getGraph().findAttribute(
				layer.getObservableGraph().getObjectType(layer.getNodeIndex().getOID(1)), "number"));
		layer.setNodeLabelSource(1, number);
		// Setting the source fills the text at once, and with no limit the number is shown in full
		// as "-2.0".
		assertEquals("-2.0", layer.nodeLabel.get(1));
		layer.setNodeLabelLimit(1, 2);
		// After a limit of 2, a second, negative limit is set, and updateLabels still gives the
		// cut "-2".
		layer.setNodeLabelLimit(1, -1);
		layer.updateLabels();
		assertEquals("-2", layer.nodeLabel.get(1));
		// A limit of 0 leaves the string whole.
		assertEquals("Alpha", LabelAppearance.limitString("Alpha", 0));
	}

	@Test
	public void edgeLabelIsMovedAlongTheEdgeRenderersHint() throws Exception {
		panel.setSelectedEdges(new HashSet<Long>(List.of(layer.getEdgeIndex().getOID(0))));
		choose(panel.edgeLabelSourceBox, "number");
		float[] near = place(svg(layer), "1.0");
		layer.edgeLabelR.set(0, 10f);
		float[] far = place(svg(layer), "1.0");
		float[] hint = layer.edgeLayer.getEdgeRenderLine2D(0);
		// The label moves along the edge line by the distance added, 10 units in the direction of
		// hint[2]: dx = 10·cos, dy = 10·sin.
		assertEquals(10 * Math.cos(hint[2]), far[0] - near[0], 1e-3);
		assertEquals(10 * Math.sin(hint[2]), far[1] - near[1], 1e-3);
		// with no edge layer to give the line, the export leaves edge labels out, as the screen does
		layer.edgeLayer = null;
		assertFalse(svg(layer).contains(">1.0<"));
	}

	@Test
	public void autoAngleFacesTheWidestGapBetweenNeighbours() {
		panel.setSelectedNodes(new HashSet<Long>(List.of(layer.getNodeIndex().getOID(0), layer.getNodeIndex().getOID(1))));
		panel.automateAngleButton.doClick();
		// a's only neighbour b lies at angle 0, so a's label faces pi and ends at a; b's faces 2 pi.
		assertEquals(Math.PI, layer.nodeLabelTheta.get(0), 1e-6);
		// The assert reads a justification of 6 for a, whose label faces π, and 2 for b, whose
		// label faces 2π; b's angle is kept as 2π and not reduced to 0.
		assertEquals(6, (int) layer.nodeLabelJustification.get(0));
		assertEquals(2 * Math.PI, layer.nodeLabelTheta.get(1), 1e-6);
		assertEquals(2, (int) layer.nodeLabelJustification.get(1));
		assertFalse(layer.nodeLabelAngled.get(0));
	}
}
