/*
 * Swing panel holding the controls for a filtered renderer's filter list: a popup menu that
 * applies the selected filter to the whole graph or to a subset, or deletes it, plus add and
 * legend buttons. Every control reports to actionPerformed, which forwards the request to the
 * child organizer (filterPanel) or to the owning renderer. filterPanel is not assigned here, so it
 * must be set before any add, delete or apply action fires.
 */
package org.seltarix.renderer.filter;

import com.sparsity.sparksee.gdb.Objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.navigator.gui.swing.SwingGUIConstants;
import org.navigator.gui.swing.controllable.ChildOrganizerPanel;

public class DefaultFilteredRendererPanel<K extends Filter> extends JPanel implements ActionListener {

  protected JPopupMenu menu = new JPopupMenu();
  protected JMenuItem selectGraphMenuItem = new JMenuItem("Apply to All Objects");
  protected JMenuItem selectSubsetMenuItem = new JMenuItem("Apply to Subset...");
  protected JMenuItem deleteItem = new JMenuItem("Delete");
  protected JButton addFilterButton = new JButton(SwingGUIConstants.ADD_BUTTON);
  protected JButton legendButton = new JButton(SwingGUIConstants.IMAGE);
  protected ChildOrganizerPanel filterPanel;
  DefaultFilteredRenderer<K> parent;

  public DefaultFilteredRendererPanel(DefaultFilteredRenderer<K> parent) {
    this.parent = parent;

    selectGraphMenuItem.addActionListener(this);
    menu.add(selectGraphMenuItem);
    selectSubsetMenuItem.addActionListener(this);
    menu.add(selectSubsetMenuItem);

    menu.addSeparator();

    deleteItem = new JMenuItem("Delete Filter");
    deleteItem.addActionListener(this);
    menu.add(deleteItem);
    legendButton.setToolTipText("View Legends");
    legendButton.addActionListener(this);
    addFilterButton.addActionListener(this);

  }
  

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == addFilterButton) {
      filterPanel.addChild();
    } else if (e.getSource() == deleteItem) {
      filterPanel.deleteSelected();
    } else if (e.getSource() == legendButton) {
      parent.showLegends();
    } else if(e.getSource() == selectGraphMenuItem) {
      String key = filterPanel.getSelectedKey();
      if(key != null) {
        // InvalidOID as the parent makes the renderer cover every node and edge of the graph.
        parent.setParent(key, Objects.InvalidOID);
      }
    } else if(e.getSource() == selectSubsetMenuItem) {
      String key = filterPanel.getSelectedKey();
      if(key != null) {
        // Opens a subset dialog; the parent changes only when exactly one subset is picked.
        parent.setParent(key);
      }
    }
  }
}
