/*
 * Presents the spokes of the panel's spoke data as a six-column Swing table, one row per spoke in
 * list order, and writes edits back to the spokes or to per-node key lists. The Show column is
 * derived: reading it checks the panel's selected keys, while writing it edits the key list of
 * each node of the panel. Each edit and reorder fires a full data-changed event so attached views
 * refresh.
 */
package org.seltarix.renderer.spoke;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import org.navigator.defaultbundle.OIDMapKeyList;
import org.navigator.mapdb.OIDMapKey;

public class SpokeTableModel extends AbstractTableModel implements OrderManager {

/**
 * Shared panel whose spoke data is read on every call, so rows always reflect the current spoke
 * list.
 */
private SpokeRenderPanel spokeRenderPanel;

public SpokeTableModel(SpokeRenderPanel spokeRenderPanel) {
	super();
	this.spokeRenderPanel=spokeRenderPanel;
}

@Override
public int getRowCount() {
	return spokeRenderPanel.spokeData.spokes.size();
}

@Override
public int getColumnCount() {
	// Must match the number of cases handled in the name, class, editable, get and set switches.
	return 6;
}

@Override
public String getColumnName(int columnIndex) {
	switch (columnIndex) {
		case 0:
			return "Show";
		case 1:
			return "Color";
		case 2:
			return "Name";
		case 3:
			return "Bias";
		case 4:
			return "Length";
		case 5:
			return "Relative";
		default:
			return null;
	}
}

@Override
public Class<?> getColumnClass(int columnIndex) {
	switch (columnIndex) {
		case 0:
			return Boolean.class;
		case 1:
			return Color.class;
		case 2:
			return String.class;
		case 3:
			return Boolean.class;
		case 4:
			return Integer.class;
		case 5:
			return Boolean.class;
		default:
			return null;
	}
}

@Override
public boolean isCellEditable(int rowIndex, int columnIndex) {
	switch (columnIndex) {
		case 0:
			return true;
		case 1:
			return true;
		case 2:
			// Name is derived from the spoke key and graph, so setValueAt ignores writes to column
			// 2.
			return false;
		case 3:
			return true;
		case 4:
			return true;
		case 5:
			return true;
		default:
			return false;
	}
}

@Override
public Object
		getValueAt(int rowIndex, int columnIndex) {
	Spoke spoke = spokeRenderPanel.spokeData.spokes.get(rowIndex);
	switch (columnIndex) {
		case 0:
			return spokeRenderPanel.getSelectedKeys().contains(spoke.key);
		case 1:
			return spoke.color;
		case 2:
			OIDMapKey key = spokeRenderPanel.spokeData.spokes.get(rowIndex).key;
			String name = null;
			try {
				// If the lookup throws, the trace is printed and the cell shows null.
				name = OIDMapKey.getDisplayName(key, spokeRenderPanel.spokeData.getOGLGraphView().getWorkspaceGraph());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return name;
		case 3:
			return spoke.displayNegative;
		case 4:
			return spoke.length;
		case 5:
			return spoke.relative;
		default:
			return null;
	}
}

@Override
public void
		setValueAt(Object aValue, int rowIndex, int columnIndex) {
	switch (columnIndex) {
		case 0:
			// add or remove this spoke's key in the key list of every node of the panel
			OIDMapKey key = spokeRenderPanel.spokeData.spokes.get(rowIndex).key;
			for (Long node : spokeRenderPanel.nodes) {

				// Each node id is mapped to its graph index to pick that node's key list.
				int index = spokeRenderPanel.spokeData.getOGLGraphView().getLayout().getGraphIndex().getNodeIndex()
						.getIndex(node);
				OIDMapKeyList list = spokeRenderPanel.spokeData.oidMapKeyLists.get(index);
				// The list is re-sorted and stored even when nothing changed, e.g. key absent and
				// false written.
				if (!list.contains(key)) {
					if ((Boolean) aValue) {
						list.add(key);
					}
					spokeRenderPanel.spokeData.oidMapKeyLists.set(index, spokeRenderPanel.spokeData.sort(list));
				} else {
					if (!(Boolean) aValue) {
						list.remove(key);
					}
					spokeRenderPanel.spokeData.oidMapKeyLists.set(index, spokeRenderPanel.spokeData.sort(list));
				}
			}
			fireTableDataChanged();
			break;
		case 1:
			spokeRenderPanel.spokeData.spokes.get(rowIndex).setColor((Color) aValue);
			fireTableDataChanged();
			break;
		case 2:
			break;
		case 3:
			spokeRenderPanel.spokeData.spokes.get(rowIndex).setDisplayNegative((Boolean) aValue);
			fireTableDataChanged();
			break;
		case 4:
			Integer value = (Integer) aValue;
			// Zero or negative lengths are ignored, yet the change event still fires.
			if (value > 0)
				spokeRenderPanel.spokeData.spokes.get(rowIndex).setLength((Integer) aValue);
			fireTableDataChanged();
			break;
		case 5:
			spokeRenderPanel.spokeData.spokes.get(rowIndex).setRelative((Boolean) aValue);
			// The cached scale and bias arrays are recomputed for the new flag, as on an index change.
			spokeRenderPanel.spokeData.update(spokeRenderPanel.spokeData.getNodeIndex(), null);
			fireTableDataChanged();
			break;

		default:
			break;
	}
}

@Override
public boolean moveUp(int index) {
	// Row 0 cannot move up; for index 2, the spoke is removed and reinserted at 1, swapping with
	// its predecessor.
	if (index > 0) {
		Spoke object = spokeRenderPanel.spokeData.spokes.remove(index);
		spokeRenderPanel.spokeData.spokes.add(index - 1, object);
		fireTableDataChanged();
		return true;
	}
	return false;
}

@Override
public boolean moveDown(int index) {
	// The last row cannot move down; false tells the caller nothing moved.
	if (index < spokeRenderPanel.spokeData.spokes.size() - 1) {
		Spoke object = spokeRenderPanel.spokeData.spokes.remove(index);
		spokeRenderPanel.spokeData.spokes.add(index + 1, object);
		fireTableDataChanged();
		return true;
	}
	return false;
}
}
