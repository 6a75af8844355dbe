// Stand-in for the host application: the dense index of a layout's nodes.
package org.navigator.defaultbundle;

public class OIDNodeIndex extends OIDIndex {
	protected OIDIndexEvent.Type addType() {
		return OIDIndexEvent.Type.ADD_NODES;
	}

	protected OIDIndexEvent.Type deleteType() {
		return OIDIndexEvent.Type.DELETE_NODES;
	}
}
