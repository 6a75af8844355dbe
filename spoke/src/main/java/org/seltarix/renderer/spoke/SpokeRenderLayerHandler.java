package org.seltarix.renderer.spoke;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.Arrays;

import org.navigator.defaultbundle.IndexedArrayHandler;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
import org.navigator.mapdb.OIDMapKey;
import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public class SpokeRenderLayerHandler implements DataHandler<SpokeRenderLayer> {
	public static final String SERVICE_NAME = SpokeRenderLayerHandler.class
			.getName();
	public static final String LENGTH = "LENGTH";
	public static final String WIDTH = "WIDTH";
	public static final String SPOKES = "SPOKES";
	public static final String OID_MAP_KEY_LISTS = "OID_MAP_KEY_LISTS";
	public static final String R = "R";
	public static final String THETA = "THETA";
	public static final String STYLE = "STYLE";
	public static final String DISPLAY_NEGATIVE = "DISPLAY_NEGATIVE";

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	@Override
	public SpokeRenderLayer loadData(InputStream inputStream) {
		SpokeRenderLayer output = new SpokeRenderLayer();

		BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream));
		String inputLine;
		try {
			inputLine = in.readLine();
			while (inputLine != null) {
				if (equalsHeader(WIDTH, inputLine)) {
					loadWidth(in, output);
				} else if (equalsHeader(SPOKES, inputLine)) {
					loadSpokes(in, output);
				} else if (IndexedArrayHandler.equals(inputLine,
						SpokeRenderLayerHandler.OID_MAP_KEY_LISTS)) {
					IndexedArrayHandler.load(output.oidMapKeyLists, in);
				} else if (IndexedArrayHandler.equals(inputLine,
						SpokeRenderLayerHandler.R)) {
					IndexedArrayHandler.load(output.r, in);
				} else if (IndexedArrayHandler.equals(inputLine,
						SpokeRenderLayerHandler.THETA)) {
					IndexedArrayHandler.load(output.theta, in);
				} else if (IndexedArrayHandler.equals(inputLine,
						SpokeRenderLayerHandler.STYLE)) {
					IndexedArrayHandler.load(output.style, in);
				}
				inputLine = in.readLine();
			}
			in.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		return output;
	}

	@Override
	public void saveData(OutputStream outputStream,
			SpokeRenderLayer graphData) {
		PrintWriter out = new PrintWriter(outputStream);
		saveWidth(out, graphData);
		saveSpokes(out, graphData);
		IndexedArrayHandler.save(graphData.oidMapKeyLists,
				SpokeRenderLayerHandler.OID_MAP_KEY_LISTS, out);
		IndexedArrayHandler.save(graphData.r, SpokeRenderLayerHandler.R, out);
		IndexedArrayHandler.save(graphData.theta,
				SpokeRenderLayerHandler.THETA, out);
		IndexedArrayHandler.save(graphData.style,
				SpokeRenderLayerHandler.STYLE, out);
		out.flush();
	}

	static public boolean equalsHeader(String header, String line) {
		return line.equals(buildHeader(header));
	}

	static public String buildHeader(String header) {
		return Character.toString('\u0001') + header;
	}

	static public void saveWidth(PrintWriter out, SpokeRenderLayer graphData) {
		out.println(buildHeader(WIDTH));
		out.println(graphData.width);
	}

	static public void loadWidth(BufferedReader in, SpokeRenderLayer graphData)
			throws IOException {
		String line = in.readLine();
		Integer width = Integer.valueOf(line);
		if (width != null) {
			graphData.width = width;
		}
	}

	static public void saveSpokes(PrintWriter out,
			SpokeRenderLayer graphData) {
		out.println(buildHeader(SPOKES));
		out.println(graphData.spokes.size());
		for (Spoke spoke : graphData.spokes) {
			String[] keyFields = spoke.key.getStringArray();
			out.println(keyFields[0] + "\t" + keyFields[1] + "\t"
					+ spoke.color.getRed() + "\t" + spoke.color.getGreen()
					+ "\t" + spoke.color.getBlue() + "\t"
					+ spoke.displayNegative + "\t" + spoke.length + "\t"
					+ spoke.relative);
		}
	}

	static public void loadSpokes(BufferedReader in,
			SpokeRenderLayer graphData) throws IOException {
		String line = in.readLine();
		Integer count = Integer.valueOf(line);

		for (int i = 0; i < count; i++) {
			String spokeLine = in.readLine();
			String[] spokeFields = spokeLine.split("\t");

			OIDMapKey oidMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(
					spokeFields, 0, 2));

			Integer r = Integer.valueOf(spokeFields[2]);
			Integer g = Integer.valueOf(spokeFields[3]);
			Integer b = Integer.valueOf(spokeFields[4]);
			boolean displayNegative = false;
			if (spokeFields.length >= 6) {
				displayNegative = Boolean.valueOf(spokeFields[5]);
			}
			Spoke spoke = new Spoke(oidMapKey, new Color(r, g, b),
					displayNegative, 30);
			if (spokeFields.length >= 8) {
				spoke.setLength(Integer.valueOf(spokeFields[6]));
				spoke.setRelative(Boolean.valueOf(spokeFields[7]));
			}
			graphData.spokes.add(spoke);
		}
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
