/*
 * Keeps the per-edge drawing attributes of a graph view (width, colour with alpha, stipple, style,
 * head and tail arrow shape and size) in paired indexed arrays, plus one shared control point
 * array. Each pair holds the values set on the edge and the values a filter substitutes; the
 * *Filtered getters choose between them per edge through isFiltered. Edge widths are also grouped
 * into maps from width to edge indices, or collapsed to one uniform width when all edges match.
 * The view and layout must be attached before addParent, which sizes the arrays to the edge count,
 * registers them with the layout's edge index and observes that index. update then clears the
 * width groupings when graph objects are added or dropped, and sets control points for newly
 * indexed edges.
 */
package org.seltarix.renderer.edge;

import com.sparsity.sparksee.gdb.EdgeData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.navigator.boundobject.UnitManagerBoundObject;
import org.navigator.defaultbundle.IndexedIntegerArray;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.defaultbundle.OIDIndex.OIDIndexException;
import org.navigator.defaultbundle.OIDIndexEvent;
import org.navigator.dex.GraphObserver;
import org.navigator.dex.ObjectsObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableGraphEvent;
import org.navigator.gui.swing.util.IndexedRGBAArray;
import org.navigator.layout.EdgeWaypointProvider;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;
import org.seltarix.renderer.filter.Filter;
import org.seltarix.renderer.label.LabelledEdgeRenderer;

/**
 * Per-edge arrays are addressed by the edge's position in the edge index, not by graph object id;
 * update converts ids with getIndex.
 */
public abstract class DefaultEdgeRenderData extends DefaultFilteredRenderer<EdgeFilter> implements
		EdgeWaypointProvider, UnitManagerBoundObject, ObjectsObserver, LabelledEdgeRenderer, GraphObserver{
	/**
	 * Parameter codes passed to isFiltered and getParameterName; they name attributes, not array
	 * slots, and R_COLOR, G_COLOR, B_COLOR and ALPHA all read the one color array.
	 */
	public static final short WIDTH = 0;
	public static final short R_COLOR = 1;
	public static final short G_COLOR = 2;
	public static final short B_COLOR = 3;
	public static final short STIPPLE = 4;
	public static final short EDGE_STYLE = 5;
	public static final short ALPHA = 6;
	
	/**
	 * Slot positions in each two-element attribute array: USER holds values set on the edge,
	 * FILTERED the values filters supply.
	 */
	protected static final short USER = 0;
	protected static final short FILTERED = 1;

	/**
	 * Maps a width to the set of edge indices drawn with it; left empty when every edge shares one
	 * width, which is then kept in uniformWidth.
	 */
	protected Map<Integer,Set<Integer>> widths;
	protected int uniformWidth;
	/**
	 * Same grouping as widths, but keyed by each edge's effective width once filters are applied.
	 */
	protected Map<Integer,Set<Integer>> filteredWidths;
	protected int uniformFilteredWidth;
	
	protected IndexedIntegerArray width[];
	protected IndexedIntegerArray stipple[];
	protected IndexedIntegerArray edgeStyle[];
	protected IndexedRGBAArray color[];
	/**
	 * Not split into USER and FILTERED; holds three floats per edge.
	 */
	protected IndexedControlPointArray controlPoint;
	protected IndexedIntegerArray headArrowShape[];
	protected IndexedIntegerArray headArrowWidth[];
	protected IndexedIntegerArray headArrowHeight[];
	protected IndexedIntegerArray tailArrowShape[];
	protected IndexedIntegerArray tailArrowWidth[];
	protected IndexedIntegerArray tailArrowHeight[];
	
	/**
	 * Builds empty arrays with their defaults; the real sizing to the edge count happens in
	 * initialize, reached through addParent.
	 */
	public DefaultEdgeRenderData() throws OIDIndexException {
		super();
		initializeData(0);
		setDefaultValues(0, USER);
		setDefaultValues(0, FILTERED);
	}
	
	/**
	 * Replaces every attribute array with new ones of the given size, discarding all previous
	 * values in both slots.
	 */
	private void initializeData(int size) throws OIDIndexException {
		width = new IndexedIntegerArray[]{new IndexedIntegerArray(size), new IndexedIntegerArray(size)};
		stipple = new IndexedIntegerArray[]{new IndexedIntegerArray(size), new IndexedIntegerArray(size)};
		edgeStyle = new IndexedIntegerArray[]{new IndexedIntegerArray(size), new IndexedIntegerArray(size)};
		color = new IndexedRGBAArray[]{new IndexedRGBAArray(size), new IndexedRGBAArray(size)};
		headArrowShape = new IndexedIntegerArray[]{new IndexedIntegerArray(size), new IndexedIntegerArray(size)};
		headArrowWidth = new IndexedIntegerArray[]{new IndexedIntegerArray(size), new IndexedIntegerArray(size)};
		headArrowHeight = new IndexedIntegerArray[]{new IndexedIntegerArray(size), new IndexedIntegerArray(size)};
		tailArrowShape = new IndexedIntegerArray[]{new IndexedIntegerArray(size), new IndexedIntegerArray(size)};
		tailArrowWidth = new IndexedIntegerArray[]{new IndexedIntegerArray(size), new IndexedIntegerArray(size)};
		tailArrowHeight = new IndexedIntegerArray[]{new IndexedIntegerArray(size), new IndexedIntegerArray(size)};
		controlPoint = new IndexedControlPointArray(size, (byte) 3);
		controlPoint.setDefaultValue(new float[]{15, 15, 0});
		
		initializeControlPoints(size);
	}
	
	private void setDefaultValues(int size, short type) {
		width[type].setDefaultValue(EdgeAppearance.defaultAppearance.width);
		stipple[type].setDefaultValue(EdgeAppearance.defaultAppearance.stipple);
		edgeStyle[type].setDefaultValue(EdgeAppearance.defaultAppearance.edgeStyle);
		color[type].setDefaultColor(EdgeAppearance.defaultAppearance.color);
		color[type].setDefaultAlpha(EdgeAppearance.defaultAppearance.alpha);
		headArrowShape[type].setDefaultValue(EdgeAppearance.defaultAppearance.headArrowShape);
		headArrowWidth[type].setDefaultValue(EdgeAppearance.defaultAppearance.headArrowWidth);
		headArrowHeight[type].setDefaultValue(EdgeAppearance.defaultAppearance.headArrowHeight);
		tailArrowShape[type].setDefaultValue(EdgeAppearance.defaultAppearance.tailArrowShape);
		tailArrowWidth[type].setDefaultValue(EdgeAppearance.defaultAppearance.tailArrowWidth);
		tailArrowHeight[type].setDefaultValue(EdgeAppearance.defaultAppearance.tailArrowHeight);
		// Only the grouping of the given slot is reset, to an empty map with uniform width 1.
		if(type == USER) {
			widths = new HashMap<Integer,Set<Integer>>();
			uniformWidth = 1;
		}
		else if(type == FILTERED){
			filteredWidths = new HashMap<Integer,Set<Integer>>();
			uniformFilteredWidth = 1;
		}
		// With size 0, as in the constructor, this loop does nothing and only the array defaults
		// are set.
		for(int i = 0; i< size; i++) {
			EdgeAppearance.defaultAppearance.apply(this, i,true,false);
		}
	}
	
	/**
	 * Without a view or layout there are no head and tail indices to read, so every edge keeps the
	 * array default {15, 15, 0}.
	 */
	protected void initializeControlPoints(int size) throws OIDIndexException {
		if(oglGraphView == null || oglGraphView.getLayout() == null) {
			return;
		}
		for(int i = 0; i< size; i++) {
			long head = oglGraphView.getLayout().getGraphIndex().getHeadIndex().get(i);
			long tail = oglGraphView.getLayout().getGraphIndex().getTailIndex().get(i);
			// A self-loop edge, whose head and tail are the same, gets {0, 15, 0}; every other
			// edge gets {0, 0, 0}.
			if(head == tail) {
				controlPoint.set(i, new float[]{0, 15, 0});
			} 
			else{
				controlPoint.set(i, new float[]{0, 0, 0});
			}
		}
	}
	
	/**
	 * Rebuilds the arrays only when the USER width array's length differs from edgeSize, so
	 * calling again with the same edge count keeps existing edits; widths are regrouped either
	 * way.
	 */
	public void initialize(int edgeSize) throws OIDIndexException {
		assert(oglGraphView != null);
		assert(oglGraphView.getLayout() != null);
		assert(oglGraphView.getLayout().getGraphIndex() != null);
		if(width[USER].size() != edgeSize) {
			initializeData(edgeSize);
			setDefaultValues(edgeSize, USER);
		}
		updateWidths();
	}
	
	/**
	 * Stores the shape's code rather than its ordinal, so CIRCLE is kept as 4.
	 */
	public void setHeadArrowShape(int edgeIndex, ArrowShape arrowShape) {
		headArrowShape[USER].set(edgeIndex, arrowShape.index);
	}
	
	/**
	 * The code is stored as given; one with no matching ArrowShape is mapped to ARROW by getShape.
	 */
	public void setHeadArrowShape(int edgeIndex, int arrowShapeIndex) {
		headArrowShape[USER].set(edgeIndex, arrowShapeIndex);
	}
	
	/**
	 * The arrow size and shape accessors read and write only the USER slot; this class has no
	 * filtered arrow getters.
	 */
	public void setHeadArrowWidth(int edgeIndex, int newWidth) {
		headArrowWidth[USER].set(edgeIndex,newWidth);
	}
	
	public int getHeadArrowWidth(int edgeIndex) {
		return headArrowWidth[USER].get(edgeIndex);
	}
	
	public void setHeadArrowHeight(int edgeIndex, int newHeight) {
		headArrowHeight[USER].set(edgeIndex,newHeight);
	}
	
	public int getHeadArrowHeight(int edgeIndex) {
		return headArrowHeight[USER].get(edgeIndex);
	}
	
	public void setTailArrowShape(int edgeIndex, ArrowShape arrowShape) {
		tailArrowShape[USER].set(edgeIndex, arrowShape.index);
	}
	
	public void setTailArrowShape(int edgeIndex, int arrowShapeIndex) {
		tailArrowShape[USER].set(edgeIndex, arrowShapeIndex);
	}
	
	public void setTailArrowWidth(int edgeIndex, int newWidth) {
		tailArrowWidth[USER].set(edgeIndex,newWidth);
	}
	
	public int getTailArrowWidth(int edgeIndex) {
		return tailArrowWidth[USER].get(edgeIndex);
	}
	
	public void setTailArrowHeight(int edgeIndex, int newHeight) {
		tailArrowHeight[USER].set(edgeIndex,newHeight);
	}
	
	public int getTailArrowHeight(int edgeIndex) {
		return tailArrowHeight[USER].get(edgeIndex);
	}
	
	@Override
	public void setObservableGraph(ObservableGraph oGraph) {
		super.setObservableGraph(oGraph);
	}
	
	/**
	 * A width of zero or below is ignored and the old value stays; the grouping is refreshed only
	 * when fillAppearanceTable is true, so a batch of edits can pass false and then call
	 * updateWidths once.
	 */
	public void setWidth(int edgeIndex, int value, boolean fillAppearanceTable) {
		if(value > 0) {
			width[USER].set(edgeIndex, value);
		}
		if(fillAppearanceTable) {
			updateWidths();
		}
	}
	
	//TODO update appropriate widths hashmap based on an edited appearance
	public void updateWidths() {
		//Precalculate appearances
		widths = new HashMap<Integer,Set<Integer>>();
		
		assert(width!=null);
		assert(oglGraphView.getLayout() != null);
		assert(getGraphIndex() != null);
		assert(getGraphIndex().getEdgeIndex() != null);
		// Requires one USER width entry per edge in the layout's edge index.
		assert(width[USER].size() == getGraphIndex().getEdgeIndex().size());
		
		// With no edges the uniform width is 1, and the loop below leaves the map empty.
		if(width[USER].size() == 0) {
			//We don't want to keep recalculating this.
			uniformWidth = 1;
		}
		//sort widths into arrays
		for(int i = 0; i < width[USER].size();i++) {
			// Groups edge indices by width: widths 2, 2, 5 on edges 0, 1, 2 give {2: {0, 1}, 5:
			// {2}}.
			Set<Integer> set = widths.get(width[DefaultEdgeRenderData.USER].get(i));
			if(set == null) {
				set = new HashSet<Integer>();
			}
			set.add(i);
			widths.put(width[DefaultEdgeRenderData.USER].get(i), set);
		}
		// A single group means every edge has the same width, so that width goes to uniformWidth
		// and the map is emptied; widths 3, 3 leave uniformWidth 3 and an empty map.
		if(widths.size() == 1) {
			//Only 1 appearance.
			for (Integer key : widths.keySet())
				uniformWidth = key;;
			//Unspread array
			widths.clear();
		}
		assert(widths.size() > 1 || uniformWidth > 0):uniformWidth+" "+width[USER].size()+" "+widths.size();
	}
	
	/**
	 * Groups like updateWidths, but each edge is keyed by its filtered width where a width filter
	 * marks it and by its user width otherwise.
	 */
	protected void updateFilteredWidths() {
		filteredWidths = new HashMap<Integer,Set<Integer>>();
		
		if(width[FILTERED].size() == 0) {
			//We don't want to keep recalculating this.
			uniformFilteredWidth = 1;
		}
		// Assumes one FILTERED width entry per edge of the observed graph.
		assert(width[FILTERED].size() == graph.countEdges());
		
		for(int i = 0; i < width[FILTERED].size(); i++) {
			if(isFiltered(false, WIDTH, i)) {
				//assign filter arrays to filter app hashmap arrays
				Set<Integer> set = filteredWidths.get(getWidthFiltered(i));
				if(set == null) {
					set = new HashSet<Integer>();
				}
				set.add(i);
				filteredWidths.put(getWidthFiltered(i), set);
			}
			else {
				Set<Integer> set = filteredWidths.get(getWidth(i));
				if(set == null) {
					set = new HashSet<Integer>();
				}
				set.add(i);
				filteredWidths.put(getWidth(i), set);
			}
		}
		// As in updateWidths, one shared effective width is moved to uniformFilteredWidth and the
		// map is emptied.
		if(filteredWidths.size() == 1) {
			for (Integer key : filteredWidths.keySet())
				uniformFilteredWidth = key;;
			//Unspread array
			filteredWidths.clear();
		}
		assert(filteredWidths.size() == 0 || filteredWidths.size() > 1 || uniformFilteredWidth>0):width[FILTERED].size()+" "+filteredWidths.size();
	}
	
	public int getWidth(int edgeIndex) {
		return width[USER].get(edgeIndex);
	}
	
	/**
	 * With user width 2 and filtered width 6, the result is 6 while isFiltered reports WIDTH for
	 * this edge, and 2 otherwise.
	 */
	public int getWidthFiltered(int edgeIndex) {
		int result;
		if(isFiltered(false, DefaultEdgeRenderData.WIDTH, edgeIndex)) {
			result = width[FILTERED].get(edgeIndex);
		} else {
			result = width[USER].get(edgeIndex);
		}
		return result;
	}
	
	/**
	 * True if any filter named in filterKeys filters WIDTH; every key must resolve to a Filter in
	 * dataCollection for the cast to succeed.
	 */
	protected boolean areWidthsFiltered() {
		boolean result = false;
		for (String filterKey : filterKeys) {
			Filter filter = (Filter)this.dataCollection.getData(filterKey);
			if (filter.isFiltered(false, WIDTH)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * After the superclass refresh, the filtered width grouping is rebuilt only when a view is
	 * attached and some filter affects widths; otherwise filteredWidths keeps its previous
	 * contents.
	 */
	@Override
	public void updateFilterObjects() {
		super.updateFilterObjects();
		if (oglGraphView != null) {
			if (areWidthsFiltered())
				updateFilteredWidths();
		}
	}

	public void setStipple(int edgeIndex, int newStipple) {
		stipple[USER].set(edgeIndex, newStipple);
	}
	
	public int getStipple(int edgeIndex) {
		return stipple[USER].get(edgeIndex);
	}
	
	public int getStippleFiltered(int edgeIndex) {
		if(isFiltered(false, DefaultEdgeRenderData.STIPPLE, edgeIndex)) {
			return stipple[FILTERED].get(edgeIndex);
		}
		else {
			return stipple[USER].get(edgeIndex);
		}
	}
	
	/**
	 * Each slot's RGBA array holds four components per edge: 0 red, 1 green, 2 blue, 3 alpha.
	 */
	public float getrColor(int edgeIndex){
		return color[USER].get(edgeIndex, (byte) 0); 
	}
	
	public float getrColorFiltered(int edgeIndex) {
		if (isFiltered(false, DefaultEdgeRenderData.R_COLOR, edgeIndex)) {
			return color[FILTERED].get(edgeIndex,(byte) 0);
		}
		else {
			return color[USER].get(edgeIndex,(byte) 0);
		}
	}
	
	public void setrColor(int edgeIndex, float red){
		this.color[USER].set(edgeIndex, (byte) 0, red);
	}
	
	public float getgColor(int edgeIndex){
		return this.color[USER].get(edgeIndex,(byte) 1); 
	}
	
	public float getgColorFiltered(int edgeIndex) {
		if (isFiltered(false, DefaultEdgeRenderData.G_COLOR, edgeIndex)) {
			return color[FILTERED].get(edgeIndex,(byte) 1);
		}
		else {
			return color[USER].get(edgeIndex,(byte) 1);
		}
	}
	
	public void setgColor(int edgeIndex, float green){
		this.color[USER].set(edgeIndex, (byte) 1, green);
	}
	
	public float getbColor(int edgeIndex){
		return this.color[USER].get(edgeIndex,(byte) 2); 
	}
	
	public float getbColorFiltered(int edgeIndex) {
		if (isFiltered(false, DefaultEdgeRenderData.B_COLOR, edgeIndex)) {
			return color[FILTERED].get(edgeIndex,(byte) 2);
		}
		else {
			return color[USER].get(edgeIndex,(byte) 2);
		}
	}
	
	public void setbColor(int edgeIndex, float blue){
		this.color[USER].set(edgeIndex, (byte) 2, blue);
	}
	
	public float getAlpha(int edgeIndex){
		return this.color[USER].get(edgeIndex,(byte) 3); 
	}
	
	public float getAlphaFiltered(int edgeIndex) {
		if (isFiltered(false, DefaultEdgeRenderData.ALPHA, edgeIndex)) {
			return color[FILTERED].get(edgeIndex,(byte) 3);
		}
		else {
			// Gives the same result as reading component 3 of the USER slot.
			return getAlpha(edgeIndex);
		}
	}
	
	public void setAlpha(int edgeIndex, float alpha){
		this.color[USER].set(edgeIndex, (byte) 3, alpha);
	}
	/**
	 * @return the stipple
	 */
	public IndexedIntegerArray getStipple() {
		// Returns the USER array itself, not a copy, so writes through it change the stored
		// stipples.
		return stipple[USER];
	}
	
	/**
	 * @return the edgeStyle
	 */
	public IndexedIntegerArray getEdgeStyle() {
		return edgeStyle[USER];
	}
	
	public IndexedControlPointArray getControlPoint() {
		return controlPoint;
	}
	
	/**
	 * Sizes the arrays to the current edge count, then registers twenty attribute arrays (ten
	 * attributes in each of the two slots) and the control point array with the edge index.
	 */
	@Override
	public void addParent(String key) {
		//Make sure the graph and layout are set before calling this
		super.addParent(key);
		assert(oglGraphView != null);
		try {
			initialize(oglGraphView.getLayout().getGraphIndex().getEdgeIndex().size());
		} catch (OIDIndexException e) {
			e.printStackTrace();
		}
		
		//Add Indexed Arrays from edge appearance
		for(int i = 0; i < 2; i++) {
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(width[i]);
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(color[i]);
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(stipple[i]);
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(edgeStyle[i]);
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(headArrowShape[i]);
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(headArrowWidth[i]);
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(headArrowHeight[i]);
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(tailArrowShape[i]);
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(tailArrowWidth[i]);
			oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(tailArrowHeight[i]);
		}
		oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addIndexedArray(controlPoint);
		
		// Observing the edge index is what makes its OIDIndexEvent notifications reach update
		// below.
		oglGraphView.getLayout().getGraphIndex().getEdgeIndex().addObserver(this);
		
		// Filters are refreshed last, once the arrays they read are in place.
		updateFilterObjects();
		updateFilterValues();
	}

	public OIDIndex getEdgeIndex() {
		return oglGraphView.getLayout().getGraphIndex().getEdgeIndex();
	}
	
	@Override
	public String getParameterName(short type) {
		// Any code not listed here gives null.
		switch(type) {
		case STIPPLE : return "Stipple";
		case WIDTH : return "Width";
		case B_COLOR : return "Blue";
		case G_COLOR : return "Green";
		case R_COLOR : return "Red";
		case ALPHA : return "Transparency";
		case EDGE_STYLE : return "Style";
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable o, Object arg) {
		super.update(o, arg);
		// Adding or dropping a graph object sets both width groupings to null; they stay null
		// until updateWidths or updateFilteredWidths rebuilds them.
		if(arg instanceof ObservableGraphEvent) {
			ObservableGraphEvent event = (ObservableGraphEvent) arg;
			if(event.getType() == ObservableGraphEvent.Type.OID_DROPPED || 
					event.getType() == ObservableGraphEvent.Type.OID_ADDED) {
				widths = null;
				filteredWidths = null;
			}
		}
		else if(arg instanceof OIDIndexEvent){
			OIDIndexEvent event = (OIDIndexEvent) arg;
			// Each newly indexed edge gets its control point by the same self-loop rule as
			// initializeControlPoints, with head and tail read from the graph's edge data.
			if( event.type.equals(OIDIndexEvent.Type.ADD_EDGES)) {
				// The double cast reads the event's object set as a set of graph object ids.
				for(long oid:(Set<Long>) (Set<?>) event.objects) {
					int index = oglGraphView.getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
					EdgeData edgeData = oglGraphView.getObservableGraph().getEdgeData(oid);
					if(edgeData.getHead() == edgeData.getTail()) {
						controlPoint.set(index, new float[]{0, 15, 0});
					}
					else {
						controlPoint.set(index, new float[]{0, 0, 0});
					}
				}
			}
		}
	}
}
