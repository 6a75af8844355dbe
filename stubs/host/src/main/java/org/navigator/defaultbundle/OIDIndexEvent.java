// Stand-in for the host application: objects added to or deleted from an OIDIndex.
package org.navigator.defaultbundle;

import java.util.Set;

public class OIDIndexEvent {
	public enum Type {
		ADD_NODES, ADD_EDGES, DELETE_NODES, DELETE_EDGES
	}

	public Type type;
	public Set<Long> objects;

	public OIDIndexEvent(Type type, Set<Long> objects) {
		this.type = type;
		this.objects = objects;
	}
}
