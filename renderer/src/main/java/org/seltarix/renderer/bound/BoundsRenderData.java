package org.seltarix.renderer.bound;

import java.awt.Color;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.navigator.dex.ObservableGraph;
import org.seltarix.gui.opengl.DefaultRenderer;

/**
 * The basic data for a control bound renderer that
 * is persistent when saved to a scene.
 * 
 */
@XmlRootElement
public abstract class BoundsRenderData extends DefaultRenderer {
	/**
	 * The opacity of the nodes
	 */
	@XmlElement
	public float controlPointAlpha;

	/**
	 * Red component of the node color for transfer
	 * to renderer.
	 */
	@XmlElement
	public float controlPointRColor;

	/**
	 * Green component of the node color for transfer
	 * to renderer.
	 */
	@XmlElement
	public float controlPointGColor;

	/**
	 * Blue component of the node color for transfer
	 * to renderer.
	 */
	@XmlElement
	public float controlPointBColor;

	/**
	 * The color for buffering values on the OpenGL thread.
	 */
	public Color controlPointColor;

	/**
	 * Blank constructor sets variables to their default, guaranteed states.
	 */
	public BoundsRenderData() {
		// Goes through the setter so the float RGB fields match the Color from the start.
		setControlColor(Color.black);

		controlPointAlpha = 1;
	}

	@Override
	public void setObservableGraph(ObservableGraph graph) {
		super.setObservableGraph(graph);
	}

	/**
	 * @return the node color
	 */
	public Color getNodeColor() {
		return controlPointColor;
	}

	/**
	 * Set the control point color.
	 * @param newColor the new color for control points
	 */
	public void setControlColor(Color newColor) {
		// A null color throws here, after the Color field has already been replaced.
		controlPointColor = newColor;
		// Turns 0-255 channels into the 0-1 floats OpenGL expects; for example, 128 becomes about
		// 0.502.
		controlPointRColor = controlPointColor.getRed() / 255.0f;
		controlPointGColor = controlPointColor.getGreen() / 255.0f;
		controlPointBColor = controlPointColor.getBlue() / 255.0f;
	}
}
