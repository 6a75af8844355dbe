// Stand-in for the host application: shows a Color table cell as a swatch.
package org.navigator.gui.swing.defaultbundle.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.navigator.gui.swing.defaultbundle.ColorIcon;

public class ColorListCellRenderer extends DefaultTableCellRenderer {
	public ColorListCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
		setIcon(new ColorIcon((Color) value));
		return this;
	}
}
