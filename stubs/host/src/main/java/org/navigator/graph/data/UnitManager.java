// Stand-in for the host application: adds units of data to the workspace's collection, hands each
// the context it is bound to, and applies the dependencies between parents and children.
package org.navigator.graph.data;

import org.navigator.boundobject.HierarchyBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.boundobject.ParentObject;
import org.navigator.boundobject.UnitManagerBoundObject;
import org.navigator.boundobject.WorkspaceGraphBoundObject;
import org.navigator.workspace.WorkspaceGraph;
import org.seltarix.gui.opengl.DefaultRenderer;

public class UnitManager {
	private final WorkspaceGraph workspaceGraph;
	private final DataDependencyCollection dependencies = new DataDependencyCollection();

	public UnitManager(WorkspaceGraph workspaceGraph) {
		this.workspaceGraph = workspaceGraph;
	}

	public DataDependencyCollection getDependencies() {
		return dependencies;
	}

	public void addUnit(Unit unit) {
		DataCollection created = unit.getCreated();
		for (String key : created.getKeys()) {
			add(key, created.getBundledData(key));
		}
		for (DataDependency dependency : unit.getExternalDependencies().getDependencies()) {
			addDependency(dependency);
		}
	}

	/**
	 * Stores the data under its key and binds it to the workspace's graph, hierarchy and collection.
	 */
	public void add(String key, BundledData<?> bundledData) {
		DataCollection dataCollection = workspaceGraph.getDataCollection();
		dataCollection.addData(key, bundledData);
		Data data = bundledData.getData();
		if (data instanceof DefaultRenderer) {
			((DefaultRenderer) data).setDataCollection(dataCollection);
			((DefaultRenderer) data).setDependencyCollection(dependencies);
		}
		if (data instanceof ObservableGraphBoundObject) {
			((ObservableGraphBoundObject) data).setObservableGraph(workspaceGraph.getObservableGraph());
		}
		if (data instanceof WorkspaceGraphBoundObject) {
			((WorkspaceGraphBoundObject) data).setWorkspaceGraph(workspaceGraph);
		}
		if (data instanceof HierarchyBoundObject) {
			((HierarchyBoundObject) data).setGraphHierarchy(workspaceGraph.getGraphHierarchy());
		}
		if (data instanceof UnitManagerBoundObject) {
			((UnitManagerBoundObject) data).setUnitManager(this);
		}
	}

	/**
	 * The child learns its parent first, then the parent takes the child.
	 */
	public void addDependency(DataDependency dependency) {
		dependencies.add(dependency);
		DataCollection dataCollection = workspaceGraph.getDataCollection();
		Data child = dataCollection.getData(dependency.getChildKey());
		Data parent = dataCollection.getData(dependency.getParentKey());
		if (child instanceof DataDependencyObserver) {
			((DataDependencyObserver) child).addParent(dependency.getParentKey());
		}
		if (parent instanceof ParentObject) {
			((ParentObject) parent).addChild(dependency.getChildKey());
		}
	}

	public void delete(String key) {
		DataCollection dataCollection = workspaceGraph.getDataCollection();
		Data child = dataCollection.getData(key);
		for (DataDependency dependency : dependencies.getDependencies()) {
			if (dependency.getChildKey().equals(key)) {
				Data parent = dataCollection.getData(dependency.getParentKey());
				if (parent instanceof ParentObject) {
					((ParentObject) parent).deleteChild(key, child);
				}
				if (child instanceof DataDependencyObserver) {
					((DataDependencyObserver) child).deleteParent(dependency.getParentKey(), parent);
				}
			}
		}
		dependencies.remove(key);
		dataCollection.removeData(key);
	}
}
