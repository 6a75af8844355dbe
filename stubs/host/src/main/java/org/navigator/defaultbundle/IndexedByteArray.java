// Stand-in for the host application: an indexed array of Bytes.
package org.navigator.defaultbundle;

public class IndexedByteArray extends ListIndexedArray<Byte> {
	public IndexedByteArray(int size) {
		super(size, (byte) 0);
	}

	public Byte valueOf(String text) {
		return Byte.valueOf(text);
	}
}
