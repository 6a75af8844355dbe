// Stand-in for the host application: an open graph with its subsets and the data kept for it.
package org.navigator.workspace;

import org.navigator.dex.GraphHierarchy;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.DataCollection;

public class WorkspaceGraph {
	private final ObservableGraph graph;
	private final GraphHierarchy graphHierarchy;
	private final DataCollection dataCollection;

	public WorkspaceGraph(ObservableGraph graph, GraphHierarchy graphHierarchy, DataCollection dataCollection) {
		this.graph = graph;
		this.graphHierarchy = graphHierarchy;
		this.dataCollection = dataCollection;
	}

	public ObservableGraph getObservableGraph() {
		return graph;
	}

	public GraphHierarchy getGraphHierarchy() {
		return graphHierarchy;
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}
}
