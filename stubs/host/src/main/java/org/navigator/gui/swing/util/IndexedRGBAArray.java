// Stand-in for the host application: an indexed array of colours with alpha, as four floats 0..1
// (channel 0 red, 1 green, 2 blue, 3 alpha).
package org.navigator.gui.swing.util;

import java.awt.Color;

import org.navigator.defaultbundle.ListIndexedArray;

public class IndexedRGBAArray extends ListIndexedArray<float[]> {
	public IndexedRGBAArray(int size) {
		super(size, new float[4]);
	}

	public void setDefaultColor(Color color) {
		float[] rgb = color.getRGBColorComponents(null);
		defaultValue = new float[] { rgb[0], rgb[1], rgb[2], defaultValue[3] };
	}

	public void setDefaultAlpha(float alpha) {
		defaultValue = new float[] { defaultValue[0], defaultValue[1], defaultValue[2], alpha };
	}

	public float get(int index, byte channel) {
		return get(index)[channel];
	}

	public void set(int index, byte channel, float value) {
		float[] rgba = get(index).clone();
		rgba[channel] = value;
		set(index, rgba);
	}

	public float getAlpha(int index) {
		return get(index, (byte) 3);
	}

	public void setAlpha(int index, float alpha) {
		set(index, (byte) 3, alpha);
	}

	public Color getColor(int index) {
		float[] rgba = get(index);
		return new Color(rgba[0], rgba[1], rgba[2]);
	}

	/**
	 * Sets the colour, keeping the slot's alpha.
	 */
	public void setColor(int index, Color color) {
		float[] rgb = color.getRGBColorComponents(null);
		set(index, new float[] { rgb[0], rgb[1], rgb[2], getAlpha(index) });
	}

	public float[] valueOf(String text) {
		String[] fields = text.split(" ");
		return new float[] { Float.parseFloat(fields[0]), Float.parseFloat(fields[1]), Float.parseFloat(fields[2]), Float.parseFloat(fields[3]) };
	}

	public String toString(float[] value) {
		return value[0] + " " + value[1] + " " + value[2] + " " + value[3];
	}
}
