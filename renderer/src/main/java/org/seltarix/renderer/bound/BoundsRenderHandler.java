package org.seltarix.renderer.bound;

import java.awt.Color;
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

/**
 * Persistence handler for control bound renderers.
 * 
 */
public class BoundsRenderHandler implements DataHandler<BoundsRenderLayer> {

	/**
	 * This handler's service name
	 */
	public static final String SERVICE_NAME = BoundsRenderHandler.class.getName();
	public static final String ALPHA = "controlPointAlpha";
	public static final String COLOR = "controlPointColor";

	/**
	 * Each header line is followed by its value line: the alpha, or the red, green and blue
	 * floats separated by tabs; unknown lines are skipped.
	 */
	@Override
	public BoundsRenderLayer loadData(InputStream inputStream) {
		BoundsRenderLayer output = new BoundsRenderLayer();
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		try {
			String line = in.readLine();
			while (line != null) {
				if (IndexedArrayHandler.equals(line, ALPHA)) {
					output.controlPointAlpha = Float.parseFloat(in.readLine());
				} else if (IndexedArrayHandler.equals(line, COLOR)) {
					String[] rgb = in.readLine().split("\t");
					output.setControlColor(new Color(Float.parseFloat(rgb[0]),
							Float.parseFloat(rgb[1]), Float.parseFloat(rgb[2])));
				}
				line = in.readLine();
			}
			in.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return output;
	}

	@Override
	public void saveData(OutputStream outputStream, BoundsRenderLayer graphObject) {
		// The stream is flushed but left open for the caller.
		PrintWriter out = new PrintWriter(outputStream);
		out.println("\u0001" + ALPHA);
		out.println(graphObject.controlPointAlpha);
		out.println("\u0001" + COLOR);
		out.println(graphObject.controlPointRColor + "\t" + graphObject.controlPointGColor
				+ "\t" + graphObject.controlPointBColor);
		out.flush();
	}

	@Override
	public Version getMinimumVersion() {
		// Streams written before 1.0.0 are not accepted by this handler.
		return new Version(1, 0, 0);
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
