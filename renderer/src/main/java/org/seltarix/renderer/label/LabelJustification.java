/*
 * Byte codes for label justification: 0 to 2 are vertical and 3 to 5 horizontal.
 */
package org.seltarix.renderer.label;

public class LabelJustification {
	public static final byte VERTICAL_TOP = 0;
	public static final byte VERTICAL_CENTER = 1;
	public static final byte VERTICAL_BOTTOM = 2;
	public static final byte HORIZONTAL_LEFT = 3;
	public static final byte HORIZONTAL_CENTER = 4;
	public static final byte HORIZONTAL_RIGHT = 5;
}
