/*
 * Swing list renderer that shows a SpokeStyle by its label instead of its enum name, keeping the
 * default selection and focus colours; any other value, including null, keeps the default text.
 */
package org.seltarix.renderer.spoke;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders {@link SpokeStyle}s in a {@link JList}.
 *
 */
public class SpokeStyleListCellRenderer extends DefaultListCellRenderer {

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
    JLabel output = (JLabel) super.getListCellRendererComponent(list, value,
        index, isSelected, cellHasFocus);
    if (value instanceof SpokeStyle) {
      SpokeStyle style = (SpokeStyle) value;
      output.setText(style.getLabel());
    }
    return output;
  }
}
