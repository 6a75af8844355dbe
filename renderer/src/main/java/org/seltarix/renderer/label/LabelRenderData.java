/*
 * Keeps per-node and per-edge label state for an OpenGL graph view as parallel indexed arrays:
 * each label's source, its resolved text, length limit, colours, size, justification, angle and
 * radius. The arrays start empty, are rebuilt with defaults in initialize once node and edge
 * counts are known, and addParent then registers them with the view's node and edge indexes. Label
 * text is never set directly: updateLabel resolves an element's source to either a graph attribute
 * value or an entry in a named OIDMap, then truncates it by the element's limit.
 */
package org.seltarix.renderer.label;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Value;

import org.navigator.defaultbundle.IndexedBooleanArray;
import org.navigator.defaultbundle.IndexedFloatArray;
import org.navigator.defaultbundle.IndexedIntegerArray;
import org.navigator.defaultbundle.IndexedOIDMapKeyArray;
import org.navigator.defaultbundle.IndexedStringArray;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.dex.GraphObserver;
import org.navigator.dex.ObjectsObserver;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.DataObserver;
import org.navigator.gui.swing.util.IndexedRGBAArray;
import org.navigator.layout.NodeAnchorProvider;
import org.navigator.mapdb.OIDMap;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.gui.opengl.DefaultRenderer;

public abstract class LabelRenderData extends DefaultRenderer implements
		ObjectsObserver, GraphObserver, DataObserver, NodeAnchorProvider {

	/*
	 * NODES
	 */

	protected IndexedStringArray nodeLabel;
	/**
	 * Per-element maximum passed to LabelAppearance.limitString; it defaults to 0 and
	 * setNodeLabelLimit rejects negative values.
	 */
	protected IndexedIntegerArray nodeLabelLimit;
	protected IndexedStringArray nodeLabelLocationSource;
	/**
	 * Where each node's text comes from: an OIDMapKey holding a graph Attribute or, when that is
	 * InvalidAttribute, the name of an OIDMap in the data collection.
	 */
	protected IndexedOIDMapKeyArray nodeLabelSource;
	protected IndexedIntegerArray nodeLabelSize;
	protected IndexedIntegerArray nodeLabelJustification;
	/**
	 * Label angle in radians, defaulting to -π/2; autoJustify turns an angle into a justification.
	 */
	protected IndexedFloatArray nodeLabelTheta;
	protected IndexedFloatArray nodeLabelR;

	/*
	 * EDGES
	 */
	protected IndexedFloatArray edgeLabelR;
	protected IndexedStringArray edgeLabel;
	protected IndexedIntegerArray edgeLabelLimit;
	protected IndexedIntegerArray edgeLabelSize;
	protected IndexedIntegerArray edgeLabelJustification;
	protected IndexedOIDMapKeyArray edgeLabelSource;

	/**
	 * RGBA per element; the alpha setters below change only the alpha channel of these arrays.
	 */
	protected IndexedRGBAArray nodeLabelColor;
	protected IndexedRGBAArray nodeBackgroundColor;
	protected IndexedRGBAArray edgeLabelColor;
	protected IndexedRGBAArray edgeBackgroundColor;

	protected IndexedBooleanArray nodeLabelAngled;

	/**
	 * Zero-sized arrays give every field a non-null value before the view and its graph index
	 * exist; initialize sizes them later.
	 */
	public LabelRenderData() {
		setNodeDefaultValues(0);
		setEdgeDefaultValues(0);
	}

	protected void updateSizes() {
	}

	/**
	 * Replaces every node array with a new one of the given size, so any values set or loaded
	 * earlier are dropped. Defaults come from LabelAppearance.defaultAppearance, then applyToNode
	 * runs for each index; an exception there is printed and the loop moves on to the next node.
	 */
	private void setNodeDefaultValues(int size) {
		nodeLabel = new IndexedStringArray(size);
		nodeLabel.setDefaultValue("");

		nodeLabelSource = new IndexedOIDMapKeyArray(size);
		nodeLabelLimit = new IndexedIntegerArray(size);
		nodeLabelLimit.setDefaultValue(0);

		nodeLabelSize = new IndexedIntegerArray(size);
		nodeLabelSize.setDefaultValue(8);

		nodeLabelJustification = new IndexedIntegerArray(size);
		nodeLabelJustification.setDefaultValue(8);

		nodeLabelAngled = new IndexedBooleanArray(size);
		nodeLabelAngled.setDefaultValue(false);
		
		nodeLabelTheta = new IndexedFloatArray(size);
		nodeLabelTheta.setDefaultValue((float) -Math.PI/2);
		
		nodeLabelR = new IndexedFloatArray(size);
		nodeLabelR.setDefaultValue(LabelAppearance.defaultAppearance.nodeLabelR);

		nodeLabelColor = new IndexedRGBAArray(size);
		nodeLabelColor
				.setDefaultColor(LabelAppearance.defaultAppearance.nodeLabelColor);
		nodeLabelColor
				.setDefaultAlpha(LabelAppearance.defaultAppearance.nodeAlpha);

		nodeBackgroundColor = new IndexedRGBAArray(size);
		nodeBackgroundColor
				.setDefaultColor(LabelAppearance.defaultAppearance.nodeBackgroundColor);
		nodeBackgroundColor
				.setDefaultAlpha(LabelAppearance.defaultAppearance.nodeBackgroundAlpha);

		for (int i = 0; i < size; i++) {
			try {
				LabelAppearance.defaultAppearance.applyToNode(this, i, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Edge counterpart of setNodeDefaultValues, but without the per-index try, so an exception
	 * from applyToEdge ends the rebuild and reaches the caller.
	 */
	private void setEdgeDefaultValues(int size) {
		edgeLabel = new IndexedStringArray(size);
		edgeLabel.setDefaultValue("");

		edgeLabelSource = new IndexedOIDMapKeyArray(size);

		edgeLabelLimit = new IndexedIntegerArray(size);
		edgeLabelLimit.setDefaultValue(0);

		edgeLabelColor = new IndexedRGBAArray(size);
		edgeLabelColor
				.setDefaultColor(LabelAppearance.defaultAppearance.edgeLabelColor);
		edgeLabelColor
				.setDefaultAlpha(LabelAppearance.defaultAppearance.edgeAlpha);

		edgeLabelSize = new IndexedIntegerArray(size);
		edgeLabelSize.setDefaultValue(8);

		edgeLabelJustification = new IndexedIntegerArray(size);
		edgeLabelJustification.setDefaultValue(8);
		
		edgeLabelR = new IndexedFloatArray(size);
		edgeLabelR.setDefaultValue(LabelAppearance.defaultAppearance.edgeLabelR);

		edgeBackgroundColor = new IndexedRGBAArray(size);
		edgeBackgroundColor.setDefaultColor(LabelAppearance.defaultAppearance.edgeBackgroundColor);
		edgeBackgroundColor.setDefaultAlpha(LabelAppearance.defaultAppearance.edgeBackgroundAlpha);

		for (int i = 0; i < size; i++) {
			LabelAppearance.defaultAppearance.applyToEdge(this, i, true);
		}
	}

	/**
	 * Recomputes the text at once, so the index must already exist in the node index that
	 * updateLabel reads the OID from.
	 */
	public void setNodeLabelSource(int index, OIDMapKey value) {
		nodeLabelSource.set(index, value);
		updateLabel(index, true, nodeLabelSource, nodeLabel);
	}

	/**
	 * The stored text is not recomputed here; call updateLabel or updateLabels for a new limit to
	 * show.
	 */
	public void setNodeLabelLimit(int index, int limit) {
		if (limit >= 0) {
			nodeLabelLimit.set(index, limit);
		}
	}

	public void setNodeBackgroundAlpha(int index, Float value) {
		nodeBackgroundColor.setAlpha(index, value);
	}

	public void setEdgeLabelSource(int index, OIDMapKey value) {
		edgeLabelSource.set(index, value);
		updateLabel(index, false, edgeLabelSource, edgeLabel);
	}

	public void setNodeAlpha(int index, Float value) {
		nodeLabelColor.setAlpha(index, value);
	}

	public void setEdgeAlpha(int index, Float value) {
		edgeLabelColor.setAlpha(index, value);
	}

	public void setEdgeBackgroundAlpha(int index, Float value) {
		edgeBackgroundColor.setAlpha(index, value);
	}

	/**
	 * Matches array lengths to the graph index. The text and angled arrays are first aligned with
	 * the source arrays; then, if a source or size array differs from the wanted count, the whole
	 * set is rebuilt with defaults. Example: arrays loaded for 10 nodes against a graph of 12
	 * nodes lead to setNodeDefaultValues(12), discarding the loaded sources.
	 */
	public void initialize(int nodeSize, int edgeSize) {
		assert oglGraphView != null;
		assert oglGraphView.getLayout() != null;
		assert oglGraphView.getLayout().getGraphIndex() != null;

		System.out
				.println("LabelRenderData initializing: " + nodeSize + " " + edgeSize);

		if (nodeLabel.size() != nodeLabelSource.size()) {
			nodeLabel.setSize(nodeLabelSource.size());
		}
		
		if(nodeLabelAngled.size() != nodeLabelSource.size()) {
			nodeLabelAngled.setSize(nodeLabelSource.size());
		}

		if (edgeLabel.size() != edgeLabelSource.size()) {
			edgeLabel.setSize(edgeLabelSource.size());
		}

		if (nodeLabelSource.size() != nodeSize
				|| nodeLabelSize.size() != nodeSize) {
			setNodeDefaultValues(nodeSize);
		}

		if (edgeLabelSource.size() != edgeSize
				|| edgeLabelSize.size() != edgeSize) {
			setEdgeDefaultValues(edgeSize);
		}
	}

	public OIDIndex getNodeIndex() {
		return oglGraphView.getLayout().getGraphIndex().getNodeIndex();
	}

	public OIDIndex getEdgeIndex() {
		return oglGraphView.getLayout().getGraphIndex().getEdgeIndex();
	}

	@Override
	public void setObservableGraph(ObservableGraph graph) {
		super.setObservableGraph(graph);
	}
	
	
	/**
	 * Picks one of eight justifications from the octant the label angle
	 * falls into.
	 */
	public void autoJustify(int index, double theta) {		
		// Normalises the angle into 0 to 2π.
		while(theta<0)
			theta += 2*Math.PI;
		while(theta>=2*Math.PI)
			theta -= 2*Math.PI;
				
		// Sixteenths of a full turn; each justification spans two of them, an octant centred on a
		// multiple of π/4. Example: the default theta of -π/2 normalises to 3π/2, giving 12 and
		// VERTICAL_TOP; π/2 gives 4 and HORIZONTAL_CENTER.
		double sixteenths = theta/Math.PI * 8;
		// Kept for angles within π/8 of zero, that is below one sixteenth or from fifteen up.
		int justification = LabelJustification.VERTICAL_BOTTOM;
		
		if(sixteenths>=1 && sixteenths<3)
			justification = LabelJustification.HORIZONTAL_LEFT;
		else if(sixteenths>=3 && sixteenths<5)
			justification = LabelJustification.HORIZONTAL_CENTER;
		else if(sixteenths>=5 && sixteenths<7)
			justification = LabelJustification.HORIZONTAL_RIGHT;
		else if(sixteenths>=7 && sixteenths<9)
			justification = 6;
		else if(sixteenths>=9 && sixteenths<11)
			justification = 7;
		else if(sixteenths>=11 && sixteenths<13)
			justification = LabelJustification.VERTICAL_TOP;
		else if(sixteenths >=13 && sixteenths<15)
			justification = LabelJustification.VERTICAL_CENTER;

		// Only the node array is written; edge justifications are not touched.
		nodeLabelJustification.set(index, justification);
	}
	

	/**
	 * Turns the index into a graph OID through the layout's node or edge index, then lets the
	 * source decide where the value comes from. Every path writes the label array, with an empty
	 * string when there is no name or no value.
	 */
	public void updateLabel(int index, boolean isNode,
			IndexedOIDMapKeyArray labelSourceArray,
			IndexedStringArray labelArray) {
		assert index < labelSourceArray.size();
		OIDMapKey labelSource = labelSourceArray.get(index);

		int labelLimit;
		if (isNode) {
			labelLimit = nodeLabelLimit.get(index);
		} else {
			labelLimit = edgeLabelLimit.get(index);
		}

		long oid;
		if (isNode) {
			oid = oglGraphView.getLayout().getGraphIndex().getNodeIndex()
					.getOID(index);
		} else {
			oid = oglGraphView.getLayout().getGraphIndex().getEdgeIndex()
					.getOID(index);
		}

		// InvalidAttribute marks a source that names an OIDMap in the view's data collection
		// instead of a graph attribute.
		if (labelSource.getAttribute() == Attribute.InvalidAttribute) {
			if (labelSource.getName() == null) {
				labelArray.set(index, "");
			} else {
				OIDMap<?> map = (OIDMap<?>) oglGraphView
						.getDataCollection().getData(labelSource.getName());
				Object object = map.get(oid);
				if (object != null) {
					updateLabel(labelArray, index, object.toString(), labelLimit);
				} else {
					labelArray.set(index, "");
				}
			}
		} else {
			// Reads the value from the observed graph; a missing or null Value yields an empty
			// label.
			Value value = graph.getAttribute(oid, labelSource.getAttribute());
			if (value != null && !value.isNull()) {
				updateLabel(labelArray, index, value.toString(), labelLimit);
			} else {
				labelArray.set(index, "");
			}
		}
	}

	/**
	 * Truncates with the element's limit before storing; only non-null strings are accepted.
	 */
	private void updateLabel(IndexedStringArray labelArray, int index,
			String string, int labelLimit) {

		if (string == null) {
			throw new IllegalArgumentException();
		}

		string = LabelAppearance.limitString(string, labelLimit);
		labelArray.set(index, string);
	}

	/**
	 * Walks the source arrays, so they must already be sized to the graph index, as initialize
	 * ensures.
	 */
	public void updateLabels() {
		for (int i = 0; i < nodeLabelSource.size(); i++) {
			updateLabel(i, true, nodeLabelSource, nodeLabel);
		}
		for (int i = 0; i < edgeLabelSource.size(); i++) {
			updateLabel(i, false, edgeLabelSource, edgeLabel);
		}
	}

	/**
	 * Sizes the arrays to the current node and edge counts and then hands each to the matching
	 * OIDIndex. initialize must come first because it may replace the array objects, and
	 * registering earlier would give the index arrays these fields no longer hold.
	 */
	@Override
	public void addParent(String parent) {
		super.addParent(parent);

		assert oglGraphView != null;

		initialize(oglGraphView.getLayout().getGraphIndex().getNodeIndex()
				.size(), oglGraphView.getLayout().getGraphIndex().getEdgeIndex()
				.size());

		getNodeIndex().addIndexedArray(nodeLabel);
		getNodeIndex().addIndexedArray(nodeLabelSource);
		getNodeIndex().addIndexedArray(nodeLabelLimit);
		getNodeIndex().addIndexedArray(nodeLabelColor);
		getNodeIndex().addIndexedArray(nodeBackgroundColor);
		getNodeIndex().addIndexedArray(nodeLabelSize);
		getNodeIndex().addIndexedArray(nodeLabelJustification);
		getNodeIndex().addIndexedArray(nodeLabelTheta);
		getNodeIndex().addIndexedArray(nodeLabelAngled);
		getNodeIndex().addIndexedArray(nodeLabelR);

		getEdgeIndex().addIndexedArray(edgeLabel);
		getEdgeIndex().addIndexedArray(edgeLabelSource);
		getEdgeIndex().addIndexedArray(edgeLabelLimit);
		getEdgeIndex().addIndexedArray(edgeLabelColor);
		getEdgeIndex().addIndexedArray(edgeBackgroundColor);
		getEdgeIndex().addIndexedArray(edgeLabelSize);
		getEdgeIndex().addIndexedArray(edgeLabelJustification);
		getEdgeIndex().addIndexedArray(edgeLabelR);
	}
}
