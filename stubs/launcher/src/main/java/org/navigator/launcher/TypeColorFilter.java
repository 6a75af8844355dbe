// Stand-in for the host application's filter plug-ins: colours each node (or each edge) of its
// layer by the object's type, each type its own palette colour, through the colour parameters the
// layer names "Red", "Green" and "Blue", and paints a legend of those colours. The layer is its
// parent in the data collection.
package org.navigator.launcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sparsity.sparksee.gdb.Graph;

import org.navigator.boundobject.WorkspaceGraphBoundObject;
import org.navigator.defaultbundle.OIDIndex;
import org.navigator.graph.data.Data;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyObserver;
import org.navigator.gui.swing.defaultbundle.Palette;
import org.navigator.workspace.WorkspaceGraph;
import org.seltarix.renderer.edge.EdgeFilter;
import org.seltarix.renderer.filter.FilteredRenderer;
import org.seltarix.renderer.node.NodeFilter;

public class TypeColorFilter implements NodeFilter, EdgeFilter, DataDependencyObserver, WorkspaceGraphBoundObject {
	private static final List<String> CHANNELS = Arrays.asList("Red", "Green", "Blue");

	final boolean nodes;
	private WorkspaceGraph workspaceGraph;
	private String layerKey;
	private Map<Short, Integer> channels;

	public TypeColorFilter(boolean nodes) {
		this.nodes = nodes;
	}

	private FilteredRenderer layer() {
		return (FilteredRenderer) workspaceGraph.getDataCollection().getData(layerKey);
	}

	/**
	 * The layer's parameter codes of the colour channels, with the channel each stands for.
	 */
	private Map<Short, Integer> channels() {
		if (channels == null) {
			channels = new HashMap<Short, Integer>();
			for (short parameter = 0; parameter < Short.SIZE; parameter++) {
				int channel = CHANNELS.indexOf(layer().getParameterName(parameter));
				if (channel >= 0) {
					channels.put(parameter, channel);
				}
			}
		}
		return channels;
	}

	/**
	 * The node (or edge) types of the graph, in id order.
	 */
	private List<Integer> types() {
		Graph graph = workspaceGraph.getObservableGraph().getGraph();
		List<Integer> types = new ArrayList<Integer>();
		for (Integer type : nodes ? graph.findNodeTypes() : graph.findEdgeTypes()) {
			types.add(type);
		}
		return types;
	}

	private Color color(int type) {
		return Palette.TWELVE_STEP_QUALITATIVE_A[types().indexOf(type) % Palette.TWELVE_STEP_QUALITATIVE_A.length];
	}

	public Set<Short> getNodeParameterSet() {
		return nodes ? channels().keySet() : null;
	}

	public Set<Short> getEdgeParameterSet() {
		return nodes ? null : channels().keySet();
	}

	public boolean isFiltered(boolean isNode, short attribute) {
		return isNode == nodes && channels().containsKey(attribute);
	}

	public Object getParameter(boolean isNode, short attribute, int objectIndex) {
		OIDIndex index = isNode ? layer().getGraphIndex().getNodeIndex() : layer().getGraphIndex().getEdgeIndex();
		Color color = color(workspaceGraph.getObservableGraph().getObjectType(index.getOID(objectIndex)));
		return color.getRGBColorComponents(null)[channels().get(attribute)];
	}

	public void paintLegend(Graphics2D g) {
		List<Integer> types = types();
		for (int i = 0; i < types.size(); i++) {
			g.setColor(color(types.get(i)));
			g.fillRect(5, 5 + 20 * i, 14, 14);
			g.setColor(Color.BLACK);
			g.drawString(workspaceGraph.getObservableGraph().getGraph().getType(types.get(i)).getName(), 25, 17 + 20 * i);
		}
	}

	public Dimension getLegendSize() {
		return new Dimension(160, 10 + 20 * types().size());
	}

	public void addParent(String parentKey) {
		layerKey = parentKey;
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

	public void setWorkspaceGraph(WorkspaceGraph graph) {
		workspaceGraph = graph;
	}

	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}
}
