/*
 * Tests the spoke layer over a node layer: setup selects Alpha and Gamma by clicking, adds the
 * City "number" spoke through AddOIDMapKeyDialog on the Swing event thread, and turns the spokes
 * straight up. The tests then check drawn pixels, edits made through the panel's table and
 * buttons, a save-and-reopen, and the SVG export. Setup has to wait both for the dialog window to
 * appear and for the add action to finish, before the angle spinner is set.
 */
package org.seltarix.renderer.spoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.renderer.TestView;
import org.seltarix.renderer.node.DefaultNodeRenderFactory;

/**
 * The jobs of the spoke layer on the test graph, with a node layer below it: Alpha (City 3) and
 * Gamma (Town 5) are selected and given the City "number" spoke through the panel's add dialog,
 * turned to -90°, straight up.
 */
public class SpokeRenderTest {
	/**
	 * The colour the first added spoke takes, which the tests compare against on screen, in the
	 * table and in the export.
	 */
	static final Color FIRST = new Color(0xa6cee3);
	TestView view;
	SpokeRenderLayer layer;
	SpokeRenderPanel panel;
	String key;
	/**
	 * The clicks run from x = 100 to x = -100, so this ends up holding the OID of the node at
	 * -100,0 (Alpha).
	 */
	long alpha;

	@Before
	public void addSpoke() throws Exception {
		view = TestView.open();
		view.workspace.addLayer(new DefaultNodeRenderFactory());
		key = view.workspace.addLayer(new SpokeRenderFactory());
		layer = (SpokeRenderLayer) view.workspace.getView().getDataCollection().getData(key);
		panel = (SpokeRenderPanel) layer.getComponent();
		Set<Long> nodes = new HashSet<Long>();
		for (float x : new float[] { 100, -100 }) {
			view.click(x, 0);
			alpha = view.workspace.getView().getSelectedObjects().nodeVector().get(0);
			nodes.add(alpha);
		}
		panel.setSelectedNodes(nodes);
		// The click runs later on the event thread, so this thread can go on to look for the
		// dialog window.
		SwingUtilities.invokeLater(() -> panel.addOIDMapKey.doClick());
		AddOIDMapKeyDialog dialog = null;
		// Polls up to 100 times at 50 ms, about 5 seconds; if no dialog shows, dialog stays null
		// and the step below fails.
		for (int i = 0; dialog == null && i < 100; i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				if (window instanceof AddOIDMapKeyDialog && window.isShowing()) {
					dialog = (AddOIDMapKeyDialog) window;
				}
			}
		}
		// A final copy, so the lambda on the event thread can use it.
		AddOIDMapKeyDialog shown = dialog;
		OIDMapKey city = SpokeRulesTest.key(view, "City");
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : shown.getContentPane().getComponents()) {
				if (c instanceof JComboBox) {
					((JComboBox<?>) c).setSelectedItem(city);
				}
			}
			shown.okCancelPanel.okButton.doClick();
		});
		// Runs once the add action, which the dialog held, has finished.
		SwingUtilities.invokeAndWait(() -> {
		});
		((JSpinner) panel.angle.getComponent(0)).setValue(-90.0);
	}

	@After
	public void close() {
		view.close();
	}

	@Test
	public void addedSpokeIsDrawnBesideNodesWithAValue() {
		assertEquals(1, layer.spokes.size());
		assertEquals(FIRST, layer.spokes.get(0).getColor());
		view.draw();
		// City values 3 and -2: Alpha's spoke is 3/5 of 30 long, pointing up; Gamma has no value.
		assertEquals(FIRST, view.colorAt(-100, -14));
		assertEquals(Color.WHITE, view.colorAt(-100, -26));
		// Gamma, at 100,0, has no City value and so no spoke.
		assertEquals(Color.WHITE, view.colorAt(100, -14));

		panel.listPanel.getTable().setRowSelectionInterval(0, 0);
		panel.removeOIDMapKey.doClick();
		assertEquals(0, layer.spokes.size());
		view.draw();
		assertEquals(Color.WHITE, view.colorAt(-100, -14));
	}

	@Test
	public void panelEditsRedraw() {
		view.draw();
		// Before the flip, nothing lies below Alpha.
		assertEquals(Color.WHITE, view.colorAt(-100, 14));
		panel.flipButton.doClick();
		// Column 1 holds the colour and column 5 the relative flag.
		panel.listPanel.getTable().setValueAt(Color.RED, 0, 1);
		panel.listPanel.getTable().setValueAt(true, 0, 5);
		view.draw();
		// Flipped down, red, and relative: Alpha holds the maximum, so the spoke is the full 30.
		assertEquals(Color.WHITE, view.colorAt(-100, -14));
		// y = 26 can only be reached by the full length of 30, so this confirms both the flip and
		// the relative length.
		assertEquals(Color.RED, view.colorAt(-100, 26));
	}

	@Test
	public void saveAndOpenKeepTheSpokes() {
		panel.styleComboBox.setSelectedItem(SpokeStyle.SPACED);
		panel.rSpinner.setValue(5.0);
		panel.widthSpinner.setValue(3);
		SpokeRenderLayer loaded = view.reopen(key, new SpokeRenderLayerHandler());
		// This local alpha shadows the field: it turns the saved OID into a node index, because
		// the layer's lists are indexed by position.
		int alpha = layer.getNodeIndex().getIndex(this.alpha);
		assertEquals(3, loaded.width);
		Spoke spoke = loaded.spokes.get(0);
		assertEquals(layer.spokes.get(0).key, spoke.key);
		assertEquals(FIRST, spoke.color);
		// The spoke added through the dialog displays negatives, and that flag must survive the
		// reopen.
		assertTrue(spoke.displayNegative);
		assertEquals(layer.oidMapKeyLists.get(alpha), loaded.oidMapKeyLists.get(alpha));
		assertEquals(5f, loaded.r.get(alpha), 0);
		assertEquals(layer.theta.get(alpha), loaded.theta.get(alpha));
		assertEquals(SpokeStyle.SPACED.saveByte, (byte) loaded.style.get(alpha));
	}

	@Test
	public void exportHoldsTheSpoke() throws Exception {
		File file = File.createTempFile("spokes", ".svg");
		view.draw();
		view.workspace.exportSVG(file);
		String svg = new String(Files.readAllBytes(file.toPath()));
		file.delete();
		// A vertical polyline at x = -100 in FIRST's colour shows that Alpha's spoke was exported.
		assertTrue(svg, svg.matches("(?s).*<polyline points=\"-100,-?[0-9.]+ -100,-?[0-9.]+\"[^>]*stroke=\"rgb\\(166,206,227\\)\".*"));
	}
}
