// Stand-in for the host application: the subsets of a workspace graph, as a list model of OIDs.
package org.navigator.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import org.navigator.workspace.WorkspaceGraph;

public class AllSubsetList extends AbstractListModel<Long> {
	private static final long serialVersionUID = 1L;

	private final WorkspaceGraph graph;
	private final List<Long> subsets;

	public AllSubsetList(WorkspaceGraph graph, Object filter) {
		this.graph = graph;
		this.subsets = new ArrayList<Long>(graph.getGraphHierarchy().getSubsets());
	}

	public int getSize() {
		return subsets.size();
	}

	public Long getElementAt(int index) {
		return subsets.get(index);
	}

	public String getName(int index) {
		return graph.getGraphHierarchy().getName(subsets.get(index));
	}
}
