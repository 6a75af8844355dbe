/*
 * Holds one set of label display settings for nodes and edges, each paired with a flag that a
 * setter raises, and writes those settings into the per-element columns of a LabelRenderData. A
 * caller either builds it empty and uses setters, or builds it from a selection so that it shows
 * only the values all selected nodes and edges share, with defaultAppearance filling any property
 * that differs. apply then pushes the flagged properties onto the selected elements, rebuilds
 * label text when the source or limit changed, and refreshes sizes if a size changed. The angle,
 * flip and justification methods write the render data directly and neither read nor set this
 * object's fields.
 */
package org.seltarix.renderer.label;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Type;

import java.awt.Color;
import java.util.Collection;

import org.navigator.gui.swing.defaultbundle.Scope;
import org.navigator.mapdb.OIDMapKey;
import org.navigator.mapdb.OIDMapUtils;

/**
 * Both constructors leave every change flag false, so a fresh object writes nothing through apply
 * until a setter runs or applyToAll is passed.
 */
public class LabelAppearance {

	/************ NODE OPTIONS ************/
	public static final LabelAppearance defaultAppearance = new LabelAppearance();

	float nodeAlpha;
	/**
	 * A setter sets its flag true together with the value; with applyToAll false, applyToNode and
	 * applyToEdge write a property only when its flag is set, so a changed value alone is not
	 * enough.
	 */
	boolean nodeAlphaChanged;
	
	/**
	 * Names the attribute that supplies the node label text; applyToNode compares its getAttribute
	 * result with Attribute.InvalidAttribute before checking the attribute's type.
	 */
	OIDMapKey nodeLabelSource;
	boolean nodeLabelSourceChanged;
	
	/**
	 * Maximum number of characters in the label text; limitString treats 0 or below as no limit,
	 * and 0 is the default.
	 */
	int nodeLimit;
	boolean nodeLimitChanged;
	
	float nodeBackgroundAlpha;
	boolean nodeBackgroundAlphaChanged;

	/**
	 * Written to the nodeLabelAngled column; flipNodeLabel reads that column, not this field, to
	 * decide whether to swap justification.
	 */
	boolean isAngled = false;
	boolean isAngledChanged;
	
	/************ EDGE OPTIONS ************/

	OIDMapKey edgeLabelSource;
	boolean edgeLabelSourceChanged;
	
	float edgeAlpha;
	boolean edgeAlphaChanged;
	
	float edgeBackgroundAlpha;
	boolean edgeBackgroundAlphaChanged;
	
	/**
	 * Same meaning as nodeLimit, applied to edge label text.
	 */
	int edgeLimit;
	boolean edgeLimitChanged;
	
	/**
	 * Boxed; applyToEdge unboxes it with floatValue, so it must hold a value there, and both
	 * constructors give it 0 or a read value.
	 */
	public Float edgeLabelR;
	public boolean edgeLabelRChanged;

	/************ COLOR OPTIONS *************/
	public void setNodeAngled(boolean isAngled) {
		isAngledChanged = true; 
		this.isAngled = isAngled;
	}

	boolean nodeLabelColorChanged, nodeBackgroundColorChanged, edgeLabelColorChanged, edgeBackgroundColorChanged;
	/**
	 * Black here and in defaultAppearance; the selection constructor overwrites it with the first
	 * node's color.
	 */
	Color nodeLabelColor = Color.black;
	Color nodeBackgroundColor, edgeLabelColor, edgeBackgroundColor;

	boolean nodeLabelJustificationChanged, nodeLabelAngleChanged, nodeLabelSizeChanged, nodeLabelRChanged;
	/**
	 * Justification code 0 to 8 as the setters below store it; the no-arg constructor leaves it at
	 * 0, which is the fallback when selected nodes differ.
	 */
	public int nodeLabelJustification;
	/**
	 * Compared in the selection constructor with a float using ==, which unboxes it, so equal
	 * values match even though this is a Float object.
	 */
	public Float nodeLabelR;
	/**
	 * Radians, as stored in the nodeLabelTheta column; the fallback from defaultAppearance is 0
	 * because no constructor sets it.
	 */
	public float nodeLabelAngle;

	boolean edgeLabelJustificationChanged;
	public int edgeLabelJustification;

	/**
	 * Both default to 8 in the no-arg constructor; a change to either makes apply call
	 * updateSizes.
	 */
	int nodeLabelSize, edgeLabelSize;
	boolean edgeLabelSizeChanged;

	public float getNodeAlpha() { return this.nodeAlpha;};

	public void setNodeAlpha(float alpha) { nodeAlphaChanged = true;  this.nodeAlpha = alpha; }
	
	public OIDMapKey getNodeLabelSource() { return this.nodeLabelSource; }

	public void setNodeLabelSource(OIDMapKey labelSource) {
		this.nodeLabelSourceChanged = true;
		this.nodeLabelSource = labelSource;
	}

	public int getNodeLimit() { return this.nodeLimit; }

	public void setNodeLimit(int nodeLimit) {
		this.nodeLimit = nodeLimit;
		nodeLimitChanged = true;
	}
	
	public float getNodeBackgroundAlpha() { return this.nodeBackgroundAlpha; }
	public void setNodeBackgroundAlpha(float backgroundAlpha) {	
		nodeBackgroundAlphaChanged = true;
		this.nodeBackgroundAlpha = backgroundAlpha;
	}

	/************ EDGE OPTIONS ************/
	public OIDMapKey getEdgeLabelSource() { return edgeLabelSource; }
	public void setEdgeLabelSource(OIDMapKey labelSource) {
		this.edgeLabelSourceChanged = true;
		this.edgeLabelSource = labelSource;
	}
	
	public float getEdgeAlpha() { return this.edgeAlpha;};
	public void setEdgeAlpha(float alpha) { this.edgeAlphaChanged = true; this.edgeAlpha = alpha; }

	public float getEdgeBackgroundAlpha() { return this.edgeBackgroundAlpha; }
	public void setEdgeBackgroundAlpha(float backgroundAlpha) {	
		this.edgeBackgroundAlphaChanged = true;
		this.edgeBackgroundAlpha = backgroundAlpha;
	}

	public int getEdgeLimit() { return this.edgeLimit; }
	
	public void setEdgeLimit(int edgeLimit) {
		this.edgeLimit = edgeLimit;
		edgeLimitChanged = true;
	}

	/**
	 * The float is autoboxed into the public Float field.
	 */
	public void setEdgeLabelR(float edgeLabelR) {
		this.edgeLabelRChanged = true;
		this.edgeLabelR = edgeLabelR;
	}

	public void setNodeLabelR(float nodeLabelR) {
		this.nodeLabelRChanged = true;
		this.nodeLabelR = nodeLabelR;
	}

	public void setNodeLabelColor(Color color) 
	{ nodeLabelColorChanged = true; nodeLabelColor = color; }
	
	public void setNodeBackgroundColor(Color color) 
	{ nodeBackgroundColorChanged = true; nodeBackgroundColor = color; }
	
	public void setEdgeLabelColor(Color color) 
	{ edgeLabelColorChanged = true; edgeLabelColor = color; }
	
	public void setEdgeBackgroundColor(Color color) 
	{ edgeBackgroundColorChanged = true; edgeBackgroundColor = color; }

	public void setNodeLabelSize(int size) 
	{ nodeLabelSize = size; nodeLabelSizeChanged = true; }

	public void setEdgeLabelSize(int size) 
	{ edgeLabelSize = size; edgeLabelSizeChanged = true; }


	/**
	 * Summarizes a selection: the first node and the first edge set every value, each later
	 * element is compared to them, and any property that differs anywhere in the group is replaced
	 * by defaultAppearance's value. All change flags end false, so applying the result with
	 * applyToAll false writes nothing until a setter runs. An empty node or edge collection leaves
	 * that side at the values this() set.
	 */
	public LabelAppearance(LabelRenderData renderData, Collection<Long> nodes,
			       Collection<Long> edges) {
		this();

		// The flags are already false after this(); resetting them again keeps values read from
		// the selection from counting as edits.
		nodeLabelSourceChanged = false;
		nodeLimitChanged = false;
		nodeLabelColorChanged = false;
		nodeAlphaChanged = false;
		nodeBackgroundColorChanged = false;
		nodeBackgroundAlphaChanged = false;
		nodeLabelJustificationChanged = false;
		nodeLabelSizeChanged = false;
		nodeLabelAngleChanged = false;
		nodeLabelRChanged = false;

		// Each Consistent flag is ANDed with every later comparison, so once one element differs
		// from the first it stays false for the rest of the loop.
		boolean nodeLabelSourceConsistent = true;
		boolean nodeColorConsistent = true;
		boolean nodeAlphaConsistent = true;
		boolean nodeBackgroundColorConsistent = true;
		boolean nodeBackgroundAlphaConsistent = true;
		boolean nodeLimitConsistent = true;
		boolean nodeLabelJustificationConsistent = true;
		boolean nodeLabelSizeConsistent = true;
		boolean nodeIsAngledConsistent = true;
		boolean nodeLabelRConsistent = true;
		boolean nodeLabelAngleConsistent = true;

		boolean first = true;
		for (Long oid : nodes) {
			// Maps the object id to its slot in the layout's node index; every column below is
			// read at that slot.
			int index = renderData.getOGLGraphView().getLayout().getGraphIndex().getNodeIndex().getIndex(oid);
			
			OIDMapKey labelSource = renderData.nodeLabelSource.get(index);
			int nodeLimit = renderData.nodeLabelLimit.get(index);
			
			// Alpha and color are read separately from the same column, so a group can keep a
			// shared color while its alpha falls back, or the reverse.
			float alpha = renderData.nodeLabelColor.getAlpha(index);
			float backgroundAlpha = renderData.nodeBackgroundColor.getAlpha(index);

			Color color = renderData.nodeLabelColor.getColor(index);
			Color backgroundColor = renderData.nodeBackgroundColor.getColor(index);

			int size = renderData.nodeLabelSize.get(index);
			int justification = renderData.nodeLabelJustification.get(index);

			boolean isAngled = renderData.nodeLabelAngled.get(index);
			float angle= renderData.nodeLabelTheta.get(index);
			float r = renderData.nodeLabelR.get(index);
			
			// The first node seeds the reference values that every later node is compared against.
			if (first) {
				this.nodeLabelSource = labelSource;
				this.nodeLimit = nodeLimit;
		
				this.nodeLabelColor = color;
				this.nodeAlpha = alpha;

				this.nodeBackgroundColor = backgroundColor;
				this.nodeBackgroundAlpha = backgroundAlpha;

				this.nodeLabelSize = size;
				this.nodeLabelJustification = justification;

				this.isAngled = isAngled;
				this.nodeLabelAngle = angle;
				this.nodeLabelR = r;

				first = false;
			} else {
				// Sources and colors compare with equals, numbers with ==; for example, nodes with
				// radii 2.0 and 2.0 stay consistent, 2.0 and 3.0 do not.
				nodeLabelSourceConsistent = nodeLabelSourceConsistent && this.nodeLabelSource.equals(labelSource);
				nodeLimitConsistent = nodeLimitConsistent && this.nodeLimit == nodeLimit;

				nodeColorConsistent = nodeColorConsistent && this.nodeLabelColor.equals(color);
				nodeAlphaConsistent = nodeAlphaConsistent && this.nodeAlpha == alpha;

				nodeBackgroundColorConsistent = nodeBackgroundColorConsistent && this.nodeBackgroundColor.equals(backgroundColor);
				nodeBackgroundAlphaConsistent = nodeBackgroundAlphaConsistent && this.nodeBackgroundAlpha == backgroundAlpha;

				nodeLabelSizeConsistent = nodeLabelSizeConsistent && this.nodeLabelSize == size;
				nodeLabelJustificationConsistent = nodeLabelJustificationConsistent && this.nodeLabelJustification == justification;

				nodeIsAngledConsistent = nodeIsAngledConsistent && this.isAngled == isAngled;
				nodeLabelRConsistent = nodeLabelRConsistent && this.nodeLabelR == r;

				nodeLabelAngleConsistent = nodeLabelAngleConsistent && this.nodeLabelAngle == angle;
			}
		}

		// Fallbacks run only after the whole loop, since one mismatch anywhere must undo the first
		// node's value.
		if (!nodeLabelSourceConsistent) {
			this.nodeLabelSource = LabelAppearance.defaultAppearance.nodeLabelSource;
		}
		if (!nodeColorConsistent){
			this.nodeLabelColor = LabelAppearance.defaultAppearance.nodeLabelColor;
		}
		if (!nodeLimitConsistent) {
			this.nodeLimit = LabelAppearance.defaultAppearance.nodeLimit;
		}

		if (!nodeAlphaConsistent){
			this.nodeAlpha = LabelAppearance.defaultAppearance.nodeAlpha;
		}

		if (!nodeBackgroundColorConsistent){
			this.nodeBackgroundColor = LabelAppearance.defaultAppearance.nodeBackgroundColor;
		}

		if (!nodeBackgroundAlphaConsistent){
			this.nodeBackgroundAlpha = LabelAppearance.defaultAppearance.nodeBackgroundAlpha;
		}
		
		// Example: three nodes with sizes 10, 10 and 12 leave this flag false, so the size becomes
		// defaultAppearance's 8, while a color shared by all three is kept.
		if (!nodeLabelSizeConsistent){
			this.nodeLabelSize = LabelAppearance.defaultAppearance.nodeLabelSize;
		}
		
		if (!nodeLabelJustificationConsistent){
			this.nodeLabelJustification = LabelAppearance.defaultAppearance.nodeLabelJustification;
		}

		if (!nodeIsAngledConsistent){
			this.isAngled = LabelAppearance.defaultAppearance.isAngled;
		}

		if (!nodeLabelRConsistent) {
			this.nodeLabelR = LabelAppearance.defaultAppearance.nodeLabelR;
		}
		if (!nodeLabelAngleConsistent) {
			this.nodeLabelAngle = LabelAppearance.defaultAppearance.nodeLabelAngle;
		}

		this.edgeLabelSourceChanged = false;
		this.edgeLimitChanged = false;
		this.edgeLabelColorChanged = false;
		this.edgeAlphaChanged = false;
		this.edgeBackgroundColorChanged = false;
		this.edgeBackgroundAlphaChanged = false;
		this.edgeLabelSizeChanged = false;
		this.edgeLabelJustificationChanged = false;
		this.edgeLabelRChanged = false;

		boolean edgeLabelSourceConsistent = true;
		boolean edgeLimitConsistent = true;
		boolean edgeColorConsistent = true;
		boolean edgeAlphaConsistent = true;
		boolean edgeBackgroundColorConsistent = true;
		boolean edgeBackgroundAlphaConsistent = true;

		boolean edgeLabelSizeConsistent = true;
		boolean edgeLabelJustificationConsistent = true;
		boolean edgeLabelRConsistent = true;
	
		boolean firstEdge = true;
		for (Long oid : edges) {
			// Edges use the layout's edge index, a separate numbering from nodes, for the columns
			// read below.
			int index = renderData.getOGLGraphView().getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
			int edgeLimit = renderData.edgeLabelLimit.get(index);
			
			OIDMapKey edgeLabelSource = renderData.edgeLabelSource.get(index);
			
			Color color = renderData.edgeLabelColor.getColor(index);
			
			float edgeAlpha = renderData.edgeLabelColor.getAlpha(index);
			
			Color backgroundColor = renderData.edgeBackgroundColor.getColor(index);
			
			float backgroundAlpha = renderData.edgeBackgroundColor.getAlpha(index);
			
			int size = renderData.edgeLabelSize.get(index);

			int edgeLabelJustification = renderData.edgeLabelJustification.get(index);
			
			float r = renderData.edgeLabelR.get(index);

			// The first edge seeds the reference values for later edges, as the first node did
			// above.
			if (firstEdge) {
				this.edgeLimit = edgeLimit;
				this.edgeLabelSource = edgeLabelSource;
				this.edgeLabelColor = color;
				this.edgeAlpha = edgeAlpha;
				this.edgeBackgroundColor = backgroundColor;
				this.edgeBackgroundAlpha = backgroundAlpha;
				this.edgeLabelSize = size;
				this.edgeLabelJustification = edgeLabelJustification;
				this.edgeLabelR = r;
				
				firstEdge = false;
			} else {
				edgeLimitConsistent = edgeLimitConsistent && this.edgeLimit == edgeLimit;
				edgeLabelSourceConsistent = edgeLabelSourceConsistent && this.edgeLabelSource.equals(edgeLabelSource);

				edgeColorConsistent = edgeColorConsistent && this.edgeLabelColor.equals(color);
				edgeAlphaConsistent = edgeAlphaConsistent && this.edgeAlpha == edgeAlpha;

				edgeBackgroundColorConsistent = edgeBackgroundColorConsistent && this.edgeBackgroundColor.equals(backgroundColor);
				edgeBackgroundAlphaConsistent = edgeBackgroundAlphaConsistent && this.edgeBackgroundAlpha == backgroundAlpha;

				edgeLabelSizeConsistent = edgeLabelSizeConsistent && this.edgeLabelSize == size;
				edgeLabelJustificationConsistent = edgeLabelJustificationConsistent && this.edgeLabelJustification == edgeLabelJustification;

				edgeLabelRConsistent = edgeLabelRConsistent && this.edgeLabelR == r;
			}
		}

		// Same fallback rule as for nodes: any property that differs across the edges takes
		// defaultAppearance's value.
		if (!edgeLimitConsistent) {
			this.edgeLimit = LabelAppearance.defaultAppearance.edgeLimit;
		}

		if (!edgeLabelSourceConsistent){
			this.edgeLabelSource = LabelAppearance.defaultAppearance.edgeLabelSource;
		}

		if (!edgeColorConsistent){
			this.edgeLabelColor = LabelAppearance.defaultAppearance.edgeLabelColor;
		}

		if (!edgeAlphaConsistent){
			this.edgeAlpha = LabelAppearance.defaultAppearance.edgeAlpha;
		}

		if (!edgeBackgroundColorConsistent){
			this.edgeBackgroundColor = LabelAppearance.defaultAppearance.edgeBackgroundColor;
		}

		if (!edgeBackgroundAlphaConsistent){
			this.edgeBackgroundAlpha = LabelAppearance.defaultAppearance.edgeBackgroundAlpha;
		}
		
		if (!edgeLabelSizeConsistent){
			this.edgeLabelSize = LabelAppearance.defaultAppearance.edgeLabelSize;
		}
		
		if (!edgeLabelJustificationConsistent){
			this.edgeLabelJustification = LabelAppearance.defaultAppearance.edgeLabelJustification;
		}

 		if (!edgeLabelRConsistent) {
			this.edgeLabelR = LabelAppearance.defaultAppearance.edgeLabelR;
		}
	}

	/**
	 * Sets the defaults that defaultAppearance exposes: full opacity, white backgrounds, black
	 * text, size 8, no length limit, radius 0, a new empty OIDMapKey source and horizontal labels;
	 * justification and angle keep Java's zero.
	 */
	public LabelAppearance() {
		this.nodeLabelColorChanged = false;
		this.nodeLimit = 0;
		this.nodeLimitChanged = false;
		this.nodeAlpha = 1.0f;
		this.nodeAlphaChanged = false;
		this.nodeBackgroundColor = Color.white;
		this.nodeBackgroundColorChanged = false;
		this.nodeBackgroundAlpha = 1.0f;
		this.nodeBackgroundAlphaChanged = false;
		this.nodeLabelSource = new OIDMapKey();
		this.nodeLabelSourceChanged = false;
		this.nodeLabelSize = 8;
		this.nodeLabelSizeChanged = false;
		this.isAngled = false;
		this.isAngledChanged = false;
		this.nodeLabelR = 0.0f;
		this.nodeLabelRChanged = false;
		
		this.edgeLabelColor = Color.black;
		this.edgeLabelColorChanged = false;
		this.edgeLimit = 0;
		this.edgeLimitChanged = false;
		this.edgeAlpha = 1.0f;
		this.edgeAlphaChanged = false;
		this.edgeBackgroundColor = Color.white;
		this.edgeBackgroundColorChanged = false;
		this.edgeBackgroundAlpha = 1.0f;
		this.edgeBackgroundAlphaChanged = false;
		this.edgeLabelSource = new OIDMapKey();
		this.edgeLabelSourceChanged = false;
		this.edgeLabelSize = 8;
		this.edgeLabelSizeChanged = false;
		this.edgeLabelR = 0.0f;
		this.edgeLabelRChanged = false;
	}

	/**
	 * Writes this appearance into one node slot: with applyToAll every property is written,
	 * otherwise only those whose flag is set. The text step at the end reads the limit column, so
	 * it must run after the limit write above it. apply catches what this throws and prints it, so
	 * one failing node does not stop the others.
	 */
	public void applyToNode(LabelRenderData renderData, int nodeIndex, boolean applyToAll) throws Exception {
	
		if (applyToAll || nodeLabelColorChanged) {
			renderData.nodeLabelColor.setColor(nodeIndex, this.nodeLabelColor); }
		if (applyToAll || nodeLimitChanged) {
			renderData.nodeLabelLimit.set(nodeIndex, this.nodeLimit); }
		if (applyToAll || nodeAlphaChanged) {
			renderData.nodeLabelColor.setAlpha(nodeIndex, this.nodeAlpha); }
		if (applyToAll || nodeBackgroundColorChanged) {
			renderData.nodeBackgroundColor.setColor(nodeIndex, this.nodeBackgroundColor); }
		if (applyToAll || nodeBackgroundAlphaChanged) {
			renderData.nodeBackgroundColor.setAlpha(nodeIndex, this.nodeBackgroundAlpha); }
		if (applyToAll || isAngledChanged) {
			renderData.nodeLabelAngled.set(nodeIndex, this.isAngled); }
		if (applyToAll || nodeLabelRChanged) {
			renderData.nodeLabelR.set(nodeIndex, this.nodeLabelR.floatValue()); }
		if (applyToAll || nodeLabelSizeChanged) {
			renderData.nodeLabelSize.set(nodeIndex, this.nodeLabelSize); }

		// The text is rebuilt when either the source or the limit changes, since the limit
		// truncates the text; the source itself is written only when one was chosen.
		if (applyToAll || nodeLabelSourceChanged || nodeLimitChanged){
			// The node's object id gives its graph type for the attribute check and is also the
			// object the label value is read from.
			long oid = renderData.getNodeIndex().getOID(nodeIndex);
			int type = renderData.getObservableGraph().getObjectType(oid);
			if (!applyToAll && !nodeLabelSourceChanged) {
				// a limit change keeps the node's own source
			} else if (this.nodeLabelSource.getAttribute() != Attribute.InvalidAttribute) {
				Attribute attribute = renderData.getObservableGraph().getAttribute(this.nodeLabelSource.getAttribute());
				int id = attribute.getTypeId();
				// Example: an attribute whose type id is neither the node's own type nor
				// Type.GlobalType leaves the node's source as it was.
				if ((id == type) || (id == Type.GlobalType)) {
					renderData.nodeLabelSource.set(nodeIndex, this.nodeLabelSource);
				}
			} else {
				// A key with no attribute is stored without any type check.
				renderData.nodeLabelSource.set(nodeIndex, this.nodeLabelSource);
			}

			// The text comes from the source the node holds now, which stays its own where the
			// new source's attribute belongs to another type.
			OIDMapKey labelSource = renderData.nodeLabelSource.get(nodeIndex);
			// An invalid source clears the text to the empty string instead of reading a value.
			if (!labelSource.isValid()) {
				renderData.nodeLabel.set(nodeIndex, "");
			} else {
				String string = OIDMapUtils.getString(renderData.getObservableGraph(), renderData.getDataCollection(), labelSource, oid);
				// A missing value becomes the empty string, so limitString, which calls length,
				// always gets a non-null string.
				if (string == null) {
					string = "";
				}

				// Read back from the column, so it is the node's existing limit when only the
				// source changed, and the new limit when it was written above.
				int labelLimit = renderData.nodeLabelLimit.get(nodeIndex);
				string = limitString(string, labelLimit);
				renderData.nodeLabel.set(nodeIndex, string);
			}
		}
	}

	/**
	 * Keeps the first labelLimit characters when the limit is positive and smaller than the
	 * length; for example abcdef with 4 gives abcd, while 0 or 10 return it whole. The string must
	 * not be null, and both callers replace null with the empty string first.
	 */
	public static String limitString(String string, int labelLimit) {
		if (labelLimit > 0 && string.length() > labelLimit) {
			string = string.substring(0, labelLimit);
		}

		return string;
	}

	/**
	 * Edge counterpart of applyToNode, with the same flag rule, attribute type check and text
	 * rebuild; it declares no checked exception.
	 */
	public void applyToEdge(LabelRenderData renderData, int edgeIndex, boolean applyToAll) {
		if (applyToAll || edgeLabelColorChanged) {
			renderData.edgeLabelColor.setColor(edgeIndex, this.edgeLabelColor);
		}
		if (applyToAll || edgeLimitChanged) {
			renderData.edgeLabelLimit.set(edgeIndex, this.edgeLimit); 
		}
		if (applyToAll || edgeAlphaChanged) {
			renderData.edgeLabelColor.setAlpha(edgeIndex, this.edgeAlpha);
		}
		if (applyToAll || edgeBackgroundColorChanged) {
			renderData.edgeBackgroundColor.setColor(edgeIndex, this.edgeBackgroundColor);
		}
		if (applyToAll || edgeBackgroundAlphaChanged) {
			renderData.edgeBackgroundColor.setAlpha(edgeIndex, this.edgeBackgroundAlpha); 
		}
		if (applyToAll || edgeLabelRChanged) {
			renderData.edgeLabelR.set(edgeIndex, this.edgeLabelR.floatValue()); 
		}
		if (applyToAll || edgeLabelSizeChanged) {
			renderData.edgeLabelSize.set(edgeIndex, this.edgeLabelSize); 
		}

		// A limit change alone also rebuilds the text, because the stored text was cut with the
		// old limit.
		if (applyToAll || edgeLabelSourceChanged || edgeLimitChanged){
			long oid = renderData.getEdgeIndex().getOID(edgeIndex);
			
			int type = renderData.getObservableGraph().getObjectType(oid);
			if (!applyToAll && !edgeLabelSourceChanged) {
				// a limit change keeps the edge's own source
			} else if (this.edgeLabelSource.getAttribute() != Attribute.InvalidAttribute) {
				Attribute attribute = renderData.getObservableGraph().getAttribute(this.edgeLabelSource.getAttribute());
				int id = attribute.getTypeId();
				// An attribute whose type id is neither the edge's type nor Type.GlobalType leaves
				// the edge's source unchanged.
				if ((id == type) || (id == Type.GlobalType)) {
					renderData.edgeLabelSource.set(edgeIndex, this.edgeLabelSource);
				}
			} else {
				renderData.edgeLabelSource.set(edgeIndex, this.edgeLabelSource);
			}

			// An empty or invalid source clears the label text; the text comes from the source the
			// edge holds now.
			OIDMapKey labelSource = renderData.edgeLabelSource.get(edgeIndex);
			if ((labelSource != null) && labelSource.isValid()) {
				String string = OIDMapUtils.getString(renderData.getObservableGraph(), renderData.getDataCollection(), labelSource, oid);
				if (string == null) {
					string = "";
				}

				// Read from the column after any limit write above, so it is the limit now in
				// effect for this edge.
				int labelLimit = renderData.edgeLabelLimit.get(edgeIndex);
				string = limitString(string, labelLimit);
				renderData.edgeLabel.set(edgeIndex, string);
			} else {
				renderData.edgeLabel.set(edgeIndex, "");
			}
		}
	}
	


	/**
	 * Writes to nodes and edges only when scope is Scope.SELECTION; any other scope writes no
	 * element here. Ids for which the render data's index returns -1 are skipped. After that,
	 * updateSizes runs whenever a node or edge size flag is set, whatever the scope.
	 */
	public void apply(LabelRenderData renderData, Collection<Long> nodes, Collection<Long> edges, Scope scope) {
		if (scope == Scope.SELECTION) {
			for (Long node : nodes) {
				int nodeIndex = renderData.getNodeIndex().getIndex(node);
				if (nodeIndex != -1) {
					try{
						applyToNode(renderData, nodeIndex, false);
					} catch (Exception e) {
						// Printing instead of rethrowing lets the loop go on to the remaining
						// nodes.
						e.printStackTrace();
					}
				}
			}

			for (Long edge : edges) {
				int edgeIndex = renderData.getEdgeIndex().getIndex(edge);
				if (edgeIndex != -1) {
					// applyToEdge throws no checked exception, so no try block is needed here.
					applyToEdge(renderData, edgeIndex, false);
				}
			}
		}

		// Sizes are refreshed once after all writes, not once per element.
		if (this.nodeLabelSizeChanged || this.edgeLabelSizeChanged) {
			renderData.updateSizes();
		}

	}

	/**
	 * Stores NaN as the angle of each found node; flipNodeLabel leaves NaN as it is, because NaN <
	 * PI is false and NaN minus PI is NaN.
	 */
	public void setNodeLabelAngleCenter(LabelRenderData renderData, Collection<Long> nodes) {
		for (Long n : nodes) {
			int nodeIndex = renderData.getNodeIndex().getIndex(n);
			if (nodeIndex != -1) {
				renderData.nodeLabelTheta.set(nodeIndex, Float.NaN);
			}
		}
	}

	public void setNodeLabelAngle(LabelRenderData renderData, Collection<Long> nodes, int angle) {
		// Subtracts 90 from the degrees and converts to radians: 90 gives 0, 180 gives about 1.571
		// and 0 gives about -1.571.
		float radianAngle = (float) ((angle - 90) / 360. * 2 * Math.PI);
		for (Long n : nodes) {
			int nodeIndex = renderData.getNodeIndex().getIndex(n);
			if (nodeIndex != -1) {
				renderData.nodeLabelTheta.set(nodeIndex, radianAngle);
			}
		}
	}

	/**
	 * Turns each found node's label half a turn and, for labels that are not angled, swaps the
	 * justification to the opposite side.
	 */
	public void flipNodeLabel(LabelRenderData renderData, Collection<Long> nodes) {
		for (long node : nodes) {
			int nodeIndex = renderData.getNodeIndex().getIndex(node);
			if (nodeIndex == -1)
				continue;

			float angle = renderData.nodeLabelTheta.get(nodeIndex); 
			// Example: 0.5 becomes about 3.642, 4.0 becomes about 0.858 and -1.571 becomes about
			// 1.571; angles below PI move up by PI, all others move down by PI.
			if (angle < Math.PI) {
				angle = (float) (angle + Math.PI);
			} else {
				angle = (float) (angle - Math.PI);
			}
			renderData.nodeLabelTheta.set(nodeIndex, angle);

			if (!renderData.nodeLabelAngled.get(nodeIndex)) {
				// horizontal labels need to shift justification if they are flipped
				int justification = renderData.nodeLabelJustification.get(nodeIndex);
				// Codes 0 to 3 swap with 4 to 7 in pairs (0 with 4, 1 with 5, and so on); 8 and
				// any other code have no case and are written back unchanged.
				switch (justification){
					case 0:
						 justification = 4;
						 break;
					case 1:
						 justification = 5;
						 break;
					case 2:
						 justification = 6;
						 break;
					case 3:
						 justification = 7;
						 break;
					case 4:
						 justification = 0;
						 break;
					case 5:
						 justification = 1;
						 break;
					case 6:
						 justification = 2;
						 break;
					case 7:
						 justification = 3;
						 break;
				}
				renderData.nodeLabelJustification.set(nodeIndex, justification);		
			}
		}
	}

	/**
	 * Copies the button index straight to a justification code for 0 through 8; any other byte
	 * leaves -1, and that -1 is still written to every found node.
	 */
	public void setNodeLabelJustification(LabelRenderData renderData, Collection<Long> nodes, byte nodeButtonIndex) {
		int justification = -1;
		switch (nodeButtonIndex) {
			case 0:
				justification = 0;
				break;
			case 1:
				justification = 1;
				break;
			case 2:
				justification = 2;
				break;
			case 3:
				justification = 3;
				break;
			case 4:
				justification = 4;
				break;
			case 5:
				justification = 5;
				break;
			case 6:
				justification = 6;
				break;
			case 7:
				justification = 7;
				break;
			case 8:
				justification = 8;
				break;
		}

		for (Long n : nodes) {
			int nodeIndex = renderData.getNodeIndex().getIndex(n);
			if (nodeIndex != -1) {
				renderData.nodeLabelJustification.set(nodeIndex, justification);
			}
		}
	}

	/**
	 * Edge version of setNodeLabelJustification, with the same 0-to-8 copy and -1 for other
	 * values; it writes the edge column directly rather than through an appearance flag.
	 */
	public void setEdgeLabelJustification(LabelRenderData labelData,
					      Collection<Long> edges,
					      byte edgeButtonIndex) {
		int justification = -1;
		switch (edgeButtonIndex){
			case 0:
				justification = 0;
				break;
			case 1:
				justification = 1;
				break;
			case 2:
				justification = 2;
				break;
			case 3:
				justification = 3;
				break;
			case 4:
				justification = 4;
				break;
			case 5:
				justification = 5;
				break;
			case 6:
				justification = 6;
				break;
			case 7:
				justification = 7;
				break;
			case 8:
				justification = 8;
				break;
		}

		for (Long n : edges){
			int edgeIndex = labelData.getEdgeIndex().getIndex(n);
			if (edgeIndex != -1){
				labelData.edgeLabelJustification.set(edgeIndex, justification);
			}
		}
	}

}
