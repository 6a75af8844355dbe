// Stand-in for the host application: data told of the parents and children it depends on.
package org.navigator.graph.data;

import java.util.Set;

public interface DataDependencyObserver {
	void addParent(String parentKey);

	void deleteParent(String parentKey, Data parentData);

	void addChild(String childKey);

	void deleteChild(String childKey, Data childData);

	Set<DataDependency> getDeletionDependencies();
}
