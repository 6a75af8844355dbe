/*
 * Defines six drawable shapes, each with a display label and four integer indexes, and holds
 * static vertex tables centred on the origin with an extent of about 4 units. Two lookups turn
 * text or an index back into a constant. getShape(String) matches a label or a constant name.
 * getShape(int) reverse-maps any of the four indexes, and getLabel(int) builds on it. The tables
 * come in three forms: outlines as pairs of line endpoints, plain corner lists with a z of 0, and
 * 2D triangle strips whose first and last entries repeat. No code here ties a constant to a table.
 */
package org.seltarix.renderer.node;

/**
 * Represents a shape for drawing to the screen.
 */
public enum Shape {

	/**
	 * Arguments follow the constructor order: label, shape index, outline index, high-res shape
	 * index, high-res outline index. Only ELLIPSE has high-res indexes of its own (4, 5); the
	 * others repeat their normal pair. Each constant owns distinct values in 2 to 15, so the
	 * reverse lookup in getShape(int) has one answer per value.
	 */
	ELLIPSE("Ellipse", 2, 3, 4, 5),
	RECTANGLE("Rectangle", 6, 7, 6, 7),
	UPTRIANGLE("Triangle (Up)", 8, 9, 8, 9),
	DOWNTRIANGLE("Triangle (Down)", 10, 11, 10, 11),
	DIAMOND("Diamond", 12, 13, 12, 13),
	POLYGON("Polygon", 14, 15, 14, 15);

	/**
	 * These are the values that getShape(int) compares against; a new constant needs indexes not
	 * used by the others, or the earlier-declared constant wins the lookup.
	 */
	public final int oglShapeIndex, oglOutlineIndex, oglShapeIndexHighRes, oglOutlineIndexHighRes;
	/**
	 * This is the text that getShape(String) compares case-sensitively and that getLabel(int)
	 * returns, for example "Triangle (Up)".
	 */
	private final String label;
	
	/**
	 * Each argument is stored in the matching ogl field, so the argument order in each constant
	 * must follow this parameter order.
	 */
	private Shape(String label, int shapeIndex, int outlineIndex, int shapeIndexHighRes, int outlineIndexHighRes) {
		this.label = label;
		oglShapeIndex = shapeIndex;
		oglOutlineIndex = outlineIndex;
		oglShapeIndexHighRes = shapeIndexHighRes;
		oglOutlineIndexHighRes = outlineIndexHighRes;
	}

	/**
	 * Returns the display label, not the constant name that toString gives.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Gets the shape based on the string representation.
	 * 
	 * @param value
	 *            the shape's label or constant name
	 * @return the matching shape
	 */
	public static Shape getShape(String value) {
		// values() yields the constants in declaration order, so if text matched two constants the
		// earlier one would be returned.
		for (Shape s : Shape.values()) {
			// The label must match exactly, while the constant name ignores case. So "Triangle
			// (Up)" and "uptriangle" both give UPTRIANGLE, but "triangle (up)" matches neither. A
			// null value fails both tests on every constant and falls through to the exception.
			if (s.getLabel().equals(value) || s.toString().equalsIgnoreCase(value)) {
				return s;
			}
		}
		// Unmatched text, including null, ends here rather than returning null, unlike
		// getShape(int).
		throw new IllegalArgumentException("Unknown Shape: " + value);
	}
	
	/****************************************
	 **** OpenGL Drawing Parameters *********
	 ****************************************/
	
	/**
	 * Returns the {@link Shape} with one of the four OGL shape indexes that has
	 * the {@code shapeIndex}
	 * 
	 * @param shapeIndex
	 *            shape index to search by
	 * @return returns the corresponding shape from the shape index
	 */
	public static final Shape getShape(int shapeIndex) {
		// Checks ELLIPSE through POLYGON in declaration order and tests all four indexes of each.
		// For example, 11 fails the first three shapes and matches DOWNTRIANGLE's outline index.
		// Any value outside 2 to 15, such as 0 or 16, reaches the final branch and returns null.
		if (shapeIndex == ELLIPSE.oglOutlineIndex || shapeIndex == ELLIPSE.oglShapeIndex
				|| shapeIndex == ELLIPSE.oglOutlineIndexHighRes || shapeIndex == ELLIPSE.oglShapeIndexHighRes)
			return ELLIPSE;
		else if (shapeIndex == RECTANGLE.oglOutlineIndex
				|| shapeIndex == RECTANGLE.oglShapeIndex
				|| shapeIndex == RECTANGLE.oglOutlineIndexHighRes
				|| shapeIndex == RECTANGLE.oglShapeIndexHighRes)
			return RECTANGLE;
		else if (shapeIndex == UPTRIANGLE.oglOutlineIndex
				|| shapeIndex == UPTRIANGLE.oglShapeIndex
				|| shapeIndex == UPTRIANGLE.oglOutlineIndexHighRes
				|| shapeIndex == UPTRIANGLE.oglShapeIndexHighRes)
			return UPTRIANGLE;
		else if (shapeIndex == DOWNTRIANGLE.oglOutlineIndex
				|| shapeIndex == DOWNTRIANGLE.oglShapeIndex
				|| shapeIndex == DOWNTRIANGLE.oglOutlineIndexHighRes
				|| shapeIndex == DOWNTRIANGLE.oglShapeIndexHighRes)
			return DOWNTRIANGLE;
		else if (shapeIndex == DIAMOND.oglOutlineIndex
				|| shapeIndex == DIAMOND.oglShapeIndex
				|| shapeIndex == DIAMOND.oglOutlineIndexHighRes
				|| shapeIndex == DIAMOND.oglShapeIndexHighRes)
			return DIAMOND;
		else if (shapeIndex == POLYGON.oglOutlineIndex
				|| shapeIndex == POLYGON.oglShapeIndex
				|| shapeIndex == POLYGON.oglOutlineIndexHighRes
				|| shapeIndex == POLYGON.oglShapeIndexHighRes)
			return POLYGON;
		else
			return null;
	}

	/**
	 * Returns the {@link Shape} with one of the four OGL shape indexes that has
	 * the {@code shapeIndex} and returns the corresponding string
	 * 
	 * @param shapeIndex
	 *            shape index to search by
	 * @return returns the corresponding string from the shape index
	 */
	public static final String getLabel(int shapeIndex) {
		// The index must belong to some constant. If it does not, getShape returns null and
		// reading label throws NullPointerException.
		return getShape(shapeIndex).label;
	}
	
	/**
	 * Step of 2π/8 (45°) for the eight-point ellipse tables. Java runs static initialisers in
	 * textual order, and these arrays read the field by simple name, so it must stay above them.
	 * Changing it after class load does not change the tables already built.
	 */
	static double angleInc = (1. / 8.) * 2. * Math.PI;
	/**
	 * Eight line segments stored as endpoint pairs on a circle of radius 4 at z = 0, at angles
	 * 45°, 90°, …, 360°. The last pair returns to 45° to close the loop. The first point is about
	 * (2.828, 2.828). Step 8 is 2π, which gives (4, ≈0).
	 */
	public static final float[][] ELLIPSE_VERTICES_OUTLINE = {
			{(float) (4. * Math.cos(angleInc)), (float) (4. * Math.sin(angleInc)), 0.f},
			{(float) (4. * Math.cos(angleInc * 2.)), (float) (4. * Math.sin(angleInc * 2.)),0.f},

			{(float) (4. * Math.cos(angleInc * 2.)), (float) (4. * Math.sin(angleInc * 2.)),0.f},
			{(float) (4. * Math.cos(angleInc * 3.)), (float) (4. * Math.sin(angleInc * 3.)),0.f},

			{(float) (4. * Math.cos(angleInc * 3.)), (float) (4. * Math.sin(angleInc * 3.)),0.f},
			{(float) (4. * Math.cos(angleInc * 4.)), (float) (4. * Math.sin(angleInc * 4.)),0.f},

			{(float) (4. * Math.cos(angleInc * 4.)), (float) (4. * Math.sin(angleInc * 4.)),0.f},
			{(float) (4. * Math.cos(angleInc * 5.)), (float) (4. * Math.sin(angleInc * 5.)),0.f},

			{(float) (4. * Math.cos(angleInc * 5.)), (float) (4. * Math.sin(angleInc * 5.)),0.f},
			{(float) (4. * Math.cos(angleInc * 6.)), (float) (4. * Math.sin(angleInc * 6.)),0.f},

			{(float) (4. * Math.cos(angleInc * 6.)), (float) (4. * Math.sin(angleInc * 6.)),0.f},
			{(float) (4. * Math.cos(angleInc * 7.)), (float) (4. * Math.sin(angleInc * 7.)),0.f},

			{(float) (4. * Math.cos(angleInc * 7.)), (float) (4. * Math.sin(angleInc * 7.)),0.f},
			{(float) (4. * Math.cos(angleInc * 8.)), (float) (4. * Math.sin(angleInc * 8.)),0.f},

			{(float) (4. * Math.cos(angleInc * 8.)), (float) (4. * Math.sin(angleInc * 8.)),0.f},
			{(float) (4. * Math.cos(angleInc)), (float) (4. * Math.sin(angleInc)),0.f}
	};
	
	/**
	 * Step of 2π/24 (15°) for the high-res ellipse tables. The same declaration-order rule applies
	 * as for angleInc.
	 */
	static double angleIncHiRes = (1. / 24.) * 2. * Math.PI;
	/**
	 * Same layout as ELLIPSE_VERTICES_OUTLINE but with 24 segments at 15° steps, or 48 rows. The
	 * final pair goes from 360° back to 15°.
	 */
	public static final float[][] ELLIPSE_VERTICES_HIRES_OUTLINE = {
			{(float) (4. * Math.cos(angleIncHiRes)), (float) (4. * Math.sin(angleIncHiRes)), 0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 2.)), (float) (4. * Math.sin(angleIncHiRes * 2.)),0.f},

			{(float) (4. * Math.cos(angleIncHiRes * 2.)), (float) (4. * Math.sin(angleIncHiRes * 2.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 3.)), (float) (4. * Math.sin(angleIncHiRes * 3.)),0.f},

			{(float) (4. * Math.cos(angleIncHiRes * 3.)), (float) (4. * Math.sin(angleIncHiRes * 3.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 4.)), (float) (4. * Math.sin(angleIncHiRes * 4.)),0.f},

			{(float) (4. * Math.cos(angleIncHiRes * 4.)), (float) (4. * Math.sin(angleIncHiRes * 4.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 5.)), (float) (4. * Math.sin(angleIncHiRes * 5.)),0.f},

			{(float) (4. * Math.cos(angleIncHiRes * 5.)), (float) (4. * Math.sin(angleIncHiRes * 5.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 6.)), (float) (4. * Math.sin(angleIncHiRes * 6.)),0.f},

			{(float) (4. * Math.cos(angleIncHiRes * 6.)), (float) (4. * Math.sin(angleIncHiRes * 6.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 7.)), (float) (4. * Math.sin(angleIncHiRes * 7.)),0.f},

			{(float) (4. * Math.cos(angleIncHiRes * 7.)), (float) (4. * Math.sin(angleIncHiRes * 7.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 8.)), (float) (4. * Math.sin(angleIncHiRes * 8.)),0.f},

			{(float) (4. * Math.cos(angleIncHiRes * 8.)), (float) (4. * Math.sin(angleIncHiRes * 8.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 9.)), (float) (4. * Math.sin(angleIncHiRes * 9.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 9.)), (float) (4. * Math.sin(angleIncHiRes * 9.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 10.)), (float) (4. * Math.sin(angleIncHiRes * 10.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 10.)), (float) (4. * Math.sin(angleIncHiRes * 10.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 11.)), (float) (4. * Math.sin(angleIncHiRes * 11.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 11.)), (float) (4. * Math.sin(angleIncHiRes * 11.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 12.)), (float) (4. * Math.sin(angleIncHiRes * 12.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 12.)), (float) (4. * Math.sin(angleIncHiRes * 12.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 13.)), (float) (4. * Math.sin(angleIncHiRes * 13.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 13.)), (float) (4. * Math.sin(angleIncHiRes * 13.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 14.)), (float) (4. * Math.sin(angleIncHiRes * 14.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 14.)), (float) (4. * Math.sin(angleIncHiRes * 14.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 15.)), (float) (4. * Math.sin(angleIncHiRes * 15.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 15.)), (float) (4. * Math.sin(angleIncHiRes * 15.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 16.)), (float) (4. * Math.sin(angleIncHiRes * 16.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 16.)), (float) (4. * Math.sin(angleIncHiRes * 16.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 17.)), (float) (4. * Math.sin(angleIncHiRes * 17.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 17.)), (float) (4. * Math.sin(angleIncHiRes * 17.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 18.)), (float) (4. * Math.sin(angleIncHiRes * 18.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 18.)), (float) (4. * Math.sin(angleIncHiRes * 18.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 19.)), (float) (4. * Math.sin(angleIncHiRes * 19.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 19.)), (float) (4. * Math.sin(angleIncHiRes * 19.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 20.)), (float) (4. * Math.sin(angleIncHiRes * 20.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 20.)), (float) (4. * Math.sin(angleIncHiRes * 20.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 21.)), (float) (4. * Math.sin(angleIncHiRes * 21.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 21.)), (float) (4. * Math.sin(angleIncHiRes * 21.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 22.)), (float) (4. * Math.sin(angleIncHiRes * 22.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 22.)), (float) (4. * Math.sin(angleIncHiRes * 22.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 23.)), (float) (4. * Math.sin(angleIncHiRes * 23.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 23.)), (float) (4. * Math.sin(angleIncHiRes * 23.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes * 24.)), (float) (4. * Math.sin(angleIncHiRes * 24.)),0.f},
			
			{(float) (4. * Math.cos(angleIncHiRes * 24.)), (float) (4. * Math.sin(angleIncHiRes * 24.)),0.f},
			{(float) (4. * Math.cos(angleIncHiRes)), (float) (4. * Math.sin(angleIncHiRes)),0.f}	

	};
	
	/**
	 * Unlike the outline tables, this lists each of the 24 circle points once, as doubles with no
	 * float cast. Point k lies at 15k°, so point 6 is (≈0, 4) and point 24 is (4, ≈0).
	 */
	public static final double[][] ELLIPSE_VERTICES_HIRES = {
		{4. * Math.cos(angleIncHiRes), 4. * Math.sin(angleIncHiRes), 0.}, // 1
		{4. * Math.cos(angleIncHiRes * 2.), 4. * Math.sin(angleIncHiRes * 2.),0.}, // 2
		
		{4. * Math.cos(angleIncHiRes * 3.), 4. * Math.sin(angleIncHiRes * 3.),0.}, // 3
		{4. * Math.cos(angleIncHiRes * 4.), 4. * Math.sin(angleIncHiRes * 4.),0.}, // 4
		
		{4. * Math.cos(angleIncHiRes * 5.), 4. * Math.sin(angleIncHiRes * 5.),0.}, // 5
		{4. * Math.cos(angleIncHiRes * 6.), 4. * Math.sin(angleIncHiRes * 6.),0.}, // 6
		
		{4. * Math.cos(angleIncHiRes * 7.), 4. * Math.sin(angleIncHiRes * 7.),0.}, // 7
		{4. * Math.cos(angleIncHiRes * 8.), 4. * Math.sin(angleIncHiRes * 8.),0.}, // 8

		{4. * Math.cos(angleIncHiRes * 9.), 4. * Math.sin(angleIncHiRes * 9.),0.}, // 9
		{4. * Math.cos(angleIncHiRes * 10.), 4. * Math.sin(angleIncHiRes * 10.),0.}, // 10
		
		{4. * Math.cos(angleIncHiRes * 11.), 4. * Math.sin(angleIncHiRes * 11.),0.},  // 11
		{4. * Math.cos(angleIncHiRes * 12.), 4. * Math.sin(angleIncHiRes * 12.), 0.},  // 12
		
		{4. * Math.cos(angleIncHiRes * 13.), 4. * Math.sin(angleIncHiRes * 13.),0.}, // 13
		{4. * Math.cos(angleIncHiRes * 14.), 4. * Math.sin(angleIncHiRes * 14.),0.}, // 14
		
		{4. * Math.cos(angleIncHiRes * 15.), 4. * Math.sin(angleIncHiRes * 15.),0.}, // 15
		{4. * Math.cos(angleIncHiRes * 16.), 4. * Math.sin(angleIncHiRes * 16.),0.}, // 16
		
		{4. * Math.cos(angleIncHiRes * 17.), 4. * Math.sin(angleIncHiRes * 17.),0.},  // 17
		{4. * Math.cos(angleIncHiRes * 18.), 4. * Math.sin(angleIncHiRes * 18.), 0.},  // 18
		
		{4. * Math.cos(angleIncHiRes * 19.), 4. * Math.sin(angleIncHiRes * 19.),0.}, // 19
		{4. * Math.cos(angleIncHiRes * 20.), 4. * Math.sin(angleIncHiRes * 20.),0.}, // 20
		
		{4. * Math.cos(angleIncHiRes * 21.), 4. * Math.sin(angleIncHiRes * 21.),0.}, // 21
		{4. * Math.cos(angleIncHiRes * 22.), 4. * Math.sin(angleIncHiRes * 22.),0.}, // 22
		
		{4. * Math.cos(angleIncHiRes * 23.), 4. * Math.sin(angleIncHiRes * 23.),0.},  // 23
		{4. * Math.cos(angleIncHiRes * 24.), 4. * Math.sin(angleIncHiRes * 24.), 0.},  // 24

	};

	/**
	 * Corners of an 8 × 8 square centred on the origin, in order around the edge, with z = 0.
	 */
	public static final float[][] RECTANGLE_VERTICES = {
			{-4, -4, 0.f},
			{-4, 4, 0.f},
			{4, 4, 0.f},
			{4, -4, 0.f}
	};

	/**
	 * Equilateral triangle of side 8 with its centroid at the origin. 4.6188 ≈ 8/√3 is two thirds
	 * of the height 6.9282, and 2.3094 is one third. The apex therefore sits at negative y and the
	 * base at positive y.
	 */
	public static final float[][] TRIANGLE_UP_VERTICES = {
			{0, (float)-4.6188, 0.f},
			{-4, (float)2.3094, 0.f},
			{4, (float)2.3094, 0.f}
	};

	/**
	 * The same triangle mirrored in y, with the apex at +4.6188 and the base at −2.3094.
	 */
	public static final float[][] TRIANGLE_DOWN_VERTICES = {
			{-4, (float)-2.3094, 0.f},
			{0, (float)4.6188, 0.f},
			{4, (float)-2.3094, 0.f}
	};
	
	/**
	 * Square turned 45°, with a corner 4 units out on each axis.
	 */
	public static final float[][] DIAMOND_VERTICES = {
			{0, -4, 0.f},
			{-4, 0, 0.f},
			{0, 4, 0.f},
			{4, 0, 0.f}
	};
	
	/**
	 * Regular hexagon of circumradius 4. The corners lie at (±4, 0) and (±2, ±3.4641), where
	 * 3.4641 = 4·sin 60°.
	 */
	public static final float[][] HEXAGON_VERTICES = {
			{-2, (float)-3.4641, 0.f},
			{-4, 0, 0.f},
			{-2, (float)3.4641, 0.f},
			{2, (float)3.4641, 0.f},
			{4, 0, 0.f},
			{2, (float)-3.4641, 0.f}
	};

	/**
	 * Octagon fill as a 2D strip. Naming each point by its multiple of 45°, the order after the
	 * repeated first entry is 1, 2, 8, 3, 7, 4, 6, 5. This zigzags across the shape to give
	 * triangles (1,2,8), (2,8,3), (8,3,7), (3,7,4), (7,4,6) and (4,6,5). The repeated first and
	 * last entries add only zero-area triangles when drawn as a strip.
	 */
	public static final float[][] ELLIPSE_TRIANGLE_STRIP_VERTICES = {
			{(float) (4. * Math.cos(angleInc)), (float) (4. * Math.sin(angleInc))},

			{(float) (4. * Math.cos(angleInc)), (float) (4. * Math.sin(angleInc))},
			{(float) (4. * Math.cos(angleInc * 2.)), (float) (4. * Math.sin(angleInc * 2.))},
			{(float) (4. * Math.cos(angleInc * 8.)), (float) (4. * Math.sin(angleInc * 8.))},
			{(float) (4. * Math.cos(angleInc * 3.)), (float) (4. * Math.sin(angleInc * 3.))},

			{(float) (4. * Math.cos(angleInc * 7.)), (float) (4. * Math.sin(angleInc * 7.))},
			{(float) (4. * Math.cos(angleInc * 4.)), (float) (4. * Math.sin(angleInc * 4.))},

			{(float) (4. * Math.cos(angleInc * 6.)), (float) (4. * Math.sin(angleInc * 6.))}, 
	        {(float) (4. * Math.cos(angleInc * 5.)), (float) (4. * Math.sin(angleInc * 5.))},

	        {(float) (4. * Math.cos(angleInc * 5.)), (float) (4. * Math.sin(angleInc * 5.))}
	};
	
	/**
	 * 24-point fill in the same zigzag style. It starts at multiple 24, which is (4, ≈0), then
	 * alternates 1, 23, 2, 22, … so the two sides of the circle converge on multiple 12, which is
	 * (−4, ≈0).
	 */
	public static final float[][] ELLIPSE_TRIANGLE_STRIP_HIRES = {
			{(float) (4. * Math.cos(angleIncHiRes * 24.)), (float) (4. * Math.sin(angleIncHiRes * 24.))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 24.)), (float) (4. * Math.sin(angleIncHiRes * 24.))},
	
			{(float) (4. * Math.cos(angleIncHiRes)), (float) (4. * Math.sin(angleIncHiRes))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 23.)), (float) (4. * Math.sin(angleIncHiRes * 23.))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 2.)), (float) (4. * Math.sin(angleIncHiRes * 2.))},
			{(float) (4. * Math.cos(angleIncHiRes * 22.)), (float) (4. * Math.sin(angleIncHiRes * 22.))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 3.)), (float) (4. * Math.sin(angleIncHiRes * 3.))},
			{(float) (4. * Math.cos(angleIncHiRes * 21.)), (float) (4. * Math.sin(angleIncHiRes * 21.))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 4.)), (float) (4. * Math.sin(angleIncHiRes * 4.))},
			{(float) (4. * Math.cos(angleIncHiRes * 20.)), (float) (4. * Math.sin(angleIncHiRes * 20.))},
	
			{(float) (4. * Math.cos(angleIncHiRes * 5.)), (float) (4. * Math.sin(angleIncHiRes * 5.))},
			{(float) (4. * Math.cos(angleIncHiRes * 19.)), (float) (4. * Math.sin(angleIncHiRes * 19.))},
	
			{(float) (4. * Math.cos(angleIncHiRes * 6.)), (float) (4. * Math.sin(angleIncHiRes * 6.))}, 
	        {(float) (4. * Math.cos(angleIncHiRes * 18.)), (float) (4. * Math.sin(angleIncHiRes * 18.))},
	
	        {(float) (4. * Math.cos(angleIncHiRes * 7.)), (float) (4. * Math.sin(angleIncHiRes * 7.))},
			{(float) (4. * Math.cos(angleIncHiRes * 17.)), (float) (4. * Math.sin(angleIncHiRes * 17.))},

			{(float) (4. * Math.cos(angleIncHiRes * 8.)), (float) (4. * Math.sin(angleIncHiRes * 8.))},
			{(float) (4. * Math.cos(angleIncHiRes * 16.)), (float) (4. * Math.sin(angleIncHiRes * 16.))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 9.)), (float) (4. * Math.sin(angleIncHiRes * 9.))},
			{(float) (4. * Math.cos(angleIncHiRes * 15.)), (float) (4. * Math.sin(angleIncHiRes * 15.))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 10.)), (float) (4. * Math.sin(angleIncHiRes * 10.))},
			{(float) (4. * Math.cos(angleIncHiRes * 14.)), (float) (4. * Math.sin(angleIncHiRes * 14.))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 11.)), (float) (4. * Math.sin(angleIncHiRes * 11.))},
			{(float) (4. * Math.cos(angleIncHiRes * 13.)), (float) (4. * Math.sin(angleIncHiRes * 13.))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 12.)), (float) (4. * Math.sin(angleIncHiRes * 12.))},
			{(float) (4. * Math.cos(angleIncHiRes * 11.)), (float) (4. * Math.sin(angleIncHiRes * 11.))},
			
			{(float) (4. * Math.cos(angleIncHiRes * 11.)), (float) (4. * Math.sin(angleIncHiRes * 11.))}
	};

	/**
	 * Two triangles, (−4,−4)(−4,4)(4,−4) and (−4,4)(4,−4)(4,4), fill the 8 × 8 square. The ends
	 * are repeated as in the other strips.
	 */
	public static final float[][] RECTANGLE_TRIANGLE_STRIP = {
			{-4, -4},

			{-4, -4},
			{-4, 4},
			{4, -4},

			{4, 4},
			{4, 4}
	};

	/**
	 * The two triangles form a parallelogram one unit wide. It runs from the bottom edge at x −4
	 * to −3 up to the top edge at x 3 to 4, so its centre line passes through the origin.
	 */
	public static final float[][] HALF_BOTTOM_TRIANGLE_STRIP = {
			{-4, -4},

			{-4, -4},
			{3, 4},
			{-3, -4},

			{4, 4},
			{4, 4}
	};

	/**
	 * The mirror of HALF_BOTTOM_TRIANGLE_STRIP. This band runs from x 3 to 4 at y = −4 to x −4 to
	 * −3 at y = 4, so the two bands drawn together cross at the origin.
	 */
	public static final float[][] HALF_TOP_TRIANGLE_STRIP = {
			{3, -4},

			{3, -4},
			{-4, 4},
			{4, -4},

			{-3, 4},
			{-3, 4}
	};

	/**
	 * A single triangle with the same corners as TRIANGLE_UP_VERTICES, with the first and last
	 * points repeated.
	 */
	public static final float[][] TRIANGLE_UP_TRIANGLE_STRIP = {
			{0, (float)-4.6188},

			{0, (float)-4.6188},
			{-4, (float)2.3094},
			{4, (float)2.3094},
			{4, (float)2.3094}
	};

	/**
	 * A single isosceles triangle with its apex at (0, −4) and a base 8 wide at y = 4. It is
	 * narrower at the base than the equilateral triangles above.
	 */
	public static final float[][] ARROW_TRIANGLE_STRIP = {
			{0, -4},

			{0, -4},
			{-4, 4},
			{4, 4},
			{4, 4}
	};

	/**
	 * A single triangle with the same corners as TRIANGLE_DOWN_VERTICES, with the ends repeated.
	 */
	public static final float[][] TRIANGLE_DOWN_TRIANGLE_STRIP = {
			{-4, (float)-2.3094},

			{-4, (float)-2.3094},
			{0, (float)4.6188},
			{4, (float)-2.3094},
			{4, (float)-2.3094}
	};
	
	/**
	 * Two triangles that share the horizontal diagonal from (−4, 0) to (4, 0).
	 */
	public static final float[][] DIAMOND_TRIANGLE_STRIP = {
			{0, -4},

			{0, -4},
			{-4, 0},
			{4, 0},
			{0, 4},
			{0, 4}
	};
	
	/**
	 * Zigzag over the TRIANGLE-free hexagon corners in the order lower-left, left, lower-right,
	 * upper-left, right, upper-right. This gives four triangles that cover the hexagon.
	 */
	public static final float[][] HEXAGON_TRIANGLE_STRIP = {
			{-2, (float)-3.4641},

			{-2, (float)-3.4641},
			{-4, 0},
			{2, (float)-3.4641},
			{-2, (float)3.4641},
			{4, 0},
			{2, (float)3.4641},
			{2, (float)3.4641}
	};

	// The outline
	public static final float[][] RECTANGLE_VERTICES_OUTLINE = {
			{-4, -4},
			{-4, 4},

			{-4, 4},
			{4, 4},

			{4, 4},
			{4, -4},

			{4, -4},
			{-4, -4}
	};

	/**
	 * Three segments as endpoint pairs with whole-number corners. These sit outside the filled
	 * triangle: apex y is −5 against −4.6188, and base y is 3 against 2.3094.
	 */
	public static final float[][] TRIANGLE_UP_VERTICES_OUTLINE = {
			{0, -5},
			{-4, 3},

            {-4, 3},
            {4, 3},

            {4, 3},
            {0, -5},
	};
	/**
	 * The whole-number outline of the down-pointing triangle, with its apex at (0, 5) and its base
	 * at y = −3.
	 */
	public static final float[][] TRIANGLE_DOWN_VERTICES_OUTLINE = {

            {-4, -3},
            {0, 5},

            {0, 5},
            {4, -3},

                        {4, -3},
                        {-4, -3}
	};
	
	/**
	 * Four segments around the diamond, using the same corners as DIAMOND_VERTICES.
	 */
	public static final float[][] DIAMOND_VERTICES_OUTLINE = {
			{0, -4},
			{-4, 0},

			{-4, 0},
			{0, 4},

			{0, 4},
			{4, 0},

			{4, 0},
			{0, -4}
	};
	
	/**
	 * Six segments around the hexagon, using the same corners as HEXAGON_VERTICES. The last pair
	 * closes back to the first corner.
	 */
	public static final float[][] HEXAGON_VERTICES_OUTLINE = {
			{-2, (float)-3.4641},
			{-4, 0},

            {-4, 0},
            {-2, (float)3.4641},

            {-2, (float)3.4641},
            {2, (float)3.4641},

            {2, (float)3.4641},
            {4, 0},

            {4, 0},
            {2, (float)-3.4641},

            {2, (float)-3.4641},
            {-2, (float)-3.4641},
	};
	
}
