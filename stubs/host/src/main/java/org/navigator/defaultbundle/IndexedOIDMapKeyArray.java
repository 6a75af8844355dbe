// Stand-in for the host application: an indexed array of OIDMapKeys; new slots read as the empty key.
package org.navigator.defaultbundle;

import org.navigator.mapdb.OIDMapKey;

public class IndexedOIDMapKeyArray extends ListIndexedArray<OIDMapKey> {
	public IndexedOIDMapKeyArray(int size) {
		super(size, new OIDMapKey());
	}

	public OIDMapKey valueOf(String text) {
		return OIDMapKey.getOIDMapKey(text.split("\t", -1));
	}

	public String toString(OIDMapKey value) {
		return String.join("\t", value.getStringArray());
	}
}
