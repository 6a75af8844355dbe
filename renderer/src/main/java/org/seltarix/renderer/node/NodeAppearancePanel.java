/*
 * Builds a Swing panel that edits the appearance of the selected graph nodes: an outline toggle,
 * color and alpha, shape with height, width and rotation, highlight settings and a filter list.
 * setSelectedNodes stores the node ids and calls update, which rebuilds nodeAppearance from those
 * nodes and reloads the controls from it. User edits go through actionPerformed or stateChanged
 * into nodeAppearance, or straight into nodeData for outlines and rotation. applyChanges then
 * writes nodeAppearance back to the selection, and update runs again. While update sets most
 * controls, it detaches this panel as their listener so that loading values does not start a new
 * edit cycle.
 */
package org.seltarix.renderer.node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.gui.swing.SwingGUIConstants;
import org.navigator.gui.swing.controllable.ChildOrganizerPanel;
import org.navigator.gui.swing.controllable.ChildUnitFactoryDialog;
import org.navigator.gui.swing.defaultbundle.ColorPanel;
import org.navigator.gui.swing.defaultbundle.Scope;
import org.navigator.gui.swing.panel.AngleSpinner;
import org.navigator.gui.swing.panel.OrganizerPanel;
import org.navigator.gui.swing.panel.TopJustifiedPanel;
import org.seltarix.gui.opengl.SelectionAwareComponent;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;
import org.seltarix.renderer.filter.DefaultFilteredRendererPanel;

public class NodeAppearancePanel extends DefaultFilteredRendererPanel<NodeFilter>
        implements ActionListener, ChangeListener, SelectionAwareComponent {
    /**
     * Rotation control; stateChanged reads its value in radians and converts it to degrees before
     * writing it to nodeData.
     */
    public AngleSpinner angle;
    /**
     * Ids of the selected nodes, held as given by setSelectedNodes; when it is empty, update
     * disables the node controls and applyChanges does nothing.
     */
    private Set<Long> currentNodes;
    /**
     * Render data passed to the constructor; update reads from it, applyChanges writes to it, and
     * outline and rotation edits change it directly.
     */
    private DefaultNodeRenderData nodeData;
    public JCheckBox outlineCheckBox;
    public JComboBox<String> shapeBox;
    public JCheckBox highlightedCheckBox;
    public JSpinner nodeHeightSpinner;
    public JSpinner nodeWidthSpinner;
    /**
     * While selected, which is the start state, an edit to height or width is copied to the other
     * dimension.
     */
    public JToggleButton constrainProportions;
    public JCheckBox snapToMidpointCheckBox;
    public JSpinner highlightSizeSpinner;
    public ColorPanel colorPanel;
    public JPanel shapePanel;
    public JPanel highlightPanel;
    public ColorPanel highlightColorPanel;
    /**
     * Pending appearance that edits change and applyChanges writes; update replaces it each time
     * it runs, so an edit must be applied before update or it is lost.
     */
    NodeAppearance nodeAppearance;
    /**
     * Preferred size shared by the numeric spinners: 56 pixels wide and as tall as a default
     * JSpinner.
     */
    private Dimension dim = new Dimension(56, new JSpinner().getPreferredSize().height);
    private JComboBox<String> highlightShapeBox;

    public NodeAppearancePanel(DefaultNodeRenderData renderData) {
        super(renderData);
        // The panel is started before any section is added and ended after the last one; every
        // section is added with the same constraints c.
        TopJustifiedPanel.startPanel(this);

        GridBagConstraints c = TopJustifiedPanel.getConstraints();

        nodeData = renderData;
        // Until a selection arrives, the appearance holds defaults and currentNodes is empty.
        nodeAppearance = new NodeAppearance();
        currentNodes = new HashSet<Long>();

        outlineCheckBox = new JCheckBox("Enable outlines");
        outlineCheckBox.addActionListener(this);
        TopJustifiedPanel.add(this, outlineCheckBox, c);

        colorPanel = new ColorPanel(true);
        colorPanel.addActionListener(this);
        colorPanel.addChangeListener(this);
        TopJustifiedPanel.add(this, new OrganizerPanel("Color", colorPanel, false, false), c);

        buildShapePanel();
        TopJustifiedPanel.add(this, new OrganizerPanel("Shape", shapePanel, false, false), c);

        buildHighlightPanel();
        TopJustifiedPanel.add(this, new OrganizerPanel("Highlight", highlightPanel, false, false), c);

        // The key under which nodeData sits in its data collection; it names the filter panel, the
        // factory dialog and the dialog's argument.
        String nodeDataKey = nodeData.getDataCollection().getDataKey(nodeData);

        // filterPanel, menu, addFilterButton and legendButton are not declared in this class, so
        // they are inherited from DefaultFilteredRendererPanel.
        filterPanel = new ChildOrganizerPanel(nodeDataKey, menu, false,
                new ChildUnitFactoryDialog(NodeFilterFactory.class, nodeData.getDataCollection(),
                        nodeData.getDependencyCollection(), nodeDataKey),
                new Object[]{nodeDataKey}, nodeData.getDataCollection(), nodeData.getDependencyCollection(),
                nodeData.getUnitManager(), nodeDataKey);
        Component filterContainer = DefaultFilteredRenderer
                .getFilterPanel(addFilterButton, legendButton, filterPanel);

        TopJustifiedPanel.add(this, new OrganizerPanel("Filters", filterContainer, false, false), c);

        TopJustifiedPanel.end(this, c);
    }

    /**
     * Lays out a three-column grid: the shape combo in row 0 spans columns 1 and 2. Height and
     * width take rows 1 and 2, with the link toggle spanning both rows in column 2. Rotation is in
     * row 3 and the snap checkbox spans all columns in row 4.
     */
    private void buildShapePanel() {
        shapePanel = new JPanel();
        shapePanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.gridy = 0;
        shapePanel.add(new JLabel("Shape: "), c);
        c.gridx = 1;
        c.gridwidth = 2;
        shapeBox = new JComboBox<>(getShapeLabels());
        shapeBox.addActionListener(this);
        shapePanel.add(shapeBox, c);

        // c is reused for every row, so the span set for the shape combo has to be reset here.
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 1;
        shapePanel.add(new JLabel("Height: "), c);
        c.gridx = 1;
        nodeHeightSpinner = new JSpinner();
        nodeHeightSpinner.setPreferredSize(dim);
        nodeHeightSpinner.addChangeListener(this);
        shapePanel.add(nodeHeightSpinner, c);

        c.gridx = 0;
        c.gridy = 2;
        shapePanel.add(new JLabel("Width: "), c);
        c.gridx = 1;
        nodeWidthSpinner = new JSpinner();
        nodeWidthSpinner.setPreferredSize(dim);
        nodeWidthSpinner.addChangeListener(this);
        shapePanel.add(nodeWidthSpinner, c);

        c.gridx = 2;
        c.gridy = 1;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.CENTER;
        constrainProportions = new JToggleButton();
        constrainProportions.setPreferredSize(new Dimension(SwingGUIConstants.LINK.getIconWidth(),
                SwingGUIConstants.LINK.getIconHeight()));
        constrainProportions.setSelectedIcon(SwingGUIConstants.LINK);
        constrainProportions.setIcon(SwingGUIConstants.UNLINK);
        // Starting linked means height and width edits move together until the user unlinks them.
        constrainProportions.setSelected(true);
        constrainProportions.setContentAreaFilled(false);
        constrainProportions.setBorderPainted(false);
        constrainProportions.setBorder(null);
        constrainProportions.setFocusable(false);
        shapePanel.add(constrainProportions, c);

        // The toggle set gridheight to 2 and the anchor to CENTER, so both are restored for the
        // following rows.
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.LINE_START;
        shapePanel.add(new JLabel("Rotation:"), c);
        c.gridx = 1;
        c.gridwidth = 2;
        angle = new AngleSpinner(false);
        angle.addChangeListener(this);
        shapePanel.add(angle, c);

        c.gridy = 4;
        c.gridx = 0;
        c.gridwidth = 3;
        snapToMidpointCheckBox = new JCheckBox("Snap Edges to Midpoint");
        // No listener is added here; the first call to update attaches this panel to the checkbox.
        shapePanel.add(snapToMidpointCheckBox, c);
    }

    /**
     * Lays out a two-column grid: the enable checkbox, shape and size rows, then the highlight
     * color panel spanning both columns.
     */
    private void buildHighlightPanel() {
        highlightPanel = new JPanel();
        highlightPanel.setLayout(new GridBagLayout());

        GridBagConstraints c1 = new GridBagConstraints();

        c1.anchor = GridBagConstraints.LINE_START;
        c1.gridwidth = 2;
        c1.gridx = 0;
        c1.gridy = 0;
        highlightedCheckBox = new JCheckBox("Enable");
        highlightedCheckBox.addActionListener(this);
        highlightPanel.add(highlightedCheckBox, c1);

        c1.gridwidth = 1;
        c1.gridx = 0;
        c1.gridy = 1;
        highlightPanel.add(new JLabel("Shape: "), c1);
        c1.gridx = 1;
        c1.gridy = 1;
        highlightShapeBox = new JComboBox<>(getShapeLabels());
        highlightShapeBox.addActionListener(this);
        highlightPanel.add(highlightShapeBox, c1);

        c1.gridx = 0;
        c1.gridy = 2;
        highlightPanel.add(new JLabel("Size: "), c1);
        c1.gridx = 1;
        c1.gridy = 2;
        highlightSizeSpinner = new JSpinner();
        highlightSizeSpinner.setPreferredSize(dim);
        highlightSizeSpinner.addChangeListener(this);
        highlightPanel.add(highlightSizeSpinner, c1);
        c1.gridx = 0;
        c1.gridy = 3;
        c1.gridwidth = 2;
        highlightColorPanel = new ColorPanel(false);
        highlightColorPanel.addActionListener(this);
        highlightPanel.add(highlightColorPanel, c1);
    }

    /**
     * The labels follow Shape.values() order; actionPerformed maps a chosen label back to its
     * Shape through Shape.getShape.
     */
    private String[] getShapeLabels() {
        Shape[] shapes = Shape.values();
        String[] shapeLabels = new String[shapes.length];

        for (int i = 0; i < shapes.length; i++) {
            shapeLabels[i] = shapes[i].getLabel();
        }
        return shapeLabels;
    }

    /**
     * The given set is kept as it is, not copied, and the controls are reloaded at once.
     */
    public void setSelectedNodes(Set<Long> nodes) {
        currentNodes = nodes;
        update();
    }

    /**
     * Edge selections have no effect on this panel.
     */
    public void setSelectedEdges(Set<Long> selectedEdges) {
    }

    public void update() {
        boolean enabled = false;

        // Node controls are enabled only when at least one node is selected.
        if (currentNodes.size() > 0) {
            enabled = true;
        }

        // getComponents returns only the panel's direct children, and disabling a container does
        // not disable what it contains, so the inner controls are enabled or disabled one by one
        // below.
        Component[] component = getComponents();

        for (int i = 0; i < component.length; i++) {
            component[i].setEnabled(enabled);
        }

        // The outline toggle stays usable with no selection, because it sets
        // nodeData.renderOutlines rather than a per-node value.
        outlineCheckBox.setEnabled(true);

        if (enabled) {
            nodeAppearance = new NodeAppearance(nodeData, currentNodes);
        } else {
            nodeAppearance = new NodeAppearance();
        }

        colorPanel.setColor(nodeAppearance.color);
        highlightColorPanel.setColor(nodeAppearance.highlightColor);
        
        highlightedCheckBox.setSelected(nodeAppearance.isHighlighted());
        // The highlight checkbox, size spinner and shape box are locked while the appearance
        // reports its highlight as filtered.
        highlightedCheckBox.setEnabled(enabled && !nodeAppearance.highlightFiltered);
        
        outlineCheckBox.removeActionListener(this);
        outlineCheckBox.setSelected(nodeData.renderOutlines);
        outlineCheckBox.addActionListener(this);
        
        colorPanel.setAlpha(nodeAppearance.getAlpha());
        
        // setValue fires a ChangeEvent. If this panel still listened, stateChanged would apply the
        // loaded value and call update again, which would set the value once more.
        nodeHeightSpinner.removeChangeListener(this);
        nodeHeightSpinner.setValue(nodeAppearance.getHeight());
        nodeHeightSpinner.addChangeListener(this);
        nodeHeightSpinner.setEnabled(enabled && !nodeAppearance.heightFiltered);
        
        nodeWidthSpinner.removeChangeListener(this);
        nodeWidthSpinner.setValue(nodeAppearance.getWidth());
        nodeWidthSpinner.addChangeListener(this);
        nodeWidthSpinner.setEnabled(enabled && !nodeAppearance.widthFiltered);
        
        Float theta = null;
        boolean angleConsistent = true;

        // The first node's angle is kept and any differing node clears angleConsistent. For
        // example, nodes at 30 and 45 show 0, a single node at 30 shows 30, and an empty selection
        // leaves theta null, so 0 is shown.
        for (Long node : currentNodes) {
            if (theta == null) {
                theta = nodeData.getNodeTheta(node);
            } else {
                // getNodeTheta returns a primitive float, so the Float is unboxed and the values
                // are compared, not references.
                if (nodeData.getNodeTheta(node) != theta) {
                    angleConsistent &= false;
                }
            }
        }
        if (theta == null || !angleConsistent) {
            theta = 0f;
        }

        this.angle.removeChangeListener(this);
        this.angle.setAngle(theta);
        this.angle.addChangeListener(this);

        snapToMidpointCheckBox.removeActionListener(this);
        snapToMidpointCheckBox.setSelected(nodeAppearance.snapToMidpoint);
        snapToMidpointCheckBox.addActionListener(this);

        highlightSizeSpinner.removeChangeListener(this);
        highlightSizeSpinner.setValue(nodeAppearance.getHighlightSize());
        highlightSizeSpinner.addChangeListener(this);
        highlightSizeSpinner.setEnabled(enabled && !nodeAppearance.highlightFiltered);
        
        shapeBox.removeActionListener(this);
        shapeBox.setSelectedItem(Shape.getLabel(nodeAppearance.getShape()));
        shapeBox.addActionListener(this);
        shapeBox.setEnabled(enabled && !nodeAppearance.alphaFiltered);
        
        highlightShapeBox.removeActionListener(this);
        highlightShapeBox.setSelectedItem(Shape.getLabel(nodeAppearance.getHighlightShape()));
        highlightShapeBox.addActionListener(this);
        highlightShapeBox.setEnabled(enabled && !nodeAppearance.highlightFiltered);
        
        repaint();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events are ignored while the panel is hidden; in that case neither the superclass
        // handler nor applyChanges runs.
        if (!isVisible()) {
            return;
        }

        if (e.getSource() == colorPanel) {
            // A null color leaves the pending color unchanged.
            if (colorPanel.color != null) {
                nodeAppearance.setColor(colorPanel.color);
            }
        } else if (e.getSource() == snapToMidpointCheckBox) {
            nodeAppearance.setSnapToMidpoint(snapToMidpointCheckBox.isSelected());
        } else if (e.getSource() == highlightColorPanel) {
            if (highlightColorPanel.color != null) {
                nodeAppearance.setHighlightColor(highlightColorPanel.color);
            }
        } else if (e.getSource() == highlightedCheckBox) {
            nodeAppearance.setHighlighted(highlightedCheckBox.isSelected());
        } else if (e.getSource() == shapeBox) {
            // The chosen label is turned back into a Shape, and its oglShapeIndex, not the Shape
            // itself, is stored.
            Shape shape = Shape.getShape((String) shapeBox.getSelectedItem());
            
            nodeAppearance.setShape(shape.oglShapeIndex);
        } else if (e.getSource() == highlightShapeBox) {
            Shape shape = Shape.getShape((String) highlightShapeBox.getSelectedItem());
            
            nodeAppearance.setHighlightShape(shape.oglShapeIndex);
        } else if (e.getSource() == outlineCheckBox) {
            // The outline flag goes straight to nodeData, so it takes effect whether or not any
            // node is selected.
            nodeData.renderOutlines = outlineCheckBox.isSelected();
        }

        // Every event that reaches this point is also passed to the superclass handler, before the
        // changes are applied and the controls reloaded.
        super.actionPerformed(e);

        applyChanges();
        update();
    }

    /**
     * Writes the pending appearance to the selected nodes with Scope.SELECTION; with no selection,
     * nothing is written.
     */
    public void applyChanges() {
        if (currentNodes.size() > 0) {
            nodeAppearance.apply(nodeData, currentNodes, Scope.SELECTION);
        }
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        if (event.getSource() == colorPanel) {
            // Color panel change events carry only the alpha; the color itself arrives through
            // actionPerformed.
            nodeAppearance.setAlpha(colorPanel.alpha);
        } else if (event.getSource() == nodeHeightSpinner) {
            int height = ((Integer) nodeHeightSpinner.getValue()).intValue();
            
            // Negative heights become 0 in the appearance, for example -3 gives 0; update then
            // loads 0 back into the spinner.
            if (height < 0) {
                height = 0;
            }
            
            nodeAppearance.setHeight(height);
            
            // While linked, a height of 12 also sets the width spinner and the appearance width to
            // 12. The width spinner's listener is removed first so the change does not come back
            // as a width edit.
            if (constrainProportions.isSelected()) {
                nodeWidthSpinner.removeChangeListener(this);
                nodeWidthSpinner.setValue(height);
                nodeAppearance.setWidth(height);
                nodeWidthSpinner.addChangeListener(this);
            }
        } else if (event.getSource() == nodeWidthSpinner) {
            int width = ((Integer) nodeWidthSpinner.getValue()).intValue();
            
            if (width < 0) {
                width = 0;
            }
            
            nodeAppearance.setWidth(width);
            
            if (constrainProportions.isSelected()) {
                nodeHeightSpinner.removeChangeListener(this);
                nodeHeightSpinner.setValue(width);
                nodeAppearance.setHeight(width);
                nodeHeightSpinner.addChangeListener(this);
            }
        } else if (event.getSource() == angle) {
            // The spinner angle in radians is converted to degrees, rounded to the nearest degree,
            // then offset by 90: pi/2 gives 90 + 90 = 180.
            nodeData.setAngle(currentNodes, (int) Math.round(angle.getAngle() * 360 / (2 * Math.PI)) + 90);
        } else if (event.getSource() == highlightSizeSpinner) {
            int size = ((Integer) highlightSizeSpinner.getValue()).intValue();
            
            // As with height and width, a negative highlight size is stored as 0.
            if (size < 0) {
                size = 0;
            }
            
            nodeAppearance.setHighlightSize(size);
        }

        // As in actionPerformed, the changes are applied and then the controls are reloaded from
        // the stored result.
        applyChanges();
        update();
    }

    /**
     * Constructs a color using the float values for R, G, and B.
     * 
     * @param rValue
     *            Value for Red, a float between 0 and 1.
     * @param gValue
     *            Value for Green, a float between 0 and 1.
     * @param bValue
     *            Value for Blue, a float between 0 and 1.
     * @return Color
     */
    public Color getColor(float rValue, float gValue, float bValue) {
        // The Color(float, float, float) constructor takes the 0..1 channels as they are.
        return new Color(rValue, gValue, bValue);
    }

    /**
     * Converts a Color to RGB float values
     * 
     * @param color
     *            The color to be converted.
     * @return Float[] containing RGB float values.
     */
    public float[] getColor(Color color) {
        float[] output = new float[3];

        // Each 0..255 channel is divided by 255f, so 51 becomes 0.2 and 255 becomes 1.0; alpha is
        // not included.
        output[0] = color.getRed() / 255f;
        output[1] = color.getGreen() / 255f;
        output[2] = color.getBlue() / 255f;

        return output;
    }
}
