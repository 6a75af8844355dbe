package org.seltarix.renderer.pixel;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.gl2.GLUT;
import com.sparsity.sparksee.gdb.Objects;

import java.awt.Component;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.PathIterator;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.math3.geometry.euclidean.twod.Line;
import org.apache.commons.math3.geometry.euclidean.twod.Segment;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;
import org.apache.commons.math3.util.FastMath;
import org.navigator.boundobject.WorkspaceGraphBoundObject;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.dex.ObjectsEvent;
import org.navigator.dex.ObservableGraphEvent;
import org.navigator.graph.data.Data;
import org.navigator.graph.math.Point2D;
import org.navigator.workspace.WorkspaceGraph;
import org.seltarix.gui.opengl.OGLGraphObject;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLObject;
import org.seltarix.gui.opengl.OGLRenderLayer;
import org.seltarix.gui.opengl.OpenGLConstants;
import org.seltarix.gui.opengl.SVGUtils;
import org.seltarix.renderer.label.LabelledEdgeRenderer;
import org.seltarix.renderer.label.LabelledNodeRenderer;

/**
 * OpenGL Render Layers are responsible for drawing information on the OGLGraphViewComponent.
 * The SinglePixelRenderLayer is the most minimal render layer in that it renders nodes as 
 * points and edges as lines. In order to render many objects at once the SinglePixelRenderLayer
 * uses a very quick rendering system called vertex buffers. A vertex buffer is a buffer of 
 * x,y point coordinates which can be rendered at one time - instead of individually.
 *  
 * NOTE: A vertex buffer of vertices can contain either points (where each point is an x,y 
 * location) or lines (where each line consists of 2 points indicating an x-start,y-start,x-end,y-end)
 */
public class SinglePixelRenderLayer extends SinglePixelRenderData implements Observer, LabelledNodeRenderer, LabelledEdgeRenderer, WorkspaceGraphBoundObject {
	/** The panel this layer is rendered on -- NULL until the layer is first rendered */	
	OGLGraphViewComponent panel = null;
	
	/** The current buffered vertices */
	FloatBuffer vertexBuffer = null;
	
	int nodeArrayCount;
	
	int edgeArrayCount;
	
	/** 
	 * The size of the vertex buffer
	 *  
	 * NOTE: worst case is vertices for a circle on edges with single pixel size
	 */
	int bufferSize = OpenGLConstants.VERTEX_BUFFER_SIZE;
	
	/**
	 * SELECTION INCREMENT defines the number of extra pixels to render edges/nodes:
	 * selected edges are drawn with edgeWidth+EDGE_SELECTION_INCREMENT.
	 * selected nodes are drawn with (nodeSize+NODE_SELECTION_INCREMENT)*zoom. 
	 */
	public static final int EDGE_SELECTION_INCREMENT = 4, NODE_SELECTION_INCREMENT = 3;
	
	/**
	 * The node array is used to temporarily contain vertices until they can
	 * be rendered using a vertex array.
	 */
	protected transient float nodeArray[] = null;
	
	/**
	 * The edge array is used to temporarily contain vertices until they
	 * are rendered as lines using a vertex array.
	 */
	protected transient float edgeArray[] = null;
		
	private static final int dim=2;
	
	public SinglePixelRenderLayer() {
		super();

		// initialize bufferSize to maximum including the worst case (vertices 
		// for a circle)
		
		nodeArray = new float[bufferSize];
		edgeArray = new float[bufferSize];
		// The node array, edge array and vertex buffer share one size, so a full array of either
		// kind always fits in the buffer in a single flush.
		vertexBuffer = Buffers.newDirectFloatBuffer(bufferSize);
	}
	
	/*
	 * All renderlayers must extend this render function.
	 * This function is launched with the graphics context, (GL), and consumes the current node and edge buffers to
	 * render the layer. SinglePixelRenderLayer maintains a set of renders to separate these nodes and edges
	 * by attributes. Alternative layers may render extensively complex nodes (e.g., sprites, glyphs),
	 * or entirely alter the nature of the scene (e.g., change focus, +halo).
	 */
	public void render(OGLGraphViewComponent panel) throws OGLRenderLayer.OGLRenderLayerException {
		// The panel is stored on the first render only. The selection arrays are filled at that
		// moment so the first frame shows the current selection.
		if(this.panel==null) { 
			this.panel = panel;
			updateSelection();
		}		
		
		assert oglGraphView != null;
		GL2 gl = (GL2) panel.oglListener.getGL();
		
		gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);

		// clear the depth buffer
	    gl.glClear(GL2.GL_DEPTH_BUFFER_BIT);

		// the depth test always passes, so later draws are placed over earlier ones
	    gl.glDepthFunc(GL2.GL_ALWAYS);
	    
	    // specify the blending function where source alpha pixels are blended 
	    // against the background.
	    gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);

		// render all of the visible edges -- by subset
		for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
			if(subsetRender.getValue().edgeWidth>0) {
				// render any selected edges (EDGE_SELECTION_INCREMENT pixels thicker)
				if(oglGraphView.showSelection()) {
					// Selected edges are drawn thicker and before the normal edges. The normal
					// edge then covers the middle, leaving a visible border in the selection
					// colour at 0.75 alpha.
					gl.glLineWidth(subsetRender.getValue().edgeWidth+EDGE_SELECTION_INCREMENT);
					gl.glColor4f(oglGraphView.getCurrentSelectionColor()[0], oglGraphView.getCurrentSelectionColor()[1], oglGraphView.getCurrentSelectionColor()[2], 0.75f);
					
					for (int edge : subsetRender.getValue().selectedEdges) {
						// only if the edge is visible
						if(oglGraphView.getVisibleIndex().isEdgeVisible(edge))
							renderEdge(panel, edge);
					}
					// Flushing here is required: the colour and line width apply to the whole
					// array at draw time, so leftover selected edges must not mix with the next
					// group.
					renderEdgeArray(gl);
				}
					
				// render any temporarily selected edges (EDGE_SELECTION_INCREMENT pixels thicker)
				if(oglGraphView.getTemporarySelection()!=null) {
					gl.glLineWidth(subsetRender.getValue().edgeWidth+EDGE_SELECTION_INCREMENT);
					gl.glColor4f(oglGraphView.getTemporarySelectionColor()[0], oglGraphView.getTemporarySelectionColor()[1], oglGraphView.getTemporarySelectionColor()[2], 0.75f);
					// The temporary selection is scanned once per subset, so its edges are drawn
					// again for every subset with a positive edge width.
					for(long oid:(Collection<Long>)(Collection)oglGraphView.getTemporarySelection()) {
						if(oglGraphView.getObservableGraph().isEdge(oid)) {
							int edge = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
							// only if the edge is visible
							if(oglGraphView.getVisibleIndex().isEdgeVisible(edge))
								renderEdge(panel,edge);
						}
					}
					renderEdgeArray(gl);
				}
				
				// render the actual edges of this subset
				gl.glLineWidth(subsetRender.getValue().edgeWidth);
				gl.glColor4f(subsetRender.getValue().edgerColor, subsetRender.getValue().edgegColor, subsetRender.getValue().edgebColor, subsetRender.getValue().edgeAlpha);

				for (int edge : subsetRender.getValue().edges) {
					// only if the edge is visible
					   if(oglGraphView.getVisibleIndex().isEdgeVisible(edge))
						renderEdge(panel,edge);
				}
				
	        	renderEdgeArray(gl);
			}
			
		}

        
        // render all of the visible nodes on top of the edges
		for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
			if(subsetRender.getValue().nodeSize>0) {
				// render any selected nodes (larger by NODE_SELECTION_INCREMENT*zoom)
				if(oglGraphView.showSelection()) {
					// Selected points grow by NODE_SELECTION_INCREMENT*zoom on top of nodeSize*zoom.
					// With nodeSize 4 and zoom 2 the selection point is 14 while the normal point
					// is 8 (nodeSize*zoom).
					gl.glPointSize((subsetRender.getValue().nodeSize + NODE_SELECTION_INCREMENT)*oglGraphView.getZoom());
					gl.glColor4f(oglGraphView.getCurrentSelectionColor()[0], oglGraphView.getCurrentSelectionColor()[1], oglGraphView.getCurrentSelectionColor()[2], 0.75f);
					for (int node : subsetRender.getValue().selectedNodes) {
						// only if the node is visible
						if(oglGraphView.getVisibleIndex().isNodeVisible(node))
							renderNode(panel,node);
					}
					renderNodeArray(gl);
				}
					
				// render any temporarily selected nodes (larger by NODE_SELECTION_INCREMENT*zoom)
				if(oglGraphView.getTemporarySelection()!=null) {
					gl.glPointSize((subsetRender.getValue().nodeSize + NODE_SELECTION_INCREMENT)*oglGraphView.getZoom());
					gl.glColor4f(oglGraphView.getTemporarySelectionColor()[0], oglGraphView.getTemporarySelectionColor()[1], oglGraphView.getTemporarySelectionColor()[2], 0.75f);
					for(long oid:(Collection<Long>)(Collection)oglGraphView.getTemporarySelection()) {
						if(oglGraphView.getObservableGraph().isNode(oid)) {
							int node = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
							// only if the node is visible
							if(oglGraphView.getVisibleIndex().isNodeVisible(node))
								renderNode(panel,node);
						}
					}
					renderNodeArray(gl);
				}
				
				// render the actual nodes 
				gl.glPointSize(subsetRender.getValue().nodeSize*oglGraphView.getZoom());
		        gl.glColor4f(subsetRender.getValue().noderColor, subsetRender.getValue().nodegColor, subsetRender.getValue().nodebColor, subsetRender.getValue().nodeAlpha);

				for (int node : subsetRender.getValue().nodes) {
					// only if the node is visible
					if(oglGraphView.getVisibleIndex().isNodeVisible(node))
							renderNode(panel, node);
				}
				// flush the remaining nodes
				renderNodeArray(gl);
			}
		}    
		
		// reset..
		gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
	}

	/**
	 * This function updates the set of selected nodes and edges by subset
	 */
	public void updateSelection() {
		// Only the selected arrays are rebuilt. The node and edge arrays of each subset must
		// already be filled, normally by updateIndexes.
		for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
			List<Integer> selectedNodes = findSelected(subsetRender.getValue().nodes, oglGraphView.getLayout().getGraphIndex().getNodeIndex());
			// preallocate int array for faster lookups
			subsetRender.getValue().selectedNodes = new int[selectedNodes.size()];
			for(int i=0;i<subsetRender.getValue().selectedNodes.length;i++)
				subsetRender.getValue().selectedNodes[i]=selectedNodes.get(i).intValue();			
			List<Integer> selectedEdges = findSelected(subsetRender.getValue().edges, oglGraphView.getLayout().getGraphIndex().getEdgeIndex());
			subsetRender.getValue().selectedEdges = new int[selectedEdges.size()];
			for(int i=0;i<subsetRender.getValue().selectedEdges.length;i++)
				subsetRender.getValue().selectedEdges[i]=selectedEdges.get(i).intValue();			
		}	
	}
	
	/** 
	 * This function updates every SubsetRender, the default one included, to contain the current
	 * nodes and edges
	 * 
	 * This method should be called upon changes to the data subset layout of the graph.
	 * This method updates the indexes for the nodes and edges the renderer iterates through, as well as 
	 * updating the set of selected objects.
	 */
	public void updateIndexes() {
		// create the whole graph indexes for default 
		List<Long> usedNodes = new ArrayList<Long>();
		usedNodes.addAll(oglGraphView.getObservableGraph().selectNodes());
		List<Long> usedEdges = new ArrayList<Long>();
		usedEdges.addAll(oglGraphView.getObservableGraph().selectEdges());
		// catch all the subsetRenders first...
		for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
			// we dont manage the InvalidOID, all remaining nodes/edges are added to the default render
			if(subsetRender.getKey()!=Objects.InvalidOID) {
				usedNodes.removeAll(oglGraphView.getGraphHierarchy().getNodes(subsetRender.getKey()));
				usedEdges.removeAll(oglGraphView.getGraphHierarchy().getEdges(subsetRender.getKey()));
				// preallocate int array for faster lookups
				subsetRender.getValue().nodes = new int[oglGraphView.getGraphHierarchy().getNodes(subsetRender.getKey()).size()];
				// The target array is sized from the same hierarchy set that is iterated, which
				// addObjects needs: it writes one slot per oid without a bounds check.
				List<Integer> selectedNodes = addObjects(oglGraphView.getGraphHierarchy().getNodes(subsetRender.getKey()).iterator(),subsetRender.getValue().nodes, oglGraphView.getLayout().getGraphIndex().getNodeIndex());
				subsetRender.getValue().selectedNodes = new int[selectedNodes.size()];
				for(int i=0;i<subsetRender.getValue().selectedNodes.length;i++)
					subsetRender.getValue().selectedNodes[i]=selectedNodes.get(i).intValue();			
				// preallocate int array for faster lookups
				subsetRender.getValue().edges = new int[oglGraphView.getGraphHierarchy().getEdges(subsetRender.getKey()).size()];
				List<Integer> selectedEdges = addObjects(oglGraphView.getGraphHierarchy().getEdges(subsetRender.getKey()).iterator(),subsetRender.getValue().edges, oglGraphView.getLayout().getGraphIndex().getEdgeIndex());
				subsetRender.getValue().selectedEdges = new int[selectedEdges.size()];
				for(int i=0;i<subsetRender.getValue().selectedEdges.length;i++)
					subsetRender.getValue().selectedEdges[i]=selectedEdges.get(i).intValue();
			}
		}
		
		// for all the Default objects we can create default render nodes and edges;
		// default settings loaded under the InvalidOID (from a saved file) are kept
		if(this.subsetRenders.containsKey(Objects.InvalidOID))
			this.defaultRender = this.subsetRenders.get(Objects.InvalidOID);
		// preallocate int array for faster lookups
		defaultRender.nodes = new int[usedNodes.size()];
		List<Integer> selectedNodes = addObjects(usedNodes.iterator(),defaultRender.nodes, oglGraphView.getLayout().getGraphIndex().getNodeIndex());
		defaultRender.selectedNodes = new int[selectedNodes.size()];
		for(int i=0;i<defaultRender.selectedNodes.length;i++)
			defaultRender.selectedNodes[i]=selectedNodes.get(i).intValue();			
		// preallocate int array for faster lookups
		defaultRender.edges = new int[usedEdges.size()];
		List<Integer> selectedEdges = addObjects(usedEdges.iterator(),defaultRender.edges, oglGraphView.getLayout().getGraphIndex().getEdgeIndex());
		defaultRender.selectedEdges = new int[selectedEdges.size()];
		for(int i=0;i<defaultRender.selectedEdges.length;i++)
			defaultRender.selectedEdges[i]=selectedEdges.get(i).intValue();			

		// The entry under InvalidOID always points at the freshly filled defaultRender, which is
		// the one loaded under that key, if any.
		this.subsetRenders.remove(Objects.InvalidOID);
		this.subsetRenders.put(Objects.InvalidOID, this.defaultRender);
		System.out.println("Minimal Renderer updated subset renders, new size="+this.subsetRenders.size());
		for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
			System.out.println("\t"+subsetRender.getKey());
		}
	}
	
	/**
	 * This function prints out the subsetRenders for this layer -- useful for debugging.
	 */
	public void printRenders() {
		for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
			System.out.println("SubsetRender: "+subsetRender.getKey() +" "+(subsetRender.getKey()==Objects.InvalidOID));
			System.out.println("Nodes: "+subsetRender.getValue().nodes.length+ " Graph Nodes: "+this.graph.countNodes()+" GraphIndex Nodes: "+oglGraphView.getLayout().getGraphIndex().getNodeIndex().size());
			for(int i:subsetRender.getValue().nodes)
				System.out.println("\t"+i);			
			System.out.println("Edges: "+subsetRender.getValue().edges.length+ " Graph Edges: "+this.graph.countEdges()+" GraphIndex Edges: "+oglGraphView.getLayout().getGraphIndex().getEdgeIndex().size());
			for(int i:subsetRender.getValue().edges)
				System.out.println("\t"+i);	
		}
	}
	
	/**
	 * Fills the array with the indexes of the given objects.
	 *
	 * @param objectIterator the iterator of Long oids to add
	 * @param array the array to add these objects to
	 * @param oidIndex the OIDIndex to use
	 * @return the indexes of the added objects that are currently selected
	 */
	public List<Integer> addObjects(Iterator<Long> objectIterator, int[] array, OIDIndex oidIndex) {
		// The array must have at least as many slots as the iterator yields oids, or an
		// ArrayIndexOutOfBoundsException is thrown. Unused trailing slots stay 0.
		int i=0;
		List<Integer> selected = new ArrayList<Integer>();
		while(objectIterator.hasNext()) {
			Long oid = objectIterator.next();
			array[i]= oidIndex.getIndex(oid);
			// The selection is tested by oid, but the layout index is what gets recorded, so the
			// result can go straight into selectedNodes or selectedEdges.
			if(oglGraphView.getSelectedObjects().exists(oid))
				selected.add(array[i]);			
			i++;
		}
		return selected;
	}
	
	/**
	 * This function iterates through the given layout indexes (a subset's nodes or edges, depending
	 * on oidIndex) and returns a list of which of these are currently selected.
	 * @param array the layout indexes to test (i.e., a subset's nodes or edges)
	 * @param oidIndex the oidIndex to use (i.e., nodeIndex or edgeIndex)
	 * @return the indexes of the items that are currently selected
	 */
	public List<Integer> findSelected(int[] array, OIDIndex oidIndex) {
		List<Integer> selected = new ArrayList<Integer>();
		for(int i=0;i<array.length;i++) {
			// Maps each layout index back to its oid to test it against the current selection. The
			// order of the input array is kept.
			long oid = oidIndex.getOID(array[i]);
			if(oglGraphView.getSelectedObjects().exists(oid))
				selected.add(array[i]);			
		}
		return selected;		
	}
	
	static GLU glu = new GLU();
	static GLUT glut = new GLUT();
	
	
  public void reshape(OGLGraphViewComponent panel, int x, int y, int width, int height) 
  {
    // orthographic projection centred on the origin
    glu.gluOrtho2D(-width / 2,width / 2, -height / 2,height / 2);
  }

	/**
	 * This call actually renders an edge to the render buffers given the index.
	 * @param panel
	 * @param index
	 * @throws OGLRenderLayer.OGLRenderLayerException
	 */
	private void renderEdge(OGLGraphViewComponent panel, int index) throws OGLRenderLayer.OGLRenderLayerException {
    // render one edge...
	  try
	  {
	    GL2 gl = (GL2) panel.oglListener.getGL();
	    // render while we have all these positions
		int node1Index = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(index));
		int node2Index = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oglGraphView.getLayout().getGraphIndex().getTailIndex().get(index));
	    
		// Both endpoint indexes are resolved before the visibility check, so an unresolvable
		// endpoint throws even for a hidden edge.
		if (!oglGraphView.getVisibleIndex().isEdgeVisible(index))
		{
		  return;
		}
      
		// Determine if the edge is a loop...
        if (node2Index == node1Index)
        {
        	float vertices[][] = ELLIPSE_VERTICES_OUTLINE;
        	// A loop adds two floats per outline vertex, so the whole outline must fit. Flushing
        	// first keeps one loop from being split across two draws.
        	if (edgeArrayCount + (vertices.length * dim) > bufferSize)
        	{
        		renderEdgeArray(gl);
        	}
        	
        	float xPos = oglGraphView.getLayout().getX(node1Index);
        	float yPos = oglGraphView.getLayout().getY(node1Index);
        	for (int i = 0; i < vertices.length; i++)
        	{
        		// The outline is scaled by 2 and shifted up by 8 so the loop sits above the node
        		// rather than on it. The vertices go into the line array, so consecutive pairs are
        		// drawn as separate GL_LINES segments.
        		edgeArray[edgeArrayCount++] = (vertices[i][0] * 2) + xPos;
        		edgeArray[edgeArrayCount++] = (vertices[i][1] * 2) + yPos + 8;
        	}
        	
        	return;
        }
        else
        {
        	// The normal case is that two nodes are connected...
        	if (edgeArrayCount + 4 > bufferSize) 
        	{
        		// draw the current edge array when the buffer is full
        		renderEdgeArray(gl);
        	}

        	// place the two points of the line in the edge buffer
        	edgeArray[edgeArrayCount++] = oglGraphView.getLayout().getX(node1Index);
        	edgeArray[edgeArrayCount++] = oglGraphView.getLayout().getY(node1Index);
        	edgeArray[edgeArrayCount++] = oglGraphView.getLayout().getX(node2Index);
        	edgeArray[edgeArrayCount++] = oglGraphView.getLayout().getY(node2Index);
        }
	  }
	  catch (OIDIndex.OIDIndexException oie)
	  {
		  // Index lookup failures are rethrown as the layer's own exception type, so callers of
		  // render see one exception type.
		  throw new OGLRenderLayer.OGLRenderLayerException(oie);
	  }
	}
	
	public void displayChanged(OGLGraphViewComponent panel, boolean fromScratch, boolean newContext) {
    }
	
	private void renderNode(OGLGraphViewComponent panel, int index) {
		GL2 gl = (GL2) panel.oglListener.getGL();
		// A node takes 2 floats. The array is drawn and emptied first when they would not fit.
		if(nodeArrayCount+dim > bufferSize) {
			// draw the current node array when the buffer is full
			renderNodeArray(gl);
		}
		nodeArray[nodeArrayCount++]=oglGraphView.getLayout().getX(index);
		nodeArray[nodeArrayCount++]=oglGraphView.getLayout().getY(index);
	}
	
	private void renderNodeArray(GL2 gl) {
		if(nodeArrayCount==0) return;
		// The vertex buffer is shared by nodes and edges. The put advances its position and the
		// rewind sets it back to 0, so every flush writes and draws from the start of the buffer.
		vertexBuffer.put(nodeArray, 0, nodeArrayCount);		
		vertexBuffer.rewind();
		gl.glVertexPointer(dim, GL2.GL_FLOAT, 0, vertexBuffer);

        // The count is in vertices, not floats: with dim=2, 10 floats draw 5 points. Resetting
        // nodeArrayCount afterwards makes the array reusable from 0.
        gl.glDrawArrays(GL2.GL_POINTS, 0, nodeArrayCount / dim);
        nodeArrayCount = 0;
	}
	
	private void renderEdgeArray(GL2 gl) {
		if(edgeArrayCount==0) return;
		vertexBuffer.put(edgeArray, 0, edgeArrayCount);		
		vertexBuffer.rewind();
		gl.glVertexPointer(dim, GL2.GL_FLOAT, 0, vertexBuffer);

        // GL_LINES pairs consecutive vertices, so 8 floats give 4 vertices and 2 lines. An odd
        // vertex count would leave the last vertex unused.
        gl.glDrawArrays(GL2.GL_LINES, 0, edgeArrayCount / dim);
        edgeArrayCount = 0;
	}

	/**
	 * This function takes a provided x,y point (e.g., from the mouse on the visual panel)
	 * and finds the closest picked object to this point.
	 * 
	 * @param panel
	 * @param x the x coordinate of the point
	 * @param y the y coordinate of the point
	 */
	public OGLObject computePickedObject(OGLGraphViewComponent panel, String dataKey, int x, int y) throws OGLRenderLayer.OGLRenderLayerException {
		float zoom = panel.oglGraphView.getZoom();
		// determine the closest node and otherwise the closest edge

		// 1. Check if any nodes were picked
		int pickedObject = -1;
			
			for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
				if(subsetRender.getValue().nodeSize>0) {
					// Every node in the layout index is tested for every subset with a positive
					// node size, not only the nodes of that subset.
					for (int nIndex = 0; nIndex < oglGraphView.getLayout().getGraphIndex().getNodeIndex().size(); nIndex++) 
					{
			        // Thread.interrupted() clears the interrupt flag. Returning null then reports
			        // that nothing was picked.
			        if(Thread.interrupted()){
			          System.out.println("Node Interrupt");
			          return null;
			        }
					//     mouse         node        size
					float sizeX = subsetRender.getValue().nodeSize/zoom;
					float sizeY = subsetRender.getValue().nodeSize/zoom;
					float realX = oglGraphView.getLayout().getX(nIndex) - x; 
					float realY = oglGraphView.getLayout().getY(nIndex) - y;
			
			   		// the point picks a visible node if it lies within a box of the node
			   		// size around the node
		            if (oglGraphView.getVisibleIndex().isNodeVisible(nIndex) &&
		            	(realX * realX) < (sizeX * sizeX) &&
		            	(realY * realY) < (sizeY * sizeY)) 
		 	   		{
		    				pickedObject = nIndex;
		 	   		}

					} // node loop -- end
				} // nodeSize > 0
			} // subsets nodes loop -- end

			// we found a node to return
			if(pickedObject!=-1) 
				return new OGLGraphObject(oglGraphView.getLayout().getGraphIndex().getNodeIndex().getOID(pickedObject));
			
			// if no node was found, we inspect the edges to see if an edge
			// is closer
	        // Maximum distance to an edge is 3 pixels
	        double distance,minDistance = 3.0;
			for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
				if(subsetRender.getValue().edgeWidth>0) {
					for (int eIndex = 0; eIndex < oglGraphView.getLayout().getGraphIndex().getEdgeIndex().size(); eIndex++) {
					      if(Thread.interrupted())
					      {
					        System.out.println("Edge Interrupt");
					        return null;
					      }
					      try
					      {
							  // for edges:
							  int node1Index = 
								  oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(
									oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(eIndex));
								int node2Index = 
								  oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(
									  oglGraphView.getLayout().getGraphIndex().getTailIndex().get(eIndex));

								// Straight edges are measured as finite segments, not infinite
								// lines, so points past an endpoint are measured to that endpoint.
								if(node1Index!=node2Index) {  // only if we don't have a loop...
									if(oglGraphView.getVisibleIndex().isEdgeVisible(eIndex)) {
										Vector2D point = new Vector2D(x,y);
										Vector2D p1 = new Vector2D(oglGraphView.getLayout().getX(node1Index),oglGraphView.getLayout().getY(node1Index));
										Vector2D p2 = new Vector2D(oglGraphView.getLayout().getX(node2Index),oglGraphView.getLayout().getY(node2Index));
										Line tempLine = new Line(p1, p2, 1.0);
										Segment segment = new Segment(p1, p2, tempLine);
										distance = segment.distance(point);
								    	// Only edges closer than the current best distance are
								    	// kept, and the best starts at 3, so an edge is picked
								    	// only within 3 units of the point.
								    	if(distance<minDistance) {
								    		minDistance = distance;
								    		pickedObject = eIndex;
								    	}
									}
								} 
								else if (oglGraphView.getVisibleIndex().isNodeVisible(node1Index))
								{
									// a loop is approximated by an open arc above the node
									float headx = oglGraphView.getLayout().getX(node1Index);
									float heady = oglGraphView.getLayout().getY(node1Index);
									Arc2D arc2D;
									// circumference is 20*PI, about 62.83, so missingAngle is
									// 2880/62.83, about 45.8 degrees. The arc therefore starts
									// near 112.9 degrees and sweeps about 314.2 degrees, leaving a
									// gap centred on the top (90 degrees).
									float circumference = new Double(20*Math.PI).floatValue();
									float missingAngle = 2880.0f/circumference;
									// The 16x16 bounding box starts at (headx-8, heady), so the
									// arc is centred horizontally on the node.
									arc2D = new Arc2D.Float(headx-8.0f, heady, 16.0f, 16.0f, 90.0f+(missingAngle/2.0f), 360.0f-missingAngle, Arc2D.OPEN);
									// Each cubic piece of the arc is split into 4 straight
									// segments, and the distance is taken to the nearest of them.
									Segment[] segments = approximateArc(arc2D, 4);
									for (Segment segment:segments) {
										distance = FastMath.abs(segment.distance(new Vector2D(x,y)));
										if (distance < minDistance) {
											pickedObject = eIndex;
											minDistance = distance;
										}
									}
								}
					      }
					      catch (OIDIndex.OIDIndexException oie)
					      {
					    	  throw new OGLRenderLayer.OGLRenderLayerException(oie);
					      }
					}
				}
			}
	        
	        if(pickedObject!=-1) {
	        	return new OGLGraphObject(oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getOID(pickedObject));
	        }
		// otherwise nothing was picked
		return null; 
  }

	/**
	 * Approximates a Java2D arc by line segments; each cubic segment of the arc
	 * is split into four lines.
	 * 
	 * @param arc
	 * @return the approximating line segments
	 */
	protected Segment[] approximateArc(Arc2D arc, int depth) {
		// depth is only checked by the assert; the split below always uses depth 2,
		// giving 4 segments per cubic.
		assert depth > 0;

		List<Segment> lineList = new LinkedList<Segment>();
		PathIterator pathIterator = arc.getPathIterator(null);
		float[] lastCoord = new float[2];
		// A MOVETO only records the pen position. Each CUBICTO starts from the last recorded point
		// and then becomes the new last point, so the pieces join end to end.
		while (!pathIterator.isDone()) {
			float[] coords = new float[6];
			int type = pathIterator.currentSegment(coords);
			if (type == PathIterator.SEG_MOVETO) {
				lastCoord[0] = coords[0];
				lastCoord[1] = coords[1];
			} else if (type == PathIterator.SEG_CUBICTO) {
				CubicCurve2D cubicCurve =
						new CubicCurve2D.Float(lastCoord[0], lastCoord[1],
								coords[0], coords[1], coords[2],
								coords[3], coords[4], coords[5]);
				Segment[] lineArray = approximateBezier(cubicCurve, 2);
				for (Segment line : lineArray) {
					lineList.add(line);
				}
				lastCoord[0] = coords[4];
				lastCoord[1] = coords[5];
			}
			pathIterator.next();
		}

		Segment[] lineArray = new Segment[lineList.size()];
		lineList.toArray(lineArray);
		return lineArray;
	}

	/**
	 * Approximates a Bezier curve by 2^depth line segments.
	 * 	       
	 * @param bezier
	 * @param depth
	 */
	protected Segment[] approximateBezier(CubicCurve2D bezier, int depth) {
		// Produces 2^depth segments: depth 1 gives 2, depth 2 gives 4. Each recursion halves the
		// curve with subdivide.
		assert depth > 0;
		
		// divide the bezier in two parts.
		CubicCurve2D left = new CubicCurve2D.Float();
		CubicCurve2D right = new CubicCurve2D.Float();
		bezier.subdivide(left, right);

		// recursive call
		if (depth == 1) {
			// finally construct lines
			Vector2D leftP1 = new Vector2D(left.getP1().getX(),left.getP1().getY());
			Vector2D leftP2 = new Vector2D(left.getP2().getX(),left.getP2().getY());
			Vector2D rightP1 = new Vector2D(right.getP1().getX(),right.getP1().getY());
			Vector2D rightP2 = new Vector2D(right.getP2().getX(),right.getP2().getY());
			Segment leftLine = new Segment(leftP1, leftP2, new Line(leftP1, leftP2, 1.0));
			Segment rightLine = new Segment(rightP1, rightP2, new Line(rightP1, rightP2, 1.0));
			return new Segment[] {leftLine,rightLine};
		} else {
			// recur
			Segment[] segments = new Segment[(int) Math.pow(2, depth)];
			Segment[] leftSegments = approximateBezier(left, depth - 1);
			Segment[] rightSegments = approximateBezier(right, depth - 1);
			int i;
			// The left half's segments come first, so the result keeps the order along the curve.
			for(i =0 ; i < leftSegments.length; i++)
				segments[i] = leftSegments[i];
			for(int j=0;j<rightSegments.length;j++)
				segments[i+j] = rightSegments[j];
			return segments;
		}
	} // end bezier.
	
  public Component getComponent() 
  {
    return new SinglePixelRenderComponent(this);
  }
  
  public Dictionary<String,?> getSVGExportProperties() 
  { 
    // TODO: Consider providing export edge visualisation settings. 
    return null;
  }
  
  public void exportToSVG(BufferedWriter out, Dictionary<String, ?> properties) throws OGLRenderLayer.OGLRenderLayerException
  {
    // The single pixel layer can draw nodes and edges.
    // TODO: Support properties for the layer. 
    
    try
    {
      out.write(SVGUtils.comment(1, "SINGLE PIXEL RENDER LAYER"));
      out.write(SVGUtils.comment(1, 
          "NUM NODES = " + this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().size() +
          "NUM EDGES = " + this.oglGraphView.getLayout().getGraphIndex().getEdgeIndex().size()));

      // Draw all the edges.
      
      for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
    	  // Only subsets with a positive edge width export edges, each its own visible edges.
    	  if(subsetRender.getValue().edgeWidth>0) {
    		  out.write(SVGUtils.comment(2, "Edges"));
    		  for (int i : subsetRender.getValue().edges) {
    			  // only draw the edge if the edge is visible
    			  if(oglGraphView.getVisibleIndex().isEdgeVisible(i))
    			  {
    				  try
    				  {
    					  int node1Index = this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(this.oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(i));
    					  int node2Index = this.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(this.oglGraphView.getLayout().getGraphIndex().getTailIndex().get(i));

    					  // Create the 2 vertices of a regular edge (null if a loop).
    					  float[][] vertices = null;
    					  if (node1Index != node2Index)
    					  {
    						  vertices = new float[2][2];
    						  vertices[0][0] = this.oglGraphView.getLayout().getX(node1Index);
    						  vertices[0][1] = this.oglGraphView.getLayout().getY(node1Index);
    						  vertices[1][0] = this.oglGraphView.getLayout().getX(node2Index);
    						  vertices[1][1] = this.oglGraphView.getLayout().getY(node2Index);
    					  }

    					  // Draw the edges...      
    					  if(vertices!=null) {
    						  out.write(SVGUtils.edge(2,
    								  subsetRender.getValue().edgeWidth,
    								  vertices, subsetRender.getValue().getEdgeColor(), subsetRender.getValue().edgeAlpha));
    					  }
    					  else {
    						  // it's a loop!
    						  float xPos = this.oglGraphView.getLayout().getX(node1Index);
    						  float yPos = this.oglGraphView.getLayout().getY(node1Index);
    						  // Colour components from 0 to 1 are turned into 0 to 255 integers by
    						  // truncation: 0.5 becomes 127.
    						  int r = (int)(subsetRender.getValue().edgerColor*255);
    						  int g = (int)(subsetRender.getValue().edgegColor*255);
    						  int b = (int)(subsetRender.getValue().edgebColor*255);
    						  // The loop is written as a circle of size 16 offset by 10 from the
    						  // node on both axes.
    						  out.write(SVGUtils.edge(2,											  
    								  xPos + 10,
    								  yPos + 10, 
    								  16.0f, 
    								  subsetRender.getValue().edgeWidth, 
    								  r,g,b, 
    								  subsetRender.getValue().edgeAlpha, 
    								  0));
    					  }
    				  }
    				  catch (OIDIndex.OIDIndexException oie)
    				  {
    					  throw new OGLRenderLayer.OGLRenderLayerException(oie);
    				  }
    			  }
			  }
		  }
	  }
      
      
      // Draw the nodes over the edges.
      out.write(SVGUtils.comment(2, "Nodes"));
      for(Map.Entry<Long,SubsetRender> subsetRender:this.subsetRenders.entrySet()) {
    	  // render the nodes of this subset
    	  for (int node: subsetRender.getValue().nodes) {
    		  if(oglGraphView.getVisibleIndex().isNodeVisible(node))
    			  out.write(SVGUtils.node(2,
    					  		subsetRender.getValue().getNodeColor(),
    					  		subsetRender.getValue().nodeAlpha,
    							oglGraphView.getLayout().getX(node), 
    							oglGraphView.getLayout().getY(node), 
    							subsetRender.getValue().nodeSize));
    	  }
      }
    }
    catch (IOException ioe)
    {
      // The export stops at the failing write and the caller is told.
      throw new OGLRenderLayer.OGLRenderLayerException(ioe);
    }
  }

	@Override
	public void addParent(String parentPoolID) {
		// The parent must be registered first, because updateIndexes reads the graph view it
		// provides.
		super.addParent(parentPoolID);
		this.updateIndexes();
		oglGraphView.getSelectedObjects().addObserver(this);
		
		// register a dummyIndexedArray to the nodeIndex and edgeIndex so that
		// this layer follows nodes and edges being added to or removed from the layout.
		oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(new DummyIndexedArray(this, DummyIndexedArray.Type.NODE));
		oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(new DummyIndexedArray(this, DummyIndexedArray.Type.EDGE));
	}

	/**
	 * Only the selection observer is removed. The indexed arrays registered in addParent stay
	 * attached.
	 */
	public void deleteParent(String parentPoolID, Data parentData) {
		// we must delete our own observer from the parents...
		oglGraphView.getSelectedObjects().deleteObserver(this);
	}
	
	// we currently don't support having data children!
	public void addChild(String childPoolID) {
	}

	// we currently don't support having data children!
	public void deleteChild(String childPoolID, Data childData) {
	}

	public void perspectiveChanged() {
		// nothing to do
	}

	@Override
	public void update(Observable o, Object arg) {
		
		System.out.println("SinglePixelRenderLayer received event:"+arg);
				if(arg instanceof ObservableGraphEvent) {
					ObservableGraphEvent event = ((ObservableGraphEvent)arg);
					// Close and save events leave the indexes untouched; any other graph event
					// rebuilds them.
					if(event.getType()==ObservableGraphEvent.Type.CLOSE||
							event.getType()==ObservableGraphEvent.Type.END_SAVE||
							event.getType()==ObservableGraphEvent.Type.START_SAVE) {
						// nothing is done when the graph closes or is saved
					}
					else
						updateIndexes();
				}
				else if(arg instanceof ObjectsEvent) {
					ObjectsEvent event = ((ObjectsEvent)arg);
					if(event.getType()==ObjectsEvent.Type.CLOSE) {
						// nothing to do
					}
					else  // selection changed - update the indexes and marked objects in this layer
							{
							// updateIndexes already fills the selected arrays. The following
							// updateSelection recomputes them from the node and edge arrays.
							updateIndexes();
							updateSelection();
						}
				}
	}
	
	// Implement LabelledNodeRenderer (simply map to nodeIndex)

	public Point2D getNodeRenderPoint2D(int nodeIndex) {
		assert this.oglGraphView!=null;
		assert this.oglGraphView.getLayout()!=null;
		return new Point2D(oglGraphView.getLayout().getX(nodeIndex),oglGraphView.getLayout().getY(nodeIndex));
	}

	
	// Implement LabelledEdgeRenderer (the midpoint of the edge)
	
	public float[] getEdgeRenderLine2D(int edgeIndex) throws OGLRenderLayer.OGLRenderLayerException {
		  try
		  {
			  int node1Index = 
				  oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(
				  oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(edgeIndex));
			  int node2Index = 
				  oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(
				  oglGraphView.getLayout().getGraphIndex().getTailIndex().get(edgeIndex));
			  float node1x = this.oglGraphView.getLayout().getX(node1Index);
			  float node1y = this.oglGraphView.getLayout().getY(node1Index);
			  float node2x = this.oglGraphView.getLayout().getX(node2Index);
			  float node2y = this.oglGraphView.getLayout().getY(node2Index);
			  // Returns the midpoint of the edge and the angle perpendicular to it, as for a straight
			  // edge of the edge layer: endpoints (0,0) and (10,4) give (5,2). For a loop both
			  // endpoints are the node, so the node position is returned.
			  return new float[] {(node1x+node2x)/2,(node1y+node2y)/2,(float)(FastMath.atan2(node2y-node1y,node2x-node1x)-Math.PI/2d)};
		  }
		  catch (OIDIndex.OIDIndexException oie)
		  {
			  throw new OGLRenderLayer.OGLRenderLayerException(oie);
		  }
	}

	// labels are always visible here:
	public boolean isVisible(long oid) {
		// Always true, so labels are never hidden by this layer.
		return true;
	}
	
	WorkspaceGraph workspaceGraph;
	
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		this.workspaceGraph = workspaceGraph;		
	}
	
	public WorkspaceGraph getWorkspaceGraph() {
		return this.workspaceGraph;
	}

}
