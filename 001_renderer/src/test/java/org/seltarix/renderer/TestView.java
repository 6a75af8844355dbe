package org.seltarix.renderer;

import java.awt.Color;
import java.nio.ByteBuffer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import org.navigator.graph.math.Point2D;
import org.navigator.workspace.Workspace;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener2D;

/**
 * The graph view of a workspace drawn into an offscreen drawable, whose pixels are read back after
 * each frame. Its GL context stays current on the test's thread, as the view's does on the UI
 * thread, so layers can be added once it exists.
 */
public class TestView implements GLEventListener {
	public final Workspace workspace;
	public final OGLGraphViewComponent panel;
	private final GLOffscreenAutoDrawable drawable;
	private final ByteBuffer pixels;
	private final int width;
	private final int height;

	public TestView(Workspace workspace) {
		this.workspace = workspace;
		this.width = 400;
		this.height = 300;
		panel = new OGLGraphViewComponent(workspace.getView());
		GLProfile profile = GLProfile.get(GLProfile.GL2);
		GLCapabilities capabilities = new GLCapabilities(profile);
		capabilities.setOnscreen(false);
		capabilities.setDepthBits(24);
		capabilities.setDoubleBuffered(false);
		drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, capabilities, null, width, height);
		drawable.addGLEventListener(panel.oglListener);
		drawable.addGLEventListener(this);
		pixels = ByteBuffer.allocateDirect(width * height * 4);
		drawable.display();
	}

	public static TestView open() throws Exception {
		return new TestView(TestGraph.open());
	}

	public void draw() {
		drawable.display();
	}

	/**
	 * The colour drawn at a layout point in the last frame.
	 */
	public Color colorAt(float x, float y) {
		Point2D pixel = ((OGLListener2D) panel.oglListener).camera.computePixel(new Point2D(x, y));
		int i = ((height - 1 - Math.round(pixel.y())) * width + Math.round(pixel.x())) * 4;
		return new Color(pixels.get(i) & 0xff, pixels.get(i + 1) & 0xff, pixels.get(i + 2) & 0xff);
	}

	public void close() {
		drawable.destroy();
		workspace.close();
	}

	public void init(GLAutoDrawable d) {
	}

	public void dispose(GLAutoDrawable d) {
	}

	public void reshape(GLAutoDrawable d, int x, int y, int w, int h) {
	}

	public void display(GLAutoDrawable d) {
		pixels.clear();
		d.getGL().glReadPixels(0, 0, width, height, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);
	}
}
