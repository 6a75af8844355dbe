// Stand-in for the host application: makes a unit of data that depends on a parent.
package org.navigator.graph.data;

public interface ChildUnitFactory {
	Unit getUnit(DataCollection dataCollection, DataDependencyCollection dependencies, String parentKey, String childKey, Object... args);

	String suggestChildName();
}
