/*
 * Swing list cell renderer that shows an ArrowShape by its label instead of its enum name; any
 * other value keeps the default rendering.
 */
package org.seltarix.renderer.edge;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ArrowShapeListCellRenderer extends DefaultListCellRenderer{

	@Override
	public Component getListCellRendererComponent(JList<?> list,
			Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass has already applied selection colours and focus state, so only the text
		// is replaced afterwards.
		JLabel output = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if(value instanceof ArrowShape) {
			ArrowShape shape = (ArrowShape) value;
			output.setText(shape.getLabel());
		}
		return output;
	}

}
