// Stand-in for the host application: edits a Color table cell with JColorChooser.
package org.navigator.gui.swing.defaultbundle.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.navigator.gui.swing.defaultbundle.ColorIcon;

public class ColorListCellEditor extends AbstractCellEditor implements TableCellEditor {
	/** Shown in the cell while editing; the click that starts editing reaches it and opens the chooser. */
	private final JButton button = new JButton();
	private Color color;

	public ColorListCellEditor() {
		button.setBorderPainted(false);
		button.addActionListener(e -> {
			Color chosen = JColorChooser.showDialog(button, "Choose Color", color);
			if (chosen != null) {
				color = chosen;
				fireEditingStopped();
			} else {
				fireEditingCanceled();
			}
		});
	}

	@Override
	public Object getCellEditorValue() {
		return color;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		color = (Color) value;
		button.setIcon(new ColorIcon(color));
		return button;
	}
}
