/*
 * Swing form that edits spoke settings for the graph nodes currently selected. It covers style,
 * angle, flip, shared width, distance from the node, and each node's list of attribute keys shown
 * in a table. The selection is kept as node ids in nodes, and each id is turned into an index into
 * spokeData's per-node arrays through the layout's node index. Every listener callback
 * (actionPerformed, stateChanged) writes its edit into spokeData and then calls update. update
 * re-reads the selection and resets each control, detaching this listener while it does so, so
 * that its own changes do not write back into the data.
 */
package org.seltarix.renderer.spoke;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.defaultbundle.OIDMapKeyList;
import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.SwingGUIConstants;
import org.navigator.gui.swing.defaultbundle.Palette;
import org.navigator.gui.swing.defaultbundle.table.ColorListCellEditor;
import org.navigator.gui.swing.defaultbundle.table.ColorListCellRenderer;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;
import org.navigator.gui.swing.menu.MenuButton;
import org.navigator.gui.swing.panel.AngleSpinner;
import org.navigator.gui.swing.panel.HeaderFooterPanel;
import org.navigator.gui.swing.panel.OkCancelPanel;
import org.navigator.gui.swing.panel.OrganizerPanel;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.gui.opengl.SelectionAwareComponent;

/**
 * UI Panel used for configuring the spokes of the selected nodes.
 *
 */
public class SpokeRenderPanel extends JPanel implements ActionListener,
	MouseListener, ChangeListener, SwingFrameBoundObject,
	SelectionAwareComponent {
    public AngleSpinner angle;
    public JButton flipButton;
    public JSpinner rSpinner;
    public JSpinner widthSpinner;
    public JSpinner lengthSpinner;
    public JComboBox<SpokeStyle> styleComboBox;
    public JButton addOIDMapKey;
    public JMenuItem removeOIDMapKey;
    public OrderPanel listPanel;
    /**
     * Node ids of the current selection. setSelectedNodes assigns the caller's set itself rather
     * than a copy, so this panel sees any later changes the caller makes to that set.
     */
    Set<Long> nodes;
    public SpokeRenderData spokeData;
    SpokeTableModel spokeTableModel;
    JPopupMenu menu;
    SwingFrame guiFrame;

    /**
     * Lays the form out on a two-column GridBagLayout: labels go in column 0 with no horizontal
     * weight, and controls go in column 1, which takes all spare width. Each section advances
     * gridy on both constraint objects, so each label stays on the same row as its control.
     */
    public SpokeRenderPanel(SpokeRenderData renderData) {
        setLayout(new GridBagLayout());

        spokeData = renderData;
        nodes = new HashSet<Long>();

        GridBagConstraints name = new GridBagConstraints();
        name.anchor = GridBagConstraints.NORTHWEST;
        name.gridx = 0;
        name.fill = GridBagConstraints.NONE;
        name.weightx = 0;

        GridBagConstraints control = new GridBagConstraints();
        control.anchor = GridBagConstraints.NORTHWEST;
        control.gridx = 1;
        control.fill = GridBagConstraints.NONE;
        control.weightx = 1;

        // STYLE
        name.gridy = 0;
        control.gridy = 0;
        add(new JLabel("Style: "), name);
        styleComboBox = new JComboBox<SpokeStyle>();
        // Items are inserted in declaration order, so combo position i holds
        // SpokeStyle.values()[i].
        for (int i = 0; i < SpokeStyle.values().length; i++) {
            styleComboBox.insertItemAt(SpokeStyle.values()[i], i);
        }
        styleComboBox.setRenderer(new SpokeStyleListCellRenderer());
        styleComboBox.addActionListener(this);
        add(styleComboBox, control);

        // ANGLE 
        name.gridy += 1;
        control.gridy += 1;
        add(new JLabel("Angle: "), name);
        angle = new AngleSpinner(false);
        angle.addChangeListener(this);
        add(angle, control);
        
        // The Flip button sits alone in column 1. name.gridy is still advanced so that the label
        // row and the control row stay equal for the sections below.
        name.gridy += 1;
        control.gridy += 1;
        flipButton = new JButton("Flip");
        flipButton.addActionListener(this);
        add(flipButton, control);

        // WIDTH
        name.gridy += 1;
        control.gridy += 1;
        add(new JLabel("Width: "), name);
        // Width runs from 1 to 10 in steps of 1 and starts at 1; stateChanged casts its value to
        // Integer.
        widthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
        (((JSpinner.DefaultEditor) widthSpinner.getEditor()).getTextField())
                .setColumns(3);
        widthSpinner.addChangeListener(this);
        add(widthSpinner, control);

        // LENGTH
        name.gridy += 1;
        control.gridy += 1;
        add(new JLabel("Length: "), name);
        // Length accepts any non-negative int, starting at 0.
        lengthSpinner = new JSpinner(
                new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        (((JSpinner.DefaultEditor) lengthSpinner.getEditor()).getTextField())
                .setColumns(3);
        lengthSpinner.addChangeListener(this);
        add(lengthSpinner, control);

        // RADIUS
        name.gridy += 1;
        // Setting the row to name.gridy matches the increments used above; after six sections this
        // is row 5.
        control.gridy = name.gridy;
        add(new JLabel("Distance: "), name);
        // This is a double model, so getValue returns a Double, which stateChanged casts before
        // narrowing to float. The ±Float.MAX_VALUE bounds keep every accepted value within float
        // range.
        rSpinner = new JSpinner(new SpinnerNumberModel(0d, -Float.MAX_VALUE,
                Float.MAX_VALUE, 1));
        (((JSpinner.DefaultEditor) rSpinner.getEditor()).getTextField())
                .setColumns(3);
        rSpinner.addChangeListener(this);
        add(rSpinner, control);

        // Full-width constraints: the block spans both columns and stretches horizontally.
        GridBagConstraints page = new GridBagConstraints();
        page.anchor = GridBagConstraints.NORTHWEST;
        page.gridx = 0;
        page.fill = GridBagConstraints.HORIZONTAL;
        page.weightx = 1;
        page.gridwidth = 2;

        // Row 6 follows the six control rows, numbered 0 through 5; adding a control row means
        // shifting this and row 7.
        page.gridy = 6;
        add(Box.createVerticalStrut(8), page);

        page.gridy = 7;

        // OID MAP KEY STUFF
        addOIDMapKey = new JButton(SwingGUIConstants.ADD_BUTTON);
        addOIDMapKey.addActionListener(this);

        menu = new JPopupMenu();
        removeOIDMapKey = new JMenuItem("Remove");
        removeOIDMapKey.addActionListener(this);
        menu.add(removeOIDMapKey);

        HeaderFooterPanel spokePanel = new HeaderFooterPanel();
        // The table model is given this panel. update calls fireTableDataChanged on it after every
        // edit so the table re-reads its rows.
        spokeTableModel = new SpokeTableModel(this);

        listPanel = new OrderPanel(spokeTableModel, spokeTableModel);
        // Color-typed columns get a colour editor and renderer instead of the table defaults.
        listPanel.getTable().setDefaultEditor(Color.class,
                new ColorListCellEditor());
        listPanel.getTable().setDefaultRenderer(Color.class,
                new ColorListCellRenderer());

        // Listening on the table lets a right-click open the popup menu that holds Remove.
        listPanel.getTable().addMouseListener(this);

        spokePanel.getHeaderPanel().add(
                new MenuButton(addOIDMapKey, null));

        spokePanel.setContent(listPanel);

        this.add(new OrganizerPanel("Available Attributes:", spokePanel, false,
                true), page);
    }
    
    /**
     * Collects the union of attribute keys across the selected nodes, with no duplicates, in
     * first-seen order. For example, nodes with lists [a,b] and [b,c] give [a,b,c]. An empty
     * selection gives an empty list.
     */
    public List<OIDMapKey> getSelectedKeys() {
    	List<OIDMapKey> list = new ArrayList<OIDMapKey>();
    	
    	for (Long node : nodes) {
    		int index = this.spokeData.getOGLGraphView().getLayout()
                    .getGraphIndex().getNodeIndex().getIndex(node);
            OIDMapKeyList oidMapKeyList = spokeData.oidMapKeyLists.get(index);
            for (OIDMapKey oidMapKey : oidMapKeyList) {
            	if (!list.contains(oidMapKey)) {
            		list.add(oidMapKey);
            	}
            }
    	}
    	return list;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // On OK, a spoke for the chosen key is created only if spokeData has none for it. The key
        // is then added to each selected node's list.
        if (event.getSource() == addOIDMapKey) {
            AddOIDMapKeyDialog dialog = new AddOIDMapKeyDialog(spokeData
                    .getOGLGraphView().getWorkspaceGraph());

            if (dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
                if (!spokeData.containsSpoke(dialog.oidMapKey)) {
                    // Prints each existing spoke key next to the result of comparing that spoke
                    // with the new key; this changes no state.
                    for (Spoke spoke : spokeData.spokes) {
                        System.out.println("\t" + spoke.key + "="
                                + spoke.equals(dialog.oidMapKey));
                    }
                    // The colours already used by spokes are passed to the palette so that the new
                    // spoke gets the next colour not yet taken.
                    Set<Color> colorList = new HashSet<Color>(
                            spokeData.buildColorList());
                    Color color = Palette.getNextColor(
                            Palette.TWELVE_STEP_QUALITATIVE_A, colorList);
                    // New spokes start with displayNegative set to true and length 30.
                    spokeData.spokes.add(new Spoke(dialog.oidMapKey, color, true,
                            30));
                }
                for (Long node : nodes) {
                    int index = spokeData.getOGLGraphView().getLayout()
                            .getGraphIndex().getNodeIndex().getIndex(node);
                    OIDMapKeyList list = spokeData.oidMapKeyLists.get(index);
                    // The contains check keeps each key at most once per node. The list is
                    // re-sorted and stored back at the same index.
                    if (!list.contains(dialog.oidMapKey)) {
                        list.add(dialog.oidMapKey);
                        spokeData.oidMapKeyLists.set(index,
                                spokeData.sort(list));
                    }
                }
            }
        } else if (event.getSource() == removeOIDMapKey) {
            // The selected table row is used directly as an index into spokeData.spokes, so the
            // table rows and the spoke list must share the same order. With no row selected,
            // nothing is removed.
            if (listPanel.getSelectedIndex() >= 0) {
                OIDMapKey key;
                key = spokeData.spokes.get(listPanel.getSelectedIndex()).key;

                for (Long node : nodes) {
                    int index = spokeData.getOGLGraphView().getLayout()
                            .getGraphIndex().getNodeIndex().getIndex(node);
                    OIDMapKeyList list = spokeData.oidMapKeyLists.get(index);

                    // Only the selected nodes lose the key. removeMissingKeys runs after each node
                    // whose list actually changed.
                    if (list.contains(key)) {
                        list.remove(key);
                        spokeData.oidMapKeyLists.set(index, list);
                        spokeData.removeMissingKeys();
                    }

                }

            }

        } else if (event.getSource() == styleComboBox) {
            // Each selected node stores the chosen style as its saveByte, the same byte update
            // later maps back through getSpokeStyle.
            for (Long node : nodes) {
                int index = spokeData.getOGLGraphView().getLayout()
                        .getGraphIndex().getNodeIndex().getIndex(node);

                spokeData.style.set(index,
                        ((SpokeStyle) styleComboBox.getSelectedItem()).saveByte);
            }
        }
        else if (event.getSource() == flipButton) {
        	spokeData.flipSpokeAngle(nodes);
        }
        // Every action, including one from an unmatched source, ends by refreshing the form.
        update();
    }

    /**
     * Starts from every spoke key and intersects it with each selected node's list, leaving only
     * the keys that all selected nodes carry. For example, spokes {a,b,c} with node lists [a,b]
     * and [b] give {b}. With no selection, every spoke key is returned.
     */
    public Set<OIDMapKey> sharedMapKeys() {
        Set<OIDMapKey> keys = new HashSet<OIDMapKey>();
        for (Spoke spoke : spokeData.spokes) {
            keys.add(spoke.key);
        }
        for (Long node : nodes) {
            int index = spokeData.getOGLGraphView().getLayout()
                    .getGraphIndex().getNodeIndex().getIndex(node);
            OIDMapKeyList list = spokeData.oidMapKeyLists.get(index);
            keys.retainAll(list);
        }

        return keys;
    }

    public void update() {
        assert !spokeData.getOGLGraphView().getObservableGraph().isClosed();
        // Controls are enabled only while at least one node is selected.
        boolean enabled = false;
        if (nodes.size() > 0) {
            enabled = true;
        }
        // Enable or disable as appropriate
        Component[] component = this.getComponents();
        for (int i = 0; i < component.length; i++) {
            // Only the panel's direct children are visited. In Swing, disabling a container does
            // not disable the components nested inside it.
            if ((component[i] == addOIDMapKey)
                    || (component[i] == removeOIDMapKey)) {
                // do nothing
            } else {
                component[i].setEnabled(enabled);
                assert component[i].isEnabled() == enabled;
            }
        }

        // Shows the first node's theta. If the selected values differ, or nothing is selected, the
        // spinner shows 0. For example, thetas 45 and 45 show 45, while 45 and 90 show 0.
        Float angle = null;
        boolean angleConsistent = true;
        for (Long node : nodes) {
            if (angle == null) {
                angle = spokeData.getNodeTheta(node);
            } else if (spokeData.getNodeTheta(node) != angle) {
                angleConsistent &= false;
            }
        }
        if ((angle == null) || (!angleConsistent)) {
            angle = 0f;
        }

        // The listener is detached around setAngle so that this programmatic change does not fire
        // stateChanged and write the shown value back into every selected node.
        this.angle.removeChangeListener(this);
        this.angle.setAngle(angle.doubleValue());
        this.angle.addChangeListener(this);

        // Distance follows the same rule as the angle: it shows the shared value, or 0 when the
        // values are mixed or nothing is selected.
        Float r = null;
        boolean rConsistent = true;
        for (Long node : nodes) {
            if (r == null) {
                r = spokeData.getNodeR(node);
            } else if (spokeData.getNodeR(node) != r) {
                rConsistent &= false;
            }
        }
        if ((r == null) || (!rConsistent)) {
            r = 0f;
        }

        rSpinner.removeChangeListener(this);
        rSpinner.setValue(r.doubleValue());
        rSpinner.addChangeListener(this);

        widthSpinner.removeChangeListener(this);
        // Width is one value for the whole layer, read from spokeData rather than from any node.
        widthSpinner.setValue(spokeData.getWidth());
        widthSpinner.addChangeListener(this);

        // Style is read per node from spokeData.style. A mixed or empty selection falls back to
        // byte 0, which is SPOKE.
        Byte style = null;
        boolean styleConsistent = true;
        for (Long node : nodes) {
            int index = spokeData.getOGLGraphView().getLayout()
                    .getGraphIndex().getNodeIndex().getIndex(node);
            if (style == null) {
                style = spokeData.style.get(index);
            } else if (spokeData.style.get(index) != style) {
                styleConsistent &= false;
            }
        }
        if ((style == null) || (!styleConsistent)) {
            style = 0;
        }

        styleComboBox.removeActionListener(this);
        // A byte outside 0 to 2 maps to null here.
        styleComboBox.setSelectedItem(SpokeStyle.getSpokeStyle(style));
        styleComboBox.addActionListener(this);

        // The table may show different keys after any edit, so its data is re-read every time.
        spokeTableModel.fireTableDataChanged();
        this.repaint();
    }

    public void stateChanged(ChangeEvent event) {

        // The degree value is truncated toward zero before 90 is added. For example, π/2 radians
        // gives 90, so 180 is stored, and 0.5 radians gives 28.65, truncated to 28, so 118 is
        // stored.
        if (event.getSource() == this.angle) {
            // Radians to degrees, rotated by a quarter turn
            spokeData.setSpokeAngle(nodes, 
                    new Double(angle.getAngle() * 360.0 / (2.0 * Math.PI))
                    .intValue()+90);
        } else if (event.getSource() == rSpinner) {
            // Each selected node receives the same distance, narrowed from the spinner's Double to
            // float.
            for (Long node : nodes) {
                spokeData.setNodeR(node,
                        ((Double) rSpinner.getValue()).floatValue());
            }
        } else if (event.getSource() == widthSpinner) {
            // Width applies to the whole layer, whatever the selection.
            spokeData.setWidth(((Integer) widthSpinner.getValue()).intValue());
        }
        // A change from any spinner this panel listens to, handled here or not, ends with update.
        update();
    }

    public SwingFrame getSwingFrame() {
        return guiFrame;
    }

    public void setSwingFrame(SwingFrame guiFrame) {
        this.guiFrame = guiFrame;
    }

    /**
     * Replacing the selection refreshes every control at once, so the form always reflects the new
     * nodes.
     */
    public void setSelectedNodes(Set<Long> selectedNodes) {
        nodes = selectedNodes;
        update();
    }

    public void setSelectedEdges(Set<Long> selectedEdges) {
        // no-op
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * The popup check runs on both press and release because platforms differ on which of the two
     * events is the popup trigger.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            menu.show(e.getComponent(), e.getX(), e.getY());
        }

    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
