/*
 * Shows LabelJustification byte codes in a Swing list as icon-only cells, reusing the default cell
 * label and swapping its text for the matching alignment icon.
 */
package org.seltarix.renderer.label;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.seltarix.renderer.Icons;

public class LabelJustificationListRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel output = (JLabel) super.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);

		// Byte.equals matches only another Byte, so the boxed constants below match Byte values
		// only; an Integer 3, for example, would fall through every branch.
		assert value instanceof Byte;

		// Any value other than the LabelJustification codes keeps whatever icon the reused
		// component already had.
		if (value.equals(LabelJustification.VERTICAL_TOP)) {
			output.setIcon(Icons.VERTICAL_ALIGN_TOP);
		} else if (value.equals(LabelJustification.VERTICAL_CENTER)) {
			output.setIcon(Icons.VERTICAL_ALIGN_CENTER);
		} else if (value.equals(LabelJustification.VERTICAL_BOTTOM)) {
			output.setIcon(Icons.VERTICAL_ALIGN_BOTTOM);
		} else if (value.equals(LabelJustification.HORIZONTAL_LEFT)) {
			output.setIcon(Icons.HORIZONTAL_ALIGN_LEFT);
		} else if (value.equals(LabelJustification.HORIZONTAL_CENTER)) {
			output.setIcon(Icons.HORIZONTAL_ALIGN_CENTER);
		} else if (value.equals(LabelJustification.HORIZONTAL_RIGHT)) {
			output.setIcon(Icons.HORIZONTAL_ALIGN_RIGHT);
		}

		// Removes the text the superclass set from value.toString(), leaving just the icon.
		output.setText(null);
		return output;
	}
}
