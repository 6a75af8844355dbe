// Stand-in for the host application: an indexed array of OIDMapKeyLists; the text form puts the
// fields of all keys of a list on one tab-separated line.
package org.navigator.defaultbundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.navigator.mapdb.OIDMapKey;

public class IndexedOIDMapKeyListArray extends ListIndexedArray<OIDMapKeyList> {
	public IndexedOIDMapKeyListArray() {
		this(0);
	}

	public IndexedOIDMapKeyListArray(int size) {
		super(size, null);
	}

	public OIDMapKeyList valueOf(String text) {
		OIDMapKeyList output = new OIDMapKeyList();
		if (!text.isEmpty()) {
			String[] fields = text.split("\t", -1);
			for (int i = 0; i + 1 < fields.length; i += 2) {
				output.add(OIDMapKey.getOIDMapKey(Arrays.copyOfRange(fields, i, i + 2)));
			}
		}
		return output;
	}

	public String toString(OIDMapKeyList value) {
		List<String> fields = new ArrayList<String>();
		for (OIDMapKey key : value) {
			fields.addAll(Arrays.asList(key.getStringArray()));
		}
		return String.join("\t", fields);
	}
}
