// Stand-in for the host application: line approximations of arcs and curved edges.
package org.navigator.layout;

import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public final class LayoutUtils {
	private LayoutUtils() {
	}

	/**
	 * Follows the arc's path, splitting each of its cubic pieces into segmentsPerPiece lines.
	 */
	public static Line2D[] approximateArc(Arc2D arc, int segmentsPerPiece) {
		List<Line2D> lines = new ArrayList<Line2D>();
		PathIterator iterator = arc.getPathIterator(null);
		double[] last = new double[2];
		double[] coords = new double[6];
		while (!iterator.isDone()) {
			int type = iterator.currentSegment(coords);
			if (type == PathIterator.SEG_MOVETO) {
				last = new double[] { coords[0], coords[1] };
			} else if (type == PathIterator.SEG_CUBICTO) {
				double[] xs = { last[0], coords[0], coords[2], coords[4] };
				double[] ys = { last[1], coords[1], coords[3], coords[5] };
				addBezier(lines, xs, ys, segmentsPerPiece);
				last = new double[] { coords[4], coords[5] };
			} else if (type == PathIterator.SEG_LINETO) {
				lines.add(new Line2D.Double(last[0], last[1], coords[0], coords[1]));
				last = new double[] { coords[0], coords[1] };
			}
			iterator.next();
		}
		return lines.toArray(new Line2D[0]);
	}

	/**
	 * The Bezier curve from (x1,y1) through the control points to (x2,y2), as granularity lines per
	 * control point (one straight line without control points).
	 */
	public static Line2D[] approximateLineSeries(float x1, float y1, float x2, float y2, List<float[]> controlPoints, int granularity) {
		int count = controlPoints == null ? 0 : controlPoints.size();
		double[] xs = new double[count + 2];
		double[] ys = new double[count + 2];
		xs[0] = x1;
		ys[0] = y1;
		for (int i = 0; i < count; i++) {
			xs[i + 1] = controlPoints.get(i)[0];
			ys[i + 1] = controlPoints.get(i)[1];
		}
		xs[count + 1] = x2;
		ys[count + 1] = y2;
		List<Line2D> lines = new ArrayList<Line2D>();
		addBezier(lines, xs, ys, count == 0 ? 1 : granularity * count);
		return lines.toArray(new Line2D[0]);
	}

	private static void addBezier(List<Line2D> lines, double[] xs, double[] ys, int segments) {
		double[] previous = { xs[0], ys[0] };
		for (int s = 1; s <= segments; s++) {
			double[] point = bezierPoint(xs, ys, (double) s / segments);
			lines.add(new Line2D.Double(previous[0], previous[1], point[0], point[1]));
			previous = point;
		}
	}

	// de Casteljau's evaluation at t
	private static double[] bezierPoint(double[] xs, double[] ys, double t) {
		double[] x = xs.clone();
		double[] y = ys.clone();
		for (int n = x.length - 1; n > 0; n--) {
			for (int i = 0; i < n; i++) {
				x[i] = (1 - t) * x[i] + t * x[i + 1];
				y[i] = (1 - t) * y[i] + t * y[i + 1];
			}
		}
		return new double[] { x[0], y[0] };
	}
}
