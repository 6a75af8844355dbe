/*
 * Holds per-node appearance for a node render layer, keeping each attribute in a two-element array
 * of indexed arrays: slot USER holds values written by the setters and slot FILTERED holds values
 * a filter supplies. Each *Filtered getter reads FILTERED when isFiltered(true, parameter, index)
 * returns true and falls back to USER otherwise. addParent needs oglGraphView to be set already,
 * because it sizes the arrays to the layout's node index, registers all of them with that index,
 * subscribes this object as an observer, and then refreshes the filters. Rotation is the
 * exception: it lives in the single nodeTheta array in radians and is addressed by node OID
 * through the same index.
 */
package org.seltarix.renderer.node;

import java.util.Collection;

import org.navigator.boundobject.ParentObject;
import org.navigator.boundobject.UnitManagerBoundObject;
import org.navigator.defaultbundle.IndexedBooleanArray;
import org.navigator.defaultbundle.IndexedFloatArray;
import org.navigator.defaultbundle.IndexedIntegerArray;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.dex.ObjectsObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.gui.swing.util.IndexedRGBAArray;
import org.navigator.layout.NodeAnchorProvider;
import org.seltarix.gui.opengl.OGLRenderLayer;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;
import org.seltarix.renderer.filter.FilteredRenderer;

public abstract class DefaultNodeRenderData extends DefaultFilteredRenderer<NodeFilter>
	implements UnitManagerBoundObject, ParentObject, FilteredRenderer,
			OGLRenderLayer, ObjectsObserver, NodeAnchorProvider{
	
	/**
	 * Parameter codes passed to isFiltered and getParameterName; SNAP_TO_MIDPOINT has no case in
	 * getParameterName, so its name comes back as null.
	 */
	public static final short HEIGHT 			= 0;
	public static final short WIDTH 			= 1;
	public static final short R_COLOR 			= 2;
	public static final short G_COLOR 			= 3;
	public static final short B_COLOR 			= 4;
	public static final short SHAPE				= 5;
	public static final short HIGHLIGHTED		= 6;
	public static final short HIGHLIGHT_R_COLOR	= 7;
	public static final short HIGHLIGHT_G_COLOR	= 8;
	public static final short HIGHLIGHT_B_COLOR = 9;
	public static final short HIGHLIGHT_SIZE	= 10;
	public static final short HIGHLIGHT_SHAPE	= 11;
	public static final short ALPHA				= 12;
	public static final short SNAP_TO_MIDPOINT  = 13;
	
	
	/**
	 * Slot positions inside every two-element attribute array below.
	 */
	protected static final short USER = 0;
	protected static final short FILTERED = 1;
	
	/**
	 * Each of these fields is indexed as field[USER] or field[FILTERED], and both slots are always
	 * replaced together by initializeData.
	 */
	protected IndexedIntegerArray[] width;
	protected IndexedIntegerArray[] height;
	/**
	 * Channels are addressed by byte 0, 1 and 2 for red, green and blue, and alpha is stored
	 * alongside them; highlightColor uses the same layout.
	 */
	protected IndexedRGBAArray[]    color;
	protected IndexedIntegerArray[] shape;
	protected IndexedBooleanArray[] snapToMidpoint;
	protected IndexedBooleanArray[] highlighted;
	protected IndexedRGBAArray[]    highlightColor;
	protected IndexedIntegerArray[] highlightSize;
	protected IndexedIntegerArray[] highlightShape;
	
	/**
	 * One array with no FILTERED slot, holding node rotation in radians, so no *Filtered getter
	 * exists for it.
	 */
	protected IndexedFloatArray nodeTheta;
  
	protected boolean renderOutlines;

	/**
	 * Starts with empty arrays; since size is 0, setDefaultValues only sets array defaults and
	 * applies nothing per node.
	 */
	public DefaultNodeRenderData(){
		initializeData(0);
		setDefaultValues(0,USER);
		setDefaultValues(0,FILTERED);
	}

	@SuppressWarnings("unchecked")
	private void initializeData(int size){
		width 							= new IndexedIntegerArray[]{new IndexedIntegerArray(size),new IndexedIntegerArray(size)};
		height							= new IndexedIntegerArray[]{new IndexedIntegerArray(size),new IndexedIntegerArray(size)};
		color 							= new IndexedRGBAArray[]{new IndexedRGBAArray(size),new IndexedRGBAArray(size)};
		shape 							= new IndexedIntegerArray[]{new IndexedIntegerArray(size),new IndexedIntegerArray(size)};
		snapToMidpoint					= new IndexedBooleanArray[]{new IndexedBooleanArray(size),new IndexedBooleanArray(size)};
		highlighted 					= new IndexedBooleanArray[]{new IndexedBooleanArray(size),new IndexedBooleanArray(size)};
		highlightColor 					= new IndexedRGBAArray[]{new IndexedRGBAArray(size),new IndexedRGBAArray(size)};
		highlightSize 					= new IndexedIntegerArray[]{new IndexedIntegerArray(size),new IndexedIntegerArray(size)};
		highlightShape					= new IndexedIntegerArray[]{new IndexedIntegerArray(size),new IndexedIntegerArray(size)};
		nodeTheta						= new IndexedFloatArray(size);
		// -π/2 radians, the same value setAngle stores for an angle of 0 degrees: (0 - 90) / 360 ×
		// 2π.
		nodeTheta.setDefaultValue(-1.5707964f);
	}
	
	/**
	 * Copies NodeAppearance.defaultAppearance into the default values of the given slot; the
	 * single alpha default is used for both color and highlightColor.
	 */
	private void setDefaultValues(int size, short type){
		width[type].setDefaultValue(NodeAppearance.defaultAppearance.width);
		height[type].setDefaultValue(NodeAppearance.defaultAppearance.height);
		color[type].setDefaultColor(NodeAppearance.defaultAppearance.color);
		color[type].setDefaultAlpha(NodeAppearance.defaultAppearance.alpha);
		shape[type].setDefaultValue(NodeAppearance.defaultAppearance.shape);
		snapToMidpoint[type].setDefaultValue(NodeAppearance.defaultAppearance.snapToMidpoint);
		highlighted[type].setDefaultValue(NodeAppearance.defaultAppearance.highlighted);
		highlightColor[type].setDefaultColor(NodeAppearance.defaultAppearance.highlightColor);
		highlightColor[type].setDefaultAlpha(NodeAppearance.defaultAppearance.alpha);
		highlightSize[type].setDefaultValue(NodeAppearance.defaultAppearance.highlightSize);
		highlightShape[type].setDefaultValue(NodeAppearance.defaultAppearance.highlightShape);
		
		// Only the USER slot gets per-node values, through apply(this, i, true) for each index
		// below size, while FILTERED relies on its array defaults alone.
		if(type == USER){
			for(int i = 0; i < size; i++){
				NodeAppearance.defaultAppearance.apply(this, i, true);
			}
		}
	}
	
	/**
	 * Reallocates every array, discarding current values, only when the USER width size differs
	 * from nodeSize; the FILTERED slot keeps the new arrays' own initial defaults, as
	 * setDefaultValues is not applied to it here.
	 */
	public void initialize(int nodeSize){
		// The asserts run only when assertions are enabled; the body itself does not use
		// oglGraphView.
		assert oglGraphView != null;
		assert oglGraphView.getLayout() != null;
		assert oglGraphView.getLayout().getGraphIndex() != null;
		// The size check looks only at width[USER], so if that width already matches, every other
		// array is left as it is, even when its size differs.
		if(width[USER].size() != nodeSize){
			initializeData(nodeSize);
			setDefaultValues(nodeSize, USER);
		}
	}
	
	public void setWidth(int index, int value){
		width[USER].set(index, value);
	}
	
	public int getWidth(int index){
		return width[USER].get(index);
	}
	
	/**
	 * The same pattern is used by every *Filtered getter: the filter decides per parameter and per
	 * index whether the FILTERED copy wins.
	 */
	public int getWidthFiltered(int index){
		if(isFiltered(true,WIDTH,index)){
			return width[FILTERED].get(index);
		}
		return width[USER].get(index);
	}
	
	public void setHeight(int index, int value){
		height[USER].set(index, value);
	}
	
	public int getHeight(int index){
		return height[USER].get(index);
	}
	
	public int getHeightFiltered(int index){
		if(isFiltered(true,HEIGHT,index)){
			return height[FILTERED].get(index);
		}
		return height[USER].get(index);
	}
	
	public float getrColor(int index){
		return color[USER].get(index,(byte) 0);
	}
	
	/**
	 * The fallback goes through getrColor, which reads red (channel 0) from the USER slot.
	 */
	public float getrColorFiltered(int index){
		if(isFiltered(true,R_COLOR,index)){
			return color[FILTERED].get(index,(byte) 0);
		}
		return getrColor(index);
	}
	
	public void setrColor(int index, float value){
		color[USER].set(index,(byte) 0,value);
	}
	
	public float getgColor(int index){
		return color[USER].get(index,(byte) 1);
	}
	
	public float getgColorFiltered(int index){
		if(isFiltered(true,G_COLOR,index)){
			return color[FILTERED].get(index,(byte) 1);
		}
		return getgColor(index);
	}
	
	public void setgColor(int index, float value){
		color[USER].set(index,(byte) 1,value);
	}	
	
	public float getbColor(int index){
		return color[USER].get(index,(byte) 2);
	}
	
	public float getbColorFiltered(int index){
		if(isFiltered(true,B_COLOR,index)){
			return color[FILTERED].get(index,(byte) 2);
		}
		return getbColor(index);
	}
	
	public void setbColor(int index, float value){
		color[USER].set(index,(byte) 2,value);
	}	

	public int getShape(int index){
		return shape[USER].get(index);
	}
	
	public int getShapeFiltered(int index){
		if(isFiltered(true,SHAPE,index)){
			return shape[FILTERED].get(index);
		}
		return shape[USER].get(index);
	}
	
	public void setShape(int index, int value){
		shape[USER].set(index,value);
	}
	
  public void setSnapToMidpoint(int index, boolean value){
    snapToMidpoint[USER].set(index, value);
  }
  
  public boolean getSnapToMidpoint(int index) {
    return snapToMidpoint[USER].get(index);
  }
	
  /**
   * Sets the rotation of the given nodes.
   *
   * @param nodes
   * @param angle angle in degrees
   */
  public void setAngle(Collection<Long> nodes, int angle) {
    // Converts degrees to radians with a quarter-turn offset: 0 gives -π/2, 90 gives 0, 180 gives
    // π/2, and 45 gives -π/4.
    float radianAngle = (float) (((angle - 90) / 360d) * 2 * Math.PI);

    for (Long n : nodes) {
      int nodeIndex = getNodeIndex().getIndex(n);
      // OIDs that the index does not know come back as -1 and are skipped.
      if ( nodeIndex != -1) {
        nodeTheta.set(nodeIndex, radianAngle);
      }
    }
  }

  /**
   * Rotates the given nodes by half a turn.
   *
   * @param nodes
   */
  public void flipAngle(Collection<Long> nodes) {
    for (Long n : nodes) {
      int nodeIndex = getNodeIndex().getIndex(n);
      if ( nodeIndex != -1) {
        float theta = nodeTheta.get(nodeIndex);
        // Values below π gain π and the rest lose π, so repeated flips of -π/2 give π/2, then
        // 3π/2, then π/2 again.
        if ( theta < Math.PI) {
          theta = (float) (theta + Math.PI);
        } else {
          theta = (float) (theta - Math.PI);
        }
        nodeTheta.set(nodeIndex, theta);
      }
    }
  }
  
	public boolean getHighlighted(int index){
		return highlighted[USER].get(index);
	}
	
	public boolean getHighlightedFiltered(int index){
		if(isFiltered(true,HIGHLIGHTED,index)){
			return highlighted[FILTERED].get(index);
		}
		return highlighted[USER].get(index);
	}
	
	public void setHighlighted(int index, boolean value){
		highlighted[USER].set(index,value);
	}
	
	public float getrColorHighlight(int index){
		return highlightColor[USER].get(index,(byte) 0);
	}
	
	public float getrColorHighlightFiltered(int index){
		if(isFiltered(true,HIGHLIGHT_R_COLOR,index)){
			return highlightColor[FILTERED].get(index,(byte) 0);
		}
		return getrColorHighlight(index);
	}
	
	public void setrColorHighlight(int index, float value){
		highlightColor[USER].set(index,(byte) 0, value);
	}
	
	public float getgColorHighlight(int index){
		return highlightColor[USER].get(index,(byte) 1);
	}
	
	public float getgColorHighlightFiltered(int index){
		if(isFiltered(true,HIGHLIGHT_G_COLOR,index)){
			return highlightColor[FILTERED].get(index,(byte) 1);
		}
		return getgColorHighlight(index);
	}
	
	public void setgColorHighlight(int index, float value){
		highlightColor[USER].set(index,(byte) 1, value);
	}
	
	public float getbColorHighlight(int index){
		return highlightColor[USER].get(index,(byte) 2);
	}
	
	public float getbColorHighlightFiltered(int index){
		if(isFiltered(true,HIGHLIGHT_B_COLOR,index)){
			return highlightColor[FILTERED].get(index,(byte) 2);
		}
		return getbColorHighlight(index);
	}
	
	public void setbColorHighlight(int index, float value){
		highlightColor[USER].set(index,(byte) 2, value);
	}
	
	/**
	 * Alpha lives in the color array only, so setAlpha leaves the alpha of highlightColor at its
	 * default.
	 */
	public float getAlpha(int index){
		return color[USER].getAlpha(index);
	}
	
	public float getAlphaFiltered(int index){
		if(isFiltered(true,ALPHA,index)){
			return color[FILTERED].getAlpha(index);
		}
		return color[USER].getAlpha(index);
	}
	
	public void setAlpha(int index, float value){
		color[USER].setAlpha(index, value);
	}
	

	public int getHighlightSize(int index){
		return highlightSize[USER].get(index);
	}
	
	public int getHighlightSizeFiltered(int index){
		if(isFiltered(true,HIGHLIGHT_SIZE,index)){
			return highlightSize[FILTERED].get(index);
		}
		return highlightSize[USER].get(index);
	}
	
	public void setHighlightSize(int index, int value){
		highlightSize[USER].set(index,value);
	}
	
	public int getHighlightShape(int index){
		return highlightShape[USER].get(index);
	}
	
	public void setHighlightShape(int index, int value){
		highlightShape[USER].set(index,value);
	}
	
	
	public int getHighlightShapeFiltered(int index){
		if(isFiltered(true,HIGHLIGHT_SHAPE,index)){
			return highlightShape[FILTERED].get(index);
		}
		return highlightShape[USER].get(index);
	}
	
	/**
	 * Writes the same slot as setHighlightShape.
	 */
	public void setHightlightShape(int index, int value){
		highlightShape[USER].set(index,value);
	}

	public boolean isRenderOutlines() {
		return renderOutlines;
	}
	
	@Override
	public ObservableGraph getObservableGraph(){
		return graph;
	}
  
  /**
   * Resolves the index anew through oglGraphView on each call; it maps node OIDs to the positions
   * used by every array here.
   */
  public OIDIndex getNodeIndex() {
    return oglGraphView.getLayout().getGraphIndex().getNodeIndex();
  }

	@Override
	public void setObservableGraph(ObservableGraph graph) {
		super.setObservableGraph(graph);
	}
	
	@Override
	public void addParent(String parentKey) {
		super.addParent(parentKey);
		
		//Add all renderer data to the OIDIndex
		
		assert oglGraphView != null;
		// Sizes the USER arrays to the current node count before they are registered.
		initialize(oglGraphView.getLayout().getGraphIndex().getNodeIndex().size());
		// Registers both the USER and the FILTERED copy of every attribute with the node index.
		for(int i = 0; i < 2; i++){
			oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(width[i]);
			oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(height[i]);
			oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(color[i]);
			oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(shape[i]);
			// Covers a layer whose width already matched the node count, so initialize did not
			// reallocate, but whose snapToMidpoint has another size, for example one loaded from a
			// file without that section. It is padded to the node count with the default false.
			if(snapToMidpoint[i].size() != getNodeIndex().size()) {
	      snapToMidpoint[i].setDefaultValue(false);
	      snapToMidpoint[i].setSize(getNodeIndex().size());
			}
			oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(snapToMidpoint[i]);
			oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(highlighted[i]);
			oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(highlightColor[i]);
			oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(highlightShape[i]);
			oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(highlightSize[i]);
		}
		// nodeTheta gets the same treatment, and its default changes from -π/2 to 0 for any
		// entries created by this resize.
		if(nodeTheta.size() != getNodeIndex().size()) {
      nodeTheta.setDefaultValue(0.0f);
      nodeTheta.setSize(getNodeIndex().size());
		}
		oglGraphView.getLayout().getGraphIndex().getNodeIndex().addIndexedArray(nodeTheta);
		// Filter refresh runs last, after every array has been sized and registered.
		oglGraphView.getLayout().getGraphIndex().getNodeIndex().addObserver(this);
		updateFilterObjects();
		updateFilterValues();
	}

	@Override
	public String getParameterName(short parameter) {
		switch(parameter){
		case HEIGHT: 			return "Height";
		case WIDTH:				return "Width";
		case R_COLOR:			return "Red";
		case G_COLOR:			return "Green";
		case B_COLOR:			return "Blue";
		case SHAPE:				return "Shape";
		case HIGHLIGHTED:		return "Highlight";
		case HIGHLIGHT_R_COLOR:	return "Highlight Red";
		case HIGHLIGHT_G_COLOR:	return "Highlight Green";
		case HIGHLIGHT_B_COLOR: return "Highlight Blue";
		case HIGHLIGHT_SIZE:	return "Highlight Size";
		case HIGHLIGHT_SHAPE:	return "Highlight Shape";
		case ALPHA:				return "Transparency";
		// Also reached by SNAP_TO_MIDPOINT, which has no case above.
		default:				return null;
		}
	}
  
  /**
   * getNodeTheta
   * 
   * @param oid
   */
  public float getNodeTheta(long oid) {
    // Looks up the node's position by OID and returns the value last stored there by setAngle,
    // flipAngle or setNodeTheta, or the array default.
    int index = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
    return nodeTheta.get(index);
  }
  
  /**
   * setNodeTheta
   * 
   * @param oid
   * @param theta
   */
  @Override
  public void setNodeTheta(long oid, float theta) {
    // Stores theta exactly as given, with no degree conversion or offset, unlike setAngle.
    int index = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
    nodeTheta.set(index, theta);
  }
}
