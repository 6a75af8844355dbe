/*
 * Render layer that can give the 2D line along which an edge is drawn.
 */
package org.seltarix.renderer.label;

import org.seltarix.gui.opengl.OGLRenderLayer;

public interface LabelledEdgeRenderer extends OGLRenderLayer {
	public float[] getEdgeRenderLine2D(int edgeId)
			throws OGLRenderLayerException;
}
