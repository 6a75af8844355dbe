/*
 * Reads and writes a LabelRenderLayer as text. Each array is written after a header line naming
 * it, and loadData scans the lines, passing the reader to IndexedArrayHandler.load whenever a line
 * matches a header, so the header strings are the file format and must agree on both sides. Only
 * sources and styling are stored; the resolved label text is not, and is rebuilt from the sources
 * by updateLabel.
 */
package org.seltarix.renderer.label;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import org.navigator.defaultbundle.IndexedArrayHandler;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class LabelRenderLayerHandler implements DataHandler<LabelRenderLayer> {

	/**
	 * The class name serves as the service name that DefaultLabelRenderFactory puts in its
	 * BundledService.
	 */
	public static final String SERVICE_NAME = LabelRenderLayerHandler.class
			.getName();

	public static final String NODE_LABEL_SOURCE = "NodeLabelSource";
	public static final String NODE_LABEL_LIMIT = "NodeLabelLimit";
	public static final String NODE_ALPHA = "NodeAlpha";
	public static final String NODE_LABEL_COLOR = "NodeLabelColor";
	public static final String NODE_BACKGROUND_COLOR = "NodeBackgroundColor";
	public static final String NODE_LABEL_ANGLE = "NodeLabelAngle";
	public static final String NODE_LABEL_ANGLED = "NodeLabelAngled";
	public static final String NODE_LABEL_JUSTIFICATION = "NodeLabelJustification";
	public static final String NODE_R = "NodeLabelR";
	public static final String NODE_LABEL_SIZE = "NodeLabelSize";

	public static final String EDGE_LABEL_SOURCE = "EdgeLabelSource";
	public static final String EDGE_LABEL_LIMIT = "EdgeLabelLimit";
	public static final String EDGE_ALPHA = "EdgeAlpha";
	/**
	 * The edge label colour is written under the header "EdgeColor".
	 */
	public static final String EDGE_LABEL_COLOR = "EdgeColor";
	public static final String EDGE_BACKGROUND_COLOR = "EdgeBackgroundColor";
	public static final String EDGE_LABEL_JUSTIFICATION = "EdgeLabelJustification";
	public static final String EDGE_LABEL_R = "EdgeLabelR";
	public static final String EDGE_Y_OFFSET = "EdgeYOffset";
	public static final String EDGE_LABEL_SIZE = "EdgeLabelSize";

	/**
	 * Lines matching no header are skipped, and arrays whose section is absent stay as the new
	 * LabelRenderLayer holds them.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public LabelRenderLayer loadData(InputStream inputStream) {
		LabelRenderLayer output = new LabelRenderLayer();

		BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream));
		try {
			String line = in.readLine();
			while (line != null) {
				// load gets the same reader, so whatever it reads is not seen again by this loop.
				if (IndexedArrayHandler.equals(line, NODE_LABEL_SOURCE)) {
					IndexedArrayHandler.load(output.nodeLabelSource, in);
				} else if (IndexedArrayHandler.equals(line, NODE_LABEL_LIMIT)) {
					IndexedArrayHandler.load(output.nodeLabelLimit, in);
				} else if (IndexedArrayHandler.equals(line, NODE_LABEL_COLOR)) {
					IndexedArrayHandler.load(output.nodeLabelColor, in);
				} else if (IndexedArrayHandler.equals(line,
						NODE_BACKGROUND_COLOR)) {
					IndexedArrayHandler.load(output.nodeBackgroundColor, in);
				} else if (IndexedArrayHandler.equals(line,
						NODE_LABEL_JUSTIFICATION)) {
					IndexedArrayHandler.load(output.nodeLabelJustification, in);
				} else if (IndexedArrayHandler.equals(line, NODE_LABEL_SIZE)) {
					IndexedArrayHandler.load(output.nodeLabelSize, in);
				} else if (IndexedArrayHandler.equals(line,NODE_LABEL_ANGLED)) {
					IndexedArrayHandler.load(output.nodeLabelAngled, in);
				} else if (IndexedArrayHandler
						.equals(line, NODE_LABEL_ANGLE)) {
					// The NODE_LABEL_ANGLE section fills nodeLabelTheta.
					IndexedArrayHandler.load(output.nodeLabelTheta, in);
				} else if (IndexedArrayHandler
						.equals(line, NODE_LABEL_ANGLED)) {
					IndexedArrayHandler.load(output.nodeLabelTheta, in);
				} else if (IndexedArrayHandler.equals(line, NODE_R)) {
					IndexedArrayHandler.load(output.nodeLabelR, in);
				}  else if (IndexedArrayHandler.equals(line, EDGE_LABEL_SOURCE)) {
					IndexedArrayHandler.load(output.edgeLabelSource, in);
				} else if (IndexedArrayHandler.equals(line, EDGE_LABEL_LIMIT)) {
					IndexedArrayHandler.load(output.edgeLabelLimit, in);
				} else if (IndexedArrayHandler.equals(line, EDGE_LABEL_COLOR)) {
					IndexedArrayHandler.load(output.edgeLabelColor, in);
				} else if (IndexedArrayHandler.equals(line, EDGE_BACKGROUND_COLOR)) {
					IndexedArrayHandler.load(output.edgeBackgroundColor, in);
				} else if (IndexedArrayHandler.equals(line, EDGE_LABEL_JUSTIFICATION)) {
					IndexedArrayHandler.load(output.edgeLabelJustification, in);
				} else if (IndexedArrayHandler.equals(line, EDGE_LABEL_SIZE)) {
					IndexedArrayHandler.load(output.edgeLabelSize, in);
				} else if (IndexedArrayHandler.equals(line, EDGE_LABEL_R)) {
					IndexedArrayHandler.load(output.edgeLabelR, in);
				}
				line = in.readLine();

			}

			// the limit and R arrays, if missing from the stream, are padded to the source size
			if (output.nodeLabelLimit.size() != output.nodeLabelSource.size()) {
				output.nodeLabelLimit.setDefaultValue(0);
				output.nodeLabelLimit.setSize(output.nodeLabelSource.size());
			}
			if (output.edgeLabelLimit.size() != output.edgeLabelSource.size()) {
				output.edgeLabelLimit.setDefaultValue(0);
				output.edgeLabelLimit.setSize(output.edgeLabelSource.size());
			}
			if (output.nodeLabelR.size() != output.nodeLabelSource.size()) {
				output.nodeLabelR.setDefaultValue(0f);
				output.nodeLabelR.setSize(output.nodeLabelSource.size());
			}
			if (output.edgeLabelR.size() != output.edgeLabelSource.size()) {
				output.edgeLabelR.setDefaultValue(0f);
				output.edgeLabelR.setSize(output.edgeLabelSource.size());
			}
			
			in.close();
		} catch (IOException e) {
			// loadData declares no checked exception, so read errors are rethrown unchecked.
			throw new UncheckedIOException(e);
		}

		return output;
	}

	/**
	 * Writes node sections, then edge sections, each under the header loadData looks for; theta
	 * goes under NODE_LABEL_ANGLE.
	 */
	@Override
	public void saveData(OutputStream outputStream, LabelRenderLayer graphData) {
		PrintWriter out = new PrintWriter(outputStream);

		IndexedArrayHandler.save(graphData.nodeLabelSource, NODE_LABEL_SOURCE,
				out);
		IndexedArrayHandler.save(graphData.nodeLabelLimit, NODE_LABEL_LIMIT,
				out);
		IndexedArrayHandler.save(graphData.nodeLabelColor, NODE_LABEL_COLOR,
				out);
		IndexedArrayHandler.save(graphData.nodeBackgroundColor,
				NODE_BACKGROUND_COLOR, out);
		IndexedArrayHandler.save(graphData.nodeLabelJustification,
				NODE_LABEL_JUSTIFICATION, out);
		IndexedArrayHandler.save(graphData.nodeLabelSize, NODE_LABEL_SIZE, out);
		IndexedArrayHandler.save(graphData.nodeLabelTheta, NODE_LABEL_ANGLE, out);
		IndexedArrayHandler.save(graphData.nodeLabelAngled, NODE_LABEL_ANGLED, out);
		IndexedArrayHandler.save(graphData.nodeLabelR, NODE_R, out);
		
		IndexedArrayHandler
				.save(graphData.edgeLabelSource, EDGE_LABEL_SOURCE, out);
		IndexedArrayHandler.save(graphData.edgeLabelLimit, EDGE_LABEL_LIMIT,
				out);
		IndexedArrayHandler.save(graphData.edgeLabelColor, EDGE_LABEL_COLOR,
				out);
		IndexedArrayHandler.save(graphData.edgeBackgroundColor,
				EDGE_BACKGROUND_COLOR, out);
		IndexedArrayHandler.save(graphData.edgeLabelJustification,
				EDGE_LABEL_JUSTIFICATION, out);
		IndexedArrayHandler.save(graphData.edgeLabelSize, EDGE_LABEL_SIZE, out);
		IndexedArrayHandler.save(graphData.edgeLabelR, EDGE_LABEL_R, out);
		
		// The PrintWriter is flushed but not closed, so the stream stays open for the caller.
		out.flush();
	}

	/**
	 * Matches the 1.0.0 version in the factory's BundledService.
	 */
	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

}
