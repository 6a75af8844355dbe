/*
 * Reads and writes a layer's per-subset render settings as plain text, one KEY=value pair per
 * line. Each record starts with a SUBSET_OID line followed by the setting lines. saveData writes
 * every entry of subsetRenders that way, and loadData rebuilds the map from such lines. Only
 * subsetRenders is kept; other layer state starts fresh on load.
 */
package org.seltarix.renderer.pixel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.Map;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class SinglePixelRenderLayerHandler implements DataHandler<SinglePixelRenderLayer> {

	/**
	 * Same string the activator registers this handler under, and the name the factory's
	 * BundledService uses to find it.
	 */
	public static final String SERVICE_NAME = SinglePixelRenderLayerHandler.class.getName();

	public static final String NODE_ALPHA = "NODE_ALPHA";
	public static final String NODE_SIZE = "NODE_SIZE";
	public static final String NODE_R_COLOR = "NODE_R_COLOR";
	public static final String NODE_G_COLOR = "NODE_G_COLOR";
	public static final String NODE_B_COLOR = "NODE_B_COLOR";
	public static final String EDGE_ALPHA = "EDGE_ALPHA";
	public static final String EDGE_R_COLOR = "EDGE_R_COLOR";
	public static final String EDGE_G_COLOR = "EDGE_G_COLOR";
	public static final String EDGE_B_COLOR = "EDGE_B_COLOR";
	public static final String EDGE_WIDTH = "EDGE_WIDTH";
	/**
	 * Key/value separator; loadData passes it to String.split as a regex, where '=' is a literal
	 * character.
	 */
	public static final String DELIMITER = "=";
	//Other properties:
	public static final String SUBSET_OID = "SUBSET_OID";

	@Override
	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

	@Override
	public SinglePixelRenderLayer loadData(InputStream is) {
		SinglePixelRenderLayer output = new SinglePixelRenderLayer();
		BufferedReader in = new BufferedReader(new InputStreamReader(is));

		try {
			// A record's settings are committed only when the next SUBSET_OID line or the end of
			// input is reached, and fields without a line keep the SubsetRender constructor
			// defaults. Example: SUBSET_OID=7 then NODE_SIZE=5 yields 7 mapped to a render of size
			// 5 with gray nodes and black edges.
			Long currentOid = null;
			SubsetRender settings = null;
			String line = in.readLine();

			// Unknown keys fall through every branch and are ignored.
			while (line != null) {
				//0 = property, 1 = value
				String[] column = line.split(DELIMITER);
				//Subset OID to connect this to
				if (column[0].equals(SUBSET_OID)) {
					//Save prev
					if (settings != null && currentOid != null) {
						// A repeated subset id replaces the settings stored for it earlier.
						output.subsetRenders.put(currentOid, settings);
					}
					// A malformed number throws NumberFormatException, which is not caught and
					// ends the load.
					currentOid = Long.valueOf(column[1]);
					settings = new SubsetRender();
				}
				else if (column[0].equals(NODE_ALPHA)) {
					settings.nodeAlpha = Float.valueOf(column[1]);
				}
				else if (column[0].equals(NODE_SIZE)) {
					settings.nodeSize = Integer.valueOf(column[1]);
				}
				else if (column[0].equals(NODE_R_COLOR)) {
					settings.noderColor = Float.valueOf(column[1]);
				}
				else if (column[0].equals(NODE_G_COLOR)) {
					settings.nodegColor = Float.valueOf(column[1]);
				}
				else if (column[0].equals(NODE_B_COLOR)) {
					settings.nodebColor = Float.valueOf(column[1]);
				}
				else if (column[0].equals(EDGE_ALPHA)) {
					settings.edgeAlpha = Float.valueOf(column[1]);
				}
				else if (column[0].equals(EDGE_WIDTH)) {
					settings.edgeWidth = Integer.valueOf(column[1]);
				}
				else if (column[0].equals(EDGE_R_COLOR)) {
					settings.edgerColor = Float.valueOf(column[1]);
				}
				else if (column[0].equals(EDGE_G_COLOR)) {
					settings.edgegColor = Float.valueOf(column[1]);
				}
				else if (column[0].equals(EDGE_B_COLOR)) {
					settings.edgebColor = Float.valueOf(column[1]);
				}
				//Next
				line = in.readLine();
			}
			//Save last:
			if (settings != null && currentOid != null) {
				output.subsetRenders.put(currentOid, settings);
			}
		} catch (IOException e) {
			// Read failures surface unchecked, since loadData declares no checked exception; the
			// stream is not closed here.
			throw new UncheckedIOException(e);
		}
		return output;
	}

	@Override
	public void saveData(OutputStream os, SinglePixelRenderLayer graphData) {
		// The writer is flushed but not closed, so os stays open for the caller. HashMap order
		// decides the record order, which the loader does not depend on.
		PrintWriter out = new PrintWriter(os);

		// Writes eleven lines per entry, in the same key order the loader reads them; only
		// subsetRenders is saved, which holds defaultRender under Objects.InvalidOID.
		for (Map.Entry<Long, SubsetRender> entry : graphData.subsetRenders.entrySet()) {
			out.println(SUBSET_OID + DELIMITER + entry.getKey());
			out.println(NODE_ALPHA + DELIMITER + entry.getValue().nodeAlpha);
			out.println(NODE_SIZE + DELIMITER + entry.getValue().nodeSize);
			out.println(NODE_R_COLOR + DELIMITER + entry.getValue().noderColor);
			out.println(NODE_G_COLOR + DELIMITER + entry.getValue().nodegColor);
			out.println(NODE_B_COLOR + DELIMITER + entry.getValue().nodebColor);
			out.println(EDGE_ALPHA + DELIMITER + entry.getValue().edgeAlpha);
			out.println(EDGE_WIDTH + DELIMITER + entry.getValue().edgeWidth);
			out.println(EDGE_R_COLOR + DELIMITER + entry.getValue().edgerColor);
			out.println(EDGE_G_COLOR + DELIMITER + entry.getValue().edgegColor);
			out.println(EDGE_B_COLOR + DELIMITER + entry.getValue().edgebColor);
		}
		out.flush();
	}
}
