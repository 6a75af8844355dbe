/*
 * Tests a layer that draws one control point in the layer's colour for each node. The checks cover
 * drawing, the flushing of its 3D point buffer, picking by click, its control panel's colour
 * dialog and alpha slider, SVG export, and a save/load round trip. A fresh view and layer are
 * opened before each test and closed after it.
 */
package org.seltarix.renderer.bound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.navigator.layout.Layout;
import org.seltarix.gui.opengl.OpenGLConstants;
import org.seltarix.renderer.TestView;

public class BoundsRenderTest {
	private TestView view;
	private String key;
	private BoundsRenderLayer layer;

	@Before
	public void open() throws Exception {
		view = TestView.open();
		key = view.workspace.addLayer(new BoundsRenderFactory());
		layer = (BoundsRenderLayer) view.workspace.getView().getDataCollection().getData(key);
	}

	@After
	public void close() {
		view.close();
	}

	@Test
	public void controlPointAtEachNodeInTheLayersColour() {
		layer.setControlColor(Color.RED);
		view.draw();
		assertEquals(Color.RED, view.colorAt(-100, 0));
		assertEquals(Color.RED, view.colorAt(-50, 0));
		assertEquals(Color.WHITE, view.colorAt(-50, 50));
	}

	@Test
	public void pointsBufferedIn3DAreFlushedWithTheirOwnStride() {
		layer.setControlColor(Color.RED);
		view.draw();
		// c's x,y,z (100,0,0) once more than the buffer holds; read as x,y pairs they would
		// also give (0,100)
		for (int i = 0; i <= OpenGLConstants.VERTEX_BUFFER_SIZE / 3; i++) {
			// Each call buffers one more copy of c's point, beyond what the buffer holds, outside
			// a normal frame.
			layer.renderControlPoint3D(view.panel, null, 2, 0);
		}
		// Reads the pixels without a new frame, so only the points drawn by the calls above show.
		view.readBack();
		assertEquals(Color.RED, view.colorAt(100, 0));
		assertEquals(Color.WHITE, view.colorAt(0, 100));
	}

	@Test
	public void clickOnControlPointSelectsItsNode() {
		Layout layout = view.workspace.getView().getLayout();
		view.click(layout.getX(0), layout.getY(0));
		assertEquals(Set.of(layout.getGraphIndex().getNodeIndex().getOID(0)), view.workspace.getView().getSelectedObjects().getObjects());
		// 10 units right of a there is no control point, so the selection empties.
		view.click(layout.getX(0) + 10, layout.getY(0));
		assertTrue(view.workspace.getView().getSelectedObjects().getObjects().isEmpty());
	}

	@Test
	public void panelChangesColourAndAlpha() throws Exception {
		BoundsRenderControlPanel panel = (BoundsRenderControlPanel) layer.getComponent();
		// The button opens a modal dialog that blocks its caller, so it is clicked later on the
		// event thread while this thread polls. The poll checks every 50 ms, at most 100 times,
		// for a showing JDialog.
		SwingUtilities.invokeLater(((JButton) panel.getComponent(0))::doClick);
		JDialog dialog = null;
		for (int i = 0; dialog == null && i < 100; i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				dialog = window.isShowing() && window instanceof JDialog ? (JDialog) window : dialog;
			}
		}
		JDialog chooser = dialog;
		// The chooser is set and confirmed on the event thread, as Swing components require.
		SwingUtilities.invokeAndWait(() -> {
			((JColorChooser) chooser.getContentPane().getComponent(0)).setColor(Color.BLUE);
			chooser.getRootPane().getDefaultButton().doClick();
		});
		// the button's action ends once the dialog's loop has returned
		SwingUtilities.invokeAndWait(() -> {
		});
		((JSlider) panel.getComponent(1)).setValue(50);
		view.draw();
		Color c = view.colorAt(100, 0);
		// Blue at half alpha over white gives red near 255 * 0.5 = 127, allowing 2 for rounding.
		// Blue stays at 255.
		assertEquals(127, c.getRed(), 2);
		assertEquals(255, c.getBlue());
	}

	@Test
	public void theSVGExportHoldsAPointPerNode() throws Exception {
		layer.setControlColor(Color.RED);
		layer.controlPointAlpha = 0.5f;
		File file = File.createTempFile("bounds", ".svg");
		view.workspace.exportSVG(file);
		String svg = Files.readString(file.toPath());
		file.delete();
		// Counts rect elements: one less than the number of pieces left by splitting on the tag.
		assertEquals(4, svg.split("<rect").length - 1);
		// A 3-wide point centred on a: -100 - 1.5 = -101.5, with the alpha written as
		// fill-opacity.
		assertTrue(svg, svg.contains("<rect x=\"-101.5\" y=\"-1.5\" width=\"3\" height=\"3\" fill=\"rgb(255,0,0)\" fill-opacity=\"0.5\""));
	}

	@Test
	public void savedColourAndAlphaComeBack() {
		layer.setControlColor(Color.GREEN);
		layer.controlPointAlpha = 0.25f;
		BoundsRenderLayer loaded = view.reopen(key, new BoundsRenderHandler());
		// The control colour is read back through getNodeColor.
		assertEquals(Color.GREEN, loaded.getNodeColor());
		assertEquals(0.25f, loaded.controlPointAlpha, 0);
	}
}
