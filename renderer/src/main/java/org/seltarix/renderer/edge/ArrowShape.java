/*
 * Lists the arrowhead shapes an edge end can take, each with a stored integer code and a display
 * label. getShape turns a code back into its constant.
 */
package org.seltarix.renderer.edge;

public enum ArrowShape {
	NONE(0, "None"),
	CIRCLE(4, "Circle"),
	ARROW(7, "Arrow");
	
	public final int index;
	public final String label;
	
	private ArrowShape(int index, String label) {
		this.index = index;
		this.label = label;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public static final double DIAMOND_VERTICES[][] = new double[][]{
		{0.0, 0.0},
		{0.5, -0.5},
		{0.0, -1.0},
		{-0.5, -0.5}
	}; 
	/**
	 * Matches on the stored code, not the ordinal, so 4 gives CIRCLE; an unknown code is printed
	 * to standard error and gives ARROW rather than null.
	 */
	public static ArrowShape getShape(int index) {
		for(ArrowShape shape:ArrowShape.values()) {
			if(shape.index == index) {
				return shape;
			}
		}
		System.err.println("Shape not found for "+index);
		return ARROW;
	}
}
