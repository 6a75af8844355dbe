// Stand-in for the host application: which indexed nodes and edges a graph view shows.
package org.seltarix.gui.opengl;

import org.navigator.defaultbundle.GraphIndex;
import org.navigator.defaultbundle.IndexedBooleanArray;

public class VisibleIndex {
	private final IndexedBooleanArray nodes;
	private final IndexedBooleanArray edges;

	public VisibleIndex(GraphIndex graphIndex) {
		nodes = new IndexedBooleanArray(graphIndex.getNodeIndex().size());
		edges = new IndexedBooleanArray(graphIndex.getEdgeIndex().size());
		nodes.setDefaultValue(true);
		edges.setDefaultValue(true);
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

	public void setEdgeVisible(int edgeIndex, boolean visible) {
		edges.set(edgeIndex, visible);
	}
}
