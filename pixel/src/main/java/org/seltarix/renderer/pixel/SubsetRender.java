/*
 * Holds one subset's drawing settings: node size, alpha and RGB color, and edge width, alpha and
 * RGB color, with colors kept as floats from 0 to 1. saveData writes the settings as KEY:value
 * lines ending in END, and the stream constructor reads them back. This format is separate from
 * the KEY=value one used by the layer handler. The no-argument constructor gives gray, opaque
 * nodes of size 3 and black, opaque edges of width 1.
 */
package org.seltarix.renderer.pixel;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**Pixel rendering of a subset.*/
public class SubsetRender {

	protected int[] nodes;

	protected int[] selectedNodes;

	protected int[] edges;

	protected int[] selectedEdges;

	public static final String NODE_ALPHA = "NODE_ALPHA";
	public float nodeAlpha;
	public static final String NODE_SIZE = "NODE_SIZE";
	public int nodeSize;

	public static final String NODE_R_COLOR = "NODE_R_COLOR";
	public float noderColor;
	public static final String NODE_G_COLOR = "NODE_G_COLOR";
	public float nodegColor;
	public static final String NODE_B_COLOR = "NODE_B_COLOR";
	public float nodebColor;

	public static final String EDGE_ALPHA = "EDGE_ALPHA";
	public float edgeAlpha;

	public static final String EDGE_R_COLOR = "EDGE_R_COLOR";
	public float edgerColor;
	public static final String EDGE_G_COLOR = "EDGE_G_COLOR";
	public float edgegColor;
	public static final String EDGE_B_COLOR = "EDGE_B_COLOR";
	public float edgebColor;
	public static final String EDGE_WIDTH = "EDGE_WIDTH";
	public int edgeWidth;

	/**
	 * Splits key from value in saveData's lines; only the first one counts, so values may contain
	 * it.
	 */
	public static final char SEPARATOR_CHAR = ':';
	/**
	 * Written last by saveData; the stream constructor stops reading after it.
	 */
	public static final String END_RECORD = "END";

	/**
	 * Precondition: line contains SEPARATOR_CHAR, which the caller checks. Example: "NODE_SIZE:3"
	 * gives {"NODE_SIZE", "3"} and "A:b:c" gives {"A", "b:c"}.
	 */
	private String[] split(String line) {
		int index = line.indexOf(SEPARATOR_CHAR);
		String[] out = new String[2];
		out[0] = line.substring(0, index);
		out[1] = line.substring(index + 1);
		return out;
	}

	public SubsetRender() {
		// Color.GRAY's channels of 128 become 128/255, about 0.502; Color.BLACK gives 0.
		this.setNodeColor(Color.GRAY);
		this.setEdgeColor(Color.BLACK);
		this.edgeAlpha = 1.0f;
		this.nodeAlpha = 1.0f;
		this.edgeWidth = 1;
		this.nodeSize = 3;
	}

	/**
	 * Reads "KEY:value" lines until "END" or the end of the stream, so several records can follow
	 * each other in one stream: lines are read a byte at a time, never past the END line. Fields
	 * not read stay at the Java default of 0, not the defaults of the no-argument constructor.
	 */
	@SuppressWarnings("deprecation")
	public SubsetRender(InputStream is) throws IOException {
		// DataInputStream.readLine turns each byte into one char with no charset decoding.
		DataInputStream in = new DataInputStream(is);
		boolean more = true;

		while (more) {
			String line = in.readLine();
			if (line == null) {
				more = false;
			}
			else if (!line.equals(END_RECORD)) {
				//Need to check if string contains a SEPARATOR_CHAR
				if (line.indexOf(SEPARATOR_CHAR) >= 0) {
					// Each key matches at most one branch of the two chains below, since all keys
					// differ; unknown keys are ignored, and a bad number throws
					// NumberFormatException.
					String[] split = split(line);

					if (split[0].equals(NODE_ALPHA)) {
						this.nodeAlpha = Float.valueOf(split[1]);
					} else if (split[0].equals(NODE_SIZE)) {
						this.nodeSize = Integer.valueOf(split[1]);
					}

					if (split[0].equals(NODE_R_COLOR)) {
						this.noderColor = Float.valueOf(split[1]);
					} else if (split[0].equals(NODE_G_COLOR)) {
						this.nodegColor = Float.valueOf(split[1]);
					}
					else if (split[0].equals(NODE_B_COLOR)) {
						this.nodebColor = Float.valueOf(split[1]);
					} else if (split[0].equals(EDGE_ALPHA)) {
						this.edgeAlpha = Float.valueOf(split[1]);
					} else if (split[0].equals(EDGE_R_COLOR)) {
						this.edgerColor = Float.valueOf(split[1]);
					} else if (split[0].equals(EDGE_G_COLOR)) {
						this.edgegColor = Float.valueOf(split[1]);
					} else if (split[0].equals(EDGE_B_COLOR)) {
						this.edgebColor = Float.valueOf(split[1]);
					} else if (split[0].equals(EDGE_WIDTH)) {
						this.edgeWidth = Integer.valueOf(split[1]);
					}
				}
			}
			else {
				more = false;
			}
		}
	}

	/**
	 * Each 0–255 channel is divided by 255; the color's own alpha is ignored, as nodeAlpha holds
	 * it separately.
	 */
	public void setNodeColor(final Color newColor) {
		noderColor = newColor.getRed() / 255f;
		nodegColor = newColor.getGreen() / 255f;
		nodebColor = newColor.getBlue() / 255f;
	}

	public void setEdgeColor(final Color newColor) {
		edgerColor = newColor.getRed() / 255f;
		edgegColor = newColor.getGreen() / 255f;
		edgebColor = newColor.getBlue() / 255f;
	}

	/**
	 * The float Color constructor throws IllegalArgumentException if any channel read from a
	 * stream is outside 0 to 1.
	 */
	public Color getNodeColor() {
		return new Color(noderColor, nodegColor, nodebColor);
	}

	public Color getEdgeColor() {
		return new Color(edgerColor, edgegColor, edgebColor);
	}

	/**Push all keys for graphical settings into the output stream.*/
	public void saveData(OutputStream os) {
		// Uses the platform default charset and flushes without closing, so more records may
		// follow on os.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(os));
		out.println(NODE_ALPHA + SEPARATOR_CHAR + this.nodeAlpha);
		out.println(NODE_SIZE + SEPARATOR_CHAR + this.nodeSize);
		out.println(NODE_R_COLOR + SEPARATOR_CHAR + this.noderColor);
		out.println(NODE_G_COLOR + SEPARATOR_CHAR + this.nodegColor);
		out.println(NODE_B_COLOR + SEPARATOR_CHAR + this.nodebColor);
		out.println(EDGE_ALPHA + SEPARATOR_CHAR + this.edgeAlpha);
		out.println(EDGE_R_COLOR + SEPARATOR_CHAR + this.edgerColor);
		out.println(EDGE_G_COLOR + SEPARATOR_CHAR + this.edgegColor);
		out.println(EDGE_B_COLOR + SEPARATOR_CHAR + this.edgebColor);
		out.println(EDGE_WIDTH + SEPARATOR_CHAR + this.edgeWidth);
		out.println(END_RECORD);
		out.flush();
	}
}
