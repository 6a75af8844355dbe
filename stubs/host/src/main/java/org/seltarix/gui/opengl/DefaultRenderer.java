// Stand-in for the host application: the base of the render layers. The host sets the collection
// fields and the graph; addParent binds the layer to its graph view.
package org.seltarix.gui.opengl;

import java.util.HashSet;
import java.util.Set;

import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.boundobject.ParentObject;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataDependencyObserver;

public abstract class DefaultRenderer implements OGLRenderLayer, Data, DataDependencyObserver, ParentObject, ObservableGraphBoundObject {
	protected OGLGraphView oglGraphView;
	protected ObservableGraph graph;
	protected DataCollection dataCollection;
	protected DataDependencyCollection dataDependencyCollection;

	public DefaultRenderer() {
	}

	public OGLGraphView getOGLGraphView() {
		return oglGraphView;
	}

	public ObservableGraph getObservableGraph() {
		return graph;
	}

	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}

	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	public DataDependencyCollection getDependencyCollection() {
		return dataDependencyCollection;
	}

	public void setDependencyCollection(DataDependencyCollection dataDependencyCollection) {
		this.dataDependencyCollection = dataDependencyCollection;
	}

	/**
	 * The parent is the graph view stored in the data collection under parentKey.
	 */
	public void addParent(String parentKey) {
		oglGraphView = (OGLGraphView) dataCollection.getData(parentKey);
	}

	public void deleteParent(String parentKey, Data parentData) {
	}

	public void addChild(String childKey) {
	}

	public void deleteChild(String childKey, Data childData) {
	}

	public Set<DataDependency> getDeletionDependencies() {
		return new HashSet<DataDependency>();
	}

	protected static float getX(float[] pts, int i) {
		return pts[2 * i];
	}

	protected static float getY(float[] pts, int i) {
		return pts[2 * i + 1];
	}
}
