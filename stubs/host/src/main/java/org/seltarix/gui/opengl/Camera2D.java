// Stand-in for the host application: maps between layout coordinates and the pixels of a view.
package org.seltarix.gui.opengl;

import org.navigator.graph.math.Point2D;

public class Camera2D {
	private final OGLGraphView view;
	private int viewportWidth;
	private int viewportHeight;

	public Camera2D(OGLGraphView view) {
		this.view = view;
	}

	public float getZoom() {
		return view.getZoom();
	}

	public int getViewportWidth() {
		return viewportWidth;
	}

	public int getViewportHeight() {
		return viewportHeight;
	}

	public void setViewport(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
	}

	/**
	 * The window pixel of a layout point, y growing downward.
	 */
	public Point2D computePixel(Point2D graphPoint) {
		Point2D centre = view.getPosition2D();
		return new Point2D(viewportWidth / 2f + (graphPoint.x() - centre.x()) * getZoom(),
				viewportHeight / 2f + (graphPoint.y() - centre.y()) * getZoom());
	}

	/**
	 * The layout point under a window pixel.
	 */
	public Point2D computeGraphPoint(float pixelX, float pixelY) {
		Point2D centre = view.getPosition2D();
		return new Point2D(centre.x() + (pixelX - viewportWidth / 2f) / getZoom(),
				centre.y() + (pixelY - viewportHeight / 2f) / getZoom());
	}
}
