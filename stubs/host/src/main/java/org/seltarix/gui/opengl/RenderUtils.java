// Stand-in for the host application: finds layers of a graph view.
package org.seltarix.gui.opengl;

import java.util.List;

public final class RenderUtils {
	private RenderUtils() {
	}

	/**
	 * The top-most layer of the view that is of the type, or null.
	 */
	public static OGLRenderLayer getTopRenderLayer(OGLGraphView view, Class<?> type) {
		List<OGLRenderLayer> layers = view.getLayers();
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (type.isInstance(layers.get(i))) {
				return layers.get(i);
			}
		}
		return null;
	}
}
