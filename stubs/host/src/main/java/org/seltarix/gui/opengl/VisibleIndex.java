// Stand-in for the host application: which indexed nodes and edges a graph view shows.
package org.seltarix.gui.opengl;

import org.navigator.defaultbundle.GraphIndex;
import org.navigator.defaultbundle.IndexedBooleanArray;

public class VisibleIndex {
	private final IndexedBooleanArray nodes;
	private final IndexedBooleanArray edges;

	public VisibleIndex(GraphIndex graphIndex) {
		nodes = new IndexedBooleanArray(0);
		edges = new IndexedBooleanArray(0);
		nodes.setDefaultValue(true);
		edges.setDefaultValue(true);
		nodes.setSize(graphIndex.getNodeIndex().size());
		edges.setSize(graphIndex.getEdgeIndex().size());
		graphIndex.getNodeIndex().addIndexedArray(nodes);
		graphIndex.getEdgeIndex().addIndexedArray(edges);
	}

	public boolean isNodeVisible(int nodeIndex) {
		return nodes.get(nodeIndex);
	}

	public boolean isEdgeVisible(int edgeIndex) {
		return edges.get(edgeIndex);
	}

	public void setNodeVisible(int nodeIndex, boolean visible) {
		nodes.set(nodeIndex, visible);
	}
}
