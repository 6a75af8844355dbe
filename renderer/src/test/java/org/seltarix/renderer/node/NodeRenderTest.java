/*
 * Draws the default node layer over the test graph and checks colours at known layout points,
 * where node 0 is at -100,0, node 1 at 0,0 and node 2 at 100,0, and node 3 is read at -50,0. It
 * also clicks to pick nodes, edits through NodeAppearancePanel and exports to SVG. Each test gets
 * a fresh view and layer from setup, and setup does not change the nodes, so a node is 8 × 8, grey
 * and a circle unless the test changes it.
 */
package org.seltarix.renderer.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.renderer.TestView;

/**
 * The node layer as the Layers menu adds it: drawn, picked, edited through its panel and exported.
 */
public class NodeRenderTest {
	private TestView view;
	private DefaultNodeRenderLayer layer;

	@Before
	public void addLayer() throws Exception {
		view = TestView.open();
		String key = view.workspace.addLayer(new DefaultNodeRenderFactory());
		layer = (DefaultNodeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
	}

	@After
	public void close() {
		view.close();
	}

	/**
	 * Turns a node index into the OID that the selection and angle calls take.
	 */
	private long oid(int index) {
		return layer.getNodeIndex().getOID(index);
	}

	@Test
	public void nodesAreDrawnWithShapeRotationHighlightAndSelection() throws Exception {
		layer.color[0].setColor(0, Color.RED);
		layer.setShape(0, Shape.RECTANGLE.oglShapeIndex);
		layer.setWidth(0, 40);
		layer.setHighlighted(2, true);
		layer.setHighlightSize(2, 20);
		layer.highlightColor[0].setColor(2, Color.BLUE);
		// The click at 0,0 selects node 1, so its selection ring is drawn in the view's current
		// selection colour.
		view.click(0, 0);
		view.draw();
		assertEquals(Color.RED, view.colorAt(-100, 0));
		// A 40-wide rectangle centred at x = -100 spans -120 to -80, so x = -117 is still inside
		// it.
		assertEquals(Color.RED, view.colorAt(-117, 0));
		// The height stays 8, so y = 10 is above the rectangle and shows the white background.
		assertEquals(Color.WHITE, view.colorAt(-100, 10));
		assertEquals(new Color(128, 128, 128), view.colorAt(100, 0));
		Color halo = view.colorAt(110, 0);
		// Node 2 is 8 wide, so x = 110 is outside its fill but inside the 20-unit blue highlight.
		assertTrue(halo.toString(), halo.getBlue() > 240 && halo.getRed() < 60);
		float[] selection = view.workspace.getView().getCurrentSelectionColor();
		// At y = 6 the point is just outside node 1's radius of 4, where the selection ring is
		// drawn.
		assertEquals(new Color(selection[0], selection[1], selection[2]), view.colorAt(0, 6));
		assertEquals(Color.WHITE, view.colorAt(-50, 50));
	}

	@Test
	public void theSubsetCrossIsBlackOnALightFillAndWhiteOnADarkOne() {
		layer.setWidth(3, 20);
		layer.setHeight(3, 20);
		// The cross colour goes by the lightness of the fill: light yellow gives black, pure blue
		// gives white.
		layer.color[0].setColor(3, new Color(255, 255, 102));
		view.draw();
		assertEquals(Color.BLACK, view.colorAt(-50, 0));
		layer.color[0].setColor(3, Color.BLUE);
		view.draw();
		assertEquals(Color.WHITE, view.colorAt(-50, 0));
	}

	@Test
	public void aClickPicksTheNodeUnderItAndBesideNothing() {
		layer.setWidth(0, 40);
		// x = -115 lies inside the 40 × 8 ellipse, which reaches to x = -120.
		view.click(-115, 0);
		assertEquals(Collections.singletonList(oid(0)), view.workspace.getView().getSelectedObjects().nodeVector());
		// beside the node's long, thin ellipse
		view.click(-90, 10);
		assertTrue(view.workspace.getView().getSelectedObjects().nodeVector().isEmpty());
	}

	@Test
	public void thePanelEditsTheSelectedNodesOnly() {
		NodeAppearancePanel panel = (NodeAppearancePanel) layer.getComponent();
		// With an empty selection, a spinner edit reaches no node, so node 0 keeps its width of 8.
		panel.setSelectedNodes(new HashSet<Long>());
		panel.nodeWidthSpinner.setValue(30);
		assertEquals(8, layer.getWidth(0));

		view.click(-100, 0);
		panel.setSelectedNodes(new HashSet<Long>(view.workspace.getView().getSelectedObjects().nodeVector()));
		panel.nodeWidthSpinner.setValue(20);
		((JSpinner) panel.angle.getComponent(0)).setValue(30.0);
		panel.highlightedCheckBox.doClick();
		panel.colorPanel.color = Color.RED;
		panel.actionPerformed(new ActionEvent(panel.colorPanel, ActionEvent.ACTION_PERFORMED, "color"));
		assertEquals(20, layer.getHeight(0));
		assertEquals(Math.toRadians(30), layer.getNodeTheta(oid(0)), 1e-6);
		assertTrue(layer.getHighlighted(0));
		// Node 1 was not selected and stays at the default width.
		assertEquals(8, layer.getWidth(1));
		view.draw();
		assertEquals(Color.RED, view.colorAt(-93, 0));

		panel.nodeHeightSpinner.setValue(-5);
		assertEquals(0, layer.getWidth(0));
		assertEquals(new Color(0.5f, 0.25f, 1f), panel.getColor(0.5f, 0.25f, 1f));
	}

	@Test
	public void theSVGExportHoldsOneElementPerVisibleNode() throws Exception {
		layer.setShape(0, Shape.RECTANGLE.oglShapeIndex);
		layer.setWidth(0, 40);
		layer.color[0].setColor(0, Color.RED);
		layer.setAngle(Collections.singleton(oid(0)), 120);
		view.draw();
		File file = File.createTempFile("nodes", ".svg");
		view.workspace.exportSVG(file);
		String svg = new String(Files.readAllBytes(file.toPath()));
		file.delete();
		// Splitting on "<ellipse" or "<rect" gives one more piece than there are matches, so 4
		// elements means one for each of the four visible nodes.
		assertEquals(4, svg.split("<ellipse|<rect").length - 1);
		// x = -120 and y = -4 are the top-left corner of the 40 × 8 rectangle centred at -100,0.
		assertTrue(svg, svg.contains("<rect x=\"-120\" y=\"-4\" width=\"40\" height=\"8\" fill=\"rgb(255,0,0)\""));
		assertTrue(svg, svg.contains("<ellipse cx=\"100\" cy=\"0\" rx=\"4\" ry=\"4\" fill=\"rgb(128,128,128)\""));
		// setAngle(…, 120) gives rotate(30), just as setAngle(…, 0) gives a -90° rotation in
		// NodeRulesTest, so the shape is turned by the set angle minus 90°.
		assertTrue(svg, svg.contains("rotate(30"));
	}
}
