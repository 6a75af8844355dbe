package org.seltarix.renderer;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataHandler;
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
		// With a single buffer there is no swap, so glReadPixels sees the frame that has just been
		// drawn.
		capabilities.setDoubleBuffered(false);
		drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, capabilities, null, width, height);
		// The panel's listener must be added before this one, so that each display() draws the
		// frame first and this listener reads it back afterwards.
		drawable.addGLEventListener(panel.oglListener);
		drawable.addGLEventListener(this);
		// The buffer holds one RGBA byte quadruple per pixel, 400 * 300 * 4 = 480000 bytes. It is
		// direct because JOGL's pixel reads write into direct NIO buffers.
		pixels = ByteBuffer.allocateDirect(width * height * 4);
		// The first display runs init on both listeners, so the GL context and the panel's state
		// exist before a test adds a layer.
		drawable.display();
	}

	public static TestView open() throws Exception {
		return new TestView(TestGraph.open());
	}

	public void draw() {
		drawable.display();
	}

	/**
	 * Reads back what is drawn now, without drawing a new frame.
	 */
	public void readBack() {
		display(drawable);
	}

	/**
	 * The colour drawn at a layout point in the last frame.
	 */
	public Color colorAt(float x, float y) {
		Point2D pixel = ((OGLListener2D) panel.oglListener).camera.computePixel(new Point2D(x, y));
		// OpenGL rows count up from the bottom while the camera's pixel y counts down from the
		// top, hence height - 1 - y. For example, pixel (200,150) is row 149 and byte index (149 *
		// 400 + 200) * 4 = 239200.
		int i = ((height - 1 - Math.round(pixel.y())) * width + Math.round(pixel.x())) * 4;
		// The & 0xff turns signed bytes into the range 0 to 255. The alpha byte at i + 3 is
		// ignored.
		return new Color(pixels.get(i) & 0xff, pixels.get(i + 1) & 0xff, pixels.get(i + 2) & 0xff);
	}

	/**
	 * A click at a layout point, as the view takes it: the object picked there becomes the selection.
	 */
	public void click(float x, float y) {
		Point2D pixel = ((OGLListener2D) panel.oglListener).camera.computePixel(new Point2D(x, y));
		panel.select(Math.round(pixel.x()), Math.round(pixel.y()), false);
	}

	/**
	 * The data under the key, saved and loaded again with its handler, then added to the view beside
	 * it as "Save Layers" and "Open Layers" do; returns the loaded data.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T extends Data> T reopen(String key, DataHandler handler) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		handler.saveData(out, workspace.getView().getDataCollection().getData(key));
		Data loaded = handler.loadData(new ByteArrayInputStream(out.toByteArray()));
		workspace.add(key, loaded, null, Workspace.VIEW_KEY);
		return (T) loaded;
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
		// clear resets the position to 0, so each read fills the buffer from the start. colorAt
		// uses absolute gets and ignores the position.
		pixels.clear();
		d.getGL().glReadPixels(0, 0, width, height, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);
	}
}
