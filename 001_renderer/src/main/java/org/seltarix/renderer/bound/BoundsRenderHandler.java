package org.seltarix.renderer.bound;

import java.io.InputStream;
import java.io.OutputStream;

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

	@Override
	public BoundsRenderLayer loadData(InputStream inputStream) {

		// Nothing is restored from the stream; callers get null.
		return null;
	}

	@Override
	public void saveData(OutputStream outputStream, BoundsRenderLayer graphObject) {
		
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
