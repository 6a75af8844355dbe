/*
 * Renders list cells like the default renderer, except that a Shape value shows its label instead
 * of its toString text; other values keep the default rendering.
 */
package org.seltarix.renderer.node;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ShapeListCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The default renderer returns itself, a JLabel, so the cast holds.
		JLabel output = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);

		if (value instanceof Shape) {
			Shape shape = (Shape) value;

			output.setText(shape.getLabel());
		}

		return output;
	}
}
