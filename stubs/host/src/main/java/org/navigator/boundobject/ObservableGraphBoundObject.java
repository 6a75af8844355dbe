// Stand-in for the host application: data the host hands the observable graph.
package org.navigator.boundobject;

import org.navigator.dex.ObservableGraph;

public interface ObservableGraphBoundObject {
	void setObservableGraph(ObservableGraph graph);

	ObservableGraph getObservableGraph();
}
