package org.seltarix.renderer.bound;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;

/**
 * Standard control panel for configuring control bound renderers.
 * 
 */
public class BoundsRenderControlPanel extends JPanel implements
                                    SwingFrameBoundObject,
                                    ActionListener,
                                    ChangeListener {
	/**
	 * The render data
	 */
	private BoundsRenderData renderData;

	/**
	 * The selector for selecting the node color
	 */
	private JButton controlPointColorButton;

	/**
	 * Selects the transparency for the control points 
	 */
	private JSlider controlPointAlphaSlider;

	/**
	 * A Standard Control Panel for GL-based Renderers.
	 *
	 * @param renderData
	 *            The Configuration Object for the Graph Renderer.
	 */
	public BoundsRenderControlPanel(BoundsRenderData renderData) {
		this.renderData = renderData;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Initialize Color Chooser
		controlPointColorButton = new JButton("Node Color");
		controlPointColorButton.setBackground(Color.GRAY);
		controlPointColorButton.addActionListener(this);
		add(controlPointColorButton);

		// Initialize Control Point Alpha Slider
		controlPointAlphaSlider = new JSlider(0, 100);
		controlPointAlphaSlider
				.setBorder(new TitledBorder("Node Transparency"));
		// The stored alpha runs from 0 to 1 and the slider from 0 to 100, so 0.75 shows as 75; a
		// slider value outside that range is clamped by JSlider.
		controlPointAlphaSlider.setValue((int) (renderData.controlPointAlpha * 100));
		controlPointAlphaSlider.addChangeListener(this);
		controlPointAlphaSlider.setMajorTickSpacing(25);
		controlPointAlphaSlider.setMinorTickSpacing(0);
		controlPointAlphaSlider.setPaintTicks(true);
		controlPointAlphaSlider.setPaintLabels(true);
		add(controlPointAlphaSlider);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Writes straight into the shared render data; the renderer reads the new alpha on its
		// next frame.
		if (e.getSource() == controlPointAlphaSlider)
			renderData.controlPointAlpha = controlPointAlphaSlider.getValue() / 100.0f;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == controlPointColorButton) {
			Color color = JColorChooser.showDialog(this, "Node Color",
					renderData.getNodeColor());
			// A null color means the dialog was cancelled, so the current color is kept.
			if (color == null) {
				return;
			}
			// The setter also refreshes the float RGB copies that the renderer uses.
			renderData.setControlColor(color);
		}
	}

	/**
	 * The optional SwingFrame container which holds this object
	 */
	private SwingFrame swingFrame = null;

	@Override
	public SwingFrame getSwingFrame() {
		return swingFrame;
	}

	@Override
	public void setSwingFrame(SwingFrame swingFrame) {
		this.swingFrame = swingFrame;
	}
}
