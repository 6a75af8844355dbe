// Stand-in for the host application: builds the SVG fragments the render layers write on export.
// Coordinates are layout units, whose y grows downward as SVG's does; each fragment is one line
// ending in a newline.
package org.seltarix.gui.opengl;

import java.awt.Color;

public final class SVGUtils {
	private SVGUtils() {
	}

	public static String comment(int indent, String text) {
		// "--" may not appear inside an XML comment.
		String body = text == null ? "" : text.replace("--", "- -");
		return tabs(indent) + "<!-- " + body + " -->\n";
	}

	public static String openGroup(int indent) {
		return tabs(indent) + "<g>\n";
	}

	public static String closeGroup(int indent) {
		return tabs(indent) + "</g>\n";
	}

	/** Ellipse node centred on (cx, cy), turned by angleDeg about its centre. */
	public static String node(int indent, int r, int g, int b, float alpha, float cx, float cy, float rx, float ry,
			double angleDeg, boolean outline) {
		return ellipse(indent, r, g, b, alpha, cx, cy, rx, ry, angleDeg, outline);
	}

	/** Polygon node; the vertices are already placed and turned. */
	public static String node(int indent, int r, int g, int b, float alpha, float[][] vertices, boolean outline) {
		return tabs(indent) + "<polygon points=\"" + points(vertices) + "\"" + fill(r, g, b, alpha) + outline(alpha, outline)
				+ "/>\n";
	}

	/** Point node: a size x size square centred on (x, y), as GL_POINTS draws it. */
	public static String node(int indent, Color color, float alpha, float x, float y, int size) {
		return tabs(indent) + "<rect x=\"" + num(x - size / 2f) + "\" y=\"" + num(y - size / 2f) + "\" width=\"" + size
				+ "\" height=\"" + size + "\"" + fill(color.getRed(), color.getGreen(), color.getBlue(), alpha) + "/>\n";
	}

	/** Rectangle node centred on (x, y), turned by angleDeg about its centre. */
	public static String rectNode(int indent, int r, int g, int b, float alpha, int width, int height, double angleDeg,
			float x, float y, boolean outline) {
		return tabs(indent) + "<rect x=\"" + num(x - width / 2f) + "\" y=\"" + num(y - height / 2f) + "\" width=\"" + width
				+ "\" height=\"" + height + "\"" + fill(r, g, b, alpha) + outline(alpha, outline)
				+ rotate(angleDeg, x, y) + "/>\n";
	}

	/** Polyline edge through the vertices. */
	public static String edge(int indent, float[][] vertices, int r, int g, int b, int width, float alpha, int stipple) {
		return tabs(indent) + "<polyline points=\"" + points(vertices) + "\" fill=\"none\""
				+ stroke(r, g, b, alpha, width, stipple) + "/>\n";
	}

	/** Self-loop: a circle of radius size centred on (x, y). */
	public static String edge(int indent, float x, float y, float size, int width, int r, int g, int b, float alpha,
			int stipple) {
		return tabs(indent) + "<circle cx=\"" + num(x) + "\" cy=\"" + num(y) + "\" r=\"" + num(size) + "\" fill=\"none\""
				+ stroke(r, g, b, alpha, width, stipple) + "/>\n";
	}

	/** Plain straight edge or spoke. */
	public static String edge(int indent, int width, float[][] vertices, Color color, float alpha) {
		return edge(indent, vertices, color.getRed(), color.getGreen(), color.getBlue(), width, alpha, 0);
	}

	public static String ellipse(int indent, int r, int g, int b, float alpha, float cx, float cy, float rx, float ry,
			double angleDeg, boolean outline) {
		return tabs(indent) + "<ellipse cx=\"" + num(cx) + "\" cy=\"" + num(cy) + "\" rx=\"" + num(rx) + "\" ry=\""
				+ num(ry) + "\"" + fill(r, g, b, alpha) + outline(alpha, outline) + rotate(angleDeg, cx, cy) + "/>\n";
	}

	/**
	 * Arrow head in the box an ellipse with the same arguments would fill: a triangle with its tip at
	 * (rx, 0) and its base at x = -rx from -ry to ry, turned by angleDeg and moved to (cx, cy).
	 */
	public static String arrow(int indent, int r, int g, int b, float alpha, float cx, float cy, float rx, float ry,
			double angleDeg, boolean outline) {
		float[][] local = {{rx, 0}, {-rx, ry}, {-rx, -ry}};
		double rad = Math.toRadians(angleDeg);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		float[][] vertices = new float[local.length][2];
		for (int i = 0; i < local.length; i++) {
			vertices[i][0] = (float) (cx + local[i][0] * cos - local[i][1] * sin);
			vertices[i][1] = (float) (cy + local[i][0] * sin + local[i][1] * cos);
		}
		return node(indent, r, g, b, alpha, vertices, outline);
	}

	/** Label at (x, y), turned by angleDeg about (cx, cy). */
	public static String labelText(int indent, String text, float x, float y, double angleDeg, float cx, float cy,
			int size, int r, int g, int b, float alpha) {
		return text(indent, text, x, y, size, fill(r, g, b, alpha) + rotate(angleDeg, cx, cy));
	}

	public static String labelText(int indent, String text, float x, float y, int size, int r, int g, int b,
			float alpha) {
		return text(indent, text, x, y, size, fill(r, g, b, alpha));
	}

	/** Label with an outline stroke; filter is null or a reference such as "url(#glow)". */
	public static String labelTextWithStroke(int indent, String text, float x, float y, double angleDeg, float cx,
			float cy, int size, int r, int g, int b, float alpha, int sr, int sg, int sb, float strokeAlpha,
			float strokeWidth, String filter) {
		return text(indent, text, x, y, size, fill(r, g, b, alpha) + textStroke(sr, sg, sb, strokeAlpha, strokeWidth)
				+ filter(filter) + rotate(angleDeg, cx, cy));
	}

	public static String labelTextWithStroke(int indent, String text, float x, float y, int size, int r, int g, int b,
			float alpha, int sr, int sg, int sb, float strokeAlpha, float strokeWidth, String filter) {
		return text(indent, text, x, y, size, fill(r, g, b, alpha) + textStroke(sr, sg, sb, strokeAlpha, strokeWidth)
				+ filter(filter));
	}

	private static String text(int indent, String text, float x, float y, int size, String attributes) {
		return tabs(indent) + "<text x=\"" + num(x) + "\" y=\"" + num(y) + "\" font-size=\"" + size + "\"" + attributes
				+ ">" + escape(text == null ? "" : text) + "</text>\n";
	}

	private static String tabs(int indent) {
		return "\t".repeat(Math.max(0, indent));
	}

	private static String rgb(int r, int g, int b) {
		return "rgb(" + r + "," + g + "," + b + ")";
	}

	private static String fill(int r, int g, int b, float alpha) {
		return " fill=\"" + rgb(r, g, b) + "\" fill-opacity=\"" + num(alpha) + "\"";
	}

	private static String outline(float alpha, boolean outline) {
		return outline ? " stroke=\"rgb(0,0,0)\" stroke-opacity=\"" + num(alpha) + "\" stroke-width=\"1\"" : "";
	}

	private static String stroke(int r, int g, int b, float alpha, int width, int stipple) {
		String dash = dashArray(stipple);
		return " stroke=\"" + rgb(r, g, b) + "\" stroke-opacity=\"" + num(alpha) + "\" stroke-width=\"" + width + "\""
				+ (dash == null ? "" : " stroke-dasharray=\"" + dash + "\"");
	}

	private static String textStroke(int r, int g, int b, float alpha, float width) {
		return " stroke=\"" + rgb(r, g, b) + "\" stroke-opacity=\"" + num(alpha) + "\" stroke-width=\"" + num(width)
				+ "\"";
	}

	private static String filter(String filter) {
		return filter == null ? "" : " filter=\"" + escape(filter) + "\"";
	}

	private static String rotate(double angleDeg, float cx, float cy) {
		if (angleDeg == 0 || Double.isNaN(angleDeg)) {
			return "";
		}
		return " transform=\"rotate(" + num(angleDeg) + " " + num(cx) + " " + num(cy) + ")\"";
	}

	private static String points(float[][] vertices) {
		StringBuilder sb = new StringBuilder();
		for (float[] v : vertices) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(num(v[0])).append(',').append(num(v[1]));
		}
		return sb.toString();
	}

	/**
	 * The stipple's 16-bit pattern as run lengths, one unit per bit, starting with a drawn run; null
	 * for a solid line. Like the GL path, only stipple values above 0 are stippled.
	 */
	private static String dashArray(int stipple) {
		if (stipple <= 0) {
			return null;
		}
		int pattern = LineStipple.getPattern(stipple) & 0xFFFF;
		if (pattern == 0xFFFF || pattern == 0) {
			return null;
		}
		int start = 0;
		while (!(bit(pattern, start) && !bit(pattern, start + 15))) {
			start++;
		}
		StringBuilder sb = new StringBuilder();
		int run = 0;
		boolean on = true;
		for (int i = 0; i < 16; i++) {
			if (bit(pattern, start + i) == on) {
				run++;
			} else {
				sb.append(run).append(',');
				on = !on;
				run = 1;
			}
		}
		return sb.append(run).toString();
	}

	private static boolean bit(int pattern, int i) {
		return (pattern >> (i % 16) & 1) != 0;
	}

	private static String num(double v) {
		if (v == Math.rint(v) && Math.abs(v) < 1e15) {
			return Long.toString((long) v);
		}
		return Double.toString(v);
	}

	private static String num(float v) {
		if (v == Math.rint(v) && Math.abs(v) < 1e7f) {
			return Long.toString((long) v);
		}
		return Float.toString(v);
	}

	/**
	 * XML-escapes text. The label layer passes text already escaped with escapeXml10, so an existing
	 * entity reference is kept rather than escaped twice.
	 */
	private static String escape(String s) {
		return s.replaceAll("&(?!(?:[A-Za-z][A-Za-z0-9]*|#[0-9]+|#x[0-9A-Fa-f]+);)", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}
}
