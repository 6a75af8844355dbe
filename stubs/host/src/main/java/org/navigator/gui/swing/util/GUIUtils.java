// Stand-in for the host application: small colour helpers for the GUI.
package org.navigator.gui.swing.util;

import java.awt.Color;

public final class GUIUtils {
	private GUIUtils() {
	}

	/**
	 * True when black text contrasts better than white on the colour (channels 0..1), comparing
	 * WCAG contrast ratios from the colour's relative luminance.
	 */
	public static boolean chooseBlackForeground(float r, float g, float b) {
		double luminance = 0.2126 * linear(r) + 0.7152 * linear(g) + 0.0722 * linear(b);
		return (luminance + 0.05) / 0.05 >= 1.05 / (luminance + 0.05);
	}

	public static boolean chooseBlackForeground(Color c) {
		return chooseBlackForeground(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
	}

	/** sRGB channel to linear light. */
	private static double linear(float channel) {
		return channel <= 0.04045 ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4);
	}
}
