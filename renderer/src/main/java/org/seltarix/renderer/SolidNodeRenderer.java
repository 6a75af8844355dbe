package org.seltarix.renderer;

import org.seltarix.gui.opengl.OGLRenderLayer;

/**
 * Render layer for solid nodes.
 * 
 */
public interface SolidNodeRenderer extends OGLRenderLayer {
	/**
	 * Get a 2D or 3D point on the surface of this
	 * node, in the direction expressed by the
	 * angle. 2D rendering expects one angle
	 * component. 3D rendering expects two angle
	 * components, theta and phi.
	 * 
	 * 3D angles are returned in a 4 length float array.
	 * The first 3 components are
	 * the (X, Y, Z) normal vector. The fourth component
	 * is the specular angle of the surface.
	 * 
	 * @param angle the angle, in radians, from the node centre to the surface point
	 * @param edgeIndex the index of the edge the point is for, or -1 for none
	 * @param nodeIndex the index of the node
	 * @return the point
	 * @throws Exception any processing exception
	 */
	public float[] getSurfacePoint(double angle, int edgeIndex, int nodeIndex) throws Exception;
}
