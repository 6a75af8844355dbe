// Stand-in for the host application: the dense index of a layout's edges.
package org.navigator.defaultbundle;

public class OIDEdgeIndex extends OIDIndex {
	protected OIDIndexEvent.Type addType() {
		return OIDIndexEvent.Type.ADD_EDGES;
	}

	protected OIDIndexEvent.Type deleteType() {
		return OIDIndexEvent.Type.DELETE_EDGES;
	}
}
