/*
 * Holds one set of edge appearance values, each paired with a flag that records whether a setter
 * changed it. The selection constructor seeds the values from the first selected edge that
 * resolves to an index. For any value the selected edges disagree on, it falls back to
 * defaultAppearance. The apply methods then copy the values into a DefaultEdgeRenderData, either
 * every value or only the flagged ones, for one edge index or for every selected edge id.
 */
package org.seltarix.renderer.edge;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collection;

import org.navigator.gui.swing.defaultbundle.Scope;

public class EdgeAppearance implements Cloneable, Serializable
{
	/**
	 * Each constant pairs a display label with a byte code; the appearance itself keeps the style
	 * as a plain int, so getValue is how a constant maps onto that int.
	 */
	public static enum EdgeStyle
	{
		STRAIGHT("Straight", (byte) 0), QUADRATIC("Smooth Curve", (byte) 1), QUADRATIC_SEGMENTED("Sharp Curve", (byte) 2);

		private final String label;
		private final byte value;

		private EdgeStyle(String label, byte value)
		{
			this.label = label;
			this.value = value;
		}

		public String getLabel()
		{
			return this.label;
		}

		public byte getValue()
		{
			return this.value;
		}
	}

	/**
	 * Fallback for values the selected edges disagree on; since it is a shared mutable instance,
	 * calling its setters changes what later selection-based constructors fall back to.
	 */
	public static EdgeAppearance defaultAppearance = new EdgeAppearance();

	/**
	 * Every value below follows the same pattern: a setter stores it and sets its Changed flag,
	 * and apply with setAll false writes only values whose flag is true.
	 */
	boolean colorChanged;
	Color color;

	public void setColor(Color color)
	{
		this.colorChanged = true;
		this.color = color;
	}

	boolean alphaChanged;
	float alpha;

	public float getAlpha()
	{
		return this.alpha;
	}

	public void setAlpha(float alpha)
	{
		this.alphaChanged = true;
		this.alpha = alpha;
	}

	int headArrowShape;
	boolean headArrowShapeChanged;

	/**
	 * Stores the shape's index rather than the ArrowShape itself; a null argument throws
	 * NullPointerException when index is read.
	 */
	public void setHeadArrowShape(ArrowShape selectedItem)
	{
		this.headArrowShapeChanged = true;
		headArrowShape = selectedItem.index;
	}

	boolean headArrowWidthChanged;
	int headArrowWidth;

	/**
	 * The width is kept as an int and widened to float on return, so 6 reads back as 6.0.
	 */
	public float getHeadArrowWidth()
	{
		return this.headArrowWidth;
	}

	public void setHeadArrowWidth(int width)
	{
		this.headArrowWidthChanged = true;
		this.headArrowWidth = width;
	}

	boolean headArrowHeightChanged;
	int headArrowHeight;

	public float getHeadArrowHeight()
	{
		return this.headArrowHeight;
	}

	public void setHeadArrowHeight(int height)
	{
		this.headArrowHeightChanged = true;
		this.headArrowHeight = height;
	}

	int tailArrowShape;
	boolean tailArrowShapeChanged;

	public void setTailArrowShape(ArrowShape selectedItem)
	{
		this.tailArrowShapeChanged = true;
		tailArrowShape = selectedItem.index;
	}

	boolean tailArrowWidthChanged;
	int tailArrowWidth;

	public float getTailArrowWidth()
	{
		return this.tailArrowWidth;
	}

	public void setTailArrowWidth(int width)
	{
		this.tailArrowWidthChanged = true;
		this.tailArrowWidth = width;
	}

	boolean tailArrowHeightChanged;
	int tailArrowHeight;

	public float getTailArrowHeight()
	{
		return this.tailArrowHeight;
	}

	public void setTailArrowHeight(int height)
	{
		this.tailArrowHeightChanged = true;
		this.tailArrowHeight = height;
	}

	boolean stippleChanged;
	int stipple;

	boolean edgeStyleChanged;
	int edgeStyle;

	boolean widthChanged;
	int width;

	/**
	 * All flags start false, so applying this appearance with setAll false writes nothing until a
	 * setter is called. If no selected id resolves to an edge, the loop never seeds the fields and
	 * they keep Java defaults: color null and every number 0.
	 */
	public EdgeAppearance(DefaultEdgeRenderData edgeRenderData, Collection<Long> selectedConnections)
	{
		this.alphaChanged = false;
		this.colorChanged = false;
		this.widthChanged = false;
		this.edgeStyleChanged = false;
		this.stippleChanged = false;
		this.headArrowShapeChanged = false;
		this.headArrowWidthChanged = false;
		this.headArrowHeightChanged = false;
		this.tailArrowShapeChanged = false;
		this.tailArrowWidthChanged = false;
		this.tailArrowHeightChanged = false;

		// each flag stays true while all selected edges share the same value
		boolean sameAlpha = true;
		boolean sameColor = true;
		boolean sameWidth = true;
		boolean sameStipple = true;
		boolean sameEdgeStyle = true;

		boolean sameHeadArrowShape = true;
		boolean sameHeadArrowWidth = true;
		boolean sameHeadArrowHeight = true;

		boolean sameTailArrowShape = true;
		boolean sameTailArrowWidth = true;
		boolean sameTailArrowHeight = true;

		boolean first = true;

		for (long id : selectedConnections) {
			int index = edgeRenderData.getOGLGraphView().getLayout().getGraphIndex().getEdgeIndex().getIndex(id);
			// An id with no edge index yields -1 and is skipped without affecting the comparison.
			if (index == -1)
				continue;
			float alpha = edgeRenderData.getAlpha(index);
			Color color = edgeRenderData.color[DefaultEdgeRenderData.USER].getColor(index);
			int width = edgeRenderData.getWidth(index);
			int stipple = edgeRenderData.getStipple().get(index);
			int edgeStyle = edgeRenderData.getEdgeStyle().get(index);
			int headArrowShape = edgeRenderData.headArrowShape[DefaultEdgeRenderData.USER].get(index);

			int headArrowWidth = edgeRenderData.getHeadArrowWidth(index);
			int headArrowHeight = edgeRenderData.getHeadArrowHeight(index);
			int tailArrowShape = edgeRenderData.tailArrowShape[DefaultEdgeRenderData.USER].get(index);

			int tailArrowWidth = edgeRenderData.getTailArrowWidth(index);
			int tailArrowHeight = edgeRenderData.getTailArrowHeight(index);

			// The first resolvable edge seeds every value; later edges only compare against it.
			// For widths 2, 2 and 3, sameWidth turns false at the third edge.
			if (first) {
				this.alpha = alpha;
				this.color = color;
				this.width = width;
				this.stipple = stipple;
				this.edgeStyle = edgeStyle;
				this.headArrowShape = headArrowShape;
				this.headArrowWidth = headArrowWidth;
				this.headArrowHeight = headArrowHeight;
				this.tailArrowShape = tailArrowShape;
				this.tailArrowWidth = tailArrowWidth;
				this.tailArrowHeight = tailArrowHeight;
				first = false;
			} else {
				sameAlpha &= this.alpha == alpha;
				sameColor &= this.color.equals(color);
				sameWidth &= this.width == width;
				sameStipple &= this.stipple == stipple;
				sameEdgeStyle &= this.edgeStyle == edgeStyle;

				sameHeadArrowShape &= this.headArrowShape == headArrowShape;
				sameHeadArrowWidth &= this.headArrowWidth == headArrowWidth;
				sameHeadArrowHeight &= this.headArrowHeight == headArrowHeight;

				sameTailArrowShape &= this.tailArrowShape == tailArrowShape;
				sameTailArrowWidth &= this.tailArrowWidth == tailArrowWidth;
				sameTailArrowHeight &= this.tailArrowHeight == tailArrowHeight;
			}
		}

		// Any value not shared by all resolved edges is replaced by the default one, e.g. mixed
		// widths give defaultAppearance.width, which is 1 unless that instance was changed.
		if (!sameAlpha)
			this.alpha = EdgeAppearance.defaultAppearance.alpha;
		if (!sameColor)
			this.color = EdgeAppearance.defaultAppearance.color;
		if (!sameWidth)
			this.width = EdgeAppearance.defaultAppearance.width;
		if (!sameStipple)
			this.stipple = EdgeAppearance.defaultAppearance.stipple;
		if (!sameEdgeStyle)
			this.edgeStyle = EdgeAppearance.defaultAppearance.edgeStyle;

		if (!sameHeadArrowShape)
			this.headArrowShape = EdgeAppearance.defaultAppearance.headArrowShape;
		if (!sameHeadArrowWidth)
			this.headArrowWidth = EdgeAppearance.defaultAppearance.headArrowWidth;
		if (!sameHeadArrowHeight)
			this.headArrowHeight = EdgeAppearance.defaultAppearance.headArrowHeight;

		if (!sameTailArrowShape)
			this.tailArrowShape = EdgeAppearance.defaultAppearance.tailArrowShape;
		if (!sameTailArrowWidth)
			this.tailArrowWidth = EdgeAppearance.defaultAppearance.tailArrowWidth;
		if (!sameTailArrowHeight)
			this.tailArrowHeight = EdgeAppearance.defaultAppearance.tailArrowHeight;
	}

	/**
	 * The arrow Changed flags are not assigned here but start false as field defaults, so a fresh
	 * instance has no value flagged.
	 */
	public EdgeAppearance()
	{
		this.colorChanged = false;
		this.color = Color.black;
		this.alphaChanged = false;
		this.alpha = 1.0f;
		this.widthChanged = false;
		this.width = 1;
		this.edgeStyleChanged = false;
		this.edgeStyle = 0;
		this.stippleChanged = false;
		this.stipple = 0;

		this.headArrowShape = ArrowShape.ARROW.index;
		this.headArrowWidth = 6;
		this.headArrowHeight = 6;
		this.tailArrowShape = ArrowShape.NONE.index;
		this.tailArrowWidth = 6;
		this.tailArrowHeight = 6;
	}

	public Color getColor()
	{
		return this.color;
	}

	public int getWidth()
	{
		return this.width;
	}

	/**
	 * Any nonzero stipple code reads as true, e.g. 3 gives true and 0 gives false.
	 */
	public boolean getStipple()
	{
		if (this.stipple != 0)
			return true;
		return false;
	}

	public void setWidth(int width)
	{
		this.widthChanged = true;
		this.width = width;
	}

	public void setStipple(int stipple)
	{
		this.stippleChanged = true;
		this.stipple = stipple;
	}

	public void setEdgeStyle(int edgeStyle)
	{
		this.edgeStyleChanged = true;
		this.edgeStyle = edgeStyle;
	}

	/**
	 * With setAll true every value is written whatever its flag; callEvents reaches only the width
	 * setter.
	 */
	public void apply(DefaultEdgeRenderData edgeRenderData, int edgeIndex, boolean setAll, boolean callEvents)
	{
		if (setAll || this.alphaChanged)
			edgeRenderData.color[DefaultEdgeRenderData.USER].setAlpha(edgeIndex, this.alpha);
		if (setAll || this.colorChanged)
			edgeRenderData.color[DefaultEdgeRenderData.USER].setColor(edgeIndex, this.color);
		if (setAll || this.widthChanged)
			edgeRenderData.setWidth(edgeIndex, this.width, callEvents);
		if (setAll || this.stippleChanged)
			edgeRenderData.setStipple(edgeIndex, this.stipple);
		if (setAll || this.edgeStyleChanged)
			edgeRenderData.getEdgeStyle().set(edgeIndex, this.edgeStyle);

		if (setAll || this.headArrowShapeChanged)
			edgeRenderData.headArrowShape[DefaultEdgeRenderData.USER].set(edgeIndex, this.headArrowShape);
		if (setAll || this.headArrowWidthChanged)
			edgeRenderData.setHeadArrowWidth(edgeIndex, this.headArrowWidth);
		if (setAll || this.headArrowHeightChanged)
			edgeRenderData.setHeadArrowHeight(edgeIndex, this.headArrowHeight);

		if (setAll || this.tailArrowShapeChanged)
			edgeRenderData.tailArrowShape[DefaultEdgeRenderData.USER].set(edgeIndex, this.tailArrowShape);
		if (setAll || this.tailArrowWidthChanged)
			edgeRenderData.setTailArrowWidth(edgeIndex, this.tailArrowWidth);
		if (setAll || this.tailArrowHeightChanged)
			edgeRenderData.setTailArrowHeight(edgeIndex, this.tailArrowHeight);
	}

	/**
	 * Acts only for Scope.SELECTION; any other scope leaves the render data untouched. Each
	 * resolvable id gets only the flagged values, and width refreshes run once after the loop
	 * rather than per edge.
	 */
	public void apply(DefaultEdgeRenderData edgeRenderData, Collection<Long> selectedConnections, Scope scope, boolean callEvents)
	{
		if (scope == Scope.SELECTION) {
			for (long id : selectedConnections) {
				int index = edgeRenderData.getOGLGraphView().getLayout().getGraphIndex().getEdgeIndex().getIndex(id);
				if (index != -1)
					apply(edgeRenderData, index, false, callEvents);
			}

			if (this.widthChanged)
				edgeRenderData.updateWidths();
			// Filtered widths are refreshed whenever filtering is on, even if width was not among
			// the changed values.
			if (edgeRenderData.areWidthsFiltered())
				edgeRenderData.updateFilteredWidths();
		}
	}
}
