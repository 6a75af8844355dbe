// Stand-in for the host application: one view of one graph: its layout, zoom and position, the
// selection, and the render layers in drawing order. Layers join it as its children.
package org.seltarix.gui.opengl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;
import java.util.Set;

import org.navigator.boundobject.ParentObject;
import org.navigator.dex.GraphHierarchy;
import org.navigator.dex.ObservableGraph;
import org.navigator.dex.ObservableObjects;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.math.Point2D;
import org.navigator.layout.Layout;
import org.navigator.workspace.WorkspaceGraph;

public class OGLGraphView implements Data, ParentObject {
	private final WorkspaceGraph workspaceGraph;
	private final Layout layout;
	private final VisibleIndex visibleIndex;
	private final ObservableObjects selectedObjects;
	private final Set<Long> temporarySelection = new HashSet<Long>();
	private final List<OGLRenderLayer> layers = new ArrayList<OGLRenderLayer>();
	private float zoom = 1;
	private Point2D position = new Point2D(0, 0);

	public OGLGraphView(WorkspaceGraph workspaceGraph, Layout layout) {
		this.workspaceGraph = workspaceGraph;
		this.layout = layout;
		this.visibleIndex = new VisibleIndex(layout.getGraphIndex());
		this.selectedObjects = new ObservableObjects(workspaceGraph.getObservableGraph());
	}

	public Layout getLayout() {
		return layout;
	}

	public VisibleIndex getVisibleIndex() {
		return visibleIndex;
	}

	public float getZoom() {
		return zoom;
	}

	public Point2D getPosition2D() {
		return position;
	}

	/**
	 * Moves the view: the layout point at the centre, and the pixels per layout unit.
	 */
	public void setPerspective(Point2D position, float zoom) {
		this.position = position;
		this.zoom = zoom;
		for (OGLRenderLayer layer : new ArrayList<OGLRenderLayer>(layers)) {
			layer.perspectiveChanged();
		}
	}

	public boolean showSelection() {
		return true;
	}

	public float[] getCurrentSelectionColor() {
		return new float[] { 1f, 0.55f, 0f };
	}

	public float[] getTemporarySelectionColor() {
		return new float[] { 0f, 0.75f, 1f };
	}

	public ObservableObjects getSelectedObjects() {
		return selectedObjects;
	}

	public Set<Long> getTemporarySelection() {
		return temporarySelection;
	}

	public ObservableGraph getObservableGraph() {
		return workspaceGraph.getObservableGraph();
	}

	public GraphHierarchy getGraphHierarchy() {
		return workspaceGraph.getGraphHierarchy();
	}

	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}

	public DataCollection getDataCollection() {
		return workspaceGraph.getDataCollection();
	}

	public Color getBackgroundColor() {
		return Color.WHITE;
	}

	public List<OGLRenderLayer> getLayers() {
		return layers;
	}

	/**
	 * A layer that names this view as its parent goes on top, observing the graph and the selection.
	 */
	public void addChild(String childKey) {
		Data child = getDataCollection().getData(childKey);
		if (child instanceof OGLRenderLayer && !layers.contains(child)) {
			if (child instanceof Observer) {
				getObservableGraph().addObserver((Observer) child);
				selectedObjects.addObserver((Observer) child);
			}
			layers.add((OGLRenderLayer) child);
		}
	}

	public void deleteChild(String childKey, Data childData) {
		if (childData instanceof Observer) {
			getObservableGraph().deleteObserver((Observer) childData);
			selectedObjects.deleteObserver((Observer) childData);
		}
		layers.remove(childData);
	}
}
