// Stand-in for the host application: the text of a value named by an OIDMapKey.
package org.navigator.mapdb;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Value;

import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.DataCollection;

public final class OIDMapUtils {
	private OIDMapUtils() {
	}

	/**
	 * The value's text, or null where the object has none.
	 */
	public static String getString(ObservableGraph graph, DataCollection dataCollection, OIDMapKey key, long oid) {
		if (key.getAttribute() == Attribute.InvalidAttribute) {
			if (key.getName() == null) {
				return null;
			}
			Object value = ((OIDMap<?>) dataCollection.getData(key.getName())).get(oid);
			return value == null ? null : value.toString();
		}
		Value value = graph.getAttribute(oid, key.getAttribute());
		return value == null ? null : value.toString();
	}
}
