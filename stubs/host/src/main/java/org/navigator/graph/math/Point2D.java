// Stand-in for the host application: a point of the layout plane.
package org.navigator.graph.math;

public class Point2D {
	public float[] p;

	public Point2D(float x, float y) {
		p = new float[] { x, y };
	}

	public float x() {
		return p[0];
	}

	public float y() {
		return p[1];
	}
}
