package org.seltarix.renderer;

import java.awt.Color;

import org.seltarix.gui.opengl.OGLRenderLayer;

/**
 * Identifies renderers which provide a primary color.
 * Primary color is the main color of the object.
 * 
 */
public interface ColoredNodeRenderer extends OGLRenderLayer {
	/**
	 * Get the primary color for the specified value.
	 * The value types are constants defined by the
	 * implementing class.
	 * @param valueIndex the index of the color, starting with 0
	 * @return the color
	 * @throws Exception any error during processing
	 */
	public Color getPrimaryColor(int valueIndex) throws Exception;
}
