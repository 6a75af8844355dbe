// Stand-in for the host application: a value per object OID.
package org.navigator.mapdb;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.navigator.graph.data.Data;

public class OIDMap<V> implements Data {
	private final Map<Long, V> values = new LinkedHashMap<Long, V>();

	public V get(long oid) {
		return values.get(oid);
	}

	public void put(long oid, V value) {
		values.put(oid, value);
	}

	public Set<Long> getKeySet() {
		return values.keySet();
	}
}
