// Stand-in for the host application: an indexed array of Floats.
package org.navigator.defaultbundle;

public class IndexedFloatArray extends ListIndexedArray<Float> {
	public IndexedFloatArray(int size) {
		super(size, 0f);
	}

	public Float valueOf(String text) {
		return Float.valueOf(text);
	}
}
