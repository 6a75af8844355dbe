/*
 * Reads and writes an edge render layer as text sections, each introduced by a header string held
 * in the constants below. loadData scans lines and hands each recognised header either to the
 * parent loader or to IndexedArrayHandler.load for one property. It then pads the control points
 * to the width count. saveData writes the parent block and then every section in a fixed order.
 * Each property except the control points is a two-slot pair, and only slot 0 goes through the
 * stream, with slot 1 resized on load to match. Because headers are matched wherever they appear,
 * a saved file loads back whatever the section order.
 */
package org.seltarix.renderer.edge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import org.navigator.defaultbundle.IndexedArrayHandler;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;
import org.osgi.framework.Version;

/**
 * A {@link DefaultEdgeRenderLayerHandler} is a {@link DataHandler} of the
 * {@link DefaultEdgeRenderLayer} class.
 */
public class DefaultEdgeRenderLayerHandler implements DataHandler<DefaultEdgeRenderLayer>
{
	/**
	 * Section header texts shared by loadData and saveData; changing one makes files written
	 * before the change load without that section.
	 */
	public static final String WIDTH = "weight";
	public static final String STIPPLE = "stipple";
	public static final String STYLE = "style";
	public static final String COLOR = "color";

	public static final String HEAD_ARROW_SHAPE = "headArrowShape";
	public static final String HEAD_ARROW_WIDTH = "headArrowWidth";
	public static final String HEAD_ARROW_HEIGHT = "headArrowHeight";
	public static final String TAIL_ARROW_SHAPE = "tailArrowShape";
	public static final String TAIL_ARROW_WIDTH = "tailArrowWidth";
	public static final String TAIL_ARROW_HEIGHT = "tailArrowHeight";

	public static final String CONTROL_POINT = "controlPoint";

	public static final String SERVICE_NAME = DefaultEdgeRenderLayerHandler.class.getName();

	/**
	 * Reads sections in any order. Each recognised header line is followed by data that the
	 * matching load call consumes from the same reader, and any other line is skipped. An
	 * OIDIndexException that escapes returns null, and an IOException reaches the caller as an
	 * UncheckedIOException.
	 */
	public DefaultEdgeRenderLayer loadData(InputStream inputStream)
	{
		try {
			DefaultEdgeRenderLayer output = new DefaultEdgeRenderLayer();

			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

			try {
				String line = in.readLine();

				while (line != null) {
					// Parent data is matched first, through the filtered renderer's header test,
					// so a line it accepts never reaches the property checks below.
					if (DefaultFilteredRenderer.equalsParentHeader(line))
						output.loadParents(in);
					else if (IndexedArrayHandler.equals(line, WIDTH)) {
						IndexedArrayHandler.load(output.width[0], in);
						// Only slot 0 comes from the stream; slot 1 is sized to the same length,
						// so after a width section of 12 entries both slots hold 12.
						output.width[1].setSize(output.width[0].size());
					} else if (IndexedArrayHandler.equals(line, STIPPLE)) {
						IndexedArrayHandler.load(output.stipple[0], in);
						output.stipple[1].setSize(output.stipple[0].size());
					} else if (IndexedArrayHandler.equals(line, STYLE)) {
						IndexedArrayHandler.load(output.edgeStyle[0], in);
						output.edgeStyle[1].setSize(output.edgeStyle[0].size());
					} else if (IndexedArrayHandler.equals(line, COLOR)) {
						IndexedArrayHandler.load(output.color[0], in);
						output.color[1].setSize(output.color[0].size());
					} else if (IndexedArrayHandler.equals(line, HEAD_ARROW_SHAPE)) {
						IndexedArrayHandler.load(output.headArrowShape[0], in);
						output.headArrowShape[1].setSize(output.headArrowShape[0].size());
					} else if (IndexedArrayHandler.equals(line, HEAD_ARROW_WIDTH)) {
						IndexedArrayHandler.load(output.headArrowWidth[0], in);
						output.headArrowWidth[1].setSize(output.headArrowWidth[0].size());
					} else if (IndexedArrayHandler.equals(line, HEAD_ARROW_HEIGHT)) {
						IndexedArrayHandler.load(output.headArrowHeight[0], in);
						output.headArrowHeight[1].setSize(output.headArrowHeight[0].size());
					} else if (IndexedArrayHandler.equals(line, TAIL_ARROW_SHAPE)) {
						IndexedArrayHandler.load(output.tailArrowShape[0], in);
						output.tailArrowShape[1].setSize(output.tailArrowShape[0].size());
					} else if (IndexedArrayHandler.equals(line, TAIL_ARROW_WIDTH)) {
						IndexedArrayHandler.load(output.tailArrowWidth[0], in);
						output.tailArrowWidth[1].setSize(output.tailArrowWidth[0].size());
					} else if (IndexedArrayHandler.equals(line, TAIL_ARROW_HEIGHT)) {
						IndexedArrayHandler.load(output.tailArrowHeight[0], in);
						output.tailArrowHeight[1].setSize(output.tailArrowHeight[0].size());
					} else if (IndexedArrayHandler.equals(line, CONTROL_POINT))
						IndexedArrayHandler.load(output.controlPoint, in);

					// Reads the line after whatever the branch consumed, or simply the next line
					// when the current one matched no header.
					line = in.readLine();
				}

				// The width count serves as the edge count. A missing or mismatched control point
				// section, e.g. 0 points for 12 edges, is resized to 12 entries, any new ones
				// {0,0,0}. With no width section the count is 0.
				if (output.controlPoint.size() != output.width[0].size()) {
					output.controlPoint.setDefaultValue(new float[] { 0.0f, 0.0f, 0.0f });
					output.controlPoint.setSize(output.width[0].size());
					try {
						// A failure here is printed and loading goes on, so the layer is still
						// returned with its resized control point array.
						output.initializeControlPoints(output.width[0].size());
					} catch (OIDIndex.OIDIndexException e) {
						e.printStackTrace();
					}
				}

				in.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}

			return output;
		} catch (OIDIndex.OIDIndexException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Writes the parent block first and then every section with its header, always including the
	 * control points; the stream is flushed but not closed, so the caller keeps ownership of it.
	 */
	public void saveData(OutputStream outputStream, DefaultEdgeRenderLayer graphData)
	{
		PrintWriter out = new PrintWriter(outputStream);

		graphData.saveParents(out);

		// Only slot 0 of each pair is written; loadData rebuilds slot 1 from its length.
		IndexedArrayHandler.save(graphData.width[0], WIDTH, out);
		IndexedArrayHandler.save(graphData.stipple[0], STIPPLE, out);
		IndexedArrayHandler.save(graphData.edgeStyle[0], STYLE, out);
		IndexedArrayHandler.save(graphData.color[0], COLOR, out);

		IndexedArrayHandler.save(graphData.headArrowShape[0], HEAD_ARROW_SHAPE, out);
		IndexedArrayHandler.save(graphData.headArrowWidth[0], HEAD_ARROW_WIDTH, out);
		IndexedArrayHandler.save(graphData.headArrowHeight[0], HEAD_ARROW_HEIGHT, out);
		IndexedArrayHandler.save(graphData.tailArrowShape[0], TAIL_ARROW_SHAPE, out);
		IndexedArrayHandler.save(graphData.tailArrowWidth[0], TAIL_ARROW_WIDTH, out);
		IndexedArrayHandler.save(graphData.tailArrowHeight[0], TAIL_ARROW_HEIGHT, out);

		IndexedArrayHandler.save(graphData.controlPoint, CONTROL_POINT, out);

		out.flush();
	}

	/**
	 * Reports 1.0.0 regardless of the data handled.
	 */
	public Version getMinimumVersion()
	{
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler()
	{
		return null;
	}
}
