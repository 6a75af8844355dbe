// Stand-in for the host application: the child under childKey depends on the parent under parentKey.
package org.navigator.graph.data;

public class DataDependency {
	private final String parentKey;
	private final String childKey;

	public DataDependency(String parentKey, String childKey) {
		this.parentKey = parentKey;
		this.childKey = childKey;
	}

	public String getParentKey() {
		return parentKey;
	}

	public String getChildKey() {
		return childKey;
	}
}
