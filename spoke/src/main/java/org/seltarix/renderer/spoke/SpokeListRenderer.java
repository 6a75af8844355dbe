package org.seltarix.renderer.spoke;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.navigator.gui.swing.defaultbundle.ColorIcon;
import org.navigator.mapdb.OIDMapKey;

/**
 * 
 * A subclass of DefaultListCellRenderer that sets the icon to a ColorIcon that
 * stores the given color, sets the cell color based on whether the key is
 * shared by the panel, and sets the text to the display name of the key.
 */
public class SpokeListRenderer extends DefaultListCellRenderer
{
  SpokeRenderPanel panel;
  
  public SpokeListRenderer(SpokeRenderPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value,
      int index, boolean isSelected, boolean cellHasFocus)
  {
    // Any other value type fails with a ClassCastException when assertions are disabled.
    assert value instanceof Spoke;
    Spoke entry = (Spoke)value;
    String text = "";
    try {
      text = OIDMapKey.getDisplayName(entry.key, panel.spokeData.getOGLGraphView()
          .getWorkspaceGraph());
    } catch (Exception e) {
      // If the display name lookup fails, the row is shown with empty text.
      e.printStackTrace();
    }

    super.getListCellRendererComponent(list, text, index, isSelected,
        cellHasFocus);

    // Black means the panel shares the key, grey means it does not.
    if ( panel.sharedMapKeys().contains(entry.key) ) {
      super.setForeground(Color.black);
      
    } else {
      super.setForeground(Color.gray);
    }
    
    super.setIcon(new ColorIcon(entry.getColor()));

    return this;
  }

}
