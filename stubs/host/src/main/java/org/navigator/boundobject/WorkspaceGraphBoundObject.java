// Stand-in for the host application: data the host hands the workspace graph.
package org.navigator.boundobject;

import org.navigator.workspace.WorkspaceGraph;

public interface WorkspaceGraphBoundObject {
	void setWorkspaceGraph(WorkspaceGraph graph);

	WorkspaceGraph getWorkspaceGraph();
}
