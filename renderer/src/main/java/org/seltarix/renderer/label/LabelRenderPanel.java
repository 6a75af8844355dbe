/*
 * Provides a Swing panel that edits how labels look for the graph nodes and edges currently
 * selected in a view. A new selection arrives through setSelectedNodes or setSelectedEdges, and
 * each calls update(). update() builds a fresh LabelAppearance from labelData for that selection
 * and copies its values into the controls, detaching this panel as listener while it does so. A
 * user edit reaches actionPerformed or stateChanged, which sets one property on labelAppearance,
 * applies it to the selection with Scope.SELECTION, and calls update() again so the controls show
 * what was stored. Justification is shown as a horizontal and a vertical combo box but stored as
 * one index from 0 to 8, and updateJustification and the two get...ButtonIndex methods convert
 * between the two forms.
 */
package org.seltarix.renderer.label;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.defaultbundle.ColorPanel;
import org.navigator.gui.swing.defaultbundle.OIDMapKeyComboBoxModel;
import org.navigator.gui.swing.defaultbundle.OIDMapKeyListCellRenderer;
import org.navigator.gui.swing.defaultbundle.Scope;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;
import org.navigator.gui.swing.panel.AngleSpinner;
import org.navigator.gui.swing.panel.OrganizerPanel;
import org.navigator.gui.swing.panel.TopJustifiedPanel;
import org.navigator.gui.swing.util.GUIUtils;
import org.navigator.layout.Layout;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.RenderUtils;
import org.seltarix.gui.opengl.SelectionAwareComponent;
import org.seltarix.renderer.ColoredNodeRenderer;

public class LabelRenderPanel 
	extends JPanel 
	implements ActionListener, ChangeListener, SwingFrameBoundObject, SelectionAwareComponent
{
	/**
	 * Snapshot of the label properties for the current selection. update() replaces it each time,
	 * so the handlers always change a snapshot read from the last selection before apply() writes
	 * it back to labelData.
	 */
	LabelAppearance labelAppearance;
	
	public JCheckBox nodeAngled;
	public AngleSpinner angle;
	public JSpinner nodeLabelLimitSpinner;
	public JCheckBox nodeLabelLimitCheckBox;
	public JSpinner nodeLabelSizeSpinner;
	public JSpinner edgeLabelSizeSpinner;
	public String[] attributeString;
	/**
	 * Each justification combo holds LabelJustification byte constants. A horizontal/vertical pair
	 * maps to the single 0–8 index described at updateJustification.
	 */
	JComboBox<Byte> nodeLabelHorizontalJustification;
	JComboBox<Byte> nodeLabelVerticalJustification;
	JComboBox<Byte> edgeLabelHorizontalJustification;
	JComboBox<Byte> edgeLabelVerticalJustification;
	
	public JPanel nodeLabelLocationPanel;
	public JComboBox<OIDMapKey> nodeLabelSourceBox;
	public ColorPanel nodeLabelColorPanel;
	public ColorPanel nodeBackgroundColorPanel;
	
	// edge components 
	public JComboBox<OIDMapKey> edgeLabelSourceBox;
	public JSpinner edgeLabelLimitSpinner;
	public JCheckBox edgeLabelLimitCheckBox;
	public ColorPanel edgeLabelColorPanel;
	public ColorPanel edgeBackgroundColorPanel;
	public JSpinner edgeLabelR;
	
	public JSpinner nodeLabelR;
	
	/**
	 * Ids of the selected nodes and edges. They start empty, so the first update() disables the
	 * panel, and the selection setters replace them by reference.
	 */
	Set<Long> nodes;
	Set<Long> edges;
	
	/**
	 * Per-object label storage that the panel reads through LabelAppearance and writes through
	 * apply() and the two automatic buttons.
	 */
	public LabelRenderData labelData;
	
	private JPanel nodePanel;
	private JPanel edgePanel;
	
	/**
	 * buildNodePanel assigns a new button to this field, and only that new button gets the
	 * listener and is added to the panel.
	 */
	public JButton flipButton = new JButton("Flip");
	
	public JButton automateAngleButton = new JButton("Auto Angle");
	
	public JButton automateColorButton = new JButton("Auto Color");
	
	/**
	 * Builds both sub-panels with default control values. The controls only show real values once
	 * a selection setter calls update(), because update() needs labelData's view and graph.
	 */
	public LabelRenderPanel(LabelRenderData labelData)
	{
		// The two organizer panels are stacked between startPanel and end and share the
		// constraints object c, which TopJustifiedPanel supplies and advances.
		TopJustifiedPanel.startPanel(this);
		GridBagConstraints c = TopJustifiedPanel.getConstraints();
		
		this.labelData = labelData;
		
		nodes = new HashSet<Long>();
		edges = new HashSet<Long>();
		
		labelAppearance = new LabelAppearance();
		
		buildNodePanel();
		TopJustifiedPanel.add(this, new OrganizerPanel("Node Label", nodePanel, false, false), c);
		buildEdgePanel();
		TopJustifiedPanel.add(this, new OrganizerPanel("Edge Label", edgePanel, false, false), c);
		TopJustifiedPanel.end(this, c);
	}
	
	/**
	 * Lays out a two-column grid: column 0 holds captions that never stretch, and column 1 holds
	 * controls. Both constraint objects move down together by setting the same gridy on each row.
	 */
	public void buildNodePanel()
	{
		nodePanel = new JPanel();
		nodePanel.setLayout(new GridBagLayout());
		GridBagConstraints name = new GridBagConstraints();
		name.anchor = GridBagConstraints.NORTHWEST;
		name.gridx = 0;
		name.fill = GridBagConstraints.NONE;
		name.weightx = 0;
		GridBagConstraints control = new GridBagConstraints();
		control.anchor = GridBagConstraints.NORTHWEST;
		control.gridx = 1;
		control.fill = GridBagConstraints.HORIZONTAL;
		control.weightx = 1;
		name.gridy = 0;
		control.gridy = 0;
		
		nodePanel.add(new JLabel("Source: "), name);
		nodeLabelSourceBox = new JComboBox<OIDMapKey>();
		nodeLabelSourceBox.addActionListener(this);
		nodePanel.add(nodeLabelSourceBox, control);
		
		// From the second row on, controls stop filling horizontally, so only the source combo box
		// stretches to the panel width.
		control.fill = GridBagConstraints.NONE;
		control.weightx = 0;
		name.gridy = 1;
		control.gridy = 1;
		
		nodePanel.add(new JLabel("Length Limit:"), name);
		
		JPanel limitPanel = new JPanel();
		limitPanel.setLayout(new BoxLayout(limitPanel, BoxLayout.LINE_AXIS));
		
		// The length limit may be 0 or more. update() treats 0 as having no limit: it ticks None
		// and disables this spinner.
		nodeLabelLimitSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
		nodeLabelLimitSpinner.addChangeListener(this);
		((JSpinner.DefaultEditor)nodeLabelLimitSpinner.getEditor()).getTextField().setColumns(3);
		limitPanel.add(nodeLabelLimitSpinner);
		
		// Ticking None sets the limit to 0, and unticking it sets the limit to 16 (see
		// actionPerformed).
		nodeLabelLimitCheckBox = new JCheckBox("None");
		nodeLabelLimitCheckBox.setSelected(false);
		nodeLabelLimitCheckBox.addActionListener(this);
		limitPanel.add(nodeLabelLimitCheckBox);
		nodePanel.add(limitPanel, control);
		
		name.gridy = 2;
		control.gridy = 2;
		nodePanel.add(new JLabel("Foreground"), name);
		// The handlers read a ColorPanel in two ways: actionPerformed reads its color and
		// stateChanged reads its alpha.
		nodeLabelColorPanel = new ColorPanel(true);
		nodeLabelColorPanel.addActionListener(this);
		nodeLabelColorPanel.addChangeListener(this);
		nodePanel.add(nodeLabelColorPanel, control);
		
		name.gridy = 3;
		control.gridy = 3;
		nodePanel.add(new JLabel("Background"), name);
		nodeBackgroundColorPanel = new ColorPanel(true);
		nodeBackgroundColorPanel.addActionListener(this);
		nodeBackgroundColorPanel.addChangeListener(this);
		nodePanel.add(nodeBackgroundColorPanel, control);
		
		name.gridy = 4;
		control.gridy = 4;
		
		// The auto-colour button sits in the control column with no caption, in its own row.
		automateColorButton.addActionListener(this);
		nodePanel.add(automateColorButton, control);
		
		
		name.gridy = 5;
		control.gridy = 5;
		
		nodePanel.add(new JLabel("Size:"), name);
		// Label size starts at 1 and cannot go lower.
		nodeLabelSizeSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		nodeLabelSizeSpinner.addChangeListener(this);
		((JSpinner.DefaultEditor)nodeLabelSizeSpinner.getEditor()).getTextField().setColumns(3);
		nodePanel.add(nodeLabelSizeSpinner, control);
		
		name.gridy = 6;
		control.gridy = 6;
		
		nodePanel.add(new JLabel("Horizontal Justify:"), name);
		nodeLabelHorizontalJustification = new JComboBox<Byte>();
		nodeLabelHorizontalJustification.addItem(LabelJustification.HORIZONTAL_LEFT);
		nodeLabelHorizontalJustification.addItem(LabelJustification.HORIZONTAL_CENTER);
		nodeLabelHorizontalJustification.addItem(LabelJustification.HORIZONTAL_RIGHT);
		// The combo items are raw byte constants, so a dedicated list renderer is needed to show
		// them.
		nodeLabelHorizontalJustification.setRenderer(new LabelJustificationListRenderer());
		nodeLabelHorizontalJustification.addActionListener(this);
		nodePanel.add(nodeLabelHorizontalJustification, control);
		
		name.gridy = 7;
		control.gridy = 7;
		nodePanel.add(new JLabel("Vertical Justify:"), name);
		nodeLabelVerticalJustification = new JComboBox<Byte>();
		nodeLabelVerticalJustification.addItem(LabelJustification.VERTICAL_TOP);
		nodeLabelVerticalJustification.addItem(LabelJustification.VERTICAL_CENTER);
		nodeLabelVerticalJustification.addItem(LabelJustification.VERTICAL_BOTTOM);
		nodeLabelVerticalJustification.setRenderer(new LabelJustificationListRenderer());
		nodeLabelVerticalJustification.addActionListener(this);
		nodePanel.add(nodeLabelVerticalJustification, control);
		
		name.gridy = 8;
		control.gridy = 8;
		nodePanel.add(new JLabel("Distance:"), name);
		
		// This is a double model bounded by ±Float.MAX_VALUE, so stateChanged can narrow the value
		// to float without leaving float range.
		nodeLabelR = new JSpinner(new SpinnerNumberModel(0d, -Float.MAX_VALUE, Float.MAX_VALUE, 1));
		((JSpinner.DefaultEditor)nodeLabelR.getEditor()).getTextField().setColumns(3);
		nodeLabelR.addChangeListener(this);
		nodePanel.add(nodeLabelR, control);
		
		name.gridy = 9;
		control.gridy = 9;
		nodePanel.add(new JLabel("Angled"), name);
		nodeAngled = new JCheckBox();
		nodeAngled.addActionListener(this);
		nodePanel.add(nodeAngled, control);
		
		name.gridy = 10;
		control.gridy = 10;
		nodePanel.add(new JLabel("Anchor Point:"), name);
		// stateChanged reads a NaN angle from this spinner as a request to centre the label.
		angle = new AngleSpinner(true);
		angle.addChangeListener(this);
		nodePanel.add(angle, control);
		
		name.gridy = 11;
		control.gridy = 11;
		flipButton = new JButton("Flip");
		flipButton.addActionListener(this);
		
		nodePanel.add(flipButton, control);
		
		name.gridy = 12;
		control.gridy = 12;
		
		automateAngleButton.addActionListener(this);
		nodePanel.add(automateAngleButton, control);
		
	}
	
	/**
	 * Mirrors buildNodePanel for edges, but with no auto-colour, angled, anchor, flip or
	 * auto-angle rows. That leaves the edge rows one to five positions higher than their node
	 * counterparts.
	 */
	public void buildEdgePanel()
	{		
		edgePanel = new JPanel();
		edgePanel.setLayout(new GridBagLayout());
		GridBagConstraints name = new GridBagConstraints();
		name.anchor = GridBagConstraints.NORTHWEST;
		name.gridx = 0;
		name.fill = GridBagConstraints.NONE;
		name.weightx = 0;
		GridBagConstraints control = new GridBagConstraints();
		control.anchor = GridBagConstraints.NORTHWEST;
		control.gridx = 1;
		control.fill = GridBagConstraints.HORIZONTAL;
		control.weightx = 1;
		name.gridy = 0;
		control.gridy = 0;
		
		edgePanel.add(new JLabel("Source"), name);
		edgeLabelSourceBox = new JComboBox<OIDMapKey>();
		edgeLabelSourceBox.addActionListener(this);
		edgePanel.add(edgeLabelSourceBox, control);
		
		control.fill = GridBagConstraints.NONE;
		control.weightx = 0;
		name.gridy = 1;
		control.gridy = 1;
		edgePanel.add(new JLabel("Length Limit:"), name);
		
		JPanel limitPanel = new JPanel();
		limitPanel.setLayout(new BoxLayout(limitPanel, BoxLayout.LINE_AXIS));
		
		edgeLabelLimitSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
		edgeLabelLimitSpinner.addChangeListener(this);
		((JSpinner.DefaultEditor)edgeLabelLimitSpinner.getEditor()).getTextField().setColumns(3);
		limitPanel.add(edgeLabelLimitSpinner);
		
		edgeLabelLimitCheckBox = new JCheckBox("None");
		edgeLabelLimitCheckBox.setSelected(false);
		edgeLabelLimitCheckBox.addActionListener(this);
		limitPanel.add(edgeLabelLimitCheckBox);
		edgePanel.add(limitPanel, control);
		
		name.gridy = 2;
		control.gridy = 2;
		
		edgePanel.add(new JLabel("Foreground"), name);
		
		edgeLabelColorPanel = new ColorPanel(true);
		edgeLabelColorPanel.addActionListener(this);
		edgeLabelColorPanel.addChangeListener(this);
		edgePanel.add(edgeLabelColorPanel, control);
		
		name.gridy = 3;
		control.gridy = 3;
		
		edgePanel.add(new JLabel("Background"), name);
		edgeBackgroundColorPanel = new ColorPanel(true);
		edgeBackgroundColorPanel.addActionListener(this);
		edgeBackgroundColorPanel.addChangeListener(this);
		edgePanel.add(edgeBackgroundColorPanel, control);
		
		name.gridy = 4;
		control.gridy = 4;
		
		edgePanel.add(new JLabel("Size:"), name);
		edgeLabelSizeSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		edgeLabelSizeSpinner.addChangeListener(this);
		((JSpinner.DefaultEditor)edgeLabelSizeSpinner.getEditor()).getTextField().setColumns(3);
		edgePanel.add(edgeLabelSizeSpinner, control);
		
		name.gridy = 5;
		control.gridy = 5;
		
		edgePanel.add(new JLabel("Horizontal Justify:"), name);
		edgeLabelHorizontalJustification = new JComboBox<Byte>();
		edgeLabelHorizontalJustification.addItem(LabelJustification.HORIZONTAL_LEFT);
		edgeLabelHorizontalJustification.addItem(LabelJustification.HORIZONTAL_CENTER);
		edgeLabelHorizontalJustification.addItem(LabelJustification.HORIZONTAL_RIGHT);
		edgeLabelHorizontalJustification.setRenderer(new LabelJustificationListRenderer());
		edgeLabelHorizontalJustification.addActionListener(this);
		edgePanel.add(edgeLabelHorizontalJustification, control);
		
		name.gridy = 6;
		control.gridy = 6;
		
		edgePanel.add(new JLabel("Vertical Justify:"), name);
		edgeLabelVerticalJustification = new JComboBox<Byte>();
		edgeLabelVerticalJustification.addItem(LabelJustification.VERTICAL_TOP);
		edgeLabelVerticalJustification.addItem(LabelJustification.VERTICAL_CENTER);
		edgeLabelVerticalJustification.addItem(LabelJustification.VERTICAL_BOTTOM);
		edgeLabelVerticalJustification.setRenderer(new LabelJustificationListRenderer());
		edgeLabelVerticalJustification.addActionListener(this);
		edgePanel.add(edgeLabelVerticalJustification, control);
		
		name.gridy = 7;
		control.gridy = 7;
		
		edgePanel.add(new JLabel("Distance:"), name);
		
		edgeLabelR = new JSpinner(new SpinnerNumberModel(0d, -Float.MAX_VALUE, Float.MAX_VALUE, 1));
		((JSpinner.DefaultEditor)edgeLabelR.getEditor()).getTextField().setColumns(3);
		edgeLabelR.addChangeListener(this);
		edgePanel.add(edgeLabelR, control);	
	}
	
	/**
	 * Shows the stored justification index in the combo pairs. Indices 0 to 7 go round the box
	 * starting at bottom-centre and then through bottom-left, left, top-left, top, top-right,
	 * right and bottom-right, and 8 is the centre. An index outside 0–8 leaves the combos as they
	 * were. Listeners are removed first; otherwise each setSelectedItem would fire
	 * actionPerformed, which would apply the value and call update() again.
	 */
	public void updateJustification()
	{
		nodeLabelHorizontalJustification.removeActionListener(this);
		nodeLabelVerticalJustification.removeActionListener(this);
		switch(labelAppearance.nodeLabelJustification)
		{
			case 0:
			{
				nodeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_CENTER);
				nodeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_BOTTOM);
				break;
			}
			case 1:
			{
				nodeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_LEFT);
				nodeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_BOTTOM);
				break;
			}
			case 2:
			{
				nodeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_LEFT);
				nodeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_CENTER);
				break;
			}
			case 3:
			{
				nodeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_LEFT);
				nodeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_TOP);
				break;
			}
			case 4:
			{
				nodeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_CENTER);
				nodeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_TOP);
				break;
			}
			case 5:
			{
				nodeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_RIGHT);
				nodeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_TOP);
				break;
			}
			case 6:
			{
				nodeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_RIGHT);
				nodeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_CENTER);
				break;
			}
			case 7:
			{
				nodeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_RIGHT);
				nodeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_BOTTOM);
				break;
			}
			case 8:
			{
				nodeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_CENTER);
				nodeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_CENTER);
				break;
			}
		}
		nodeLabelHorizontalJustification.addActionListener(this);
		nodeLabelVerticalJustification.addActionListener(this);
		
		edgeLabelHorizontalJustification.removeActionListener(this);
		edgeLabelVerticalJustification.removeActionListener(this);
		switch(labelAppearance.edgeLabelJustification)
		{
			case 0:
			{
				edgeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_CENTER);
				edgeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_BOTTOM);
				break;
			}
			case 1:
			{
				edgeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_LEFT);
				edgeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_BOTTOM);
				break;
			}
			case 2:
			{
				edgeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_LEFT);
				edgeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_CENTER);
				break;
			}
			case 3:
			{
				edgeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_LEFT);
				edgeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_TOP);
				break;
			}
			case 4:
			{
				edgeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_CENTER);
				edgeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_TOP);
				break;
			}
			case 5:
			{
				edgeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_RIGHT);
				edgeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_TOP);
				break;
			}
			case 6:
			{
				edgeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_RIGHT);
				edgeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_CENTER);
				break;
			}
			case 7:
			{
				edgeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_RIGHT);
				edgeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_BOTTOM);
				break;
			}
			case 8:
			{
				edgeLabelHorizontalJustification.setSelectedItem(LabelJustification.HORIZONTAL_CENTER);
				edgeLabelVerticalJustification.setSelectedItem(LabelJustification.VERTICAL_CENTER);
				break;
			}
		}
		edgeLabelHorizontalJustification.addActionListener(this);
		edgeLabelVerticalJustification.addActionListener(this);		
	}
	
	/**
	 * Collects the distinct object types of the given ids, skipping ids the observable graph no
	 * longer contains. A null or empty collection returns an empty set.
	 */
	public Set<Integer> getTypes(Collection<Long> objects)
	{
		Set<Integer> types = new HashSet<Integer>();
		if(objects == null || objects.isEmpty())
		{
			return types;
		}
		for(Long oid : objects)
		{
			if(labelData.getOGLGraphView().getWorkspaceGraph().getObservableGraph().containsObject(oid))
			{
				int type = labelData.getOGLGraphView().getWorkspaceGraph().getObservableGraph().getObjectType(oid);
				types.add(type);
			}
		}
		return types;
	}
	
	/**
	 * Dispatches on the event source and changes at most one property. Every event, even one from
	 * an unmatched source, then reaches the common apply and refresh at the end.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == flipButton)
		{
			// Flip writes to labelData through flipNodeLabel and refreshes at once. It then
			// continues to the common apply and refresh below.
			labelAppearance.flipNodeLabel(labelData, nodes);
			update();
		}
		else if(event.getSource() == nodeLabelHorizontalJustification || event.getSource() == nodeLabelVerticalJustification)
		{
			// The index comes from both combos together, so changing either one re-derives it. For
			// example, Left with Top gives 3.
			labelAppearance.setNodeLabelJustification(labelData, nodes, getNodeButtonIndex());
		}
		else if(event.getSource() == nodeLabelColorPanel)
		{
			// A null colour from the panel leaves the stored colour unchanged. The same rule holds
			// for the other three colour panels below.
			if(nodeLabelColorPanel.color != null)
			{
				labelAppearance.setNodeLabelColor(nodeLabelColorPanel.color);
			}
		}
		else if(event.getSource() == nodeBackgroundColorPanel)
		{
			if(nodeBackgroundColorPanel.color != null)
			{
				labelAppearance.setNodeBackgroundColor(nodeBackgroundColorPanel.color);
			}
		}
		else if(event.getSource() == nodeAngled)
		{
			labelAppearance.setNodeAngled(nodeAngled.isSelected());
		}
		else if(event.getSource() == edgeLabelColorPanel)
		{
			if(edgeLabelColorPanel.color != null)
			{
				labelAppearance.setEdgeLabelColor(edgeLabelColorPanel.color);
			}
		}
		else if(event.getSource() == edgeBackgroundColorPanel)
		{
			if(edgeBackgroundColorPanel.color != null)
			{
				labelAppearance.setEdgeBackgroundColor(edgeBackgroundColorPanel.color);
			}
		}
		else if(event.getSource() == edgeLabelHorizontalJustification || event.getSource() == edgeLabelVerticalJustification)
		{
			labelAppearance.setEdgeLabelJustification(labelData, edges, getEdgeButtonIndex());
		}
		else if(event.getSource() == nodeLabelSourceBox)
		{
			OIDMapKey mapKey = (OIDMapKey) nodeLabelSourceBox.getSelectedItem();
			labelAppearance.setNodeLabelSource(mapKey);
		}
		else if(event.getSource() == nodeLabelLimitCheckBox)
		{
			// 0 is the panel's value for no length limit. Unticking None restores a limit of 16
			// characters, not the value the spinner had before.
			if(nodeLabelLimitCheckBox.isSelected())
			{
				labelAppearance.setNodeLimit(0);
			}
			else
			{
				labelAppearance.setNodeLimit(16);
			}
		}
		else if(event.getSource() == edgeLabelSourceBox)
		{
			OIDMapKey mapKey = (OIDMapKey) edgeLabelSourceBox.getSelectedItem();
			labelAppearance.setEdgeLabelSource(mapKey);
		}
		else if(event.getSource() == edgeLabelLimitCheckBox)
		{
			if(edgeLabelLimitCheckBox.isSelected())
			{
				labelAppearance.setEdgeLimit(0);
			}
			else
			{
				labelAppearance.setEdgeLimit(16);
			}
		}
		else if (event.getSource() == automateAngleButton)
		{
			// automaticTheta writes theta, justification and angled state straight into labelData
			// for each selected node.
			automaticTheta();
		}
		else if (event.getSource() == automateColorButton)
		{
			// automaticColor writes foreground, background and background alpha straight into
			// labelData for each selected node.
			automaticColor();
		}
		
		// apply the labelAppearance to the current selection.
		labelAppearance.apply(labelData, nodes, edges, Scope.SELECTION);
		update();
	}
	
	/**
	 * Builds a new key model on every call, so the choices follow the object types of the current
	 * selection. A selection of nodes and edges of types 3 and 5, for example, adds both types.
	 * Replacing the model drops the old selected item, which is why update() selects the stored
	 * source again afterwards.
	 */
	public void populateSourceBox(JComboBox<OIDMapKey> sourceBox, Collection<Long> oids)
	{
		OIDMapKeyComboBoxModel model = new OIDMapKeyComboBoxModel(labelData.getOGLGraphView().getWorkspaceGraph(), true, true);
		Set<Integer> types = getTypes(oids);
		for(Integer type : types)
		{
			model.addObjectType(type);
		}
		sourceBox.setModel(model);
		sourceBox.setRenderer(new OIDMapKeyListCellRenderer(labelData.getOGLGraphView().getWorkspaceGraph().getObservableGraph(), "NONE"));
	}
	
	/**
	 * Refreshes the whole panel from the current selection. It enables the controls if anything is
	 * selected, rebuilds labelAppearance, and copies every property into its control with that
	 * control's listener detached.
	 */
	public void update()
	{
		assert (!labelData.getOGLGraphView().getObservableGraph().isClosed());
		
		boolean enabled = false;
		// One selected node or edge is enough to enable the panel. With nothing selected, the
		// controls show the values of a default LabelAppearance.
		if(nodes.size() > 0 || edges.size() > 0)
		{
			enabled = true;
		}
		
		// Only the direct children of this panel are enabled or disabled here.
		Component component[] = getComponents();
		for(int i=0;i<component.length;i++)
		{
			component[i].setEnabled(enabled);
			assert(component[i].isEnabled() == enabled);
		}
		if(enabled)
		{
			// The three-argument constructor reads the current values for the selected objects
			// from labelData.
			labelAppearance = new LabelAppearance(labelData, nodes, edges);
		}
		else
		{
			labelAppearance = new LabelAppearance();
		}
		
		
		
		// Each remove, set and re-add block stops a programmatic change from firing a handler.
		// Such a handler would apply the value and call update() recursively.
		nodeLabelSourceBox.removeActionListener(this);
		populateSourceBox(nodeLabelSourceBox, nodes);
		if(labelAppearance.nodeLabelSource != null)
		{
			nodeLabelSourceBox.setSelectedItem(labelAppearance.nodeLabelSource);
		}
		nodeLabelSourceBox.addActionListener(this);
		
		nodeLabelLimitSpinner.removeChangeListener(this);
		nodeLabelLimitSpinner.setValue(labelAppearance.nodeLimit);
		// The spinner is disabled whenever the limit is 0, the no-limit value, to match the ticked
		// None box below.
		nodeLabelLimitSpinner.setEnabled(labelAppearance.nodeLimit!= 0);
		nodeLabelLimitSpinner.addChangeListener(this);
		
		nodeLabelLimitCheckBox.removeActionListener(this);
		nodeLabelLimitCheckBox.setSelected(labelAppearance.nodeLimit == 0);
		nodeLabelLimitCheckBox.addActionListener(this);
		
		nodeLabelColorPanel.setColor(labelAppearance.nodeLabelColor);
		nodeLabelColorPanel.setAlpha(labelAppearance.nodeAlpha);
		
		nodeBackgroundColorPanel.setColor(labelAppearance.nodeBackgroundColor);
		nodeBackgroundColorPanel.setAlpha(labelAppearance.nodeBackgroundAlpha);
		
		nodeLabelSizeSpinner.removeChangeListener(this);
		nodeLabelSizeSpinner.setValue(labelAppearance.nodeLabelSize);
		nodeLabelSizeSpinner.addChangeListener(this);
		
		nodeAngled.removeActionListener(this);
		nodeAngled.setSelected(labelAppearance.isAngled);
		nodeAngled.addActionListener(this);
		
		nodeLabelR.removeChangeListener(this);
		// The value is boxed as Double to match the spinner's double model, because stateChanged
		// casts it back to Double.
		nodeLabelR.setValue(new Double(labelAppearance.nodeLabelR));
		nodeLabelR.addChangeListener(this);
		
		angle.removeChangeListener(this);
		angle.setAngle(labelAppearance.nodeLabelAngle);
		angle.addChangeListener(this);
		
		edgeLabelSourceBox.removeActionListener(this);
		populateSourceBox(edgeLabelSourceBox, edges);
		if(labelAppearance.edgeLabelSource != null)
		{
			edgeLabelSourceBox.setSelectedItem(labelAppearance.edgeLabelSource);
		}
		edgeLabelSourceBox.addActionListener(this);
		
		edgeLabelLimitSpinner.removeChangeListener(this);
		edgeLabelLimitSpinner.setValue(labelAppearance.edgeLimit);
		edgeLabelLimitSpinner.setEnabled(labelAppearance.edgeLimit!= 0);
		edgeLabelLimitSpinner.addChangeListener(this);
		
		edgeLabelLimitCheckBox.removeActionListener(this);
		edgeLabelLimitCheckBox.setSelected(labelAppearance.edgeLimit == 0);
		edgeLabelLimitCheckBox.addActionListener(this);
		
		edgeLabelColorPanel.setColor(labelAppearance.edgeLabelColor);
		edgeLabelColorPanel.setAlpha(labelAppearance.edgeAlpha);
		
		edgeBackgroundColorPanel.setColor(labelAppearance.edgeBackgroundColor);
		edgeBackgroundColorPanel.setAlpha(labelAppearance.edgeBackgroundAlpha);
		
		edgeLabelSizeSpinner.removeChangeListener(this);
		edgeLabelSizeSpinner.setValue(labelAppearance.edgeLabelSize);
		edgeLabelSizeSpinner.addChangeListener(this);
		
		edgeLabelR.removeChangeListener(this);
		edgeLabelR.setValue(new Double(labelAppearance.edgeLabelR));
		edgeLabelR.addChangeListener(this);
		
		// Justification is set last, through the index-to-combo mapping, with its own listener
		// handling.
		updateJustification();
		
		repaint();
	}
	
	/**
	 * Inverse of the edge half of updateJustification: it turns the two combo selections into the
	 * 0–8 index. For example, Right with Bottom gives 7. Centre with Centre matches no test and
	 * falls through to 8.
	 */
	public byte getEdgeButtonIndex()
	{
		if(edgeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_BOTTOM) && edgeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_CENTER))
		{
			return 0;
		}
		else if(edgeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_BOTTOM) && edgeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_LEFT))
		{
			return 1;
		}
		else if(edgeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_BOTTOM) && edgeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_RIGHT))
		{
			return 7;
		}
		else if(edgeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_CENTER) && edgeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_LEFT))
		{
			return 2;
		}
		else if(edgeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_CENTER) && edgeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_RIGHT))
		{
			return 6;
		}
		else if(edgeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_TOP) && edgeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_CENTER))
		{
			return 4;
		}
		else if(edgeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_TOP) && edgeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_LEFT))
		{
			return 3;
		}
		else if(edgeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_TOP) && edgeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_RIGHT))
		{
			return 5;
		}
		else
		{
			return 8;
		}
	}
	
	/**
	 * Same mapping as getEdgeButtonIndex, applied to the node combos. For example, Left with
	 * Centre gives 2 and Centre with Top gives 4.
	 */
	public byte getNodeButtonIndex()
	{
		if(nodeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_BOTTOM) && nodeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_CENTER))
		{
			return 0;
		}
		else if(nodeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_BOTTOM) && nodeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_LEFT))
		{
			return 1;
		}
		else if(nodeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_BOTTOM) && nodeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_RIGHT))
		{
			return 7;
		}
		else if(nodeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_CENTER) && nodeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_LEFT))
		{
			return 2;
		}
		else if(nodeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_CENTER) && nodeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_RIGHT))
		{
			return 6;
		}
		else if(nodeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_TOP) && nodeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_CENTER))
		{
			return 4;
		}
		else if(nodeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_TOP) && nodeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_LEFT))
		{
			return 3;
		}
		else if(nodeLabelVerticalJustification.getSelectedItem().equals(LabelJustification.VERTICAL_TOP) && nodeLabelHorizontalJustification.getSelectedItem().equals(LabelJustification.HORIZONTAL_RIGHT))
		{
			return 5;
		}
		else
		{
			return 8;
		}
	}

	/**
	 * Handles spinner and alpha changes with independent tests. The source matches at most one of
	 * them, and every change ends with the same apply and refresh as actionPerformed.
	 */
	public void stateChanged(ChangeEvent event)
	{
		if(event.getSource() == nodeLabelColorPanel)
		{
			labelAppearance.setNodeAlpha(nodeLabelColorPanel.alpha);
		}
		if(event.getSource() == nodeBackgroundColorPanel)
		{
			labelAppearance.setNodeBackgroundAlpha(nodeBackgroundColorPanel.alpha);
		}
		if(event.getSource() == nodeLabelLimitSpinner)
		{
			labelAppearance.setNodeLimit(((Integer)nodeLabelLimitSpinner.getValue()).intValue());
		}
		if(event.getSource() == edgeLabelColorPanel)
		{
			labelAppearance.setEdgeAlpha(edgeLabelColorPanel.alpha);
		}
		if(event.getSource() == edgeBackgroundColorPanel)
		{
			labelAppearance.setEdgeBackgroundAlpha(edgeBackgroundColorPanel.alpha);
		}
		if(event.getSource() == angle)
		{
			// A NaN angle selects centring instead of a direction.
			if(Double.isNaN(angle.getAngle()) == true)
			{
				labelAppearance.setNodeLabelAngleCenter(labelData, nodes);
			}
			else
			{
				// Converts radians to whole degrees and adds 90. For example, π/2 gives 90 + 90 =
				// 180 and π gives 270. The result is not wrapped, so 3π/2 gives 360.
				labelAppearance.setNodeLabelAngle(labelData, nodes, (int) Math.round((angle.getAngle() * 360)/(2.0*Math.PI)) + 90);
			}
		}
		if(event.getSource() == nodeLabelR)
		{
			// The double spinner value is narrowed to float, which stays in range because of the
			// model's bounds.
			labelAppearance.setNodeLabelR(((Double)nodeLabelR.getValue()).floatValue());
		}
		if(event.getSource() == nodeLabelSizeSpinner)
		{
			labelAppearance.setNodeLabelSize(((Integer)nodeLabelSizeSpinner.getValue()).intValue());
		}
		if(event.getSource() == edgeLabelR)
		{
			labelAppearance.setEdgeLabelR(((Double)edgeLabelR.getValue()).floatValue());
		}
		if(event.getSource() == edgeLabelSizeSpinner)
		{
			labelAppearance.setEdgeLabelSize(((Integer)edgeLabelSizeSpinner.getValue()).intValue());
		}
		if(event.getSource() == edgeLabelLimitSpinner)
		{
			labelAppearance.setEdgeLimit(((Integer)edgeLabelLimitSpinner.getValue()).intValue());
		}
		
		labelAppearance.apply(labelData, nodes, edges, Scope.SELECTION);
		update();
	}
	
	/**
	 * For each selected node, points the label into the widest angular gap between its neighbours
	 * in the current layout. Each node's result is written straight into labelData.
	 */
	public void automaticTheta()
	{
		Layout layout = labelData.getOGLGraphView().getLayout();
		for (long node : nodes)
		{
			// The layout stores coordinates by graph index, not by object id, so each id is mapped
			// first.
			int nodeIndex = layout.getGraphIndex().getNodeIndex().getIndex(node);
			float nodeX = layout.getX(nodeIndex);
			float nodeY = layout.getY(nodeIndex);
			
			Set<Long> partners = layout.getObservableGraph().neighbors(node, EdgesDirection.Any);
			
			
			// A node with no neighbour set is skipped and keeps its previous label settings.
			if (partners == null)
				continue;
			
			if (partners.size() > 0)
			{
				// place the label in the middle of the widest angular gap between neighbours
				java.util.List<Double> thetaList = new ArrayList<Double>();	
				for(long partner : partners)
				{
					int partnerIndex = layout.getGraphIndex().getNodeIndex().getIndex(partner);
					float partnerX = layout.getX(partnerIndex);
					float partnerY = layout.getY(partnerIndex);
					double y = partnerY - nodeY;
					double x = partnerX - nodeX;
					double theta = Math.atan2(y, x);
						
					// atan2 returns angles in (−π, π]. This loop moves negative angles into [0,
					// 2π) so the sort orders them around the full circle.
					while (theta < 0)
					{
							theta += 2 * Math.PI;
					}
						
					thetaList.add (theta);
				}
					
				// After sorting, the first angle is added again plus 2π, so the gap that wraps
				// past 0 is also measured. For example, neighbours at 0.5 and 5.0 give the list
				// [0.5, 5.0, 6.78] and the gaps 4.5 and 1.78.
				Collections.sort (thetaList);
				double firstTheta = thetaList.get (0);
					
				firstTheta += 2 * Math.PI;
					
			   	thetaList.add (firstTheta);
					
			   	// The test is strictly greater, so when two gaps are equal the earlier one wins.
			   	double bestDifference = 0;
			   	int bestIndex = 0;
			   	for (int i = 0; i < thetaList.size() - 1; i++)
			   	{
			   			
			   		double difference = thetaList.get(i + 1) - thetaList.get(i);
					if (difference > bestDifference)
					{
						bestDifference = difference;
						bestIndex = i;
					}
				}
				
				// This is the midpoint of the widest gap. In the example, 0.5 + 4.5/2 = 2.75. A
				// single neighbour at 1.0 gives the gap 2π and the midpoint 1 + π, the opposite
				// side.
				Double theta = thetaList.get(bestIndex) + bestDifference/2.0;
				
				// The midpoint of the wrap-around gap can pass 2π, so it is brought back into
				// range.
				while (theta > 2 * Math.PI)
				{
					theta -= 2 * Math.PI;
				}
				
				labelData.setNodeTheta(node, theta.floatValue());
				// Justification is chosen from the computed angle, and the label is set not to
				// rotate.
				labelData.autoJustify(nodeIndex, theta);
				
				labelData.nodeLabelAngled.set(nodeIndex, false);
				
			}
			else
			{
				// A node with an empty neighbour set gets theta 0 and index 2, which
				// updateJustification shows as Left with Centre, and no rotation.
				labelData.setNodeTheta(node, 0f);
				labelData.nodeLabelJustification.set(nodeIndex, 2);
				labelData.nodeLabelAngled.set(nodeIndex, false);
			}
		}
	}
	
	/**
	 * Sets black-on-white or white-on-black labels to contrast with each selected node's primary
	 * colour. It does nothing if the view has no ColoredNodeRenderer layer.
	 */
	public void automaticColor()
	{
		OGLGraphView oglGraphView = labelData.getOGLGraphView();
		ColoredNodeRenderer coloredNodeRenderer = (ColoredNodeRenderer) RenderUtils.getTopRenderLayer(oglGraphView, ColoredNodeRenderer.class);
		if(coloredNodeRenderer != null)
		{
			for (long node : nodes)
			{
				int nodeIndex = oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(node);
				try
				{
					// A failure for one node is printed and the loop moves on to the next node.
					Color color = coloredNodeRenderer.getPrimaryColor(nodeIndex);
					// GUIUtils.chooseBlackForeground decides whether black text reads better on
					// this node's colour, and the background gets the opposite colour.
					if (GUIUtils.chooseBlackForeground(color))
					{
						labelData.nodeLabelColor.setColor(nodeIndex, Color.black);
						labelData.nodeBackgroundColor.setColor(nodeIndex, Color.white);
					
					}
					else
					{
						labelData.nodeLabelColor.setColor(nodeIndex, Color.white);
						labelData.nodeBackgroundColor.setColor(nodeIndex, Color.black);
					}
					// Background alpha is one fifth of the foreground alpha. For example, a
					// foreground alpha of 1.0 gives 0.2.
					labelData.setNodeBackgroundAlpha(nodeIndex, labelData.nodeLabelColor.getAlpha(nodeIndex) * 0.2f );
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The panel keeps no frame: the getter always returns null and the setter ignores its
	 * argument.
	 */
	@Override
	public SwingFrame getSwingFrame() {
		return null;
	}

	@Override
	public void setSwingFrame(SwingFrame guiFrame) {
	}

	/**
	 * Stores the caller's set itself and refreshes at once. Setting nodes and then edges therefore
	 * refreshes the panel twice.
	 */
	@Override
	public void setSelectedNodes(Set<Long> selectedNodes) {
		this.nodes = selectedNodes;
		update();
	}

	/**
	 * Same as setSelectedNodes for edges: the set is stored by reference and the panel refreshes
	 * immediately.
	 */
	@Override
	public void setSelectedEdges(Set<Long> selectedEdges) {
		this.edges = selectedEdges;
		update();
		
	}
}
