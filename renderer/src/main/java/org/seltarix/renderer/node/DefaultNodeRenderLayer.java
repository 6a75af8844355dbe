package org.seltarix.renderer.node;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;
import org.navigator.boundobject.HierarchyBoundObject;
import org.navigator.boundobject.ParentObject;
import org.navigator.defaultbundle.GraphIndex;
import org.navigator.dex.GraphHierarchyObserver;
import org.navigator.dex.ObservableObjects;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.UnitManager;
import org.navigator.graph.math.Point2D;
import org.navigator.graph.math.Vector2D;
import org.navigator.gui.swing.util.GUIUtils;
import org.navigator.layout.Layout;
import org.seltarix.gui.opengl.OGLGraphObject;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLObject;
import org.seltarix.gui.opengl.OpenGLConstants;
import org.seltarix.gui.opengl.SVGUtils;
import org.seltarix.renderer.ColoredNodeRenderer;
import org.seltarix.renderer.SolidNodeRenderer;
import org.seltarix.renderer.label.LabelledNodeRenderer;

public class DefaultNodeRenderLayer extends DefaultNodeRenderData implements HierarchyBoundObject, GraphHierarchyObserver, ParentObject, LabelledNodeRenderer, SolidNodeRenderer, ColoredNodeRenderer {
	private float vertexArray[];
	private float outlineArray[];
	private float vertexColorArray[];
	private float outlineColorArray[];
	private float selectionArray[];
	private float selectionColorArray[];
	private float normalArray[];

	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;
	private FloatBuffer normalBuffer;
	int vertexIndex, vertexColorIndex, normalIndex;
	int outlineIndex, outlineColorIndex;
	int selectionIndex, selectionColorIndex;

	int bufferSize = OpenGLConstants.VERTEX_BUFFER_SIZE;
	// depth offset applied to node fills
	final static float depth_increment = .10f;

	/**
	 * Performs the OpenGL rendering of all nodes.
	 * 
	 * @param panel
	 *            the current OGLGraphViewComponent
	 */
	public void render(OGLGraphViewComponent panel) {
		GL2 gl = (GL2) panel.oglListener.getGL();
		// The buffers are allocated lazily on the first render, because a GL context exists only
		// once a panel draws.
		if (this.panel == null) {
			this.panel = panel;
			init(panel);
		}
		panel.oglGraphView.getPosition2D();

		// Client states are enabled only for the span of this layer's drawing and are switched off
		// again afterwards, so other layers see the state they expect.
		gl.glEnableClientState(GL2.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);

		gl.glEnable(GL2.GL_DEPTH_TEST);

		renderScene(panel);

		gl.glDisable(GL2.GL_DEPTH_TEST);
		gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
		
	}

	/**
	 * Returns an angle mod 2 * &pi;
	 * 
	 * @param angle
	 *            The angle to normalize
	 * 
	 * @return An angle between 0 and 2*&pi;
	 */
	public static double normalizeAngle(double angle) {
		// Only one period is added or removed, so the input must lie in (−2π, 4π) for the result
		// to land in [0, 2π). Sums of two normalized angles always stay within that range.
		if (angle < 0.0) {
			return Math.PI * 2 + angle;
		} else if (angle >= Math.PI * 2) {
			return angle - Math.PI * 2;
		} else {
			return angle;
		}
	}

	/**
	 * The template angles are computed once at class load. Per node they are only shifted by the
	 * node's rotation, which is cheaper than calling atan2 again for each scaled and rotated
	 * vertex.
	 */
	private static double[] rectangleAngles = getAngles(Shape.RECTANGLE_VERTICES);
	private static double[] triangleUpAngles = getAngles(Shape.TRIANGLE_UP_VERTICES);
	private static double[] triangleDownAngles = getAngles(Shape.TRIANGLE_DOWN_VERTICES);
	private static double[] diamondAngles = getAngles(Shape.DIAMOND_VERTICES);
	private static double[] hexagonAngles = getAngles(Shape.HEXAGON_VERTICES);

	/**
	 * Helper method to get the angle to all vertices for an object.
	 * 
	 * @param vertices
	 *            The vertices of the object, with the assumed center (0,0)
	 * @return An array of angles, one for each vertex
	 */
	private static double[] getAngles(float[][] vertices) {
		// Callers pass angles[i] as A and angles[i+1] as B and expect B < A on a non-wrapping
		// edge, so the template vertices must run in order of falling angle.
		double[] output = new double[vertices.length];
		for (int i = 0; i < vertices.length; i++) {
			output[i] = normalizeAngle(FastMath.atan2((vertices[i][1]),
					(vertices[i][0])));
		}
		return output;
	}

	/**
	 * Helper method to get the relative intersection point between two points
	 * (object vertices) and the current angle from the center.
	 * 
	 * @param angleA
	 *            The angle from the center to the first point
	 * @param angleB
	 *            The angle from the center to the second point
	 * @param angle
	 *            The actual angle of interest from the current center
	 * @return The ratio of the intersection from point B to the total distance
	 *         between points 1 and 2, or NaN if the angle does not lie
	 *         between the two points.
	 */
	private static double getIntersectionRatio(double angleA, double angleB,
			double angle) {
		if (angleB < angleA) {
			if ((angle >= angleB) && (angle <= angleA)) {
				return ((angle - angleB) / (angleA - angleB));
			} else {
				return Double.NaN;
			}
		} else {
			if (angle < angleA) {
				return (((2 * Math.PI - angleB) + angle) / (angleA + (2 * Math.PI - angleB)));
			} else if (angle >= angleB) {
				return ((angle - angleB) / (angleA + (2 * Math.PI - angleB)));
			} else {
				return Double.NaN;
			}
		}
	}

	/**
	 * Helper method to get the midpoint to the closest vertices for an object.
	 * 
	 * @param angles
	 *            The array of object vertex angles around center
	 * @param vertices
	 *            The object vertices, with the assumed center (0,0)
	 * @param angle
	 *            The angle, around the object center, to select vertices on
	 * @return An x,y array of the intersection point
	 */
	private static float[] getMidpoint(double[] angles, float[][] vertices,
			double angle) {
		float[] output = { 0f, 0f };
		// This finds the edge that contains the angle in the same way as getIntersection. It then
		// returns the halfway point of that edge whatever the ratio is, so edges attach at edge
		// midpoints.
		for (int i = 0; i < angles.length; i++) {
			if (i == angles.length - 1) {
				double ratio = getIntersectionRatio(angles[i], angles[0], angle);
				if (ratio >= 0 && ratio <= 1) {
					output[0] = (float) (vertices[0][0] + (.5) * (vertices[i][0] - vertices[0][0]));
					output[1] = (float) (vertices[0][1] + (.5) * (vertices[i][1] - vertices[0][1]));
				}
			} else {
				double ratio = getIntersectionRatio(angles[i], angles[i + 1],
						angle);
				if (ratio >= 0 && ratio <= 1) {
					output[0] = (float) (vertices[i + 1][0] + (.5) * (vertices[i][0] - vertices[i + 1][0]));
					output[1] = (float) (vertices[i + 1][1] + (.5) * (vertices[i][1] - vertices[i + 1][1]));
				}
			}
		}
		return output;
	}

	/**
	 * Helper method to get the intersection with the outside hull of an object
	 * 
	 * @param angles
	 *            The array of object vertex angles around center
	 * @param vertices
	 *            The object vertices, with the assumed center (0,0)
	 * @param angle
	 *            The angle, around the object center, to select vertices on
	 * @return An x,y array of the intersection point
	 */
	private static float[] getIntersection(double[] angles, float[][] vertices,
			double angle) {
		float[] output = { 0f, 0f };
		// Each edge runs from vertex i+1 back to vertex i. The last pass pairs the final vertex
		// with vertex 0 to close the outline. If several edges match, the last one checked wins.
		for (int i = 0; i < angles.length; i++) {
			double angleA, angleB;
			float[] vertexAtAngleB, vertexAtAngleA;
			if (i == angles.length - 1) {
				angleA = angles[i];
				angleB = angles[0];
				vertexAtAngleB = vertices[0];
				vertexAtAngleA = vertices[i];
			} else {
				angleA = angles[i];
				angleB = angles[i + 1];
				vertexAtAngleB = vertices[i + 1];
				vertexAtAngleA = vertices[i];
			}
			double ratio = getIntersectionRatio(angleA, angleB, angle);
			if (ratio >= 0 && ratio <= 1) {
				// The point is interpolated from the vertex at angle B toward the vertex at angle
				// A. A ratio of 0 gives exactly the B vertex and a ratio of 1 gives the A vertex.
				output[0] = (float) (vertexAtAngleB[0] + ratio
						* (vertexAtAngleA[0] - vertexAtAngleB[0]));
				output[1] = (float) (vertexAtAngleB[1] + ratio
						* (vertexAtAngleA[1] - vertexAtAngleB[1]));
			}
		}
		// (0,0) is the centre, which no edge of a shape around the centre can produce. It
		// therefore marks an angle that matched no edge, and the ratios are dumped to help
		// diagnose it.
		if ((output[0] == 0f) && (output[1] == 0f)) {
			System.out.println("Weird angle: " + angle);
			for (int i = 0; i < angles.length; i++) {
				if (i == angles.length - 1) {
					double ratio = getIntersectionRatio(angles[i], angles[0],
							angle);
					System.out.println("0\t" + i + " " + angles[i] + "\t"
							+ angles[0] + "\t" + ratio);
				} else {
					double ratio = getIntersectionRatio(angles[i],
							angles[i + 1], angle);
					System.out.println("1\t" + i + " " + angles[i] + "\t"
							+ angles[i + 1] + "\t" + ratio);
				}
			}
		}
		return output;
	}

	public void renderScene(OGLGraphViewComponent panel) {
		assert oglGraphView != null;

		long start = System.currentTimeMillis();

		GL2 gl = (GL2) panel.oglListener.getGL();

		// The depth buffer is cleared every frame. GL_LEQUAL lets later geometry at equal depth
		// overwrite earlier geometry, so batching order matters.
		gl.glClearDepth(1.0f);
		gl.glClear(GL2.GL_DEPTH_BUFFER_BIT);
		gl.glDepthFunc(GL2.GL_LEQUAL);

		if (filterKeys.size() == 0) {
			for (int i = 0; i < getNodeIndex().size(); i++) {
				if(oglGraphView.getVisibleIndex().isNodeVisible(i))
					renderNode(panel, i);
			}

		} else {
			for (int i = 0; i < getNodeIndex().size(); i++) {
				if(oglGraphView.getVisibleIndex().isNodeVisible(i))
					renderNode(panel, i);
			}

		}

		// These final flushes send whatever the per-node calls left in the arrays. Fills go first,
		// then outlines, then crosses, so lines draw over fills.
		drawVertexArray(gl);
		drawOutlineArray(gl);
		drawCrosses(gl);

		// Selections are batched and flushed only after all nodes are drawn, so the ticks land on
		// top of the node geometry.
		if (oglGraphView.showSelection()) {
			float sr = oglGraphView.getCurrentSelectionColor()[0];
			float sg = oglGraphView.getCurrentSelectionColor()[1];
			float sb = oglGraphView.getCurrentSelectionColor()[2];
			for (Long node : panel.oglGraphView.getSelectedObjects().nodeVector()) {
				int index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(node);
				if(oglGraphView.getVisibleIndex().isNodeVisible(index))
					renderNodeSelection(panel, index, sr, sg, sb);
			}

			drawSelectionArray(gl);
		}

		if (oglGraphView.getTemporarySelection() != null) {
			float sr = oglGraphView.getTemporarySelectionColor()[0];
			float sg = oglGraphView.getTemporarySelectionColor()[1];
			float sb = oglGraphView.getTemporarySelectionColor()[2];

			// The temporary selection may hold edges as well as nodes, so each entry is checked
			// with isNode before it is mapped to a node index.
			for (long oid : (Collection<Long>) (Collection) oglGraphView.getTemporarySelection()) {
				if (oglGraphView.getObservableGraph().isNode(oid)) {
					int index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
					if(oglGraphView.getVisibleIndex().isNodeVisible(index))
						renderNodeSelection(panel, index, sr, sg, sb);
				}
			}
			drawSelectionArray(gl);
		}
		long end = System.currentTimeMillis();
		num_frames++;
		total_time += end - start;
		// Frame timing is kept for windows of 100 frames and then reset, so the counters cannot
		// grow without bound.
		if (num_frames % 100 == 0) {
			num_frames = 0;
			total_time = 0;
		}

	}

	int num_frames;
	long total_time;
	private OGLGraphViewComponent panel;

	static GLU glu = new GLU();

	public float scaleX;
	public float scaleY;
	public float scaleOutlineX;
	public float scaleOutlineY;
	public float scaleNodeX;
	public float scaleNodeY;

	/**
	 * Allocates the vertex, color and normal buffers.
	 * 
	 * @param panel
	 */
	public void init(OGLGraphViewComponent panel) {
		panel.oglListener.getGL();

		// create vertex array with plenty of room
		vertexBuffer = Buffers.newDirectFloatBuffer(bufferSize);
		// Positions use 3 floats per vertex and colours use 4. A colour buffer of bufferSize × 4
		// therefore always holds the colours for bufferSize position floats.
		colorBuffer = Buffers.newDirectFloatBuffer(bufferSize * 4);
		normalBuffer = Buffers.newDirectFloatBuffer(bufferSize * 3);
		vertexArray = new float[bufferSize];
		outlineArray = new float[bufferSize];
		vertexColorArray = new float[bufferSize * 4];
		outlineColorArray = new float[bufferSize * 4];
		crossArray = new float[bufferSize];
		crossColorArray = new float[bufferSize * 4];
		selectionArray = new float[bufferSize];
		selectionColorArray = new float[bufferSize * 4];
		normalArray = new float[bufferSize];
	}

	public void reshape(OGLGraphViewComponent panel, int x, int y, int width,
			int height) {

		// The halves use integer division, so an odd width loses half a unit. The projection is
		// centred on (0,0).
		glu.gluOrtho2D(-width / 2, width / 2, -height / 2, height / 2);
	}

	public void displayChanged(OGLGraphViewComponent panel,
			boolean modeChanged, boolean deviceChanged) {
	}

	// tick angles for selection, from edge of object
	double selectionAngleA = Math.PI / 2;
	// the other two ticks, a third of a turn apart
	double selectionAngleB = (Math.PI / 2) + ((Math.PI * 2) / 3);
	double selectionAngleC = (Math.PI / 2) + ((Math.PI * 2) / 3) * 2;

	// tick end point as a multiple of the surface distance
	float selectionTickSize = 2;

	/**
	 * Renders selection hatches for a node.
	 * 
	 * @param panel
	 *            The OGLGraphViewComponent
	 * @param nodeIndex
	 *            The index for the node to render
	 */
	public void renderNodeSelection(OGLGraphViewComponent panel, int nodeIndex,
			float sr, float sg, float sb) {
		// Ticks sit at three fixed angles 120° apart. Each tick runs from radius r to r ×
		// selectionTickSize. Using the largest of the three surface distances for r gives all
		// ticks the same length on non-round shapes.
		GL2 gl = (GL2) panel.oglListener.getGL();
		// get the surface point for the first angle
		// to scale all selection lines
		float[] p1, p2, p3;
		float x, y, z;
		double furthestDistance = 0;
		try {
			p1 = getSurfacePoint(selectionAngleA, -1, nodeIndex);
			p2 = getSurfacePoint(selectionAngleB, -1, nodeIndex);
			p3 = getSurfacePoint(selectionAngleC, -1, nodeIndex);
			// Distances are compared squared, and the square root is taken once for the winner.
			double dist1 = p1[0] * p1[0] + p1[1] * p1[1];
			double dist2 = p2[0] * p2[0] + p2[1] * p2[1];
			double dist3 = p3[0] * p3[0] + p3[1] * p3[1];
			furthestDistance = dist1;
			if (dist2 > furthestDistance)
				furthestDistance = dist2;
			if (dist3 > furthestDistance)
				furthestDistance = dist3;
			furthestDistance = FastMath.sqrt(furthestDistance);
			p1[0] = (float) (FastMath.cos(selectionAngleA) * furthestDistance);
			p1[1] = (float) (FastMath.sin(selectionAngleA) * furthestDistance);
			p2[0] = (float) (FastMath.cos(selectionAngleB) * furthestDistance);
			p2[1] = (float) (FastMath.sin(selectionAngleB) * furthestDistance);
			p3[0] = (float) (FastMath.cos(selectionAngleC) * furthestDistance);
			p3[1] = (float) (FastMath.sin(selectionAngleC) * furthestDistance);
		} catch (Exception e) {
			p1 = new float[] { 0, 0 };
			p2 = new float[] { 0, 0 };
			p3 = new float[] { 0, 0 };
		}

		x = panel.oglGraphView.getLayout().getX(nodeIndex);
		y = panel.oglGraphView.getLayout().getY(nodeIndex);
		// Selection ticks use z = 1, which is at or behind every fill (z ≤ 0.9) under GL_LEQUAL.
		// They are drawn after the fills.
		z = 1;
		// One selection is 6 vertices × 3 floats = 18 floats, with 24 colour floats alongside.
		if (selectionIndex + (6 * 3) > bufferSize) {
			// array full, draw selection
			drawSelectionArray(gl);
		}
		selectionArray[selectionIndex++] = (x + p2[0]);
		selectionArray[selectionIndex++] = (y + p2[1]);
		selectionArray[selectionIndex++] = z; // depth;

		selectionArray[selectionIndex++] = (x + p2[0] * selectionTickSize);
		selectionArray[selectionIndex++] = (y + p2[1] * selectionTickSize);
		selectionArray[selectionIndex++] = z; // depth;

		selectionArray[selectionIndex++] = (x + p3[0]);
		selectionArray[selectionIndex++] = (y + p3[1]);
		selectionArray[selectionIndex++] = z; // depth;

		selectionArray[selectionIndex++] = (x + p3[0] * selectionTickSize);
		selectionArray[selectionIndex++] = (y + p3[1] * selectionTickSize);
		selectionArray[selectionIndex++] = z; // depth;

		selectionArray[selectionIndex++] = (x + p1[0]);
		selectionArray[selectionIndex++] = (y + p1[1]);
		selectionArray[selectionIndex++] = z; // depth;

		selectionArray[selectionIndex++] = (x + p1[0] * selectionTickSize);
		selectionArray[selectionIndex++] = (y + p1[1] * selectionTickSize);
		selectionArray[selectionIndex++] = z; // depth;

		for (int i = 0; i < 6; i++) {
			selectionColorArray[selectionColorIndex++] = sr;
			selectionColorArray[selectionColorIndex++] = sg;
			selectionColorArray[selectionColorIndex++] = sb;
			selectionColorArray[selectionColorIndex++] = 1f;
		}

	}

	/**
	 * Renders a node on the OGL view: its highlight, its filled shape, its
	 * outline and, for graph subsets, a cross.
	 * 
	 * @param panel
	 *            The OGLGraphViewComponent
	 * @param nodeIndex
	 *            The node index to render to the view
	 */
	public void renderNode(OGLGraphViewComponent panel, int nodeIndex) {
		GL2 gl = (GL2) panel.oglListener.getGL();

		float a = 0f, r = 0f, g = 0f, b = 0f;
		float w, h;

		w = getWidthFiltered(nodeIndex);
		h = getHeightFiltered(nodeIndex);

		if (h == 0 || w == 0) {
			return;
		}

		Layout layout = panel.oglGraphView.getLayout();
		float[][] vertices = Shape.ELLIPSE_TRIANGLE_STRIP_VERTICES;

		float x = layout.getX(nodeIndex);
		float y = layout.getY(nodeIndex);
		layout.getZ(nodeIndex);
		// The shape templates are scaled by w/8, so a template extending ±4 units ends up spanning
		// the node width. Example: w = 40 gives sx = 5.
		float sx = w / 8;
		float sy = h / 8;
		float angle = nodeTheta.get(nodeIndex).floatValue();

		float zoom = panel.oglGraphView.getZoom();

		int nodeShape = getShapeFiltered(nodeIndex);
		if (nodeShape == Shape.ELLIPSE.oglShapeIndex) {
			// elliptical nodes
			if (w * zoom > 17 || h * zoom > 17) {
				vertices = Shape.ELLIPSE_TRIANGLE_STRIP_HIRES;
			} else {
				vertices = Shape.ELLIPSE_TRIANGLE_STRIP_VERTICES;
			}
		} else if (nodeShape == Shape.RECTANGLE.oglShapeIndex) {
			vertices = Shape.RECTANGLE_TRIANGLE_STRIP;
		} else if (nodeShape == Shape.DOWNTRIANGLE.oglShapeIndex) {
			vertices = Shape.TRIANGLE_DOWN_TRIANGLE_STRIP;
		} else if (nodeShape == Shape.UPTRIANGLE.oglShapeIndex) {
			vertices = Shape.TRIANGLE_UP_TRIANGLE_STRIP;
		} else if (nodeShape == Shape.DIAMOND.oglShapeIndex) {
			vertices = Shape.DIAMOND_TRIANGLE_STRIP;
		} else if (nodeShape == Shape.POLYGON.oglShapeIndex) {
			vertices = Shape.HEXAGON_TRIANGLE_STRIP;
		}

		vertices = scale(vertices, sx, sy);
		vertices = rotate(vertices, angle);

		a = getAlphaFiltered(nodeIndex);

		if (a == 0.0f) {
			return;
		}

		if (getHighlightedFiltered(nodeIndex)) {
			int size = getHighlightSizeFiltered(nodeIndex);
			if (size > 0) {
				float[][] highlightVertices = Shape.ELLIPSE_TRIANGLE_STRIP_VERTICES;
				int highlightShape = getHighlightShape(nodeIndex);
				if (highlightShape == Shape.ELLIPSE.oglShapeIndex) {
					if (w * zoom > 17 || h * zoom > 17) {
						highlightVertices = Shape.ELLIPSE_TRIANGLE_STRIP_HIRES;
					}
				} else if (highlightShape == Shape.RECTANGLE.oglShapeIndex) {
					highlightVertices = Shape.RECTANGLE_TRIANGLE_STRIP;
				} else if (highlightShape == Shape.DOWNTRIANGLE.oglShapeIndex) {
					highlightVertices = Shape.TRIANGLE_DOWN_TRIANGLE_STRIP;
					// Triangle highlights get one extra unit of size, so the highlight border
					// shows around the sharp corners as it does for the other shapes.
					size++;
				} else if (highlightShape == Shape.UPTRIANGLE.oglShapeIndex) {
					highlightVertices = Shape.TRIANGLE_UP_TRIANGLE_STRIP;
					size++;
				} else if (highlightShape == Shape.DIAMOND.oglShapeIndex) {
					highlightVertices = Shape.DIAMOND_TRIANGLE_STRIP;
				} else if (highlightShape == Shape.POLYGON.oglShapeIndex) {
					highlightVertices = Shape.HEXAGON_TRIANGLE_STRIP;
				}

				r = getrColorHighlightFiltered(nodeIndex);
				g = getgColorHighlightFiltered(nodeIndex);
				b = getbColorHighlightFiltered(nodeIndex);

				// The highlight is scaled from the enlarged size. These sx and sy values are also
				// used later for the outline, so a highlighted node's outline follows the
				// highlight size.
				sx = (w + size) / 8;
				sy = (h + size) / 8;
				highlightVertices = scale(highlightVertices, sx, sy);
				highlightVertices = rotate(highlightVertices, angle);

				// fill and draw vertex arrays
				if ((vertexIndex + highlightVertices.length * 3) > bufferSize) {
					// array full, draw vertexes
					drawVertexArray(gl);
				}

				for (int i = 0; i < highlightVertices.length; i++) {
					vertexArray[vertexIndex++] = highlightVertices[i][0] + x;
					vertexArray[vertexIndex++] = highlightVertices[i][1] + y;
					// Depth is derived from alpha: z = a − 0.1, so a fully opaque node sits at
					// 0.9. The depth test uses GL_LEQUAL, so the node fill written after the
					// highlight at the same depth still draws over it.
					vertexArray[vertexIndex++] = a-depth_increment;
					vertexColorArray[vertexColorIndex++] = r;
					vertexColorArray[vertexColorIndex++] = g;
					vertexColorArray[vertexColorIndex++] = b;
					vertexColorArray[vertexColorIndex++] = a;
				}
			}
		}

		r = getrColorFiltered(nodeIndex);
		g = getgColorFiltered(nodeIndex);
		b = getbColorFiltered(nodeIndex);

		// fill and draw vertex arrays
		if ((vertexIndex + vertices.length * 3) > bufferSize) {
			// array full, draw vertexes
			drawVertexArray(gl);
		}

		for (int i = 0; i < vertices.length; i++) {
			vertexArray[vertexIndex++] = vertices[i][0] + x;
			vertexArray[vertexIndex++] = vertices[i][1] + y;
			vertexArray[vertexIndex++] = a-depth_increment;
			vertexColorArray[vertexColorIndex++] = r;
			vertexColorArray[vertexColorIndex++] = g;
			vertexColorArray[vertexColorIndex++] = b;
			vertexColorArray[vertexColorIndex++] = a;
		}

		// Outlines use the background colour, so they read as a gap between overlapping nodes
		// rather than as a border line.
		if (renderOutlines) {
			vertices = Shape.ELLIPSE_VERTICES_OUTLINE;
			if (nodeShape == Shape.ELLIPSE.oglShapeIndex) {
				if (w * zoom > 17 || h * zoom > 17) {
					vertices = Shape.ELLIPSE_VERTICES_HIRES_OUTLINE;
				} else {
					vertices = Shape.ELLIPSE_VERTICES_OUTLINE;
				}
			} else if (nodeShape == Shape.RECTANGLE.oglShapeIndex) {
				vertices = Shape.RECTANGLE_VERTICES_OUTLINE;
			} else if (nodeShape == Shape.DOWNTRIANGLE.oglShapeIndex) {
				vertices = Shape.TRIANGLE_DOWN_VERTICES_OUTLINE;
			} else if (nodeShape == Shape.UPTRIANGLE.oglShapeIndex) {
				vertices = Shape.TRIANGLE_UP_VERTICES_OUTLINE;
			} else if (nodeShape == Shape.DIAMOND.oglShapeIndex) {
				vertices = Shape.DIAMOND_VERTICES_OUTLINE;
			} else if (nodeShape == Shape.POLYGON.oglShapeIndex) {
				vertices = Shape.HEXAGON_VERTICES_OUTLINE;
			}

			vertices = scale(vertices, sx, sy);
			vertices = rotate(vertices, angle);

			// now draw into vertices array
			// check first if we have enough space
			if ((outlineIndex + vertices.length * 3) > bufferSize) {
				// array full, draw vertexes
				drawOutlineArray(gl);
			}

			Color bgColor = panel.oglGraphView.getBackgroundColor();
			float br = bgColor.getRed() / 255f;
			float bg = bgColor.getGreen() / 255f;
			float bb = bgColor.getBlue() / 255f;

			for (int i = 0; i < vertices.length; i++) {
				outlineArray[outlineIndex++] = vertices[i][0] + x;
				outlineArray[outlineIndex++] = vertices[i][1] + y;
				outlineArray[outlineIndex++] = a-depth_increment;
				outlineColorArray[outlineColorIndex++] = br;
				outlineColorArray[outlineColorIndex++] = bg;
				outlineColorArray[outlineColorIndex++] = bb;
				outlineColorArray[outlineColorIndex++] = a;

			}
		}

		long oid = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getOID(nodeIndex);
		// Only graph subsets get the cross. Its half-length is the half-size minus 2 units, so the
		// cross stays inside the node.
		if (panel.getGraph().getGraphHierarchy().isGraphSubset(oid)) {
			// draw a little cross
			float dx, dy;

			// select foreground/background color
			if (GUIUtils.chooseBlackForeground(r, g, b)) {
				Arrays.fill(crossColorArray, crossColorIndex, crossColorIndex + 16, 0f);
			} else {
				Arrays.fill(crossColorArray, crossColorIndex, crossColorIndex + 16, 1f);
			}

			// fill out vertex array first
			dx = w / 2 - 2;
			dy = h / 2 - 2;
			// we have 2 lines, 4 vertices, 3 elements per vertex
			// check for overflow
			if (crossIndex + (4 * 3) > crossArray.length) {
				drawCrosses(gl);
			}

			crossArray[crossIndex++] = x;
			crossArray[crossIndex++] = y - dy;
			crossArray[crossIndex++] = a;

			crossArray[crossIndex++] = x;
			crossArray[crossIndex++] = y + dy;
			crossArray[crossIndex++] = a;

			crossArray[crossIndex++] = x - dx;
			crossArray[crossIndex++] = y;
			crossArray[crossIndex++] = a;

			crossArray[crossIndex++] = x + dx;
			crossArray[crossIndex++] = y;
			crossArray[crossIndex++] = a;

			// keep the chosen colour, make each vertex opaque
			for (int i = 0; i < 4; i++) {
				crossColorIndex += 3;
				crossColorArray[crossColorIndex++] = 1f;
			}

			// Each cross is drawn at once, so crossIndex is back at 0 before the next node
			// appears.
			drawCrosses(gl);
		}
	}

	/**
	 * Draws vertex array on screen. Resets vertexIndex to 0
	 * 
	 * @param gl
	 *            The GL object
	 */
	void drawVertexArray(GL2 gl) {
		if (vertexIndex == 0)
			return;

		gl.glPolygonMode(GL.GL_FRONT, GL2.GL_FILL);

		// The shared direct buffers are filled from position 0 and rewound before the pointers are
		// set. Every draw method reuses them, so each one must finish its glDrawArrays before
		// another one runs.
		vertexBuffer.put(vertexArray, 0, vertexIndex);
		vertexBuffer.rewind();
		colorBuffer.put(vertexColorArray, 0, vertexColorIndex);
		colorBuffer.rewind();

		gl.glLineWidth(1);

		gl.glVertexPointer(3, GL2.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL2.GL_FLOAT, 0, colorBuffer);

		// The vertex count is the float count divided by 3, because each vertex stores x, y and z.
		gl.glDrawArrays(GL.GL_TRIANGLE_STRIP, 0, vertexIndex / 3);

		// Resetting both indices together keeps the position and colour arrays aligned vertex for
		// vertex.
		vertexIndex = 0;
		vertexColorIndex = 0;
	}

	void drawVertexArray3D(GL2 gl) {
		if (vertexIndex == 0)
			return;

		vertexBuffer.put(vertexArray, 0, vertexIndex);
		vertexBuffer.rewind();
		colorBuffer.put(vertexColorArray, 0, vertexColorIndex);
		colorBuffer.rewind();
		normalBuffer.put(normalArray, 0, normalIndex);
		normalBuffer.rewind();

		gl.glLineWidth(1);

		gl.glPolygonMode(GL.GL_FRONT, GL2.GL_FILL);

		gl.glVertexPointer(3, GL2.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL2.GL_FLOAT, 0, colorBuffer);
		gl.glNormalPointer(GL2.GL_FLOAT, 0, normalBuffer);

		// This variant also uploads normals, and it draws independent triangles rather than a
		// strip.
		gl.glDrawArrays(GL.GL_TRIANGLES, 0, vertexIndex / 3);

		vertexIndex = 0;
		vertexColorIndex = 0;
		normalIndex = 0;
	}

	/**
	 * Draws selection on screen. Resets selectionIndex to 0
	 * 
	 * @param gl
	 *            The GL object
	 */
	void drawSelectionArray(GL2 gl) {
		if (selectionIndex == 0)
			return;

		gl.glPolygonMode(GL.GL_FRONT, GL2.GL_LINE);

		vertexBuffer.put(selectionArray, 0, selectionIndex);
		vertexBuffer.rewind();
		colorBuffer.put(selectionColorArray, 0, selectionColorIndex);
		colorBuffer.rewind();

		gl.glPolygonMode(GL.GL_FRONT, GL2.GL_FILL);
		// The tick line width grows with zoom, so selection marks keep the same size relative to
		// the node.
		gl.glLineWidth(3 * getOGLGraphView().getZoom());

		gl.glVertexPointer(3, GL2.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL2.GL_FLOAT, 0, colorBuffer);
		gl.glDrawArrays(GL.GL_LINES, 0, selectionIndex / 3);

		selectionIndex = 0;
		selectionColorIndex = 0;
	}

	/**
	 * Draws outline array on screen. Resets outlineIndex to 0
	 * 
	 * @param gl
	 *            The GL object
	 */
	void drawOutlineArray(GL2 gl) {
		if (outlineIndex == 0)
			return;

		gl.glPolygonMode(GL.GL_FRONT, GL2.GL_LINE);

		vertexBuffer.put(outlineArray, 0, outlineIndex);
		vertexBuffer.rewind();
		colorBuffer.put(outlineColorArray, 0, outlineColorIndex);
		colorBuffer.rewind();

		gl.glPolygonMode(GL.GL_FRONT, GL2.GL_FILL);
		gl.glLineWidth(1);

		gl.glVertexPointer(3, GL2.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL2.GL_FLOAT, 0, colorBuffer);
		gl.glDrawArrays(GL.GL_LINES, 0, outlineIndex / 3);

		outlineIndex = 0;
		outlineColorIndex = 0;
	}

	private int crossIndex;
	private int crossColorIndex;
	private float[] crossArray;
	private float[] crossColorArray;

	/**
	 * Draws cross array on screen. Resets crossIndex to 0
	 * 
	 * @param gl
	 *            The GL object
	 */
	void drawCrosses(GL2 gl) {
		if (crossIndex == 0)
			return;

		vertexBuffer.put(crossArray, 0, crossIndex);
		vertexBuffer.rewind();
		colorBuffer.put(crossColorArray, 0, crossColorIndex);
		colorBuffer.rewind();

		gl.glPolygonMode(GL.GL_FRONT, GL2.GL_FILL);
		gl.glLineWidth(2);

		gl.glVertexPointer(3, GL2.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL2.GL_FLOAT, 0, colorBuffer);

		gl.glDrawArrays(GL.GL_LINES, 0, crossIndex / 3);

		crossIndex = 0;
		crossColorIndex = 0;
	}


	@Override
	public void update(Observable o, Object arg) {
		super.update(o,arg);

		if(o instanceof ObservableObjects){
			((ObservableObjects)o).isClosed();
		}
	}

	public OGLObject computePickedObject(OGLGraphViewComponent panel,
			String dataKey, int x, int y) {
		Layout layout = panel.oglGraphView.getLayout();

		assert (layout != null);

		DefaultNodeRenderData nodeVisualizationData = (DefaultNodeRenderData) panel
				.getGraph().getDataCollection().getData(dataKey);
		if (nodeVisualizationData == null)
			return null;
		assert (nodeVisualizationData != null);

		// for now an exhaustive search

		int pickedNode = -1;
		float pickedAlpha = 0f;

		int width, height;

		for (int nIndex = 0; nIndex < (layout.getGraphIndex().getNodeIndex()
				.size()); nIndex++) {
			if(!panel.oglGraphView.getVisibleIndex().isNodeVisible(nIndex))
				continue;

			float dx, dy;
			float alpha;
			double clickAngle;

			if (nodeVisualizationData.isFiltered(true,
					ALPHA, nIndex))
				alpha = nodeVisualizationData.getAlphaFiltered(nIndex);
			else
				alpha = nodeVisualizationData.getAlpha(nIndex);

			// This test also rejects NaN alpha, because NaN > 0 is false.
			if (!(alpha > 0))
				continue;
			dx = layout.getX(nIndex) - x;
			dy = layout.getY(nIndex) - y;

			// not original values
			width = getWidthFiltered(nIndex);
			height = getHeightFiltered(nIndex);

			if (width == 0 || height == 0)
				continue;

			// The click direction from the node centre gives the angle at which to find the node's
			// surface.
			Vector2D d = Vector2D.normalized(layout.getX(nIndex), layout.getY(nIndex),
					x, y);

			clickAngle = FastMath.atan2(d.y(), d.x());

			try {

				float[] surfacePoint = getSurfacePoint(clickAngle, -1, nIndex);

				float distSurface = surfacePoint[0] * surfacePoint[0]
						+ surfacePoint[1] * surfacePoint[1];
				float distClick = dx * dx + dy * dy;

				// Squared distances are compared. The click is inside the node when it is closer
				// to the centre than the surface point in that direction.
				if (distClick < distSurface) {
					// Where nodes overlap, the most opaque node under the click wins. On equal
					// alpha, the earliest index is kept.
					if (pickedAlpha < alpha) {
						pickedNode = nIndex;
						pickedAlpha = alpha;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (pickedNode == -1)
			return null;

		return new OGLGraphObject(layout.getGraphIndex().getNodeIndex()
				.getOID(pickedNode));

	}

	private NodeAppearancePanel nodeAppearancePanel = null;
	private UnitManager unitManager;

	public Component getComponent() {
		if (nodeAppearancePanel == null) {
			nodeAppearancePanel = new NodeAppearancePanel(this);
		}
		return nodeAppearancePanel;
	}

	/**
	 * Checks if OpenGL extension is supported
	 * 
	 * @param gl
	 * @param extensionName
	 * @return true, if OpenGL extension is supported in the current
	 *         configuration, false, if not
	 */
	public boolean isExtensionSupported(GL2 gl,
			String extensionName) {
		String extstring = gl.glGetString(GL.GL_EXTENSIONS);

		// GL_EXTENSIONS is a space-separated list, and the name must match one entry exactly.
		String[] supportedExtensions = extstring.split(" ");

		for (String ext : supportedExtensions) {
			if (ext.equals(extensionName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Switches to the projection matrix and pushes it.
	 * 
	 * @param gl
	 */
	public void viewOrtho(GL2 gl) {
		// Push The Matrix
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glPushMatrix();
	}

	public Dictionary<String, ?> getSVGExportProperties() {
		return null;
	}

	public void exportToSVG(BufferedWriter out, Dictionary<String, ?> properties) throws OGLRenderLayerException {
		try {
			out.write(SVGUtils.comment(1, "DEFAULT NODE LAYER"));
			out.write(SVGUtils.comment(1, "NUM NODES = "
					+ oglGraphView.getLayout().getGraphIndex().getNodeIndex().size()));
			for (int i = 0; i < (oglGraphView.getLayout().getGraphIndex().getNodeIndex().size()); i++) {
				
				if(!oglGraphView.getVisibleIndex().isNodeVisible(i))
					continue;
				panel.getGraph().getGraphHierarchy().isGraphSubset(oglGraphView.getLayout().getGraphIndex().getNodeIndex().getOID(i));
				// draw node
				int r, g, b;
				float a;
				String node;
				int w, h;

				a = getAlphaFiltered(i);
				h = getHeightFiltered(i);
				w = getWidthFiltered(i);
				double angle = (nodeTheta.get(i)).floatValue();
				double angleDegrees = FastMath.toDegrees(angle);

				if (h == 0 || w == 0) {
					continue;
				}

				float x = oglGraphView.getLayout().getX(i);
				float y = oglGraphView.getLayout().getY(i);

				// A node with a NaN position would produce invalid SVG. It is logged by OID and
				// skipped.
				if (Float.isNaN(x) || Float.isNaN(y)) {
					System.out.println("NaN location: "
							+ oglGraphView.getLayout().getGraphIndex().getNodeIndex().getOID(i));
					continue;
				}

				int nodeShape = getShape(i);

				if (getHighlighted(i) && getHighlightSizeFiltered(i) > 0) {
					int highlightShape = getHighlightShapeFiltered(i);

					// A group is opened only for highlighted nodes. The closing tag below repeats
					// the same condition, so the two must stay identical.
					out.write(SVGUtils.openGroup(2));
					r = (int) (getrColorHighlightFiltered(i) * 255);
					g = (int) (getgColorHighlightFiltered(i) * 255);
					b = (int) (getbColorHighlightFiltered(i) * 255);

					// The division is by 8f to keep the fractional scale. The polygon templates
					// are scaled the same way as on screen.
					float sx = (w + getHighlightSizeFiltered(i)) / 8f;
					float sy = (h + getHighlightSizeFiltered(i)) / 8f;

					if (highlightShape == Shape.ELLIPSE.oglShapeIndex) {

						node = SVGUtils.node(3, r, g,
								b, a, x, y, (w + getHighlightSizeFiltered(i))
										* .5f, (h + getHighlightSizeFiltered(i))
										* .5f, angleDegrees, false);
					} else if (highlightShape == Shape.RECTANGLE.oglShapeIndex) {
						int wh, hh;
						wh = w + getHighlightSizeFiltered(i);
						hh = h + getHighlightSizeFiltered(i);
						node = SVGUtils.rectNode(3, r, g, b, a, wh, hh,
								angleDegrees, x, y, false);
					} else {
						float[][] vertices = null;
						if (highlightShape == Shape.DIAMOND.oglShapeIndex) {
							vertices = Shape.DIAMOND_VERTICES.clone();
						} else if (highlightShape == Shape.DOWNTRIANGLE.oglShapeIndex) {
							vertices = Shape.TRIANGLE_DOWN_VERTICES.clone();
						} else if (highlightShape == Shape.UPTRIANGLE.oglShapeIndex) {
							vertices = Shape.TRIANGLE_UP_VERTICES.clone();
						} else if (highlightShape == Shape.POLYGON.oglShapeIndex) {
							vertices = Shape.HEXAGON_VERTICES.clone();
						}
						vertices = rotate(scale(vertices, sx, sy), angle);
						// Copies are made so the node offset is never added into the shared shape
						// templates.
						float[][] copy = new float[vertices.length][vertices[0].length];
						for (int v = 0; v < vertices.length; v++) {
							copy[v][0] = vertices[v][0] + x;
							copy[v][1] = vertices[v][1] + y;
						}
						node = SVGUtils.node(3, r, g, b, a,
								copy, false);
					}
					out.write(node);
				}
				r = (int) (getrColorFiltered(i) * 255);
				g = (int) (getgColorFiltered(i) * 255);
				b = (int) (getbColorFiltered(i) * 255);

				float sx = w / 8f;
				float sy = h / 8f;

				if (nodeShape == Shape.ELLIPSE.oglShapeIndex) {
					node = SVGUtils.node(3, r, g, b, a, x, y, w * .5f,
							h * .5f, angleDegrees, renderOutlines);
				} else if (nodeShape == Shape.RECTANGLE.oglShapeIndex) {
					node = SVGUtils.rectNode(3, r, g, b, a, w, h,
							angleDegrees, x, y, renderOutlines);
				} else {
					float[][] vertices = null;
					if (nodeShape == Shape.DIAMOND.oglShapeIndex) {
						vertices = Shape.DIAMOND_VERTICES;
					} else if (nodeShape == Shape.DOWNTRIANGLE.oglShapeIndex) {
						vertices = Shape.TRIANGLE_DOWN_VERTICES;
					} else if (nodeShape == Shape.UPTRIANGLE.oglShapeIndex) {
						vertices = Shape.TRIANGLE_UP_VERTICES;
					} else if (nodeShape == Shape.POLYGON.oglShapeIndex) {
						vertices = Shape.HEXAGON_VERTICES;
					}
					vertices = rotate(scale(vertices, sx, sy), angle);
					float[][] copy = new float[vertices.length][vertices[0].length];
					for (int v = 0; v < vertices.length; v++) {
						copy[v][0] = vertices[v][0] + x;
						copy[v][1] = vertices[v][1] + y;
					}
					node = SVGUtils.node(3, r, g, b, a, copy,
							renderOutlines);
				}
				out.write(node);
				if (getHighlighted(i) && getHighlightSizeFiltered(i) > 0) {
					out.write(SVGUtils.closeGroup(2));
				}
			}

		} catch (IOException e) {
			throw new OGLRenderLayerException(e);
		}
	}

	@Override
	public UnitManager getUnitManager() {
		return unitManager;
	}

	public void setUnitManager(UnitManager unitManager) {
		this.unitManager = unitManager;

	}

	public Set<DataDependency> getDeletionDependencies() {
		assert oglGraphView != null;
		assert dataDependencyCollection != null;


		Set<DataDependency> output = new HashSet<DataDependency>();

		String thisKey = dataCollection.getDataKey(this);
		assert thisKey != null;

		return output;

	}

	@Override
	public GraphIndex getGraphIndex() {
		return oglGraphView.getLayout().getGraphIndex();
	}

	@Override
	public Point2D getNodeRenderPoint2D(int index) {
		assert (oglGraphView != null);
		assert (oglGraphView.getLayout() != null);

		return new Point2D(oglGraphView.getLayout().getX(index), oglGraphView
				.getLayout().getY(index));
	}

	/**
	 * Rotates an array of angles, normalizing output to be between 0 and 2*pi
	 * 
	 * @param angles
	 *            The angles to rotate
	 * @param angle
	 *            The angle to rotate by
	 * @return The array of rotated angles
	 */
	private double[] rotate(double[] angles, double angle) {
		double[] output = new double[angles.length];
		for (int i = 0; i < angles.length; i++) {
			output[i] = normalizeAngle(angles[i] + angle);
		}
		return output;
	}

	/**
	 * Rotates a set of vertices
	 * 
	 * @param vertices
	 *            The set of vertices, with the assumed center (0,0)
	 * @param rotationAngle
	 *            The angle to rotate by
	 * @return The set of rotated vertices
	 */
	private float[][] rotate(float[][] vertices, double rotationAngle) {
		float[][] output = new float[vertices.length][];
		// With a zero angle, the vertices are copied instead of rotated. The result is still a
		// fresh array that callers may change.
		if (rotationAngle == 0) {
			// short circuit...
			for (int i = 0; i < vertices.length; i++) {
				output[i] = new float[2];
				output[i][0] = vertices[i][0];
				output[i][1] = vertices[i][1];
			}
			return output;
		}
		float sine = (float) FastMath.sin(rotationAngle);
		float cosine = (float) FastMath.cos(rotationAngle);
		for (int i = 0; i < vertices.length; i++) {
			float x = vertices[i][0];
			float y = vertices[i][1];
			output[i] = new float[2];
			output[i][0] = cosine * x - sine * y;
			output[i][1] = sine * x + cosine * y;
		}

		return output;
	}

	/**
	 * Scales a set of vertices
	 * 
	 * @param vertices
	 *            The set of vertices to scale
	 * @param scaleX
	 *            The scale factor along the x-axis
	 * @param scaleY
	 *            The scale factor along the y-axis
	 * @return The scaled set of vertices
	 */
	private float[][] scale(float[][] vertices, float scaleX, float scaleY) {
		// A new array is returned, and only x and y are kept, so the static templates are never
		// changed.
		float[][] output = new float[vertices.length][];
		for (int i = 0; i < vertices.length; i++) {
			output[i] = new float[2];
			output[i][0] = vertices[i][0] * scaleX;
			output[i][1] = vertices[i][1] * scaleY;
		}
		return output;
	}

	/**
	 * Updates an angle around the center of an object such that it lies on the
	 * object.
	 * 
	 * @param angle
	 *            The angle to update
	 * @param width
	 *            The width of the object
	 * @param height
	 *            The height of the object
	 * @return The updated angle
	 */
	private double scaleAngle(double angle, int width, int height) {
		double tan = FastMath.tan(angle);
		tan *= (double) width / (double) height;

		double newAngle = FastMath.atan(tan);
		// atan only returns (−π/2, π/2). For angles in the second and third quadrants, 3π/2 included
		// (its tan comes out large and positive), π is added to restore the right half-plane.
		// Example: angle = π with width = height gives atan(0) + π = π.
		if (angle > (Math.PI / 2) && angle <= (3 * (Math.PI / 2))) {
			newAngle += Math.PI;
		}

		return newAngle;
	}

	/**
	 * Gets the surface point at a given angle from a node.
	 * 
	 * @param angle
	 *            The angle from the node center to which to get the surface
	 *            point
	 * @param edgeIndex
	 *            The edge index to which to choose the surface point from
	 * @param nodeIndex
	 *            The index of the node on which to find the surface point
	 * @return A set of floats with {x,y} coordinates of the surface point
	 * @throws Exception
	 */
	@Override
	public float[] getSurfacePoint(double angle, int edgeIndex, int nodeIndex)
			throws Exception {
		float[] output = { 0f, 0f };
		int width = getWidthFiltered(nodeIndex);
		int height = getHeightFiltered(nodeIndex);
		float scaleX = width / 8f;
		float scaleY = height / 8f;
		float rotateAngle = nodeTheta.get(nodeIndex).floatValue();

		// The snap flag is read before the zero-size check, so the node index must be valid even
		// for zero-size nodes.
		boolean snapToMidpoint = this.snapToMidpoint[USER].get(nodeIndex);

		// A node with zero width or height has no surface. The centre offset (0,0) is returned.
		if (width == 0 || height == 0) {
			return output;
		}

		int shape = getShape(nodeIndex);

		// The angle is normalized first because the template angle tables and getIntersectionRatio
		// both work in [0, 2π).
		angle = normalizeAngle(angle);
		double scaledAngle = scaleAngle(normalizeAngle(angle - rotateAngle), width, height) + rotateAngle;

		scaledAngle = normalizeAngle(scaledAngle);
		if (shape == Shape.ELLIPSE.oglShapeIndex) {
			float sine = (float) FastMath.sin(rotateAngle);
			float cosine = (float) FastMath.cos(rotateAngle);
			// point on the unrotated ellipse, then rotated by the node angle
			float x = (width / 2) * (float) FastMath.cos(scaledAngle - rotateAngle);
			float y = (height / 2) * (float) FastMath.sin(scaledAngle - rotateAngle);
			output[0] = cosine * x - sine * y;
			output[1] = sine * x + cosine * y;
		} else {
			float[][] vertices;
			double[] angles;
			// Vertices and their angles are rotated by the same node angle, so the angle table
			// stays matched to the scaled and rotated vertices. Scaling is not applied to the
			// angle table.
			if (shape == Shape.RECTANGLE.oglShapeIndex) {
				vertices = rotate(scale(Shape.RECTANGLE_VERTICES, scaleX, scaleY),
						rotateAngle);
				angles = rotate(rectangleAngles, rotateAngle);
			} else if (shape == Shape.UPTRIANGLE.oglShapeIndex) {
				vertices = rotate(
						scale(Shape.TRIANGLE_UP_VERTICES, scaleX, scaleY),
						rotateAngle);
				angles = rotate(triangleUpAngles, rotateAngle);
			} else if (shape == Shape.DOWNTRIANGLE.oglShapeIndex) {
				vertices = rotate(
						scale(Shape.TRIANGLE_DOWN_VERTICES, scaleX, scaleY),
						rotateAngle);
				angles = rotate(triangleDownAngles, rotateAngle);
			} else if (shape == Shape.DIAMOND.oglShapeIndex) {
				vertices = rotate(scale(Shape.DIAMOND_VERTICES, scaleX, scaleY),
						rotateAngle);
				angles = rotate(diamondAngles, rotateAngle);
			} else if (shape == Shape.POLYGON.oglShapeIndex) {
				vertices = rotate(
						scale(Shape.HEXAGON_VERTICES, scaleX, scaleY),
						rotateAngle);
				angles = rotate(hexagonAngles, rotateAngle);
			} else {
				// An ellipse is handled above. Any other shape code has no template, and callers
				// catch this exception.
				throw new Exception(
						"Unexpected shape for node index: "
								+ nodeIndex
								+ " "
								+ shape);
			}

			// Let's check which vertices we are between
			if (!snapToMidpoint) {
				output = getIntersection(angles, vertices, scaledAngle);
			} else {
				output = getMidpoint(angles, vertices, scaledAngle);
			}
		}
		return output;
	}

	public void perspectiveChanged() {

	}

	// filter parameters: 0 height, 1 width, 2-4 color, 12 alpha, 5 shape,
	// 6 highlight, 7-9 highlight color, 10 highlight size, 11 highlight shape
	@Override
	public void updateFilterValues() {
		// Slot [1] of each attribute holds the filtered values and slot [0] holds the originals.
		// The alpha filter (12) is written to both the node colour and the highlight colour.
		for (int i = 0; i < getNodeIndex().size(); i++) {
			if (isFiltered(true, WIDTH, i))
				width[FILTERED].set(i, (Integer) getFilteredValue(true,
						WIDTH, i));
			if (isFiltered(true, HEIGHT, i))
				height[FILTERED].set(i, (Integer) getFilteredValue(true,
						HEIGHT, i));
			if (isFiltered(true, R_COLOR, i))
				color[FILTERED].set(i, (byte) 0, (Float) getFilteredValue(true,
						R_COLOR, i));
			if (isFiltered(true, G_COLOR, i))
				color[FILTERED].set(i, (byte) 1, (Float) getFilteredValue(true,
						G_COLOR, i));
			if (isFiltered(true, B_COLOR, i))
				color[FILTERED].set(i, (byte) 2, (Float) getFilteredValue(true,
						B_COLOR, i));
			if (isFiltered(true, ALPHA, i))
				color[FILTERED].set(i, (byte) 3, (Float) getFilteredValue(true,
						ALPHA, i));
			if (isFiltered(true, SHAPE, i))
				shape[FILTERED].set(i, (Integer) getFilteredValue(true,
						SHAPE, i));
			if (isFiltered(true, HIGHLIGHTED, i))
				highlighted[FILTERED].set(i, (Boolean) getFilteredValue(true,
						HIGHLIGHTED, i));
			if (isFiltered(true, HIGHLIGHT_R_COLOR, i))
				highlightColor[FILTERED].set(i, (byte) 0, (Float) getFilteredValue(true,
						HIGHLIGHT_R_COLOR, i));
			if (isFiltered(true, HIGHLIGHT_G_COLOR, i))
				highlightColor[FILTERED].set(i, (byte) 1, (Float) getFilteredValue(true,
						HIGHLIGHT_G_COLOR, i));
			if (isFiltered(true, HIGHLIGHT_B_COLOR, i))
				highlightColor[FILTERED].set(i, (byte) 2, (Float) getFilteredValue(true,
						HIGHLIGHT_B_COLOR, i));
			if (isFiltered(true, ALPHA, i))
				highlightColor[FILTERED].set(i, (byte) 3, (Float) getFilteredValue(true,
						ALPHA, i));
			if (isFiltered(true, HIGHLIGHT_SIZE, i))
				highlightSize[FILTERED].set(i, (Integer) getFilteredValue(true,
						HIGHLIGHT_SIZE, i));
			if (isFiltered(true, HIGHLIGHT_SHAPE, i))
				highlightShape[FILTERED].set(i, (Integer) getFilteredValue(true,
						HIGHLIGHT_SHAPE, i));
		}
	}

	@Override
	public void updateFilterValues(short parameter) {
		for (int i = 0; i < getNodeIndex().size(); i++) {
			// Only the single requested parameter is refreshed, for every node.
			if (parameter == WIDTH
					&& isFiltered(true, WIDTH, i))
				width[FILTERED].set(i, (Integer) getFilteredValue(true,
						WIDTH, i));
			else if (parameter == HEIGHT
					&& isFiltered(true, HEIGHT, i))
				height[FILTERED].set(i, (Integer) getFilteredValue(true,
						HEIGHT, i));
			else if (parameter == R_COLOR
					&& isFiltered(true, R_COLOR, i))
				color[FILTERED].set(i, (byte) 0, (Float) getFilteredValue(true,
						R_COLOR, i));
			else if (parameter == G_COLOR
					&& isFiltered(true, G_COLOR, i))
				color[FILTERED].set(i, (byte) 1, (Float) getFilteredValue(true,
						G_COLOR, i));
			else if (parameter == B_COLOR
					&& isFiltered(true, B_COLOR, i))
				color[FILTERED].set(i, (byte) 2, (Float) getFilteredValue(true,
						B_COLOR, i));
			else if (parameter == ALPHA
					&& isFiltered(true, ALPHA, i))
				color[FILTERED].set(i, (byte) 3, (Float) getFilteredValue(true,
						ALPHA, i));
			else if (parameter == SHAPE
					&& isFiltered(true, SHAPE, i))
				shape[FILTERED].set(i, (Integer) getFilteredValue(true,SHAPE, i));
			else if (parameter == HIGHLIGHTED
					&& isFiltered(true, HIGHLIGHTED, i))
				highlighted[FILTERED].set(i, (Boolean) getFilteredValue(true,HIGHLIGHTED, i));
			else if (parameter == HIGHLIGHT_R_COLOR
					&& isFiltered(true, HIGHLIGHT_R_COLOR, i))
				highlightColor[FILTERED].set(i, (byte) 0, (Float) getFilteredValue(true,
						HIGHLIGHT_R_COLOR, i));
			else if (parameter == HIGHLIGHT_G_COLOR
					&& isFiltered(true, HIGHLIGHT_G_COLOR, i))
				highlightColor[FILTERED].set(i, (byte) 1, (Float) getFilteredValue(true,
						HIGHLIGHT_G_COLOR, i));
			else if (parameter == HIGHLIGHT_B_COLOR
					&& isFiltered(true, HIGHLIGHT_B_COLOR, i))
				highlightColor[FILTERED].set(i, (byte) 2, (Float) getFilteredValue(true,
						HIGHLIGHT_B_COLOR, i));
			// Alpha (12) is written to the highlight colour as well, as the full update does.
			if (parameter == ALPHA
					&& isFiltered(true, ALPHA, i))
				highlightColor[FILTERED].set(i, (byte) 3, (Float) getFilteredValue(true,ALPHA, i));
			else if (parameter == HIGHLIGHT_SIZE
					&& isFiltered(true, HIGHLIGHT_SIZE, i))
				highlightSize[FILTERED].set(i, (Integer) getFilteredValue(true,
						HIGHLIGHT_SIZE, i));
			else if (parameter == HIGHLIGHT_SHAPE
					&& isFiltered(true, HIGHLIGHT_SHAPE, i))
				highlightShape[FILTERED].set(i, (Integer) getFilteredValue(true,
						HIGHLIGHT_SHAPE, i));
		}
	}

	public boolean isVisible(long oid) {
		if (oglGraphView.getObservableGraph().isNode(oid)) {
			int nodeIndex = oglGraphView.getLayout().getGraphIndex().getNodeIndex()
					.getIndex(oid);
			// This uses the stored alpha rather than the filtered one, so an alpha filter does not
			// hide a node here.
			if (getAlpha(nodeIndex) == 0)
				return false;
			else
				return true;
		} else
			return false;
	}
	
	@Override
	public Color getPrimaryColor(int nodeIndex) throws Exception {
		// If any of the red, green or blue filters is active, the whole filtered colour is
		// returned. The alpha filter alone does not switch the colour set.
		if (isFiltered(true, R_COLOR, nodeIndex) || 
				isFiltered(true, G_COLOR, nodeIndex) || 
				isFiltered(true, B_COLOR, nodeIndex) ) {
			return color[FILTERED].getColor(nodeIndex);
		} else {
			return color[USER].getColor(nodeIndex);
		}
	}

}
