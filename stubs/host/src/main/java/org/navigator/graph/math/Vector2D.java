// Stand-in for the host application: a vector of the layout plane.
package org.navigator.graph.math;

public class Vector2D {
	private final float x;
	private final float y;

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float x() {
		return x;
	}

	public float y() {
		return y;
	}

	/**
	 * The unit vector from point 1 to point 2; the zero vector when the points coincide.
	 */
	public static Vector2D normalized(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			return new Vector2D(0, 0);
		}
		return new Vector2D(dx / length, dy / length);
	}
}
