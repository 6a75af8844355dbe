// Stand-in for the host application: an indexed array of Booleans.
package org.navigator.defaultbundle;

public class IndexedBooleanArray extends ListIndexedArray<Boolean> {
	public IndexedBooleanArray(int size) {
		super(size, false);
	}

	public Boolean valueOf(String text) {
		return Boolean.valueOf(text);
	}
}
