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
	 * Get the primary color of the node at the given index.
	 * @param nodeIndex the index of the node, starting with 0
	 * @return the color
	 * @throws Exception any error during processing
	 */
	public Color getPrimaryColor(int nodeIndex) throws Exception;
}
