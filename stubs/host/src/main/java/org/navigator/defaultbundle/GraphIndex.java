// Stand-in for the host application: the node and edge indexes of a layout, with each edge's
// endpoints and direction.
package org.navigator.defaultbundle;

import org.navigator.dex.ObservableGraph;

public class GraphIndex {
	private final OIDNodeIndex nodeIndex = new OIDNodeIndex();
	private final OIDEdgeIndex edgeIndex = new OIDEdgeIndex();
	private final EdgeEndpointIndex headIndex;
	private final EdgeEndpointIndex tailIndex;
	private final IndexedBooleanArray directed = new IndexedBooleanArray(0);

	/**
	 * Indexes every node and edge of the graph.
	 */
	public GraphIndex(ObservableGraph graph) {
		headIndex = new EdgeEndpointIndex(graph, edgeIndex, true);
		tailIndex = new EdgeEndpointIndex(graph, edgeIndex, false);
		directed.setDefaultValue(true);
		edgeIndex.addIndexedArray(directed);
		nodeIndex.add(graph.selectNodes());
		edgeIndex.add(graph.selectEdges());
		for (int i = 0; i < edgeIndex.size(); i++) {
			int type = graph.getObjectType(edgeIndex.getOID(i));
			directed.set(i, graph.getGraph().getType(type).getIsDirected());
		}
	}

	public OIDNodeIndex getNodeIndex() {
		return nodeIndex;
	}

	public OIDEdgeIndex getEdgeIndex() {
		return edgeIndex;
	}

	public EdgeEndpointIndex getHeadIndex() {
		return headIndex;
	}

	public EdgeEndpointIndex getTailIndex() {
		return tailIndex;
	}

	public IndexedBooleanArray getDirected() {
		return directed;
	}
}
