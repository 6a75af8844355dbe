// Stand-in for the host application: the positions of the indexed nodes of a graph.
package org.navigator.layout;

import org.navigator.defaultbundle.GraphIndex;
import org.navigator.defaultbundle.IndexedFloatArray;
import org.navigator.dex.ObservableGraph;

public class Layout {
	private final ObservableGraph graph;
	private final GraphIndex graphIndex;
	private final IndexedFloatArray[] position = new IndexedFloatArray[3];

	public Layout(ObservableGraph graph, GraphIndex graphIndex) {
		this.graph = graph;
		this.graphIndex = graphIndex;
		for (int i = 0; i < position.length; i++) {
			position[i] = new IndexedFloatArray(graphIndex.getNodeIndex().size());
			position[i].setDefaultValue(0f);
			graphIndex.getNodeIndex().addIndexedArray(position[i]);
		}
	}

	public GraphIndex getGraphIndex() {
		return graphIndex;
	}

	public ObservableGraph getObservableGraph() {
		return graph;
	}

	public float getX(int nodeIndex) {
		return position[0].get(nodeIndex);
	}

	public float getY(int nodeIndex) {
		return position[1].get(nodeIndex);
	}

	public float getZ(int nodeIndex) {
		return position[2].get(nodeIndex);
	}

	public void setPosition(int nodeIndex, float x, float y) {
		position[0].set(nodeIndex, x);
		position[1].set(nodeIndex, y);
	}
}
