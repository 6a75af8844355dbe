/*
 * Draws the graph's edges with OpenGL, finds the edge under a point, and writes edges to SVG.
 * render runs its passes in a fixed order: selected edges drawn wider, then temporarily selected
 * edges, then every visible edge at its own width group, flushing the batches after each width
 * change. renderEdge turns one edge into line segments between node border points and queues them
 * through addToEdgeArray into batches split by selection state and stipple; it also queues arrow
 * triangles. renderEdgeArray and renderArrowArray send those batches to the GL and empty them. The
 * node renderer looked up in render feeds getBorderHint, and the per-frame midpoint table that
 * renderEdge fills is what getEdgeRenderLine2D returns.
 */
package org.seltarix.renderer.edge;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;

import java.awt.Component;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.math3.util.FastMath;
import org.navigator.defaultbundle.GraphIndex;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.dex.ObservableObjects;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.UnitManager;
import org.navigator.graph.math.Point2D;
import org.navigator.graph.math.Vector2D;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutUtils;
import org.seltarix.gui.opengl.LineStipple;
import org.seltarix.gui.opengl.OGLGraphObject;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLObject;
import org.seltarix.gui.opengl.OGLRenderLayer;
import org.seltarix.gui.opengl.OpenGLConstants;
import org.seltarix.gui.opengl.RenderUtils;
import org.seltarix.gui.opengl.SVGUtils;
import org.seltarix.renderer.SolidNodeRenderer;
import org.seltarix.renderer.node.Shape;

/**
 * Render layer that draws the edges of the graph, including their arrows
 * and selection highlights, and exports them to SVG.
 */
public class DefaultEdgeRenderLayer extends DefaultEdgeRenderData {
	
	/**
	 * UNSELECTED and SELECTED index the first dimension of every batching array and choose which
	 * pass renderEdge performs.
	 */
	private static final int UNSELECTED = 0;
	private static final int SELECTED = 1;
	/**
	 * Degrees per radian, used by angle() to turn arctangent results into SVG rotations.
	 */
	static double pi180 = 180d/java.lang.Math.PI;

	
	/**
	 * Number of pixels by which edges are incremented when being selected
	 */
	public static final int EDGE_SELECTION_INCREMENT = 4;
	
	/**
	 * Number of pixels by which edges are incremented when being temporarily selected
	 */
	public static final int EDGE_TEMPORARY_HIGHLIGHT_INCREMENT = 9;

	/**
	 * Edge selection color
	 */
	protected final java.awt.Color EDGE_SELECTION_COLOR = new java.awt.Color(200, 200, 200);


	/**
	 * Appearance Feature Index
	 */
	protected static int featureIndex;

	/**
	 * Appearance Feature Name
	 */
	protected static String featureName = "Edge Appearance";

	/**
	 * Array used for edge rendering
	 */
	private float[][][] edgeArray;
	/**
	 * Colour counterpart of edgeArray: four floats (r, g, b, alpha) per vertex, so eight floats
	 * for each queued segment.
	 */
	private float[][][] edgeColorArray;
	/**
	 * Next free float in each edgeArray batch, indexed [selection][stipple]; renderEdgeArray sets
	 * it back to zero after drawing.
	 */
	private int[][] edgeArrayIndex;
	/**
	 * Next free float in each colour batch; it advances by eight for every four coordinates added
	 * to edgeArray.
	 */
	private int[][] edgeColorIndex;
	/**
	 * Arrow vertices as x, y pairs, drawn as a single triangle strip on each flush, which is why
	 * renderEdge flushes after every arrow so the strips of two arrows are never joined.
	 */
	private float[] arrowArray;
	private float[] arrowColorArray;
	/**
	 * arrowIndex counts floats in arrowArray (two per vertex) and arrowColorIndex counts floats in
	 * arrowColorArray (four per vertex), so the colour index grows twice as fast.
	 */
	private int arrowIndex;
	private int arrowColorIndex;
	/**
	 * Staging buffers shared by the edge and arrow flushes; each flush refills them from position
	 * zero, so one draw call must finish before the next flush overwrites them.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;
	/**
	 * Capacity in floats of each vertex batch; the colour batches are allocated four times larger.
	 */
	private int bufferSize = OpenGLConstants.VERTEX_BUFFER_SIZE;

	/**
	 * Looked up again at the start of every render; while it is null, getBorderHint leaves the
	 * node centres unchanged.
	 */
	SolidNodeRenderer solidNodeRenderer;
	
	/**
	 * Coordinates per vertex, used in the capacity checks: one segment takes 2 * dim = 4 floats.
	 */
	final static int dim = 2;
	/**
	 * Per-edge [x, y, theta] anchor written by renderEdge and read by getEdgeRenderLine2D; it is
	 * reallocated every frame, so an edge that was not drawn in that frame has a null entry.
	 */
	private float[][] midpoint = null;

	// performance measurement
	long total_time;
	/**
	 * Frame counter and accumulated render time in milliseconds; render clears both every 100
	 * frames.
	 */
	int num_frames;

    /**
     * The second dimension of the batches has length two, so any stipple value passed to the
     * batching methods must be 0 or 1.
     */
    public DefaultEdgeRenderLayer() throws OIDIndex.OIDIndexException {
		edgeArray = new float[2][2][bufferSize];
		edgeColorArray = new float[2][2][bufferSize * 4];
		edgeArrayIndex = new int[2][2];
		edgeColorIndex = new int[2][2];
		arrowArray = new float[bufferSize];
		arrowColorArray = new float[bufferSize];
		// Direct NIO buffers, as the GL pointer calls read vertex and colour data from native
		// memory.
		vertexBuffer = Buffers.newDirectFloatBuffer(bufferSize);
		colorBuffer = Buffers.newDirectFloatBuffer(bufferSize * 4);
	}

	
	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged,
			boolean deviceChanged) {
	}

	/**
	 * Returns a set of border points for the indicated edge that are points on 
	 * the edge's head and tail, respectively.  This takes into account the shapes 
	 * of the rendered head and tail; that is, if there is no arrow head, then the 
	 * returned point will be on the surface of the head node.  If there is an arrow
	 * and, in particular, if the node also has a border, then the returned point
	 * will be on the outside of the border.
	 * @param edgeIndex Edge Index
	 * @param headx Head x coordinate
	 * @param heady Head y coordinate
	 * @param headIndex Head Index
	 * @param tailx Tail x coordinate
	 * @param taily Tail y coordinate
	 * @param tailIndex Tail Index
	 * @param directionNormalized Unit length direction vector from head to tail
	 * @return Array of size two.  First item is head (coordinates = 0 and 1) and 
	 * second item is tail.
	 */
	public float[][] getBorderHint(int edgeIndex, float headx, float heady, int headIndex, float tailx, float taily, int tailIndex, Vector2D directionNormalized) {
		float[][] output = new float[2][];
		if (solidNodeRenderer != null) {
			// Angle of the head-to-tail direction. The head surface point is taken at this angle,
			// facing the tail, and the tail point at this angle plus a half turn, facing back
			// towards the head.
			double angle = FastMath.atan2(directionNormalized.y(),
					directionNormalized.x());
			double inverseAngle = Math.PI + angle;
			// Any exception from the node renderer falls back to the raw node centres below, so
			// the edge is still drawn rather than failing the frame.
			try {
				float[] headPoint = solidNodeRenderer.getSurfacePoint(angle,
						edgeIndex, headIndex);
				float[] tailPoint = solidNodeRenderer.getSurfacePoint(
						inverseAngle, edgeIndex, tailIndex);
				// getSurfacePoint gives an offset from the node centre, so it is added to the
				// centre coordinates to get the border point.
				output[0] = new float[] { headx + headPoint[0],
						heady + headPoint[1] };
				output[1] = new float[] { tailx + tailPoint[0],
						taily + tailPoint[1] };
			} catch (Exception ex) {
				output[0] = new float[] { headx, heady };
				output[1] = new float[] { tailx, taily };
			}
		} else {
			// Without a node renderer there is no shape information, so the edge runs from centre
			// to centre.
			output[0] = new float[] { headx, heady };
			output[1] = new float[] { tailx, taily };
		}
		return output;
	}
	/**
	 * See getBorderHint().
	 * This method is for use with quadratic edges, which have separate
	 * directions at the head and at the tail.
	 */
	public float[][] getBorderHint(int edgeIndex, float headx, float heady, int headIndex, float tailx, float taily, int tailIndex, Vector2D headDirectionNormalized, Vector2D tailDirectionNormalized) {
		float[][] output = new float[2][];
		if (solidNodeRenderer != null) {
			// Each end uses its own tangent: the head direction points from the head to the
			// control point, and the tail direction points from the control point to the tail.
			double headAngle = FastMath.atan2(headDirectionNormalized.y(), headDirectionNormalized.x());
			double tailAngle = FastMath.atan2(tailDirectionNormalized.y(), tailDirectionNormalized.x());
			try {
				float[] headPoint = solidNodeRenderer.getSurfacePoint(headAngle, edgeIndex, headIndex);
				float[] tailPoint = solidNodeRenderer.getSurfacePoint(tailAngle, edgeIndex, tailIndex);
				output[0] = new float[] { headx + headPoint[0], heady + headPoint[1] };
				// Unlike the straight overload, the tail offset is taken at the tail direction
				// angle itself and subtracted rather than added, mirroring it through the tail
				// centre.
				output[1] = new float[] { tailx - tailPoint[0], taily - tailPoint[1] };
			}
			catch (Exception ex) {
				output[0] = new float[] { headx, heady };
				output[1] = new float[] { tailx, taily };
			}
		} else {
			output[0] = new float[] { headx, heady };
			output[1] = new float[] { tailx, taily };
		}
		return output;
	}

	/**
	 * Returns the vertices of the arrow shape placed at the head or tail of
	 * the indicated edge.
	 * @param borderHint Border Hint
	 * @param directionNormalized Unit length direction vector from head to tail
	 * @param isHead Whether computing for head (true) or tail
	 * @param arrowShape Shape of the arrow
	 * @param arrowWidth Width of the arrow
	 * @param arrowHeight Height of the arrow
	 * @return Arrow vertices, each with an x and a y coordinate.
	 */
	private float[][] getArrowVertices(float[][] borderHint, Vector2D directionNormalized, boolean isHead, int arrowShape, float arrowWidth, float arrowHeight) {
		// Unit vector at right angles to the direction, found by rotating it a quarter turn; the
		// template x coordinates are laid out along it.
		Vector2D perpendicular = new Vector2D(-1.0f * directionNormalized.y(), directionNormalized.x());
		// Arrow shape indices other than ARROW and CIRCLE keep this empty table, so the result has
		// no vertices and nothing is queued for that end.
		float[][] vertices = new float[0][3];
		if (arrowShape == ArrowShape.ARROW.index) {
			vertices = Shape.ARROW_TRIANGLE_STRIP;
		}
		else if (arrowShape == ArrowShape.CIRCLE.index) {
			vertices = Shape.ELLIPSE_TRIANGLE_STRIP_HIRES;
		}
		
		// Each template vertex holds its across-edge position at index 0 and its along-edge
		// position at index 1; no other coordinate is read.
		float[][] arrowVertices = new float[vertices.length][2];
		if (isHead) {
			float[] origin = new float[] { borderHint[0][0], borderHint[0][1] };
			for (int i = 0; i < vertices.length; i++) {
				// The along-edge value is shifted by 4 and scaled by arrowHeight / 8, and the
				// across value is scaled by arrowWidth / 8. For example, a template vertex (0, -4)
				// lands on the head border point, and (0, 4) with arrowHeight 8 lands 8 units
				// further along the direction, towards the tail.
				float x = directionNormalized.x() * (vertices[i][1] + 4.0f) * arrowHeight / 8.0f - perpendicular.x() * vertices[i][0] * arrowWidth / 8.0f;
				float y = directionNormalized.y() * (vertices[i][1] + 4.0f) * arrowHeight / 8.0f - perpendicular.y() * vertices[i][0] * arrowWidth / 8.0f;
				arrowVertices[i][0] = origin[0] + x;
				arrowVertices[i][1] = origin[1] + y;
			}
		}
		else {
			float[] origin = new float[] { borderHint[1][0], borderHint[1][1] };
			for (int i = 0; i < vertices.length; i++) {
				// For the tail the shift is -4, and the direction still points from head to tail,
				// so the shape extends back towards the head. A vertex (0, 4) sits on the tail
				// border point, and (0, -4) sits arrowHeight units towards the head.
				float x = directionNormalized.x() * (vertices[i][1] - 4.0f) * arrowHeight / 8.0f - perpendicular.x() * vertices[i][0] * arrowWidth / 8.0f;
				float y = directionNormalized.y() * (vertices[i][1] - 4.0f) * arrowHeight / 8.0f - perpendicular.y() * vertices[i][0] * arrowWidth / 8.0f;
				arrowVertices[i][0] = origin[0] + x;
				arrowVertices[i][1] = origin[1] + y;
			}
		}
		
		return arrowVertices;
	}
	/**
	 * Renders an edge. Does nothing if the edge is fully transparent.
	 * If this is a self-loop, then an arc is rendered instead.
	 * 
	 * @param panel 
	 * @param index Graph index
	 * @param filtered Whether filtering is applied
	 * @param selectedStatus UNSELECTED or SELECTED
	 * @param tempSelect Whether this object has been temporarily selected
	 * @throws OIDIndexException "No such index for this object"
	 */ 
	public void renderEdge(OGLGraphViewComponent panel, int index, boolean filtered, int selectedStatus, boolean tempSelect) throws OIDIndex.OIDIndexException {
		// Edge index to head OID to node index; the same two-step lookup gives the tail node
		// below.
		int headIndex = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(
				(oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(index)));
		int tailIndex = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(
				(oglGraphView.getLayout().getGraphIndex().getTailIndex().get(index)));
		float headx = oglGraphView.getLayout().getX(headIndex);
		float heady = oglGraphView.getLayout().getY(headIndex);
		float tailx = oglGraphView.getLayout().getX(tailIndex);
		float taily = oglGraphView.getLayout().getY(tailIndex);
		// The stored control point is an offset from the midpoint of head and tail;
		// getControlPoint turns it into a position below.
		float controlX = controlPoint.get(index, (byte) 0);
		float controlY = controlPoint.get(index, (byte) 1);
		int style = edgeStyle[USER].get(index);
		float alpha;
		int stipple;
		float r, g, b;
		
		// A filtered edge takes every appearance value from the filtered accessors; otherwise the
		// values come from the user settings.
		if (filtered) {
			alpha = getAlphaFiltered(index);
			stipple = getStippleFiltered(index);
			r = getrColorFiltered(index);
			g = getgColorFiltered(index);
			b = getbColorFiltered(index);
		} else {
			alpha = getAlpha(index);
			stipple = this.stipple[USER].get(index);
			r = getrColor(index);
			g = getgColor(index);
			b = getbColor(index);
		}
		
		// A fully transparent edge is skipped before any geometry is computed, so it gets no
		// midpoint entry in this frame.
		if (alpha <= 0) {
			return;
		}
		// getControlPoint never returns null in the shown code, so the list always holds one
		// entry, which the private overload needs.
		Point2D point = getControlPoint(headx, heady, tailx, taily, controlX, controlY, style);
		Vector<float[]> controlPoints = new Vector<float[]>();
		if (point != null) {
		    controlPoints.add(new float[] {point.x(), point.y()});
		}
		renderEdge(panel, index, selectedStatus, tempSelect, headIndex, tailIndex, headx, heady, tailx, taily, controlPoints, 
				style, stipple, r, g, b, alpha);
	}

    /** 
     * Returns the midpoint of a series of segments together with the angle
     * perpendicular to the series at that point.
     */
	private float[] getMidpoint(Line2D[] segments) {
		// With an even count, the midpoint is the shared end of the two middle segments, and the
		// angle comes from the chord across both of them. For example, four segments use
		// segments[1] and segments[2] and return the end point of segments[1]. An empty array
		// throws at the index lookup.
		if (segments.length % 2 == 0) {
			Line2D line2 = segments[segments.length / 2 ];
			Line2D line1 = segments[segments.length / 2 - 1];
			Double theta = FastMath.atan2(line2.getP2().getY() - line1.getP1().getY(), line2.getP2().getX() - line1.getP1().getX()) - Math.PI / 2d;
			return new float[] { (float) segments[segments.length / 2 - 1].getP2().getX(), (float) segments[segments.length / 2 - 1].getP2().getY(),  theta.floatValue()};
		}
		
		else {
			// With an odd count, the midpoint is the centre of the middle segment, taken with that
			// segment's angle. In both branches theta is the segment angle minus a quarter turn,
			// giving the perpendicular.
			Line2D line = segments[segments.length / 2];
			Double theta = FastMath.atan2(line.getP2().getY() - line.getP1().getY(), line.getP2().getX() - line.getP1().getX()) - Math.PI / 2d;
			return new float[] { (float) (line.getP1().getX() + line.getP2().getX()) / 2.0f, (float)(line.getP1().getY() + line.getP2().getY()) / 2.0f,
					theta.floatValue()};
		}
	}
	
	/**
	 * Renders an edge with the given geometry and colors. If this is a
	 * self-loop, then an arc is rendered instead.
	 * 
	 * @param panel 
	 * @param index Graph index
	 * @param selectedStatus UNSELECTED or SELECTED
	 * @param tempSelect Whether this object has been temporarily selected
	 * @param headIndex Head Index
	 * @param tailIndex Tail Index
	 * @param headx Head x coordinate
	 * @param heady Head y coordinate
	 * @param tailx Tail x coordinate
	 * @param taily Tail y coordinate
	 * @param controlPoints Control points of the edge
	 * @param style Style of the edge
	 * @param stipple Stippling pattern
	 * @param r Red color component
	 * @param g Green color component
	 * @param b Blue color component
	 * @param alpha Alpha value of edge
	 */
	private void renderEdge(OGLGraphViewComponent panel,
			int index, int selectedStatus, boolean tempSelect, int headIndex,
			int tailIndex, float headx, float heady, float tailx, float taily,
			Vector<float[]> controlPoints, int style, int stipple, float r, float g,
			float b, float alpha)  {

		// Uses the GL of the panel's listener; render must already have enabled the vertex and
		// colour client arrays.
		GL2 gl = (GL2) panel.oglListener.getGL();
		Line2D[] segments = null;
		// Fill level of the batch this edge goes into, read once for the overflow checks before
		// queuing.
		int ind = edgeArrayIndex[selectedStatus][stipple];
		Vector2D headDirectionNormalized = null;
		Vector2D tailDirectionNormalized = null;
		// Precondition: controlPoints holds at least one entry, otherwise firstElement throws.
		Point2D point = new Point2D(controlPoints.firstElement()[0], controlPoints.firstElement()[1]);
		float[][] borderHint = null;
		// Style 0: the border points are found for the straight line, then the direction is
		// recomputed between those border points, so the arrows line up with the segment that is
		// actually drawn.
		if (style == 0) {
			headDirectionNormalized = Vector2D.normalized(headx, heady, tailx, taily);
			tailDirectionNormalized = headDirectionNormalized;
			borderHint = getBorderHint(index, headx, heady, headIndex, tailx, taily, tailIndex, headDirectionNormalized);
			headDirectionNormalized = Vector2D.normalized(borderHint[0][0], borderHint[0][1], borderHint[1][0], borderHint[1][1]);
			tailDirectionNormalized = headDirectionNormalized;
		}
		else if (headIndex != tailIndex) {
			headDirectionNormalized = Vector2D.normalized(headx, heady, point.x(), point.y());
			tailDirectionNormalized = Vector2D.normalized(point.x(), point.y(), tailx, taily);
			borderHint = getBorderHint(index, headx, heady, headIndex, tailx, taily, tailIndex, headDirectionNormalized, tailDirectionNormalized);
		}

		if (headIndex == tailIndex) { // Self-loop
			// The loop has radius 10, so its circumference is 2 * 10 * pi ≈ 62.83 and the gap is
			// 2880 / 62.83 ≈ 45.8 degrees.
			float circumference = new Double(2 * 10 * Math.PI).floatValue();
			float missingAngle = 10 * 32 * 9.0f / circumference;
			// The bounding box puts the circle's centre at (headx, heady + 10), so its top touches
			// the node centre. The arc starts at 90 + 22.9 degrees and spans about 314.2, leaving
			// the gap centred on the top, where the loop meets the node.
			Arc2D arc2D = new Arc2D.Float(headx - 10, heady, 20, 20, 90 + missingAngle / 2, 360 - missingAngle, Arc2D.OPEN);
	    	// The arc is approximated as a chain of straight segments, with granularity argument
	    	// 4.
	    	segments = LayoutUtils.approximateArc(arc2D, 4);
	    	float[] midpoint = getMidpoint(segments);
	    	assert (midpoint != null);
	    	this.midpoint[index] = midpoint;
	    	// The batch is flushed first if the whole loop would not fit, so none of the loop's
	    	// segments runs past the buffer end.
	    	if (ind + segments.length * 2 * dim > bufferSize)
	    			renderEdgeArray(gl, selectedStatus, stipple);
    		for (Line2D segment :segments)
    			addToEdgeArray((float) segment.getX1(), (float) segment.getY1(), (float) segment.getX2(), (float) segment.getY2(), r, g, b, alpha, selectedStatus, stipple);
		} else {
			if (style != 0) {
			    assert point != null;
			    
			    int granularity = 0;
			    
                // Granularity depends on the curved style: 8 for QUADRATIC and 2 for
                // QUADRATIC_SEGMENTED. Any other non-zero style trips the assertion.
                if (style == EdgeAppearance.EdgeStyle.QUADRATIC.getValue()) {
                    granularity = 8;
                }
                else if (style == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED.getValue()) {
                    granularity = 2;
                }
                assert (granularity != 0);
				// The curve runs from border point to border point through the control points.
				segments = LayoutUtils.approximateLineSeries(borderHint[0][0], borderHint[0][1], borderHint[1][0], borderHint[1][1], controlPoints, granularity);
				if (ind + segments.length * 2 * dim > bufferSize)
					renderEdgeArray(gl, selectedStatus, stipple);
		    	this.midpoint[index] = getMidpoint(segments);
				for (Line2D segment : segments)
		    	    addToEdgeArray((float) segment.getX1(), (float) segment.getY1(), (float) segment.getX2(), (float) segment.getY2(), r, g, b, alpha, selectedStatus, stipple);
			}
			else {
				// A straight edge is a single segment of four floats.
				if (ind + 1 * 2 * dim > bufferSize)
					renderEdgeArray(gl, selectedStatus, stipple);
		    	float x = (borderHint[0][0] + borderHint[1][0]) / 2;
		    	float y = (borderHint[0][1] + borderHint[1][1]) / 2;
		    	// Angle of the border-to-border line minus a quarter turn, as in getMidpoint. For
		    	// example, an edge from (0, 0) to (10, 0) gives the anchor (5, 0) with theta
		    	// -pi/2.
		    	Double theta = FastMath.atan2(borderHint[1][1] - borderHint[0][1], borderHint[1][0] - borderHint[0][0]) - Math.PI / 2d;

		    	this.midpoint[index] = new float[] { x, y, theta.floatValue() };
				addToEdgeArray(borderHint[0][0], borderHint[0][1], borderHint[1][0], borderHint[1][1], r, g, b, alpha, selectedStatus, stipple);
			}
		}
		
		// Draws the arrows
		if (selectedStatus == UNSELECTED && headIndex != tailIndex && oglGraphView.getLayout().getGraphIndex().getDirected().get(index)) {
			if (segments != null) {
				int length = segments.length - 1;
				length = 0;
				headx = (float) segments[length].getX1();
				heady = (float) segments[length].getY1();
				tailx = (float) segments[length].getX2();
				taily = (float) segments[length].getY2();
			}
			
			// The head arrow is placed at border point 0 along the head direction.
			float[][] arrowVertices = getArrowVertices(borderHint, headDirectionNormalized, true, headArrowShape[USER].get(index), headArrowWidth[USER].get(index), headArrowHeight[USER].get(index));
			if (arrowVertices != null) {
				// Capacity is checked against arrowColorIndex, the faster-growing of the two arrow
				// arrays, at four floats per vertex against two.
				if (arrowColorIndex + arrowVertices.length * 4 > bufferSize)
					renderArrowArray(gl, GL2.GL_FRONT_AND_BACK);
				for (int i = 0; i < arrowVertices.length; i++) {
					arrowArray[arrowIndex++] = arrowVertices[i][0];
					arrowArray[arrowIndex++] = arrowVertices[i][1];
					arrowColorArray[arrowColorIndex++] = r;
					arrowColorArray[arrowColorIndex++] = g;
					arrowColorArray[arrowColorIndex++] = b;
					arrowColorArray[arrowColorIndex++] = alpha;
				}
				// Flushed at once so this arrow is drawn as its own triangle strip and is not
				// joined to the next arrow.
				renderArrowArray(gl, GL2.GL_FRONT_AND_BACK);
			}
			
			// The tail arrow uses border point 1 and the tail direction; for straight edges that
			// is the same head-to-tail direction.
			float[][] arrowVertices1 = getArrowVertices(borderHint, tailDirectionNormalized, false, tailArrowShape[USER].get(index), tailArrowWidth[USER].get(index), tailArrowHeight[USER].get(index));
			if (arrowVertices1 != null) { 
				if (arrowColorIndex + arrowVertices1.length * 4 > bufferSize)
					renderArrowArray(gl, GL2.GL_FRONT_AND_BACK);
				for (int i = 0; i < arrowVertices1.length; i++) {
					arrowArray[arrowIndex++] = arrowVertices1[i][0];
					arrowArray[arrowIndex++] = arrowVertices1[i][1];
					arrowColorArray[arrowColorIndex++] = r;
					arrowColorArray[arrowColorIndex++] = g;
					arrowColorArray[arrowColorIndex++] = b;
					arrowColorArray[arrowColorIndex++] = alpha;
				}
				renderArrowArray(gl, GL2.GL_FRONT_AND_BACK);
			}
		}

		// Highlighted edge
		if (selectedStatus == SELECTED && oglGraphView.showSelection()) {
			ind = edgeArrayIndex[SELECTED][stipple];
			float rS, gS, bS;
			// Temporarily selected edges take the view's temporary selection colour, and other
			// selected edges take the current selection colour; only the first three components
			// are read.
			if (tempSelect) {
				rS = oglGraphView.getTemporarySelectionColor()[0];
				gS = oglGraphView.getTemporarySelectionColor()[1];
				bS = oglGraphView.getTemporarySelectionColor()[2];
			} else {
				rS = oglGraphView.getCurrentSelectionColor()[0];
				gS = oglGraphView.getCurrentSelectionColor()[1];
				bS = oglGraphView.getCurrentSelectionColor()[2];
			}

			// Self-loops are highlighted at full alpha and other edges at 0.75. The early returns
			// only end the method, since nothing follows these branches.
			if (headIndex == tailIndex) {
				if (ind + segments.length * 2 * dim > bufferSize)
					renderEdgeArray(gl, SELECTED, stipple);

				for (Line2D segment : segments)
				    addToEdgeArray((float) segment.getX1(), (float) segment.getY1(), (float) segment.getX2(), (float) segment.getY2(), rS, gS, bS, 1.0f, SELECTED, stipple);
				return;
			}
			else if (style != 0) {
				if (ind + segments.length * 2 * dim > bufferSize)
					renderEdgeArray(gl, SELECTED, stipple);
				for (Line2D segment : segments)
				    addToEdgeArray((float) segment.getX1(), (float) segment.getY1(), (float) segment.getX2(), (float) segment.getY2(), rS, gS, bS, 0.75f, SELECTED, stipple);
				return;
			}
			else {
				if (ind + 1 * 2 * dim > bufferSize)
					renderEdgeArray(gl, SELECTED, stipple);
				addToEdgeArray(borderHint[0][0], borderHint[0][1], borderHint[1][0], borderHint[1][1], rS, gS, bS, 0.75f, SELECTED, stipple);
			}
		}
	}

	/**
	 * Adds point data to the edge array
	 * @param node1x X-coordinate of edge origin
	 * @param node1y Y-coordinate of edge origin
	 * @param node2x X-coordinate of edge destination
	 * @param node2y Y-coordinate of edge destination
	 * @param r Red color component
	 * @param g Green color component
	 * @param b Blue color component
	 * @param alpha Alpha value
	 * @param selectionIndex Whether this object is (1) selected or (0) unselected
	 * @param stipple Stippling pattern
	 */
	void addToEdgeArray(float node1x, float node1y, float node2x, float node2y, float r, float g, float b, float alpha, int selectionIndex, int stipple) {
		// Each call queues one segment as two vertices of two coordinates, with the colour
		// repeated for each vertex as GL_LINES draws them. There is no bounds check here; callers
		// check capacity first.
		assert (selectionIndex == SELECTED || selectionIndex == UNSELECTED): selectionIndex;
		int ind = edgeArrayIndex[selectionIndex][stipple], colorInd = edgeColorIndex[selectionIndex][stipple];
		edgeArray[selectionIndex][stipple][ind++] = node1x;
		edgeArray[selectionIndex][stipple][ind++] = node1y;
		edgeArray[selectionIndex][stipple][ind++] = node2x;
		edgeArray[selectionIndex][stipple][ind++] = node2y;
		edgeColorArray[selectionIndex][stipple][colorInd++] = r;
		edgeColorArray[selectionIndex][stipple][colorInd++] = g;
		edgeColorArray[selectionIndex][stipple][colorInd++] = b;
		edgeColorArray[selectionIndex][stipple][colorInd++] = alpha;
		edgeColorArray[selectionIndex][stipple][colorInd++] = r;
		edgeColorArray[selectionIndex][stipple][colorInd++] = g;
		edgeColorArray[selectionIndex][stipple][colorInd++] = b;
		edgeColorArray[selectionIndex][stipple][colorInd++] = alpha;
		// The advanced indices are written back so the next call appends after this segment.
		edgeArrayIndex[selectionIndex][stipple] = ind;
		edgeColorIndex[selectionIndex][stipple] = colorInd;
	}

	/**
	 * Renders the edge array. 
	 * @param selectionIndex Selection index of the array, (1) selected or (0) unselected
	 * @param stipple Stippling pattern
	 */
	void renderEdgeArray(GL2 gl, int selectionIndex, int stipple) {
		// ind counts floats at two per vertex, so ind / 2 vertices are drawn, forming ind / 4
		// lines. For example, three queued segments give ind = 12, which draws six vertices as
		// three lines.
		int ind = edgeArrayIndex[selectionIndex][stipple];
		// Stipple 0 draws solid lines. Other values turn on stippling with the pattern from
		// LineStipple and turn it off again after drawing, so later draws are not affected.
		if (stipple > 0) {
			gl.glEnable(GL2.GL_LINE_STIPPLE);
			gl.glLineStipple(1, LineStipple.getPattern(stipple));
		}
		// The buffer is filled and then rewound to position zero, so the pointer call below reads
		// from its start.
		vertexBuffer.put(edgeArray[selectionIndex][stipple], 0, ind);
		vertexBuffer.rewind();
		colorBuffer.put(edgeColorArray[selectionIndex][stipple], 0, edgeColorIndex[selectionIndex][stipple]);
		colorBuffer.rewind();
		gl.glVertexPointer(2, GL2.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL2.GL_FLOAT, 0, colorBuffer);
		gl.glDrawArrays(GL2.GL_LINES, 0, ind / 2);
		// Resetting the counters lets the batch refill; calling this on an empty batch draws zero
		// vertices.
		edgeArrayIndex[selectionIndex][stipple] = 0;
		edgeColorIndex[selectionIndex][stipple] = 0;
		if (stipple > 0)
			gl.glDisable(GL2.GL_LINE_STIPPLE);
	}


	/**
	 * Renders the arrow array. 
	 * @param polygonMode Faces to which the fill mode is applied
	 */
	void renderArrowArray(GL2 gl, int polygonMode) {
		// An empty arrow batch returns without touching the polygon mode or the shared buffers.
		if (arrowIndex == 0) {
			return;
		}

		vertexBuffer.put(arrowArray, 0, arrowIndex);
		vertexBuffer.rewind();
		colorBuffer.put(arrowColorArray, 0, arrowColorIndex);
		colorBuffer.rewind();
		// Fill mode is set for the given faces so arrows are drawn solid whatever their winding.
		gl.glPolygonMode(polygonMode, GL2.GL_FILL); 
		gl.glVertexPointer(2, GL2.GL_FLOAT, 0, vertexBuffer);
		gl.glColorPointer(4, GL2.GL_FLOAT, 0, colorBuffer);
		// All queued vertices form one strip, which is why renderEdge flushes after each arrow.
		gl.glDrawArrays(GL2.GL_TRIANGLE_STRIP, 0, arrowIndex / 2);
		arrowIndex = 0;
		arrowColorIndex = 0;
	}

	@Override
	public void update(Observable o, Object arg) {
		super.update(o, arg);

		if(o instanceof ObservableObjects) {
			((ObservableObjects) o).isClosed();
		}
	}

	public void displayChanged(OGLGraphViewComponent panel, boolean modeChanged,
			boolean deviceChanged) {
	}

    private OGLGraphViewComponent panel;
	 /**
	  * 
	  * @see org.seltarix.gui.opengl.OGLRenderLayer#render
	  */
	public void render(OGLGraphViewComponent panel) throws OGLRenderLayer.OGLRenderLayerException {
	    try {
            if (this.panel == panel) this.panel = panel;
            
            long start = System.currentTimeMillis();

            // The node renderer is fetched each frame so border hints follow the topmost solid
            // node layer.
            solidNodeRenderer = (SolidNodeRenderer) RenderUtils.getTopRenderLayer(oglGraphView, SolidNodeRenderer.class);

            GL2 gl = (GL2) panel.oglListener.getGL();

            // The vertex and colour arrays stay enabled for every batch flushed during this frame
            // and are disabled at the end.
            gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL2.GL_COLOR_ARRAY);
            gl.glEnable(GL2.GL_LINE_SMOOTH);
            gl.glHint(GL2.GL_LINE_SMOOTH_HINT, GL2.GL_NICEST);
            // The depth buffer is cleared and the depth test set to always pass, so later passes
            // paint over earlier ones in drawing order.
            gl.glClear(GL2.GL_DEPTH_BUFFER_BIT);
            gl.glDepthFunc(GL2.GL_ALWAYS);
            Map<Integer, Set<Integer>> widths;
            int uniformWidth;
            // Filtering is active when any filter key exists; width groups come from the filtered
            // map only when widths themselves are filtered.
            boolean filtered = filterKeys.size() != 0;
            if (filtered && areWidthsFiltered()) {
                // Width maps are built on first use; each maps a line width to the set of edge
                // indices drawn at that width.
                if (filteredWidths == null) updateFilteredWidths();
                widths = filteredWidths;
                uniformWidth = uniformFilteredWidth;
            } else {
                if (this.widths == null) updateWidths();
                widths = this.widths;
                uniformWidth = this.uniformWidth;
            }
            // A fresh midpoint table each frame, with one slot per edge index.
            midpoint = new float[panel.oglGraphView.getLayout().getGraphIndex().getEdgeIndex().size()][];
            // Selected edges are drawn first at their width plus EDGE_SELECTION_INCREMENT. The
            // normal-width edges drawn later cover their centres and leave a border of selection
            // colour around them.
            if (oglGraphView.showSelection()) {
                if (filterKeys.size() == 0 && widths != null && this.widths.size() == 0 || filterKeys.size() != 0 && filteredWidths != null && filteredWidths.size() == 0) {
                    // With no width groups, all edges share one width, so a single pass over the
                    // selection is enough.
                    gl.glLineWidth(uniformWidth + EDGE_SELECTION_INCREMENT);
                    Iterator<Long> i = panel.oglGraphView.getSelectedObjects().edgeIterator();
                    while(i.hasNext()){
                        int index = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(i.next());
                        if (oglGraphView.getVisibleIndex().isEdgeVisible(index))
                            renderEdge(panel, index, filtered, SELECTED, false);
                    }
                    // Both stipple batches are flushed here because glLineWidth only affects draw
                    // calls, so the width must not change while segments are still queued.
                    renderEdgeArray(gl, SELECTED, 0);
                    renderEdgeArray(gl, SELECTED, 1);
                } else {
                    // One pass per width group; each pass walks the whole selection and keeps only
                    // the edges in that group.
                    for (Map.Entry<Integer, Set<Integer>> entry:widths.entrySet()) {
                        gl.glLineWidth(entry.getKey() + EDGE_SELECTION_INCREMENT);
                        Iterator<Long> i = panel.oglGraphView.getSelectedObjects().edgeIterator();
                        while(i.hasNext()){
                            int index = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(i.next());
                            if (entry.getValue().contains(index) && oglGraphView.getVisibleIndex().isEdgeVisible(index))
                                renderEdge(panel, index, filtered, SELECTED, false);
                        }
                        renderEdgeArray(gl, SELECTED, 0);
                        renderEdgeArray(gl, SELECTED, 1);
                    }
                }
            }
            // The temporary selection is drawn the same way, with tempSelect set so the temporary
            // colour is used.
            if (oglGraphView.getTemporarySelection()!=null){
                if (filterKeys.size() == 0 && this.widths.size() == 0 || areWidthsFiltered() && filterKeys.size() != 0 && filteredWidths.size() == 0) {
                    gl.glLineWidth(uniformWidth + EDGE_SELECTION_INCREMENT);
                    // The temporary selection can hold other objects, so only OIDs that the graph
                    // reports as edges are drawn.
                    for (long oid:(Collection<Long>) (Collection<?>) oglGraphView.getTemporarySelection()) {
                        if (oglGraphView.getObservableGraph().isEdge(oid)) {
                            int index = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
                            if (!oglGraphView.getVisibleIndex().isEdgeVisible(index))
                                continue;
                            renderEdge(panel, index, filtered, SELECTED, true);
                        }
                    }
                    renderEdgeArray(gl, SELECTED, 0);
                    renderEdgeArray(gl, SELECTED, 1);
                } else {
                    for (Map.Entry<Integer, Set<Integer>> entry:widths.entrySet()) {
                        gl.glLineWidth(entry.getKey() + EDGE_SELECTION_INCREMENT);
                        for (long oid:(Collection<Long>) (Collection<?>) oglGraphView.getTemporarySelection()) {
                            if (oglGraphView.getObservableGraph().isEdge(oid)) {
                                int index = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
                                if (entry.getValue().contains(index) && oglGraphView.getVisibleIndex().isEdgeVisible(index))
                                    renderEdge(panel, index, filtered, SELECTED, true);
                            }
                        }
                        renderEdgeArray(gl, SELECTED, 0);
                        renderEdgeArray(gl, SELECTED, 1);
                    }
                }
            }
            // Unselected edges come last, over the highlights. With no width groups, every edge
            // index is walked at uniformWidth.
            if (widths.size() == 0) {
                gl.glLineWidth(uniformWidth);
                for (int i = 0; i < oglGraphView.getLayout().getGraphIndex().getEdgeIndex().size(); i++) {
                    if (oglGraphView.getVisibleIndex().isEdgeVisible(i))
                        renderEdge(panel, i, filtered, UNSELECTED, false);
                }
                renderEdgeArray(gl, UNSELECTED, 0);
                renderEdgeArray(gl, UNSELECTED, 1);
            } else {
                // Otherwise each width group is drawn and then flushed before the next width is
                // set.
                for (Map.Entry<Integer, Set<Integer>> entry:widths.entrySet()) {
                    gl.glLineWidth(entry.getKey());
                    for (Integer index:entry.getValue()) {
                        // render the edge
                        if (oglGraphView.getVisibleIndex().isEdgeVisible(index))
                            renderEdge(panel, index, filtered, UNSELECTED, false);
                    }
                    renderEdgeArray(gl, UNSELECTED, 0);
                    renderEdgeArray(gl, UNSELECTED, 1);
                }
            }
            // Any arrows still queued are flushed before the client arrays are disabled.
            renderArrowArray(gl, GL2.GL_FRONT_AND_BACK);
            gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL2.GL_COLOR_ARRAY);

            long end = System.currentTimeMillis();
            num_frames++;
            total_time += end-start;
            // Both counters are cleared every hundredth frame.
            if (num_frames % 100 == 0) {
                num_frames = 0;
                total_time = 0;
            }
        } catch (OIDIndex.OIDIndexException e) {
            // Index lookup failures are rethrown wrapped in the layer's own exception type.
            throw new OGLRenderLayer.OGLRenderLayerException(e);
        }
    }

	public void reshape(OGLGraphViewComponent panel, int x, int y, int width,
			int height) {
	}

    /**
     * Picks the visible edge closest to the given point, within a distance
     * of three units; self-loops are tested against their arc.
     * 
     * @see org.seltarix.gui.opengl.OGLRenderLayer#computePickedObject
     */
    public OGLObject computePickedObject(OGLGraphViewComponent panel, String pickType, int x, int y) {
        // Stays null unless some visible edge passes within the threshold.
        OGLObject output = null;
        Layout layout = panel.oglGraphView.getLayout();
        assert (layout != null);
        // A candidate must lie strictly closer than 3 units, and each later hit must be strictly
        // closer than the best so far, so on a tie the lower edge index wins.
        float minDistance = 3.0f;
        // x and y are used as given, in the same space as the layout coordinates.
        java.awt.geom.Point2D point = new java.awt.geom.Point2D.Float(x, y);
        try {
            for (int edgeIndex = 0; edgeIndex < layout.getGraphIndex().getEdgeIndex().size(); ++edgeIndex) {
                long edge = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getOID(edgeIndex);
                assert edge != ObservableObjects.InvalidOID: "Index " + edgeIndex + ", oid " + edge + " invalid";
                long head = layout.getGraphIndex().getHeadIndex().get(edgeIndex);
                long tail = layout.getGraphIndex().getTailIndex().get(edgeIndex);
                assert head != ObservableObjects.InvalidOID: "Index " + edgeIndex + ", oid " + edge + " head invalid";
                assert tail != ObservableObjects.InvalidOID: "Index " + edgeIndex + ", oid " + edge + " tail invalid";
                int headIndex = layout.getGraphIndex().getNodeIndex().getIndex(head);
                int tailIndex = layout.getGraphIndex().getNodeIndex().getIndex(tail);
                int style = edgeStyle[USER].get(edgeIndex);
                float headx = layout.getX(headIndex);
                float heady = layout.getY(headIndex);
                float controlX = controlPoint.get(edgeIndex, (byte) 0);
                float controlY = controlPoint.get(edgeIndex, (byte) 1);
                float currentAlpha;
                // Alpha is read from the filtered value only when alpha is filtered for this edge.
                if (isFiltered (true, ALPHA, edgeIndex)) {
                    currentAlpha = getAlphaFiltered(edgeIndex);
                }
                else {
                    currentAlpha = getAlpha(edgeIndex);
                }

                // The comparison uses the head and tail OIDs rather than their node indices to detect a
                // self-loop.
                if (head != tail) {
                    // Both end nodes and the edge must be visible, and the edge must not be fully
                    // transparent.
                    if (oglGraphView.getVisibleIndex().isNodeVisible(headIndex) && oglGraphView.getVisibleIndex().isNodeVisible(tailIndex) &&
                            oglGraphView.getVisibleIndex().isEdgeVisible(edgeIndex) && currentAlpha > 0) {
                        float tailx = layout.getX(tailIndex);
                        float taily = layout.getY(tailIndex);
                        List<float[]> controlPoints = null;
    
                        // Curved edges are rebuilt with the same control point, border hints and
                        // granularity as in renderEdge, so hits follow the drawn curve.
                        if (style != 0) {
                            controlPoints = new ArrayList<float[]>();
                            Point2D controlPoint = getControlPoint(headx, heady, tailx, taily, controlX, controlY, style);
                            controlPoints.add(new float[] {controlPoint.x(), controlPoint.y()});
                        }

                        if (controlPoints != null) {
                            Point2D p = getControlPoint(headx, heady, tailx, taily, controlX, controlY, (byte) style);
                            Vector2D headDirectionNormalized = Vector2D.normalized(headx, heady, p.x(), p.y());
                            Vector2D tailDirectionNormalized = Vector2D.normalized(p.x(), p.y(), tailx, taily);
                            float[][] borderHint = getBorderHint(edgeIndex, headx, heady, headIndex, tailx, taily, tailIndex, headDirectionNormalized, tailDirectionNormalized);
    
                            int granularity = 0;
                            
                            if (style == EdgeAppearance.EdgeStyle.QUADRATIC.getValue()) {
                                granularity = 8;
                            }
                            else if (style == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED.getValue()) {
                                granularity = 2;
                            }
                            assert (granularity != 0);
                            Line2D[] segments = LayoutUtils.approximateLineSeries(borderHint[0][0], borderHint[0][1], borderHint[1][0], borderHint[1][1], controlPoints, granularity);
                            for (Line2D segment: segments) {
                                float distance = (float) segment.ptSegDist(point);
                                if (distance < minDistance) {
                                    output = new OGLGraphObject(edge);
                                    minDistance = distance;
                                }
                            }
                            // Skips the straight-line test below once the curve's segments are
                            // checked.
                            continue;
                        }
                        else {
                        // A straight edge is tested against its single border-to-border segment.
                        Vector2D headDirectionNormalized = Vector2D.normalized(headx, heady, tailx, taily);
                        float[][] borderHint = getBorderHint(edgeIndex, headx, heady, headIndex, tailx, taily, tailIndex, headDirectionNormalized);
                        Line2D tempLine = new Line2D.Float(borderHint[0][0], borderHint[0][1], borderHint[1][0], borderHint[1][1]);
                        float distance = (float) tempLine.ptSegDist(point);
                        if (distance < minDistance) {
                            output = new OGLGraphObject(edge);
                            minDistance = distance;
                        }}
                    }
                }
                else { // Self-loop
                    // A self-loop rebuilds the same arc as renderEdge: radius 10, a gap of about
                    // 45.8 degrees, and approximation granularity 4.
                    if ((oglGraphView.getVisibleIndex().isNodeVisible(headIndex)) && oglGraphView.getVisibleIndex().isEdgeVisible(edgeIndex) && currentAlpha > 0) {
                        float circumference = new Double(2 * 10 * Math.PI).floatValue();
                        float missingAngle = 10 * 32 * 9.0f / circumference;
                        Arc2D arc2D = new Arc2D.Float(headx - 10, heady, 20, 20, 90 + missingAngle / 2, 360 - missingAngle, Arc2D.OPEN);
                        Line2D[] segments = LayoutUtils.approximateArc(arc2D, 4);
                        for (Line2D segment : segments) {
                            float distance = (float) segment.ptSegDist(point);
                            if (distance < minDistance) {
                                output = new OGLGraphObject(edge);
                                minDistance = distance;
                            }
                        }
                    }
                }
            }
        }
        catch (OIDIndex.OIDIndexException e) {
           
        }
        // After an index lookup failure, the best hit found before it is still returned here.
        return output;
    }
	
	
	EdgeAppearancePanel edgeAppearancePanel = null;

	private UnitManager unitManager;

	/**
	 * The appearance panel is created on first request and reused after that.
	 */
	public Component getComponent() {
		if (edgeAppearancePanel == null)
			edgeAppearancePanel = new EdgeAppearancePanel(this);
		return edgeAppearancePanel;
		
	}
	/**
	 * @return Export properties for this layer. Currently null (and thus unused)
	 **/
	public Dictionary<String,?> getSVGExportProperties() {
		// Always null in the shown code.
		return null;
	}
	/**
	 * Exports this layer to SVG. Used to allow saving images in SVG
	 * @param out Writer used to write images to SVG
	 * @param properties Export properties
	 */

	public void exportToSVG(BufferedWriter out, Dictionary<String,?> properties) throws OGLRenderLayer.OGLRenderLayerException {
        // Writes two comment headers, then one group for each exported edge.
        try {
            out.write (SVGUtils.comment(1, "DEFAULT EDGE LAYER"));
            out.write (SVGUtils.comment(1, "NUMBER OF EDGES = " + oglGraphView.getLayout().getGraphIndex().getEdgeIndex().size()));
            
            // One iteration per entry of the head index list, that is, per edge index.
            for (int i = 0; i < oglGraphView.getLayout().getGraphIndex().getHeadIndex().size(); i++) {
                int headIndex = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(i));
                int tailIndex = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oglGraphView.getLayout().getGraphIndex().getTailIndex().get(i));
                // An edge is exported only when both end nodes are visible; below, it is also
                // skipped when fully transparent or of width 0.
                if (oglGraphView.getVisibleIndex().isNodeVisible(headIndex) && oglGraphView.getVisibleIndex().isNodeVisible(tailIndex)) {
                float headx = oglGraphView.getLayout().getX(headIndex);
                float heady = oglGraphView.getLayout().getY(headIndex);
                float tailx = oglGraphView.getLayout().getX(tailIndex);
                float taily = oglGraphView.getLayout().getY(tailIndex);
                float controlX = controlPoint.get(i, (byte) 0);
                float controlY = controlPoint.get(i, (byte) 1);
                // The filtered getters are used here whether or not any filter is active.
                float alpha = getAlphaFiltered(i);
                if (alpha <= 0) continue;
                int w = getWidthFiltered(i);
                if (w == 0) continue;
                // Colour components go from 0..1 floats to 0..255 integers by truncation; for
                // example, 0.5 becomes 127.
                int r = (int) (getrColorFiltered(i) * 255);
                int g = (int) (getgColorFiltered(i) * 255);
                int b = (int) (getbColorFiltered(i) * 255);
                int stipple = this.stipple[USER].get(i);
                int edgeStyle = this.edgeStyle[USER].get(i);
                // Sizing for the self-loop form: h = 8 and scaleY = 16, which place the loop at an
                // offset of (8 + 16) / 2 = 12 from the node.
                int h = 8;
                float scaleY = h * 2;
                Line2D[] segments = null;
                Point2D point = null;
                float[][] vertices = null;
                Vector2D headDirectionNormalized = Vector2D.normalized(headx, heady, tailx, taily);
                Vector2D tailDirectionNormalized = headDirectionNormalized;
                float[][] borderHint = null;
                
                // Same choice of border hints as renderEdge: the straight overload for style 0,
                // tangent-based hints for curves between distinct nodes, and the straight overload
                // for curved self-loops.
                if (edgeStyle == 0) {
                    headDirectionNormalized = Vector2D.normalized(headx, heady, tailx, taily);
                    borderHint = getBorderHint(i, headx, heady, headIndex, tailx, taily, tailIndex, headDirectionNormalized);
                }
                else if (headIndex != tailIndex) {
                    point = getControlPoint(headx, heady, tailx, taily, controlX, controlY, (byte) edgeStyle);
                    headDirectionNormalized = Vector2D.normalized(headx, heady, point.x(), point.y());
                    tailDirectionNormalized = Vector2D.normalized(point.x(), point.y(), tailx, taily);
                    borderHint = getBorderHint(i, headx, heady, headIndex, tailx, taily, tailIndex, headDirectionNormalized, tailDirectionNormalized);
                }
                else {
                    borderHint = getBorderHint(i, headx, heady, headIndex, tailx, taily, tailIndex, headDirectionNormalized);
                }
                // Edges between distinct nodes become a polyline. vertices stays null for
                // self-loops, which selects the loop form of SVGUtils.edge below.
                if (headIndex != tailIndex) {
                    List<float[]> controlPoints = null;
                    if (edgeStyle != 0) {
                        controlPoints = new ArrayList<float[]>();
                        controlPoints.add(new float[] {point.x(), point.y()});
                    }
                    if (controlPoints != null) {
                        int granularity = 0;
                        
                        if (edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC.getValue()) {
                            granularity = 8;
                        }
                        else if (edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED.getValue()) {
                            granularity = 2;
                        }
                        assert (granularity != 0);
                        segments = LayoutUtils.approximateLineSeries(borderHint[0][0], borderHint[0][1], borderHint[1][0], borderHint[1][1], controlPoints, granularity);
                        // n segments give n + 1 vertices: the start of each segment, then the end
                        // of the last one.
                        vertices = new float[segments.length + 1][2];
                        for (int s = 0; s < segments.length; s++) {
                            vertices[s][0] = (float) segments[s].getX1();
                            vertices[s][1] = (float) segments[s].getY1();
                        }
                        vertices[segments.length][0] = (float) segments[segments.length - 1].getX2();
                        vertices[segments.length][1] = (float) segments[segments.length - 1].getY2();
                    }
                    else {
                        // A straight edge is a two-point polyline between its border points.
                        vertices = new float[2][2];
                        vertices[0][0] = borderHint[0][0];
                        vertices[0][1] = borderHint[0][1];
                        vertices[1][0] = borderHint[1][0];
                        vertices[1][1] = borderHint[1][1];
                    }
                }
                
                if(oglGraphView.getLayout().getGraphIndex().getDirected().get(i) && segments != null) {
                    int length = segments.length - 1;
                    length = 0;
                    headx = (float) segments[length].getX1();
                    heady = (float) segments[length].getY1();
                    tailx = (float) segments[length].getX2();
                    taily = (float) segments[length].getY2();
                }
                
                out.write(SVGUtils.openGroup(3));
                if (vertices != null)
                    out.write(SVGUtils.edge(3, vertices, r, g, b, w, alpha, stipple));
                else
                    out.write(SVGUtils.edge(3, headx + (h + scaleY) / 2, heady + (h + scaleY)/ 2, scaleY, w, r, g, b, alpha, stipple));
                // Markers for directed edges sit along the direction from each border point at
                // (height + 1) / 2. For example, a head arrow height of 8 moves the head marker
                // 4.5 units along the head direction.
                if(oglGraphView.getLayout().getGraphIndex().getDirected().get(i)) {
                    int shape = headArrowShape[USER].get(i);
                    int width = headArrowWidth[USER].get(i);
                    int height = headArrowHeight[USER].get(i);
                    float x = headDirectionNormalized.x() * (height + 1) / 2;
                    float y = headDirectionNormalized.y() * (height + 1) / 2;
                    // The rotation comes from angle(), and the marker is drawn at that value minus
                    // 90 degrees.
                    double angle = angle(headDirectionNormalized.x(), headDirectionNormalized.y());
                    // Only CIRCLE and ARROW produce output; half the height and half the width, by
                    // integer division, are passed as sizes.
                    if (shape == ArrowShape.CIRCLE.index)
                        out.write(SVGUtils.ellipse(3, r, g, b, alpha, x + borderHint[0][0], y + borderHint[0][1], height / 2, width / 2, angle - 90, false));
                    else if (shape == ArrowShape.ARROW.index)
                    	out.write(SVGUtils.arrow(3, r, g, b, alpha, x + borderHint[0][0], y + borderHint[0][1], height / 2, width / 2, angle - 90, false));
                    	
                    shape = tailArrowShape[USER].get(i);
                    width = tailArrowWidth[USER].get(i);
                    height = tailArrowHeight[USER].get(i);
                    // The tail offset is subtracted below, moving the marker from the tail border
                    // point back against the tail direction.
                    x = tailDirectionNormalized.x() * (height + 1) / 2;
                    y = tailDirectionNormalized.y() * (height + 1) / 2;
                    angle = angle(tailDirectionNormalized.x(), tailDirectionNormalized.y());
                    if (shape == ArrowShape.CIRCLE.index)
                        out.write(SVGUtils.ellipse(3, r, g, b, alpha, -x + borderHint[1][0], -y + borderHint[1][1], height / 2, width / 2, angle - 90, false));
                    else if (shape == ArrowShape.ARROW.index)
                        out.write(SVGUtils.arrow(3, r, g, b, alpha, -x + borderHint[1][0], -y + borderHint[1][1], height / 2, width / 2, angle - 90, false));
                    
                }
                out.write(SVGUtils.closeGroup(3));
            }
            }
        } catch (IOException e) {
            throw new OGLRenderLayer.OGLRenderLayerException(e);
        }
        catch (OIDIndex.OIDIndexException e) {
            // An index lookup failure ends the export after printing the trace, while an
            // IOException is rethrown in the layer's exception type.
            e.printStackTrace();
        } 
	}

	
	public Set<DataDependency> getDeletionDependencies() {
		assert oglGraphView != null;
		assert dataDependencyCollection != null;
		// The returned set is empty; the key lookup only feeds the assertion.
		Set<DataDependency> output = new HashSet<DataDependency>();
		String thisKey = dataCollection.getDataKey(this);
		assert thisKey != null;
		
		return output;
	}
	@Override
	public UnitManager getUnitManager() {
		return unitManager;
	}


	public void setUnitManager(UnitManager unitManager) {
		this.unitManager = unitManager;
	}

	@Override
	public GraphIndex getGraphIndex() {
		return oglGraphView.getLayout().getGraphIndex();
	}
	
	@Override
	public float[] getEdgeRenderLine2D(int index) {
		// Anchor from the last render as [x, y, theta]; null before the first frame and for edges
		// not drawn in it.
		if (midpoint != null) return midpoint[index];
		return null;
	}
	
	
	
	private Point2D getControlPoint(float headx, float heady, float tailx,
			float taily, float controlX, float controlY, int edgeStyle) {
		Point2D point = null;
		// Midpoint of head and tail, which the straight style uses directly.
		float midX = (headx + tailx) / 2.0f;
		float midY = (heady + taily) / 2.0f;
		if (edgeStyle == EdgeAppearance.EdgeStyle.STRAIGHT.getValue()) {
			point = new Point2D(midX, midY);
		}
		else {
			assert edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC.getValue() || edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED.getValue();
			// Curved styles build a three-point list (head, midpoint plus the stored offset, tail)
			// and read position 1 through the inherited getX and getY. For example, head (0, 0),
			// tail (10, 0) and offset (0, 5) put the middle entry at (5, 5).
			float[] controlPoints = new float[] { headx, heady, midX
					+ controlX, midY + controlY, tailx, taily };
			point = new Point2D(getX(controlPoints, 1), getY(controlPoints, 1));
		}
		return point;
		
	}
	public void perspectiveChanged() {
	}
	public void setWaypoints(long oid, List<float[]> waypoints) {
		int index = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
		for (float[] waypoint: waypoints) {
			controlPoint.set(index, new float[]{waypoint[0], waypoint[1], 0});
		}
	}
	public List<float[]> getWaypoints(long oid) {
		// Returns a one-element list holding the edge's stored control point.
		int index = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
		List<float[]> output = new ArrayList<float[]>();
		output.add(controlPoint.get(index));
		return output;
	}
	public boolean useWaypoints(long oid) {
		int index = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
		// Every style other than STRAIGHT counts as using waypoints.
		if (getEdgeStyle().get(index) != EdgeAppearance.EdgeStyle.STRAIGHT.getValue()) {
			return true;
		}
		return false;
	}
	@Override
	public void updateFilterValues() {
		// Copies each filtered attribute into the FILTERED slot and leaves an entry untouched
		// where that attribute is not filtered. Colour channels 0 to 3 hold r, g, b and alpha.
		for (int i = 0; i < getEdgeIndex().size(); ++i) {
			// Each filter parameter maps to a single attribute, and the filtered values go to the
			// FILTERED slot.
			if (isFiltered(false, WIDTH, i)) width[FILTERED].set(i, (Integer)getFilteredValue(false, WIDTH, i));
			if (isFiltered(false, STIPPLE, i)) stipple[FILTERED].set(i, (Integer)getFilteredValue(false, STIPPLE, i));
			if (isFiltered(false, R_COLOR, i)) color[FILTERED].set(i, (byte) 0,(Float)getFilteredValue(false, R_COLOR, i));
			if (isFiltered(false, G_COLOR, i)) color[FILTERED].set(i, (byte) 1,(Float)getFilteredValue(false, G_COLOR, i));
			if (isFiltered(false, B_COLOR, i)) color[FILTERED].set(i, (byte) 2,(Float)getFilteredValue(false, B_COLOR, i));
			if (isFiltered(false, ALPHA, i)) color[FILTERED].set(i, (byte) 3,(Float)getFilteredValue(false, ALPHA, i));
		}
		// Width groups are rebuilt because the filtered widths may have changed.
		updateFilteredWidths();
	}

	@Override
	public void updateFilterValues(short parameter) {
		for (int i = 0; i < getEdgeIndex().size(); ++i) {
			// Same as the method above but limited to the given parameter, so at most one branch
			// runs per edge.
			if (parameter == WIDTH && isFiltered(false, WIDTH, i)) width[FILTERED].set(i, (Integer)getFilteredValue(false, WIDTH, i));
			else if (parameter == STIPPLE && isFiltered(false, STIPPLE, i)) stipple[FILTERED].set(i, (Integer)getFilteredValue(false, STIPPLE, i));
			else if (parameter == R_COLOR && isFiltered(false, R_COLOR, i)) color[FILTERED].set(i, (byte) 0,(Float)getFilteredValue(false, R_COLOR, i));
			else if (parameter == G_COLOR && isFiltered(false, G_COLOR, i)) color[FILTERED].set(i, (byte) 1,(Float)getFilteredValue(false, G_COLOR, i));
			else if (parameter == B_COLOR && isFiltered(false, B_COLOR, i)) color[FILTERED].set(i, (byte) 2,(Float)getFilteredValue(false, B_COLOR, i));
			else if (parameter == ALPHA && isFiltered(false, ALPHA, i)) color[FILTERED].set(i, (byte) 3,(Float)getFilteredValue(false, ALPHA, i));
		}
		// Width groups are rebuilt even when the parameter is not WIDTH.
		updateFilteredWidths();
	}
	public boolean isVisible(long oid) {
		// An OID that is not an edge is never visible to this layer. An edge counts as hidden only
		// when its unfiltered alpha is exactly 0.
		if (oglGraphView.getObservableGraph().isEdge(oid)) {
			int edgeIndex = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);			
			if (getAlpha(edgeIndex) == 0) {
				return false;
			}
			else {
				return true;
			}
				
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns the rotation in degrees used for SVG markers. Straight down, (0, 1), gives 0, and
	 * straight up, (0, -1), gives 180, as the general formula does for directions close to them.
	 */
	static double angle(double xDirection, double yDirection) {
		// Axis-aligned directions are answered directly, which also keeps the division below away
		// from a zero divisor; (0, 0) gives 0.
		if (yDirection == 0) {
			if (xDirection == 0) return 0d;
			if (xDirection < 0) return 90d;
			else return -90d;
		}
		else if (xDirection == 0) {
			if (yDirection > 0) return 0d;
			else return 180d;
		}
		// General case: -atan(x / y) in degrees, shifted by 180 for upward directions. For
		// example, (1, 1) gives -45, (1, -1) gives 45 - 180 = -135, and (-1, -1) gives -45 + 180 =
		// 135.
		double angle = -pi180 * Math.atan(xDirection / yDirection);
		if (yDirection > 0) return angle;
		if (xDirection > 0) return -180d + angle;
		return 180d + angle;
	}

}
