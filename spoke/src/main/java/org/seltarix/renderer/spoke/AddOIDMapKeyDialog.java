/*
 * Modal dialog that lets the user pick one attribute key from a combo box filled with the keys of
 * every node type in the workspace graph. The constructor builds and shows the dialog, and because
 * the dialog is modal it returns only after OK, Cancel or closing disposes it. The caller then
 * reads oidMapKey, which holds the pick after OK and is null otherwise.
 */
package org.seltarix.renderer.spoke;

import com.sparsity.sparksee.gdb.TypeList;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.navigator.gui.swing.defaultbundle.OIDMapKeyComboBoxModel;
import org.navigator.gui.swing.defaultbundle.OIDMapKeyListCellRenderer;
import org.navigator.gui.swing.panel.OkCancelPanel;
import org.navigator.mapdb.OIDMapKey;
import org.navigator.workspace.WorkspaceGraph;

public class AddOIDMapKeyDialog extends JDialog
                                implements ActionListener
{
  private WorkspaceGraph graph;
  private JComboBox<OIDMapKey> keyComboBox = new JComboBox<OIDMapKey>(); 
  OkCancelPanel okCancelPanel = new OkCancelPanel("Add");
  /**
   * Never set to true, so getCreate always returns false.
   */
  private boolean create = false;
  
  
  /**
   * Stays null unless OK was pressed. OK with an empty combo box also leaves it null, because
   * getSelectedItem then returns null.
   */
  OIDMapKey oidMapKey;
  
  public boolean getCreate() {
  	return this.create;
  }
  
  public AddOIDMapKeyDialog(WorkspaceGraph graph)
  {
    
    this.graph = graph;
    assert graph != null;
    setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
    
    OIDMapKeyComboBoxModel model = new OIDMapKeyComboBoxModel(this.graph, true, false);
    // The attributes of every node type in the graph are offered, whatever the selection is.
    TypeList types = graph.getObservableGraph().findNodeTypes();
    for (Integer type : types) {
    	model.addObjectType(type);
    }
    
    keyComboBox.setModel(model);
    
    keyComboBox.setRenderer(new OIDMapKeyListCellRenderer(this.graph.getObservableGraph(), "NONE"));
    
    keyComboBox.addActionListener(this);
    
    // Preselects the first key so that OK yields a key even if the user never touches the combo
    // box.
    if (keyComboBox.getItemCount() > 0) {
      keyComboBox.setSelectedIndex(0);
    }

    this.setTitle("Add Attribute");

    JLabel keyLabel = new JLabel("Attribute: ");
    keyLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    this.add(keyLabel);

    keyComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    this.add(keyComboBox);
    
    okCancelPanel.addActionListener(this);
    okCancelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    this.add(okCancelPanel);
    
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    this.setAlwaysOnTop(true);

    this.setModal(true);
    
    // pack then replaces this size with the preferred size of the contents.
    this.setSize(100, 100);
    this.pack();
    // Centres the dialog over the first application frame, so at least one Frame must exist or the
    // array access throws.
    this.setLocationRelativeTo(Frame.getFrames()[0]);

    this.setVisible(true);
  }
  
  
  
  /**
   * Collects the distinct node-type ids of the given object ids and skips ids the graph does not
   * contain. Null or empty input gives an empty set.
   */
  public Set<Integer> getTypes(Collection<Long> objects)
  {
    Set<Integer> types = new HashSet<Integer>();
    if (objects == null || objects.isEmpty()) {
      return types;
    }

    for (Long oid : objects) {
      if (graph.getObservableGraph().containsObject(oid)) {
        int type = graph.getObservableGraph().getObjectType(oid);
        types.add(type);
      }
    }
    return types;
  }
  
  @Override
  public void actionPerformed(ActionEvent event) {
  	// The combo box also reports to this listener, but its events match neither button and are
  	// ignored.
  	if (event.getSource() == okCancelPanel.okButton) {
  		oidMapKey = (OIDMapKey)keyComboBox.getSelectedItem();
  		this.dispose();
  	} else if (event.getSource() == okCancelPanel.cancelButton) {
  		oidMapKey = null;
  		this.dispose();
  	}
  }
}
