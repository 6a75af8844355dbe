// Stand-in for the host application: an indexed array of Integers; 0 until a default is set, as in
// an int array.
package org.navigator.defaultbundle;

public class IndexedIntegerArray extends ListIndexedArray<Integer> {
	public IndexedIntegerArray(int size) {
		super(size);
		defaultValue = 0;
	}

	public Integer valueOf(String text) {
		return Integer.valueOf(text);
	}
}
