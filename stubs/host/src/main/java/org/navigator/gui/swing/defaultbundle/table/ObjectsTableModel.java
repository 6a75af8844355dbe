// Stand-in for the host application: a table of the subsets of a list with their sizes.
package org.navigator.gui.swing.defaultbundle.table;

import javax.swing.table.AbstractTableModel;

import org.navigator.gui.swing.defaultbundle.AllSubsetList;
import org.navigator.workspace.WorkspaceGraph;

public class ObjectsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private static final String[] COLUMNS = { "Subset", "Nodes", "Edges" };

	private final WorkspaceGraph graph;
	private final AllSubsetList list;

	public ObjectsTableModel(WorkspaceGraph graph, AllSubsetList list) {
		this.graph = graph;
		this.list = list;
	}

	public int getRowCount() {
		return list.getSize();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	/** The subset shown in a row. */
	public long getObject(int row) {
		return list.getElementAt(row);
	}

	public Object getValueAt(int row, int column) {
		long subset = list.getElementAt(row);
		switch (column) {
		case 0:
			return list.getName(row);
		case 1:
			return graph.getGraphHierarchy().getNodes(subset).size();
		default:
			return graph.getGraphHierarchy().getEdges(subset).size();
		}
	}
}
