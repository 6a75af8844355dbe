/*
 * Render layer that can report the 2D drawing point of an indexed node.
 */
package org.seltarix.renderer.label;

import org.navigator.graph.math.Point2D;
import org.seltarix.gui.opengl.OGLRenderLayer;

public interface LabelledNodeRenderer extends OGLRenderLayer{
	public Point2D getNodeRenderPoint2D(int index);
}
