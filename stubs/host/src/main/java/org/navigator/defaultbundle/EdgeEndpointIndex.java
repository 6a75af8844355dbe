// Stand-in for the host application: the node at the head or at the tail of each indexed edge.
package org.navigator.defaultbundle;

import org.navigator.defaultbundle.OIDIndex.OIDIndexException;
import org.navigator.dex.ObservableGraph;

public class EdgeEndpointIndex {
	private final ObservableGraph graph;
	private final OIDEdgeIndex edgeIndex;
	private final boolean head;

	public EdgeEndpointIndex(ObservableGraph graph, OIDEdgeIndex edgeIndex, boolean head) {
		this.graph = graph;
		this.edgeIndex = edgeIndex;
		this.head = head;
	}

	public long get(int edgeIndex) throws OIDIndexException {
		if (edgeIndex < 0 || edgeIndex >= this.edgeIndex.size()) {
			throw new OIDIndexException("No such index for this object: " + edgeIndex);
		}
		long edge = this.edgeIndex.getOID(edgeIndex);
		return head ? graph.getEdgeData(edge).getHead() : graph.getEdgeData(edge).getTail();
	}

	public int size() {
		return edgeIndex.size();
	}
}
