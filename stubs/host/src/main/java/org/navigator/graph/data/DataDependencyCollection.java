// Stand-in for the host application: the dependencies between the data of a collection.
package org.navigator.graph.data;

import java.util.ArrayList;
import java.util.List;

public class DataDependencyCollection {
	private final List<DataDependency> dependencies = new ArrayList<DataDependency>();

	public void add(DataDependency dependency) {
		dependencies.add(dependency);
	}

	public void addAll(DataDependencyCollection other) {
		dependencies.addAll(other.dependencies);
	}

	public void remove(String key) {
		dependencies.removeIf(d -> d.getChildKey().equals(key) || d.getParentKey().equals(key));
	}

	public List<DataDependency> getDependencies() {
		return dependencies;
	}
}
