// Stand-in for the host application: draws a graph view in 2-D. Before each layer draws, in layer
// order, the projection is set from the viewport (the orthographic one the layers' reshape sets,
// which runs when a layer is first drawn and after a resize) and the modelview from the view's zoom
// and position. The layout's y grows downward on screen, as the window's pixels do.
package org.seltarix.gui.opengl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;

import org.navigator.graph.math.Point2D;

public class OGLListener2D extends OGLListener {
	public Camera2D camera;

	private final OGLGraphViewComponent panel;
	private final Set<OGLRenderLayer> reshaped = Collections.newSetFromMap(new IdentityHashMap<OGLRenderLayer, Boolean>());

	public OGLListener2D(OGLGraphViewComponent panel) {
		this.panel = panel;
		this.camera = new Camera2D(panel.oglGraphView);
	}

	/**
	 * The context is made current once more, so it stays current on the UI thread between frames:
	 * layers build GL resources, such as text renderers, when they are added or edited there.
	 */
	public void init(GLAutoDrawable drawable) {
		drawable.getContext().makeCurrent();
	}

	public void dispose(GLAutoDrawable drawable) {
	}

	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		camera.setViewport(width, height);
		reshaped.clear();
	}

	public void display(GLAutoDrawable drawable) {
		GL2 gl = drawable.getGL().getGL2();
		Color background = panel.oglGraphView.getBackgroundColor();
		gl.glClearColor(background.getRed() / 255f, background.getGreen() / 255f, background.getBlue() / 255f, 1f);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		Point2D position = panel.oglGraphView.getPosition2D();
		float zoom = panel.oglGraphView.getZoom();
		for (OGLRenderLayer layer : new ArrayList<OGLRenderLayer>(panel.oglGraphView.getLayers())) {
			int width = camera.getViewportWidth();
			int height = camera.getViewportHeight();
			gl.glMatrixMode(GL2.GL_PROJECTION);
			if (reshaped.add(layer)) {
				gl.glPushMatrix();
				layer.reshape(panel, 0, 0, width, height);
				gl.glPopMatrix();
			}
			gl.glLoadIdentity();
			gl.glOrtho(-width / 2, width / 2, -height / 2, height / 2, -1, 1);
			gl.glMatrixMode(GL2.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glScalef(zoom, -zoom, 1);
			gl.glTranslatef(-position.x(), -position.y(), 0);
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			try {
				layer.render(panel);
			} catch (OGLRenderLayer.OGLRenderLayerException e) {
				e.printStackTrace();
			}
		}
	}
}
