// Stand-in for the host application: an indexed array of Integers.
package org.navigator.defaultbundle;

public class IndexedIntegerArray extends ListIndexedArray<Integer> {
	public IndexedIntegerArray(int size) {
		super(size, 0);
	}

	public Integer valueOf(String text) {
		return Integer.valueOf(text);
	}
}
