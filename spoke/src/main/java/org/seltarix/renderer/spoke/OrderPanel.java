/*
 * Shows a table with move-up and move-down buttons and hands reordering to an OrderManager. The
 * table allows a single selected row, and each selection change enables both buttons when exactly
 * one row is selected and disables them otherwise. Pressing a button passes the selected row's
 * index to the manager. When the manager reports success, the selection follows the row to its new
 * position, so repeated presses keep moving the same item.
 */
package org.seltarix.renderer.spoke;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import org.navigator.gui.swing.SwingGUIConstants;

public class OrderPanel extends JPanel implements
    ActionListener, ListSelectionListener {

  OrderManager orderManager;
  TableModel tableModel;
  
  JTable table;
  public JTable getTable() {
    return this.table;
  }
  
  JButton moveUpButton = new JButton(SwingGUIConstants.CARET_TOP);
  JButton moveDownButton = new JButton(SwingGUIConstants.CARET_BOTTOM);

  public OrderPanel(OrderManager orderManager, TableModel tableModel) {
    this.setLayout(new GridBagLayout());
    this.orderManager = orderManager;

    table = new JTable();
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setModel(tableModel);
    table.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(this);
    table.doLayout();

    // Row 0 holds the scrolling table across all four columns and takes all extra space. Row 1
    // holds glue, the two buttons and more glue, so the buttons stay centred.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 4;
    c.fill = GridBagConstraints.BOTH;
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setPreferredSize(new Dimension(100, 100));
    this.add(scrollPane, c);

    c.weightx = 0.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.gridy = 1;

    c.gridwidth = 1;

    c.gridx = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    this.add(Box.createHorizontalGlue(), c);

    c.fill = GridBagConstraints.NONE;
    c.gridx = 1;
    c.weightx = 0.0;
    moveUpButton.addActionListener(this);
    this.add(moveUpButton, c);
    

    c.gridx = 2;
    c.weightx = 0.0;
    moveDownButton.addActionListener(this);
    this.add(moveDownButton, c);

    c.gridx = 3;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    this.add(Box.createHorizontalGlue(), c);
  }
  
  public int getSelectedIndex() {
    return table.getSelectedRow();
  }
  
  @Override
  public void valueChanged(ListSelectionEvent e) {
    if (table.getSelectedRows().length == 1) {
      moveUpButton.setEnabled(true);
      moveDownButton.setEnabled(true);
    } else {
      moveUpButton.setEnabled(false);
      moveDownButton.setEnabled(false);
    }
    
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == moveUpButton) {
      // Cancels any open edit first, so a half-finished edit is discarded before the rows change
      // under the editor.
      if (table.isEditing()) {
        table.getCellEditor().cancelCellEditing();
      }
      int row = table.getSelectedRow();
      if (orderManager.moveUp(row)) {
        // In single-selection mode, adding an interval replaces the old selection; for example,
        // moving row 3 up selects row 2.
        table.addRowSelectionInterval(row - 1, row - 1);
      }
    } else if (e.getSource() == moveDownButton) {
      if (table.isEditing()) {
        table.getCellEditor().cancelCellEditing();
      }
      int row = table.getSelectedRow();
      if (orderManager.moveDown(row)) {
        table.addRowSelectionInterval(row + 1, row + 1);
      }
    }
    
  }

}
