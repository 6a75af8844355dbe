/*
 * Holds one editable set of node display settings (alpha, fill and highlight colours, size, shape,
 * highlight state and midpoint snapping) and moves them between itself and a
 * DefaultNodeRenderData. The collection constructor summarises a group of nodes: it takes each
 * value from the first node and keeps it only if every other node agrees, otherwise it uses the
 * shared defaultAppearance value. Each setter marks its value as changed, and apply writes to a
 * node either only the changed values or all of them. The Scope-based apply runs that per-node
 * write for each object id that the render data's node index resolves.
 */
package org.seltarix.renderer.node;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

import org.navigator.gui.swing.defaultbundle.Scope;

/**
 * Each property has a value plus two flags. The Changed flag is set by its setter and decides what
 * a partial apply writes. The Filtered flag is computed only by the collection constructor and is
 * otherwise just copied by clone.
 */
public class NodeAppearance {

	/**
	 * Built by the no-argument constructor, so it holds the defaults listed there. The collection
	 * constructor reads its fields as fallbacks, so changing them through its public setters
	 * alters the fallback for every later summary.
	 */
	public static final NodeAppearance defaultAppearance = new NodeAppearance();

	float alpha;
	/**
	 * Alpha's flag is the only one with a field initializer; the constructors assign false to the
	 * other Changed flags explicitly.
	 */
	boolean alphaChanged = false;
	boolean alphaFiltered;

	Color color;
	boolean colorChanged;
	boolean colorFiltered;

	int height;
	boolean heightChanged;
	boolean heightFiltered;

	boolean highlighted;
	boolean highlightChanged;
	boolean highlightFiltered;

	Color highlightColor;
	/**
	 * Unlike the other flags this one is a boxed Boolean; both constructors assign it false before
	 * isColorHighlightChanged unboxes it.
	 */
	Boolean highlightColorChanged;
	boolean highlightColorFiltered;

	int highlightShape;
	boolean highlightShapeChanged;
	boolean highlightShapeFiltered;

	int highlightSize;
	boolean highlightSizeChanged;
	boolean highlightSizeFiltered;

	int width;
	boolean widthChanged;
	boolean widthFiltered;

	int shape;
	boolean shapeChanged;
	boolean shapeFiltered;

	boolean snapToMidpoint;
	boolean snapToMidpointFiltered;
	boolean snapToMidpointChanged;

	public boolean isSnapToMidpoint() {
		return snapToMidpoint;
	}

	/**
	 * Like every setter here, this marks the property changed so the partial apply writes it, even
	 * when the new value equals the old one.
	 */
	public void setSnapToMidpoint(boolean snapToMidpoint) {
		this.snapToMidpointChanged = true;
		this.snapToMidpoint = snapToMidpoint;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alphaChanged = true;
		this.alpha = alpha;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlightChanged = true;
		this.highlighted = highlighted;
	}

	public boolean isHighlightSizeChanged() {
		return highlightSizeChanged;
	}

	public int getHighlightSize() {
		return highlightSize;
	}

	public void setHighlightSize(int highlightSize) {
		this.highlightSizeChanged = true;
		this.highlightSize = highlightSize;
	}

	public int getShape() {
		return shape;
	}

	public void setShape(int shape) {
		this.shapeChanged = true;
		this.shape = shape;
	}

	public void setHighlightShape(int shape) {
		this.highlightShapeChanged = true;
		this.highlightShape = shape;
	}

	public int getHighlightShape() {
		return highlightShape;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.widthChanged = true;
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.heightChanged = true;
		this.height = height;
	}

	public boolean isAlphaChanged() {
		return alphaChanged;
	}

	public boolean isColorChanged() {
		return colorChanged;
	}

	public boolean isColorHighlightChanged() {
		return highlightColorChanged;
	}

	public boolean isHighlightChanged() {
		return highlightChanged;
	}

	public boolean isHighlightShapeChanged() {
		return highlightShapeChanged;
	}

	public boolean isShapeChanged() {
		return shapeChanged;
	}

	public boolean isSnapToMidpointChanged() {
		return snapToMidpointChanged;
	}

	public boolean isWidthChanged() {
		return widthChanged;
	}

	public boolean isHeightChanged() {
		return heightChanged;
	}

	/**
	 * Summarises nodes, given as object ids mapped to indices through nodeData.getNodeIndex(); the
	 * collection must not be null. If the collection is empty, nothing is copied and the values
	 * keep Java defaults (0, false, null) rather than the defaultAppearance values. All Changed
	 * flags start false, so applying a freshly built summary with applyToAll false writes nothing.
	 */
	public NodeAppearance(DefaultNodeRenderData nodeData,
			Collection<Long> nodes) {
		this.colorChanged = false;
		this.highlightColorChanged = false;
		this.heightChanged = false;
		this.highlightChanged = false;
		this.highlightShapeChanged = false;
		this.highlightSizeChanged = false;
		this.shapeChanged = false;
		this.snapToMidpointChanged = false;
		this.widthChanged = false;
		this.alphaFiltered = false;
		this.colorFiltered = false;
		this.highlightColorFiltered = false;
		this.highlightShapeFiltered = false;
		this.heightFiltered = false;
		this.highlightFiltered = false;
		this.highlightSizeFiltered = false;
		this.shapeFiltered = false;
		this.snapToMidpointFiltered = false;
		this.widthFiltered = false;
		// Each Consistent flag stays true only while every node seen so far matches the first
		// node's value for that property.
		boolean alphaConsistent = true;
		boolean colorConsistent = true;
		boolean colorHighlightConsistent = true;
		boolean heightConsistent = true;
		boolean highlightConsistent = true;
		boolean highlightSizeConsistent = true;
		boolean highlightShapeConsistent = true;
		boolean shapeConsistent = true;
		boolean snapToMidpointConsistent = true;
		boolean widthConsistent = true;

		boolean first = true;
		Iterator<Long> iterator = nodes.iterator();
		while (iterator.hasNext()) {
			Long node = iterator.next();
			int nodeIndex = nodeData.getNodeIndex().getIndex(node);
			// Filter state is gathered only for indices that pass contains(true, ...). It is
			// OR-ed, so a property counts as filtered if any node has it filtered; colour counts
			// if any of its R, G or B channels does.
			if (nodeData.contains(true, nodeIndex)) {
				alphaFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.ALPHA, nodeIndex);

				colorFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.R_COLOR, nodeIndex);
				colorFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.G_COLOR, nodeIndex);
				colorFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.B_COLOR, nodeIndex);

				heightFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.HEIGHT, nodeIndex);
				widthFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.WIDTH, nodeIndex);
				shapeFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.SHAPE, nodeIndex);
				snapToMidpointFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.SNAP_TO_MIDPOINT, nodeIndex);

				highlightFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.HIGHLIGHTED, nodeIndex);
				highlightSizeFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.HIGHLIGHT_SIZE, nodeIndex);
				highlightShapeFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.HIGHLIGHT_SHAPE, nodeIndex);

				highlightColorFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.HIGHLIGHT_R_COLOR, nodeIndex);
				highlightColorFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.HIGHLIGHT_G_COLOR, nodeIndex);
				highlightColorFiltered |= nodeData.isFiltered(true,
						DefaultNodeRenderData.HIGHLIGHT_B_COLOR, nodeIndex);
			}

			// Values are read for every node, including those that failed the contains check
			// above.
			float alpha = nodeData.getAlpha(nodeIndex);
			// Colours are read from the USER layer directly, while the other properties go through
			// getter methods.
			Color color = nodeData.color[DefaultNodeRenderData.USER].getColor(nodeIndex);
			Color highlightColor = nodeData.highlightColor[DefaultNodeRenderData.USER]
					.getColor(nodeIndex);

			int height = nodeData.getHeight(nodeIndex);
			boolean highlighted = nodeData.getHighlighted(nodeIndex);
			int highlightSize = nodeData.getHighlightSize(nodeIndex);
			int highlightShape = nodeData.getHighlightShape(nodeIndex);
			int shape = nodeData.getShape(nodeIndex);
			boolean snapToMidpoint = nodeData.getSnapToMidpoint(nodeIndex);
			int width = nodeData.getWidth(nodeIndex);

			// The first node seeds every value, and later nodes are only compared against it.
			if (first) {
				this.alpha = alpha;
				this.color = color;
				this.highlightColor = highlightColor;
				this.height = height;
				this.highlighted = highlighted;
				this.highlightSize = highlightSize;
				this.highlightShape = highlightShape;
				this.shape = shape;
				this.snapToMidpoint = snapToMidpoint;
				this.width = width;
				first = false;
			} else {
				// Floats are compared exactly with ==. Colours use Color.equals, which compares
				// the packed RGBA value, so two distinct Color objects with the same components
				// still count as consistent.
				alphaConsistent &= (this.alpha == alpha);
				colorConsistent &= (this.color.equals(color));
				colorHighlightConsistent &= (this.highlightColor
						.equals(highlightColor));
				heightConsistent &= (this.height == height);
				highlightConsistent &= (this.highlighted == highlighted);
				highlightSizeConsistent &= (this.highlightSize == highlightSize);
				highlightShapeConsistent &= (this.highlightShape == highlightShape);
				shapeConsistent &= (this.shape == shape);
				snapToMidpointConsistent &= (this.snapToMidpoint == snapToMidpoint);
				widthConsistent &= (this.width == width);
			}
		}

		// Each property that disagreed falls back to its default on its own. For example, widths 8
		// and 12 with heights 10 and 10 give width 8 (the default) and height 10.
		if (!alphaConsistent) {
			this.alpha = defaultAppearance.alpha;
		}
		if (!colorConsistent) {
			this.color = defaultAppearance.color;
		}
		if (!colorHighlightConsistent) {
			this.highlightColor = defaultAppearance.highlightColor;
		}
		if (!heightConsistent) {
			this.height = defaultAppearance.height;
		}
		if (!highlightConsistent) {
			this.highlighted = defaultAppearance.highlighted;
		}
		if (!highlightShapeConsistent) {
			this.highlightShape = defaultAppearance.highlightShape;
		}
		if (!highlightSizeConsistent) {
			this.highlightSize = defaultAppearance.highlightSize;
		}
		if (!shapeConsistent) {
			this.shape = defaultAppearance.shape;
		}
		if (!snapToMidpointConsistent) {
			this.snapToMidpoint = defaultAppearance.snapToMidpoint;
		}
		if (!widthConsistent) {
			this.width = defaultAppearance.width;
		}
	}

	/**
	 * Defaults: fully opaque, gray fill, red highlight, 8 by 8 size, highlight size 4, ellipse for
	 * both shapes, not highlighted and no midpoint snapping.
	 */
	public NodeAppearance() {
		this.alpha = 1.0f;
		colorChanged = false;
		color = Color.gray;
		highlightColorChanged = false;
		highlightColor = Color.red;
		heightChanged = false;
		height = 8;
		highlightChanged = false;
		highlighted = false;
		highlightSizeChanged = false;
		highlightSize = 4;
		highlightShapeChanged = false;
		highlightShape = Shape.ELLIPSE.oglShapeIndex;
		shapeChanged = false;
		shape = Shape.ELLIPSE.oglShapeIndex;
		snapToMidpointChanged = false;
		snapToMidpoint = false;
		widthChanged = false;
		width = 8;
	}

	public void setColor(Color color) {
		colorChanged = true;
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public Color getHighlightColor() {
		return highlightColor;
	}

	public void setHighlightColor(Color color) {
		this.highlightColorChanged = true;
		this.highlightColor = color;
	}

	/**
	 * With applyToAll true every property is written; otherwise only those whose Changed flag is
	 * set. The flags are not cleared afterwards, so repeated calls keep writing the same values.
	 */
	public void apply(DefaultNodeRenderData nodeData, int nodeIndex,
			boolean applyToAll) {
		if (applyToAll || alphaChanged)
			nodeData.setAlpha(nodeIndex, alpha);
		if (applyToAll || colorChanged) {
			// Colour channels are converted from 0–255 integers to 0–1 floats; for example, gray's
			// red component of 128 becomes 128 / 255.0f ≈ 0.502.
			nodeData.setrColor(nodeIndex, color.getRed() / 255.0f);
			nodeData.setgColor(nodeIndex, color.getGreen() / 255.0f);
			nodeData.setbColor(nodeIndex, color.getBlue() / 255.0f);
		}
		if (applyToAll || highlightColorChanged) {
			nodeData.setrColorHighlight(nodeIndex,
					highlightColor.getRed() / 255.0f);
			nodeData.setgColorHighlight(nodeIndex,
					highlightColor.getGreen() / 255.0f);
			nodeData.setbColorHighlight(nodeIndex,
					highlightColor.getBlue() / 255.0f);
		}
		if (applyToAll || widthChanged)
			nodeData.setWidth(nodeIndex, width);
		if (applyToAll || heightChanged)
			nodeData.setHeight(nodeIndex, height);
		if (applyToAll || highlightChanged)
			nodeData.setHighlighted(nodeIndex, highlighted);
		if (applyToAll || highlightSizeChanged)
			nodeData.setHighlightSize(nodeIndex, highlightSize);
		if (applyToAll || shapeChanged)
			nodeData.setShape(nodeIndex, shape);
		if (applyToAll || snapToMidpointChanged)
			nodeData.setSnapToMidpoint(nodeIndex, snapToMidpoint);
		if (applyToAll || highlightShapeChanged)
			nodeData.setHighlightShape(nodeIndex, highlightShape);

	}
	
	/**
	 * Writes this appearance's changed values to each listed object in the render data.
	 */
	public void apply(DefaultNodeRenderData renderData,
			Collection<Long> objects, Scope scope) {
		// only selection scope is applied; other scopes are ignored
		if (scope == Scope.SELECTION) {
			for (long oid : objects) {
				// These asserts run only when assertions are enabled; otherwise a null renderData
				// or index fails at the getIndex call.
				assert (renderData != null);
				assert (renderData.getNodeIndex() != null);
				int nodeIndex = renderData.getNodeIndex().getIndex(oid);
				// Objects whose lookup returns -1 are skipped, so ids unknown to the render data
				// are ignored instead of failing.
				if (nodeIndex != -1) {
					// Passing false writes only the changed properties, leaving each node's other
					// values as they were.
					this.apply(renderData, nodeIndex, false);
				}
			}
		}

	}

	/**
	 * Starts from the no-argument defaults, then overwrites every value, Changed flag and Filtered
	 * flag. The Color fields share references with this instance; AWT Color has no setters, so
	 * neither copy can alter the other's colours.
	 */
	@Override
	public NodeAppearance clone() {
		NodeAppearance output = new NodeAppearance();
		output.alpha = this.alpha;
		output.alphaChanged = this.alphaChanged;
		output.alphaFiltered = this.alphaFiltered;
		output.color = this.color;
		output.colorChanged = this.colorChanged;
		output.colorFiltered = this.colorFiltered;
		output.height = this.height;
		output.heightChanged = this.heightChanged;
		output.heightFiltered = this.heightFiltered;
		output.highlighted = this.highlighted;
		output.highlightChanged = this.highlightChanged;
		output.highlightFiltered = this.highlightFiltered;
		output.highlightColor = this.highlightColor;
		output.highlightColorChanged = this.highlightColorChanged;
		output.highlightColorFiltered = this.highlightColorFiltered;
		output.highlightShape = this.highlightShape;
		output.highlightShapeChanged = this.highlightShapeChanged;
		output.highlightShapeFiltered = this.highlightShapeFiltered;
		output.highlightSize = this.highlightSize;
		output.highlightSizeChanged = this.highlightSizeChanged;
		output.highlightSizeFiltered = this.highlightSizeFiltered;
		output.width = this.width;
		output.widthChanged = this.widthChanged;
		output.widthFiltered = this.widthFiltered;
		output.shape = this.shape;
		output.shapeChanged = this.shapeChanged;
		output.shapeFiltered = this.shapeFiltered;
		output.snapToMidpoint = this.snapToMidpoint;
		output.snapToMidpointChanged = this.snapToMidpointChanged;
		output.snapToMidpointFiltered = this.snapToMidpointFiltered;
		return output;
	}

}
