// Stand-in for the host application: sorts a table by the column whose header is clicked; a click
// on a row leaves the table and its selection as they are.
package org.navigator.gui.swing.defaultbundle.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableModel;

public class SortedObjectTableMouseListener extends MouseAdapter {
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() instanceof JTableHeader) {
			JTable table = ((JTableHeader) e.getSource()).getTable();
			int column = table.columnAtPoint(e.getPoint());
			if (column >= 0) {
				TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
				sorter.setSortKeys(java.util.List.of(new RowSorter.SortKey(table.convertColumnIndexToModel(column), SortOrder.ASCENDING)));
				table.setRowSorter(sorter);
			}
		}
	}
}
