// Stand-in for the host application: the 16-bit glLineStipple patterns behind the edge stipple values.
package org.seltarix.gui.opengl;

public final class LineStipple {
	private static final short SOLID = (short) 0xFFFF;

	// Dashed, dotted and dash-dot; stipple values above 3 cycle through these again.
	private static final short[] PATTERNS = {(short) 0x00FF, (short) 0x0101, (short) 0x1C47};

	private LineStipple() {
	}

	public static short getPattern(int stipple) {
		if (stipple == 0) {
			return SOLID;
		}
		return PATTERNS[Math.floorMod(stipple - 1, PATTERNS.length)];
	}
}
