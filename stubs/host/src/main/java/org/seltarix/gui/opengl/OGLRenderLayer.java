// Stand-in for the host application: a layer that draws part of a graph view with OpenGL.
package org.seltarix.gui.opengl;

import java.awt.Component;
import java.io.BufferedWriter;
import java.util.Dictionary;

public interface OGLRenderLayer {
	public static class OGLRenderLayerException extends Exception {
		private static final long serialVersionUID = 1L;

		public OGLRenderLayerException(Throwable cause) {
			super(cause);
		}
	}

	void render(OGLGraphViewComponent panel) throws OGLRenderLayerException;

	void reshape(OGLGraphViewComponent panel, int x, int y, int width, int height);

	void displayChanged(OGLGraphViewComponent panel, boolean modeChanged, boolean deviceChanged);

	OGLObject computePickedObject(OGLGraphViewComponent panel, String dataKey, int x, int y) throws OGLRenderLayerException;

	Component getComponent();

	Dictionary<String, ?> getSVGExportProperties();

	void exportToSVG(BufferedWriter out, Dictionary<String, ?> properties) throws OGLRenderLayerException;

	void perspectiveChanged();

	boolean isVisible(long oid);
}
