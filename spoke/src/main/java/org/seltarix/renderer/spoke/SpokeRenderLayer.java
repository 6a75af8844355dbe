/*
 * Draws small bars ("spokes") out from graph nodes in OpenGL, one per data key in each node's key
 * list, and writes the same geometry as SVG edges. For each node, a key takes its colour, length,
 * relative and displayNegative settings from the matching configured spoke. Its value is
 * normalised through per-key scale and bias arrays that findMaxMin computes and caches. The node's
 * style byte chooses the layout: stacked or spaced segments run along one angle, while spoke
 * segments fan evenly around the node. render batches vertices and colours into arrays that
 * drawSpokes flushes, and update refreshes the caches or removes spokes as the graph changes.
 */
package org.seltarix.renderer.spoke;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import javax.xml.bind.annotation.XmlRootElement;

import org.navigator.defaultbundle.OIDIndex;
import org.navigator.defaultbundle.OIDMapKeyList;
import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableGraphEvent;
import org.navigator.dex.ObservableObjects;
import org.navigator.graph.data.Data;
import org.navigator.graph.math.Point2D;
import org.navigator.mapdb.OIDMapEntry;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLObject;
import org.seltarix.gui.opengl.OGLRenderLayer;
import org.seltarix.gui.opengl.OpenGLConstants;
import org.seltarix.gui.opengl.RenderUtils;
import org.seltarix.gui.opengl.SVGUtils;
import org.seltarix.renderer.SolidNodeRenderer;
import org.seltarix.renderer.label.LabelledNodeRenderer;

@XmlRootElement
public class SpokeRenderLayer extends SpokeRenderData implements OGLRenderLayer {
	
	/**
	 * Looked up again on every render and export as the topmost LabelledNodeRenderer;
	 * solidNodeRenderer is assigned only when that layer is a SolidNodeRenderer, and it supplies
	 * the outline points that spokes start from.
	 */
	public LabelledNodeRenderer nodeLayer;
	public SolidNodeRenderer solidNodeRenderer;
	
	private OGLGraphViewComponent panel;
	
	/**
	 * Number of vertex floats batched before a flush; each vertex takes three floats (x, y, z) and
	 * four colour floats, so the colour arrays get four times this size.
	 */
	int bufferSize = OpenGLConstants.VERTEX_BUFFER_SIZE;
	/**
	 * Count of floats written into spokeArray so far; render resets it at the start of a frame and
	 * drawSpokes resets it after each draw.
	 */
	private int spokeIndex; 
	private int spokeColorIndex;
	private float[] spokeArray;
	private float[] spokeColorArray;
	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;
	
    /**
     * Per-key caches filled by findMaxMin, indexed by layout node index; an entry is null for a
     * node that has no value under that key.
     */
    private Map<OIDMapKey, Double[]> scale = new HashMap<OIDMapKey, Double[]>();
    private Map<OIDMapKey, Double[]> bias = new HashMap<OIDMapKey, Double[]>();
        
	public final static int MAX_EDGE_WIDTH = 10;
	
    /**
     * Normalises one key's values over its whole map and caches the result. Example with values 2,
     * 5 and 10: min 2, max 10, range 8. Value 5 gives scale (5-2)/8 = 0.375 when relative and 5/8
     * = 0.625 otherwise. The bias is min/range only when min is negative, so for values from -4 to
     * 4 it is -4/8 = -0.5. If every value is equal, the range is zero and the double division
     * yields NaN or infinity.
     */
    private Double[] findMaxMin(OIDMapKey oidMapKey, boolean relative){
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        
        OIDMapEntry mapEntry = oidMapKey.getMapEntry(graph, dataCollection);
        // The first pass scans every oid in the map, not only those in the layout's node index, so
        // min and max can come from objects that are not drawn.
        for(Long oid : mapEntry.getMap().getKeySet()){
            Object object = mapEntry.getMap().get(oid);
            if(object!=null){
                // Non-null values must be Numbers, or the cast throws ClassCastException.
                Double value = ((Number)object).doubleValue();
                if(value>max){
                    max = value;
                }
                if(value<min){
                    min = value;
                }
            }
        }
        
        // The second pass walks the layout's node index, so position i lines up with the node loop
        // in render and exportToSVG.
        Double[] scale = new Double[oglGraphView.getLayout().getGraphIndex().getNodeIndex().size()];
        Double[] bias = new Double[oglGraphView.getLayout().getGraphIndex().getNodeIndex().size()];
        for(int i=0; i< scale.length; i++){
        	long oid = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getOID(i);
            Object object = mapEntry.getMap().get(oid);
            if(object!=null){
                Double value = ((Number)object).doubleValue();
                if(relative){
                	scale[i] = (value-min)/(max-min);
                } else {
                	scale[i] = value/(max-min);
                }
                if(min<0){
                	bias[i] = min/(max-min);
                } else {
                	bias[i] = 0d;
                }
            } else {
                scale[i] = null;
                bias[i] = null;
            }
        }
        
        // The results are cached per key; render and export only call findMaxMin on a cache miss,
        // and update() recomputes them, also when the table changes a spoke's relative flag.
        this.scale.put(oidMapKey, scale);
        this.bias.put(oidMapKey, bias);
        return scale;
    }
	
    
   
    
	/**
	 * Allocates the batch arrays and direct NIO buffers once; every frame reuses them.
	 */
	public SpokeRenderLayer() {
		spokeArray = new float[bufferSize];
		spokeColorArray = new float[bufferSize * 4];
		vertexBuffer = Buffers.newDirectFloatBuffer(bufferSize);
		colorBuffer = Buffers.newDirectFloatBuffer(bufferSize * 4);
	}
	
	/**
	 * Builds one line segment per (node, key) pair and draws them as GL_LINES in batches. Node
	 * positions, styles, angles and radii come from the inherited per-node lists indexed by i.
	 */
	public void render(OGLGraphViewComponent panel) {
		// The panel is captured only on the first call, and later panels are ignored.
		if (this.panel == null) {
			this.panel = panel;
		}
		
		assert oglGraphView != null;
		
		final GL2 gl = (GL2) panel.oglListener.getGL();
	
		nodeLayer = (LabelledNodeRenderer) RenderUtils.getTopRenderLayer(oglGraphView, LabelledNodeRenderer.class);
		if(nodeLayer instanceof SolidNodeRenderer){
			solidNodeRenderer = (SolidNodeRenderer)nodeLayer;
		}
	
		spokeIndex = 0;
		spokeColorIndex = 0;
		
		// The vertex and colour client arrays must be enabled before drawSpokes sets their
		// pointers; both are disabled again after the final flush.
		gl.glEnableClientState(GL2.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
			
		// The depth buffer is cleared to 1.0 with an LEQUAL test, and alpha blending is set up,
		// although every spoke colour here uses alpha 1.0.
		gl.glClearDepth(1.0);
		gl.glClear(GL2.GL_DEPTH_BUFFER_BIT);
		gl.glDepthFunc(GL2.GL_LEQUAL);
		gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
		
		for(int i=0; i< oglGraphView.getLayout().getGraphIndex().getNodeIndex().size(); i++){
			// k counts every key in the node's list, including skipped ones, so in SPOKE style
			// each key keeps its own angular slot; dist is the distance already used along the ray
			// in stacked or spaced styles.
			int k =0;
			float dist = 0;
			OIDMapKeyList list = oidMapKeyLists.get(i);
			for(OIDMapKey mapKey : list){
				Color color = Color.gray;
				boolean displayNegative = false;
				Double length = 0d;
				boolean relative = false;
				// If several spokes match, the last one wins. A key with no matching spoke stays
				// gray with length 0, which draws a zero-length segment.
				for(Spoke spoke : spokes){
					if(spoke.equals(mapKey)){
						color = spoke.color;
						displayNegative = spoke.displayNegative;
						length = new Integer(spoke.length).doubleValue();
						relative = spoke.isRelative();
					}
				}
				
				Double[] scale = this.scale.get(mapKey);
				Double[] bias = this.bias.get(mapKey);
				// On a cache miss, bias is read after findMaxMin, because that call stores both
				// arrays.
				if(scale == null){
					scale = findMaxMin(mapKey, relative);
					bias = this.bias.get(mapKey);
				}

				Double currentScale = scale[i];
				Double currentBias = 0d;
				// Without displayNegative the bias stays 0, so a negative scale draws the segment
				// back toward the node instead of shifting its start outward.
				if(displayNegative){
					currentBias = bias[i];
				}
				// Nodes with no value for this key draw nothing, but k still advances so the other
				// keys keep their angles.
				if(currentScale==null){
					k++;
					continue;
				}
				
				// Line width follows the zoom; it is GL state read when drawSpokes issues the
				// draw.
				gl.glLineWidth(this.width*oglGraphView.getZoom());
				float[] surfacePoint;
				float x = oglGraphView.getLayout().getX(i);
				float y = oglGraphView.getLayout().getY(i);
				
				
			    // Flushes the batch early when too little room is left; each segment writes six
			    // vertex floats and eight colour floats.
			    if (spokeIndex + 12 > spokeArray.length)
			    	drawSpokes(gl);
	
			    // The node's style byte picks the layout; a byte matching no SpokeStyle value
			    // draws nothing for that node.
			    if(style.get(i).equals(SpokeStyle.STACKED.saveByte) || style.get(i).equals(SpokeStyle.SPACED.saveByte)){
					double theta = this.theta.get(i);
					//Normalize
					while(theta>2*Math.PI){
						theta = theta - 2*Math.PI;
					}

		    		if(solidNodeRenderer!=null){	    	
		    			
		    			try{
		    				// Asks the node renderer for the outline point at this angle so the
		    				// spoke starts at the node's edge; any exception falls back to the
		    				// node centre.
		    				surfacePoint = solidNodeRenderer.getSurfacePoint(theta,-1,i);
		    			}catch (Exception e) {
		    				surfacePoint = new float[]{0,0};
		    			}
		    		
		    		} else {
		    			surfacePoint = new float[]{0,0};
		    		}
		    		// The start point sits at radius r, plus the bias offset, plus the distance
		    		// taken by earlier spokes along the same ray. The end point adds
		    		// length*scale, so a negative value produces a segment that runs back
		    		// toward the node.
		    		Double startX = Math.cos(theta) * r.get(i) + Math.cos(theta) * -currentBias * length+ Math.cos(theta) * dist;
		    		Double startY = Math.sin(theta) * r.get(i) + Math.sin(theta) * -currentBias * length + Math.sin(theta) * dist;
		    		Double endX = startX + Math.cos(theta) * length * currentScale;
		    		Double endY = startY + Math.sin(theta) * length * currentScale;
		    		
		    		// Segments are flat: z is always 0.
		    		spokeArray[spokeIndex++] = x + surfacePoint[0] + startX.floatValue();
			        spokeArray[spokeIndex++] = y + surfacePoint[1] + startY.floatValue();
			        spokeArray[spokeIndex++] = 0;
	
			        spokeArray[spokeIndex++] = x + surfacePoint[0] + endX.floatValue();
			        spokeArray[spokeIndex++] = y + surfacePoint[1] + endY.floatValue();
			        spokeArray[spokeIndex++] = 0;
			        
			        // Both endpoints get the same opaque RGB colour, scaled from 0–255 to 0–1.
			        for(int j=0; j< 2; j++){
		                spokeColorArray[spokeColorIndex++] = color.getRed() / 255.0f;
		                spokeColorArray[spokeColorIndex++] = color.getGreen() / 255.0f;
		                spokeColorArray[spokeColorIndex++] = color.getBlue() / 255.0f;
		                spokeColorArray[spokeColorIndex++] = 1.0f;
		            }
			        // SPACED advances by the full configured length, so each key gets a fixed
			        // slot; STACKED advances by the drawn length, so segments touch end to end.
			        // With length 20 and scales 0.5 then 0.25, the second segment starts at 20
			        // when spaced and at 10 when stacked.
			        if(style.get(i).byteValue()==SpokeStyle.SPACED.saveByte){
			        	dist+=length;
			        } else if(style.get(i).byteValue()==SpokeStyle.STACKED.saveByte){
			        	dist+=currentScale*length;
			        }

			    } else if (style.get(i).equals(SpokeStyle.SPOKE.saveByte)){
			    	// Spreads keys evenly around the node: with four keys, k = 1 adds π/2 to the
			    	// base angle.
			    	double theta = this.theta.get(i) + (k*2*Math.PI/list.size());
					//Normalize
					while(theta>2*Math.PI){
						theta = theta - 2*Math.PI;
					}
					
		    		if(solidNodeRenderer!=null){	    	
		    			
		    			try{
		    				surfacePoint = solidNodeRenderer.getSurfacePoint(theta,-1,i);
		    			}catch (Exception e) {
		    				surfacePoint = new float[]{0,0};
		    			}
		    		
		    		} else {
		    			surfacePoint = new float[]{0,0};
		    		}
		    		// SPOKE layout ignores both bias and dist; each segment starts at radius r on
		    		// its own angle.
		    		Double startX = Math.cos(theta) * r.get(i);
		    		Double startY = Math.sin(theta) * r.get(i);
		    		Double endX = startX + Math.cos(theta) * length * currentScale;
		    		Double endY = startY + Math.sin(theta) * length * currentScale;

					spokeArray[spokeIndex++] = x + surfacePoint[0] + startX.floatValue();
			        spokeArray[spokeIndex++] = y + surfacePoint[1] + startY.floatValue();
			        spokeArray[spokeIndex++] = 0;
	
			        spokeArray[spokeIndex++] = x + surfacePoint[0] + endX.floatValue();
			        spokeArray[spokeIndex++] = y + surfacePoint[1] + endY.floatValue();
			        spokeArray[spokeIndex++] = 0;
			        
			        for(int j=0; j< 2; j++){
		                spokeColorArray[spokeColorIndex++] = color.getRed() / 255.0f;
		                spokeColorArray[spokeColorIndex++] = color.getGreen() / 255.0f;
		                spokeColorArray[spokeColorIndex++] = color.getBlue() / 255.0f;
		                spokeColorArray[spokeColorIndex++] = 1.0f;
		            }
			    }
				k++;

			}
		}

	    // Draws whatever is still batched after the last node.
	    drawSpokes(gl);
	
	    gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
	    gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
	}
	
    /**
     * Copies the batched floats into the direct buffers and draws spokeIndex/3 vertices, so each
     * consecutive pair becomes one line. Rewinding after the put resets the position so the next
     * flush writes from the start again.
     */
    void drawSpokes(GL2 gl) {
        if (spokeIndex == 0)
            return;
       
        vertexBuffer.put(spokeArray, 0, spokeIndex);
        vertexBuffer.rewind();

        colorBuffer.put(spokeColorArray, 0, spokeColorIndex);
        colorBuffer.rewind();
        
        gl.glPolygonMode(GL2.GL_FRONT, GL2.GL_FILL);
        gl.glVertexPointer(3, GL2.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL2.GL_FLOAT, 0, colorBuffer);
        gl.glDrawArrays(GL2.GL_LINES, 0, spokeIndex / 3);
       
        spokeIndex = 0;
        spokeColorIndex = 0;
    }
    
    static GLU glu = new GLU();
    static GLUT glut = new GLUT();
	SpokeRenderPanel component;
	
	/**
	 * Sets an orthographic projection centred on the origin, spanning the viewport size.
	 */
	public void reshape(OGLGraphViewComponent panel, int x, int y, int width, int height){
		glu.gluOrtho2D(-width/2, width/2, -height/2, height/2);
	}
	
	public void displayChanged(OGLGraphViewComponent panel, boolean modeChanged, boolean deviceChanged) {;}
	
	/**
	 * Returns the offset from a node's centre: the outline point at the angle, pushed out by r along
	 * that angle. It falls back to the origin when there is no solid node renderer, the angle is
	 * NaN, or the lookup fails.
	 */
	public Point2D getOffset(int nodeIndex, float angle, float r) {
		Point2D point;
		
		if(solidNodeRenderer!=null){
			if(!Float.isNaN(angle)){
				try{
					float[] surfacePoint = solidNodeRenderer.getSurfacePoint(angle,-1,nodeIndex);
					point = new Point2D(surfacePoint[0], surfacePoint[1]);
					double newMidX = Math.cos(angle) * r;
					double newMidY = Math.sin(angle) * r;
					point.p[0] += newMidX;
					point.p[1] += newMidY;
				} catch(Exception e){
					point = new Point2D(0,0);
				}
			} else {
				point = new Point2D(0,0);
			}
			 
		} else {
			point = new Point2D(0,0);
		}
		
		return point;
	}
	
	/**
	 * Spokes cannot be picked, so this always returns null.
	 */
	public OGLObject computePickedObject(OGLGraphViewComponent panel, String name, int x, int y) {
		return null;
	}


	@Override
	public void initialize(int nodeSize, int edgeSize) {
		super.initialize(nodeSize, edgeSize);
	}


	/**
	 * Recomputes the caches only for the keys of configured spokes, each with that spoke's
	 * relative flag; cached keys that belong to no spoke keep their old arrays.
	 */
	private void updateAllMaxMin() {
		for(Spoke spoke : spokes){
			findMaxMin(spoke.key, spoke.isRelative());
		}
	}
	
	/**
	 * A value change or an OIDIndex notification rebuilds the caches. A dropped attribute removes
	 * the spoke keyed on it, the last match if several share it. The other event types do nothing
	 * here.
	 */
	@Override
	public void update(Observable o, Object arg) {
		
		if(o instanceof ObservableGraph) {
			
			ObservableGraphEvent event = (ObservableGraphEvent)arg;
			
			if(event.getType() == ObservableGraphEvent.Type.VALUE_CHANGED) {
				
				updateAllMaxMin();
				
			} else if(event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_DROPPED) {
				if(event.getObjects()[0] != null){
					Integer attribute = (Integer) event.getObjects()[0];
					Spoke spoke = null;
					for(Spoke s : spokes){
						if(s.getKey().getAttribute()==attribute){
							spoke = s;
						}
					}
					if(spoke!=null){
						this.removeSpoke(spoke.key);
					}
				}
				
			} else if(event.getType() == ObservableGraphEvent.Type.OID_ADDED) {
				
			} else if(event.getType() == ObservableGraphEvent.Type.OID_DROPPED) {
				
			}
		}
		if(o instanceof ObservableObjects) {
			if(((ObservableObjects)o).isClosed()) {
				
			} else {
				
			}
		}
		if(o instanceof OIDIndex) {
			updateAllMaxMin();
		}
	}
	
	
	/**
	 * Creates the settings panel on first request and returns the same instance afterwards.
	 */
	public Component getComponent(){
		if(component==null){
			component = new SpokeRenderPanel(this);
		}
		return component;
	}
	

	@Override
	public Dictionary<String, ?> getSVGExportProperties() {
		return null;
	}


	/**
	 * Repeats the geometry of render, but writes each segment as an SVG edge instead of batching
	 * it. Any IOException from the writer is wrapped in OGLRenderLayerException.
	 */
	@Override
	public void exportToSVG(BufferedWriter out, Dictionary<String, ?> properties) throws OGLRenderLayerException {
		try {
			out.write(SVGUtils.comment(1, "SPOKE RENDER LAYER"));
					
			assert oglGraphView != null;

			nodeLayer = (LabelledNodeRenderer) RenderUtils.getTopRenderLayer(oglGraphView, LabelledNodeRenderer.class);
			if(nodeLayer instanceof SolidNodeRenderer){
				solidNodeRenderer = (SolidNodeRenderer)nodeLayer;
			}
			
			// The zoomed width is truncated to an int, so a width of 1.5 at zoom 1 exports as 1.
			int width = (int)(this.width*oglGraphView.getZoom());
			// Prints the exported width to standard output on every export.
			System.out.println("Spoke Width: "+width);
		
			
			for(int i=0; i< oglGraphView.getLayout().getGraphIndex().getNodeIndex().size(); i++){
				int k =0;
				float dist = 0;
				OIDMapKeyList list = oidMapKeyLists.get(i);
				for(OIDMapKey mapKey : list){
					Color color = Color.gray;
					boolean displayNegative = false;
					Double length = 0d;
					boolean relative = false;
					for(Spoke spoke : spokes){
						if(spoke.equals(mapKey)){
							color = spoke.color;
							displayNegative = spoke.displayNegative;
							length = new Integer(spoke.length).doubleValue();
							relative = spoke.isRelative();
						}
					}
					
					Double[] scale = this.scale.get(mapKey);
					Double[] bias = this.bias.get(mapKey);
					if(scale == null){
						scale = findMaxMin(mapKey, relative);
						bias = this.bias.get(mapKey);
					}

					Double currentScale = scale[i];
					Double currentBias = 0d;
					if(displayNegative){
						currentBias = bias[i];
					}
					if(currentScale==null){
						k++;
						continue;
					}
					
					float[] surfacePoint;
					float x = oglGraphView.getLayout().getX(i);
					float y = oglGraphView.getLayout().getY(i);
					
		
					if(style.get(i).equals(SpokeStyle.STACKED.saveByte) || style.get(i).equals(SpokeStyle.SPACED.saveByte)){
						double theta = this.theta.get(i);
						//Normalize
						while(theta>2*Math.PI){
							theta = theta - 2*Math.PI;
						}
	
			    		if(solidNodeRenderer!=null){	    	
			    			
			    			try{
			    				surfacePoint = solidNodeRenderer.getSurfacePoint(theta,-1,i);
			    			}catch (Exception e) {
			    				surfacePoint = new float[]{0,0};
			    			}
			    		
			    		} else {
			    			surfacePoint = new float[]{0,0};
			    		}
			    		Double startX = Math.cos(theta) * r.get(i) + Math.cos(theta) * -currentBias * length+ Math.cos(theta) * dist;
			    		Double startY = Math.sin(theta) * r.get(i) + Math.sin(theta) * -currentBias * length + Math.sin(theta) * dist;
			    		Double endX = startX + Math.cos(theta) * length * currentScale;
			    		Double endY = startY + Math.sin(theta) * length * currentScale;

			    		// Each SVG edge is a two-point polyline made of the start and end points
			    		// in layout coordinates.
			    		float[][] vertices = null;
			    		vertices = new float[2][2];
		        		vertices[0][0] = x + surfacePoint[0] + startX.floatValue();
		        		vertices[0][1] = y + surfacePoint[1] + startY.floatValue();
		        		vertices[1][0] = x + surfacePoint[0] + endX.floatValue();
					    vertices[1][1] = y + surfacePoint[1] + endY.floatValue();
								        
			    		out.write(SVGUtils.edge(2, width, vertices, color, 1f));
			    		
			    		
			    		
			    		
				        if(style.get(i).byteValue()==SpokeStyle.SPACED.saveByte){
				        	dist+=length;
				        } else if(style.get(i).byteValue()==SpokeStyle.STACKED.saveByte){
				        	dist+=currentScale*length;
				        }
	
				    } else if (style.get(i).equals(SpokeStyle.SPOKE.saveByte)){
				    	double theta = this.theta.get(i) + (k*2*Math.PI/list.size());
						//Normalize
						while(theta>2*Math.PI){
							theta = theta - 2*Math.PI;
						}
						
			    		if(solidNodeRenderer!=null){	    	
			    			
			    			try{
			    				surfacePoint = solidNodeRenderer.getSurfacePoint(theta,-1,i);
			    			}catch (Exception e) {
			    				surfacePoint = new float[]{0,0};
			    			}
			    		
			    		} else {
			    			surfacePoint = new float[]{0,0};
			    		}
			    		Double startX = Math.cos(theta) * r.get(i);
			    		Double startY = Math.sin(theta) * r.get(i);
			    		Double endX = startX + Math.cos(theta) * length * currentScale;
			    		Double endY = startY + Math.sin(theta) * length * currentScale;
			    		
			    		
			    		   		
			    		float[][] vertices = null;
			    		vertices = new float[2][2];
		        		vertices[0][0] = x + surfacePoint[0] + startX.floatValue();
		        		vertices[0][1] = y + surfacePoint[1] + startY.floatValue();
		        		vertices[1][0] = x + surfacePoint[0] + endX.floatValue();
					    vertices[1][1] = y + surfacePoint[1] + endY.floatValue();
								        
			    		out.write(SVGUtils.edge(2, width, vertices, color, 1f));
				    }
					k++;
				}
			}
		} catch (IOException e) {
			throw new OGLRenderLayerException(e);
		}
			
		
		
	}

	@Override
	public void deleteParent(String parent, Data data) {
	}

	@Override
	public void addChild(String child) {
		
	}

	@Override
	public void deleteChild(String child, Data data) {
		
	}

	@Override
	public void perspectiveChanged() {
		
	}

	/**
	 * True only for a node whose key list exists and has at least one key; oids that are not nodes
	 * are never visible here.
	 */
	@Override
	public boolean isVisible(long oid) {
		
		// The node check runs first, so getIndex is only called with a node oid.
		if (oglGraphView.getObservableGraph().isNode(oid)) {
			
			int nodeIndex = getOGLGraphView().getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
			OIDMapKeyList list = oidMapKeyLists.get(nodeIndex);
			if (list != null && list.size() > 0) 
				return true;	
		} 
		return false;
	}
}
