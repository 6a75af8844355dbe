// Stand-in for the host application: data the host hands the graph hierarchy.
package org.navigator.boundobject;

import org.navigator.dex.GraphHierarchy;

public interface HierarchyBoundObject {
	void setGraphHierarchy(GraphHierarchy graphHierarchy);

	GraphHierarchy getGraphHierarchy();
}
