/*
 * Draws each visible node of the layout as a smooth, blended point in the layer's control color
 * and alpha, and supports picking and SVG export of the same points. Node coordinates are staged
 * in controlPointArray and flushed into a direct FloatBuffer that glDrawArrays draws as GL_POINTS.
 * controlPointArrayCount and dim are shared by the buffering methods and the flush, and all
 * pending points in one flush must use the same dim.
 */
package org.seltarix.renderer.bound;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;

import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataDependency;
import org.navigator.layout.Layout;
import org.seltarix.gui.opengl.OGLGraphObject;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLObject;
import org.seltarix.gui.opengl.OpenGLConstants;
import org.seltarix.gui.opengl.SVGUtils;

/**
 * An OpenGL renderer for a control bound.
 * 
 */
@XmlRootElement
public class BoundsRenderLayer extends BoundsRenderData {

	OGLGraphViewComponent panel;
	/**
	 * Used as the GL point size in pixels, as the picking tolerance before zoom, and as the SVG
	 * node size.
	 */
	float default_point_size = 3;

	/**
	 * A direct buffer, as JOGL needs for glVertexPointer client arrays; it holds one flushed
	 * batch.
	 */
	FloatBuffer vertexBuffer = null;

	// Offsets relative to the float array

	int controlPointArrayCount;
	int edgeIndex;
	int subsetIndex;
	int bufferSize = OpenGLConstants.VERTEX_BUFFER_SIZE;
	
	private float[] controlPointArray;

	// Number of coordinates per vertex
	private int dim;

	// For timing
	long total_time;
	int num_frames;

	/**
	 * Create a new control bound renderer
	 */
	public BoundsRenderLayer() {
		// Both hold bufferSize floats, so a full staging array always fits the vertex buffer in
		// one put.
		vertexBuffer = Buffers.newDirectFloatBuffer(bufferSize);
		controlPointArray = new float[bufferSize];
	}

	public void render(OGLGraphViewComponent panel) {
		// The panel is kept from the first call only; coordinates come from oglGraphView, and the
		// panel supplies only the GL context.
		if (this.panel == null) this.panel = panel;
		assert (oglGraphView != null);
		dim = 2;
		long start = System.currentTimeMillis();
		// Obtain the JOGL rendering context reference
		GL2 gl = (GL2) panel.oglListener.getGL();

		// Clear the buffer
		gl.glClear(GL.GL_DEPTH_BUFFER_BIT);
		// With the depth buffer cleared and the test always passing, points draw over what earlier
		// layers left, whatever its depth.
		gl.glDepthFunc(GL.GL_ALWAYS);
		gl.glEnable(GL2.GL_POINT_SMOOTH);

		// set transparent
		gl.glEnable(GL.GL_BLEND);
		gl.glEnable(GL.GL_LINE_SMOOTH);
		// Standard alpha blending, so a controlPointAlpha of 0.5 mixes the point color half and
		// half with what lies behind it.
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

		gl.glPointSize(default_point_size);
		gl.glLineWidth(1);
		gl.glColor4f(controlPointRColor, controlPointGColor, controlPointBColor, controlPointAlpha);

		// Walks every node index but buffers only visible nodes, so invisible ones take no slot.
		for (int i = 0; i < oglGraphView.getLayout().getGraphIndex()
				.getNodeIndex().size(); i++) {
			if (oglGraphView.getVisibleIndex().isNodeVisible(i)) {
				long oid = oglGraphView.getLayout().getGraphIndex()
						.getNodeIndex().getOID(i);
				renderControlPoint(panel, i, oid);
			}
		}
		// Flushes the final partial batch; without it the last points would not be drawn this
		// frame.
		renderControlPointArray(gl);

		gl.glDisable(GL2.GL_POINT_SMOOTH);
		gl.glDisable(GL.GL_BLEND);

		long end = System.currentTimeMillis();
		num_frames++;
		total_time += end - start;
		// The counters reset every 100 frames, so total_time covers at most 100 frames.
		if (num_frames % 100 == 0) {
			num_frames = 0;
			total_time = 0;
		}
	}

	// For projection
	static GLU glu = new GLU();
	static GLUT glut = new GLUT();

	@Override
	public void reshape(OGLGraphViewComponent oglGraphView, int x, int y, int width, int height) {
		// Centers the orthographic view on the origin; with int division a width of 801 gives -400
		// to 400.
		glu.gluOrtho2D(-width / 2, width / 2, -height / 2, height / 2);
	}

	public void displayChanged(OGLGraphViewComponent oglGraphView, boolean modeChanged, boolean deviceChanged) {
		return;
	}

	// Buffers a control point in 2D
	private void renderControlPoint(OGLGraphViewComponent panel, int index,
			long oid) {
		GL2 gl = (GL2) panel.oglListener.getGL();

		// Flushes before two more floats would pass bufferSize, so at a count of bufferSize - 1
		// the batch is drawn and this point starts a new one.
		if (controlPointArrayCount + 2 > bufferSize) {
			renderControlPointArray(gl);
		}

		// Use the layout to get the XY coordinates
		controlPointArray[controlPointArrayCount++] = oglGraphView.getLayout().getX(index);
		controlPointArray[controlPointArrayCount++] = oglGraphView.getLayout().getY(index);

	}

	// Buffers a control point in 3D

	public void renderControlPoint3D(OGLGraphViewComponent panel, Layout layout,
			int index, long oid) {

		GL2 gl = (GL2) panel.oglListener.getGL();

		// Needs three free slots for x,y,z. Pending 2D points are flushed first, because one flush
		// reads every pending point with the same dim stride.
		if (controlPointArrayCount + 3 > bufferSize || dim != 3) {
			renderControlPointArray(gl);
		}
		dim = 3;

		// Use the layout to get the XYZ coordinates
		controlPointArray[controlPointArrayCount++] = oglGraphView.getLayout().getX(index);
		controlPointArray[controlPointArrayCount++] = oglGraphView.getLayout().getY(index);
		controlPointArray[controlPointArrayCount++] = oglGraphView.getLayout().getZ(index);

	}

	private void renderControlPointArray(GL2 gl) {
		if (controlPointArrayCount == 0)
			return;
		// put advances the position, so rewind returns it to 0 for glVertexPointer and for the
		// next batch's put.
		vertexBuffer.put(controlPointArray, 0, controlPointArrayCount);
		vertexBuffer.rewind();

		gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
		gl.glVertexPointer(dim, GL.GL_FLOAT, 0, vertexBuffer);
		// The vertex count is the float count divided by dim: 10 floats at dim 2 draw 5 points.
		gl.glDrawArrays(GL.GL_POINTS, 0, controlPointArrayCount / dim);
		gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);

		controlPointArrayCount = 0;
	}

	@Override
	public OGLObject computePickedObject(OGLGraphViewComponent panel,
			String dataKey, int x, int y) {
		float zoom = panel.oglGraphView.getZoom();
		int pickedObject = -1;

		for (int nIndex = 0; nIndex < oglGraphView.getLayout().getGraphIndex().getNodeIndex().size(); nIndex++) {
			// A node is hit when the cursor lies within point size over zoom on both axes. With
			// size 3 and zoom 2 the bound is 1.5, so a node at (10, 10) is hit from (11, 10).
			// Nodes are tested whether visible or not, and the last hit index wins.
			float sizeX = default_point_size / zoom;
			float sizeY = default_point_size / zoom;
			float realX = oglGraphView.getLayout().getX(nIndex) - x;
			float realY = oglGraphView.getLayout().getY(nIndex) - y;
			if (realX * realX < sizeX * sizeX && realY * realY < sizeY * sizeY) {
				pickedObject = nIndex;
			}
		}

		if(pickedObject!=-1)
		return new OGLGraphObject(oglGraphView.getLayout().getGraphIndex()
					.getNodeIndex().getOID(pickedObject));

		Point2D.Float cursorPoint = new Point2D.Float(x, y);

		if (pickedObject != -1) {
				return new OGLGraphObject(oglGraphView.getLayout().getGraphIndex()
						.getEdgeIndex().getOID(pickedObject));
		}
		
		// Null means no node was within range.
		return null;
	}

	public Component getComponent() {
		// Builds a new panel on each call; it edits this layer's fields directly.
		return new BoundsRenderControlPanel(this);
	}

	@Override
	public void exportToSVG(BufferedWriter out,	Dictionary<String, ?> properties) throws OGLRenderLayerException {
		// One point per visible node, as render draws them.
		try {
			out.write(SVGUtils.comment(1, "BOUNDS RENDER LAYER"));
			for (int i = 0; i < oglGraphView.getLayout().getGraphIndex().getNodeIndex().size(); i++) {
				if (oglGraphView.getVisibleIndex().isNodeVisible(i))
					out.write(SVGUtils.node(2, controlPointColor, controlPointAlpha, oglGraphView.getLayout().getX(i),
							oglGraphView.getLayout().getY(i), (int) default_point_size));
			}
		} catch (IOException e) {
			throw new OGLRenderLayerException(e);
		}
	}

	@Override
	public Set<DataDependency> getDeletionDependencies() {
		assert (oglGraphView != null);
		assert (dataDependencyCollection != null);

		// The set stays empty, so this layer declares no deletion dependencies.
		Set<DataDependency> output = new HashSet<DataDependency>();

		String thisKey = dataCollection.getDataKey(this);
		assert (thisKey != null);
		return output;
	}

	public Dictionary<String, ?> getSVGExportProperties() {
		return null;
	}

	public void perspectiveChanged() {
		return;

	}

	@Override
	public void addChild(String key) {
		// We do not use children
	}

	@Override
	public void deleteChild(String key, Data child) {
		// We do not use children
	}

	@Override
	public boolean isVisible(long oid) {
		// Reports false for every oid.
		return false;
	}
}
