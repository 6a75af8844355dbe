// Stand-in for the host application: an OIDMapKey resolved to its values.
package org.navigator.mapdb;

public class OIDMapEntry {
	private final OIDMap<?> map;

	public OIDMapEntry(OIDMap<?> map) {
		this.map = map;
	}

	public OIDMap<?> getMap() {
		return map;
	}
}
