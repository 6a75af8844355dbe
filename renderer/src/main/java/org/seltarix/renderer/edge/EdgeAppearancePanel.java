/*
 * Swing panel that edits how the selected edges look: colour and alpha, line width, curve style,
 * stipple, head and tail arrow shapes and sizes, plus a filter section. setSelectedEdges hands in
 * the selection. update then builds an EdgeAppearance from the render data for those edges and
 * copies its values into the widgets while this panel's listeners are detached. A user edit lands
 * in actionPerformed or stateChanged, which changes that EdgeAppearance; applyChanges then writes
 * it to the selected edges and update reads them back. The Reset and Automate buttons instead
 * write control points and edge styles directly through resetCurve and automateCurve.
 */
package org.seltarix.renderer.edge;

import com.sparsity.sparksee.gdb.EdgeData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.gui.swing.SwingGUIConstants;
import org.navigator.gui.swing.controllable.ChildOrganizerPanel;
import org.navigator.gui.swing.controllable.ChildUnitFactoryDialog;
import org.navigator.gui.swing.defaultbundle.ColorPanel;
import org.navigator.gui.swing.defaultbundle.Scope;
import org.navigator.gui.swing.panel.OrganizerPanel;
import org.navigator.gui.swing.panel.TopJustifiedPanel;
import org.navigator.layout.Layout;
import org.seltarix.gui.opengl.SelectionAwareComponent;
import org.seltarix.renderer.filter.DefaultFilteredRenderer;
import org.seltarix.renderer.filter.DefaultFilteredRendererPanel;

@SuppressWarnings("serial")
public class EdgeAppearancePanel
extends DefaultFilteredRendererPanel<EdgeFilter>
implements ActionListener, ItemListener, ChangeListener, SelectionAwareComponent
{
	/**
	 * Ids of the selected edges, kept by reference from setSelectedEdges; null or empty means
	 * nothing is editable, and update then shows a default EdgeAppearance.
	 */
	Set<Long> currentEdges;
	DefaultEdgeRenderData edgeData;
	
	public Scope scope;
	/**
	 * Working copy of the edited values: rebuilt on every update, changed by the listeners and
	 * written back to the edges by applyChanges.
	 */
	private EdgeAppearance edgeAppearance;

	public JSpinner widthSpinner;

	public JComboBox<String> edgeStippleComboBox;
	public JComboBox<String> edgeStyleComboBox;

	public JButton resetCurveButton;
	public JButton automateCurveButton;
	
	public JComboBox<ArrowShape> headArrowShapeComboBox;
	public JSpinner headArrowWidthSpinner;
	public JSpinner headArrowHeightSpinner;
	public JToggleButton headConstrainProportions;
	
	public JComboBox<ArrowShape> tailArrowShapeComboBox;
	public JSpinner tailArrowWidthSpinner;
	public JSpinner tailArrowHeightSpinner;
	public JToggleButton tailConstrainProportions;

	public JPanel stylePanel;
	public JPanel arrowPanel;
	public ColorPanel colorPanel;

	/**
	 * Shared spinner size, 40 pixels wide and as tall as a default JSpinner, so the width spinner
	 * and all four arrow spinners line up.
	 */
	private Dimension dim = new Dimension(40,
			new JSpinner().getPreferredSize().height);
	private JCheckBox edgeStippleCheckBox;
	
	public EdgeAppearancePanel(DefaultEdgeRenderData edgeData)
	{
		super(edgeData);

		this.edgeData = edgeData;

		edgeAppearance = new EdgeAppearance();

		currentEdges = new HashSet<Long>();

		// startPanel and end bracket the section additions, which share one constraints object, so
		// sections appear top to bottom in the order added: Color, Style, Head & Tail, Filters.
		TopJustifiedPanel.startPanel(this);
		final GridBagConstraints c = TopJustifiedPanel.getConstraints();

		colorPanel = new ColorPanel(true);
		// Colour changes arrive in actionPerformed and alpha changes in stateChanged, which is why
		// both listeners are registered.
		colorPanel.addActionListener(this);
		colorPanel.addChangeListener(this);
		TopJustifiedPanel.add(this, new OrganizerPanel("Color", colorPanel,
				false, false), c);

		buildStylePanel();
		TopJustifiedPanel.add(this, new OrganizerPanel("Style", stylePanel,
				false, false), c);

		buildArrowPanel();
		TopJustifiedPanel.add(this, new OrganizerPanel("Head & Tail",
				arrowPanel, false, false), c);

		// Key of this render data in its data collection; the filter list and its factory dialog
		// are both tied to it.
		final String edgeDataKey = edgeData.getDataCollection().getDataKey(edgeData);
		
		filterPanel = new ChildOrganizerPanel(edgeDataKey, menu, false,
				new ChildUnitFactoryDialog(EdgeFilterFactory.class,
						edgeData.getDataCollection(),
						edgeData.getDependencyCollection(), edgeDataKey),
		                new Object[] { edgeDataKey },
				edgeData.getDataCollection(),
				edgeData.getDependencyCollection(), edgeData.getUnitManager(),
				edgeData.getDataCollection().getDataKey(edgeData));

		// The inherited add-filter and legend buttons are combined with the filter list into one
		// container.
		Component filterContainer = DefaultFilteredRenderer.getFilterPanel(addFilterButton,
				legendButton, filterPanel);

		TopJustifiedPanel.add(this, new OrganizerPanel("Filters",
				filterContainer, false, false), c);

		TopJustifiedPanel.end(this, c);
	}

	/**
	 * Builds the Style grid: width spinner in row 0, curve combo in row 1, Automate and Reset in
	 * rows 2 and 3 under the combo, and the stipple box in row 4.
	 */
	private void buildStylePanel()
	{
		stylePanel = new JPanel();
		stylePanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		stylePanel.add(new JLabel("Width: "), c);
		c.gridx = 1;
		// Width starts at 1 with minimum 1, no maximum and step 1, so the value stays an Integer
		// that stateChanged casts directly.
		SpinnerNumberModel model = new SpinnerNumberModel(
				Integer.valueOf(1), Integer.valueOf(1), null,
				Integer.valueOf(1));
		widthSpinner = new JSpinner(model);

		widthSpinner.setPreferredSize(dim);
		widthSpinner.setAlignmentX(Component.RIGHT_ALIGNMENT);
		widthSpinner.addChangeListener(this);
		stylePanel.add(widthSpinner, c);

		c.gridx = 0;
		c.gridy = 1;
		stylePanel.add(new JLabel("Curve: "), c);
		c.gridx = 1;
		c.gridy = 1;
		// Position in this list is the edge style number itself, passed to setEdgeStyle and read
		// back by update through setSelectedIndex.
		edgeStyleComboBox = new JComboBox<>(new String[] { "None",
				"Smooth Curve", "Sharp Curve"});
		edgeStyleComboBox.addActionListener(this);
		stylePanel.add(edgeStyleComboBox, c);

		c.gridx = 1;
		c.gridy = 2;
		automateCurveButton = new JButton("Automate");
		automateCurveButton.addActionListener(this);
		stylePanel.add(automateCurveButton, c);
		
		c.gridy = 3;
		resetCurveButton = new JButton("Reset");
		resetCurveButton.addActionListener(this);
		stylePanel.add(resetCurveButton, c);

		c.gridx = 0;
		c.gridy = 4;
		stylePanel.add(new JLabel("Stipple: "), c);
		c.gridx = 1;
		edgeStippleCheckBox = new JCheckBox();
		edgeStippleCheckBox.addActionListener(this);
		stylePanel.add(edgeStippleCheckBox, c);

		c.gridy++;
		c.gridx = 0;
	}

	/**
	 * Builds the Head & Tail grid: each end has a shape combo spanning two columns, then Width and
	 * Length rows, with a link toggle in column 2 spanning those two rows (head rows 1-2, tail
	 * rows 4-5).
	 */
	private void buildArrowPanel()
	{
		arrowPanel = new JPanel();
		arrowPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		arrowPanel.add(new JLabel("Head: "), c);
		c.gridx = 1;
		c.gridwidth = 2;
		headArrowShapeComboBox = new JComboBox<>(ArrowShape
				.values());
		headArrowShapeComboBox
				.setRenderer(new ArrowShapeListCellRenderer());
		headArrowShapeComboBox.addActionListener(this);
		arrowPanel.add(headArrowShapeComboBox, c);

		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		arrowPanel.add(new JLabel("Width: "), c);
		c.gridx = 1;
		// The default spinner model has no lower bound, so stateChanged clamps these values to at
		// least 1.
		headArrowWidthSpinner = new JSpinner();
		headArrowWidthSpinner.setPreferredSize(dim);
		headArrowWidthSpinner.addChangeListener(this);
		arrowPanel.add(headArrowWidthSpinner, c);
		c.gridy++;
		c.gridx = 0;
		arrowPanel.add(new JLabel("Length: "), c);
		c.gridx = 1;
		headArrowHeightSpinner = new JSpinner();
		headArrowHeightSpinner.setPreferredSize(dim);
		headArrowHeightSpinner.addChangeListener(this);
		arrowPanel.add(headArrowHeightSpinner, c);
		c.gridx = 2;
		// Step back up to the Width row so the toggle's two-row span covers Width and Length.
		c.gridy--;
		c.gridheight = 2;

		headConstrainProportions = new JToggleButton();
		headConstrainProportions
				.setPreferredSize(new Dimension(
						SwingGUIConstants.LINK
								.getIconWidth(),
						SwingGUIConstants.LINK
								.getIconHeight()));
		// Selected shows the LINK icon and makes stateChanged keep width and length equal; the
		// toggle starts selected.
		headConstrainProportions.setSelectedIcon(SwingGUIConstants.LINK);
		headConstrainProportions.setIcon(SwingGUIConstants.UNLINK);
		headConstrainProportions.setSelected(true);
		headConstrainProportions.setContentAreaFilled(false);
		headConstrainProportions.setBorderPainted(false);
		headConstrainProportions.setBorder(null);
		headConstrainProportions.setFocusable(false);

		arrowPanel.add(headConstrainProportions, c);
		c.gridheight = 1;
		// Skip the two rows the toggle spans so the tail block starts at row 3.
		c.gridy += 2;
		c.gridx = 0;
		arrowPanel.add(new JLabel("Tail: "), c);
		c.gridx = 1;
		c.gridwidth = 2;
		tailArrowShapeComboBox = new JComboBox<>(ArrowShape
				.values());
		tailArrowShapeComboBox
				.setRenderer(new ArrowShapeListCellRenderer());
		tailArrowShapeComboBox.addActionListener(this);
		arrowPanel.add(tailArrowShapeComboBox, c);

		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		arrowPanel.add(new JLabel("Width: "), c);
		c.gridx = 1;
		tailArrowWidthSpinner = new JSpinner();
		tailArrowWidthSpinner.setPreferredSize(dim);
		tailArrowWidthSpinner.addChangeListener(this);
		arrowPanel.add(tailArrowWidthSpinner, c);
		c.gridy++;
		c.gridx = 0;
		arrowPanel.add(new JLabel("Length: "), c);
		c.gridx = 1;
		tailArrowHeightSpinner = new JSpinner();
		tailArrowHeightSpinner.setPreferredSize(dim);
		tailArrowHeightSpinner.addChangeListener(this);
		arrowPanel.add(tailArrowHeightSpinner, c);
		c.gridx = 2;
		c.gridy--;
		c.gridheight = 2;
		tailConstrainProportions = new JToggleButton();
		tailConstrainProportions
				.setPreferredSize(new Dimension(
						SwingGUIConstants.LINK
								.getIconWidth(),
						SwingGUIConstants.LINK
								.getIconHeight()));
		tailConstrainProportions.setSelectedIcon(SwingGUIConstants.LINK);
		tailConstrainProportions.setIcon(SwingGUIConstants.UNLINK);
		tailConstrainProportions.setSelected(true);
		tailConstrainProportions.setContentAreaFilled(false);
		tailConstrainProportions.setBorderPainted(false);
		tailConstrainProportions.setBorder(null);
		tailConstrainProportions.setFocusable(false);

		arrowPanel.add(tailConstrainProportions, c);
	}

	@Override 
	public void setSelectedEdges(Set<Long> edges)
	{
		// The caller's set is stored as is, not copied, and update refreshes the widgets from it.
		currentEdges = edges;
		update();
	}
	
	/**
	 * Node selection has no effect on this panel.
	 */
	@Override
	public void setSelectedNodes(Set<Long> selectedNodes) {
	}
	
	@Override
	public void update()
	{
		// Editing is enabled only for a non-null, non-empty selection; applyChanges uses the same
		// test.
		boolean enabled = false;

		if (currentEdges != null && currentEdges.size() > 0)
		{
			enabled = true;
		}

		// Only this panel's direct children, the section panels, receive the enabled flag here.
		Component[] component = this.getComponents();
		for (int i = 0; i < component.length; i++)
		{
			component[i].setEnabled(enabled);
		}

		if (enabled)
		{
			// Reads the current values of the selected edges into a fresh working copy; with no
			// selection a default one is used so the widgets still hold values.
			edgeAppearance = new EdgeAppearance(edgeData,
			        currentEdges);
		}
		else
		{
			edgeAppearance = new EdgeAppearance();
		}

		colorPanel.setColor(edgeAppearance.getColor());

		// Each listener is detached while its widget is set from code; otherwise the change would
		// re-enter stateChanged or actionPerformed, write the values back to the edges and call
		// update again from inside update.
		widthSpinner.removeChangeListener(this);
		widthSpinner.setValue(edgeAppearance.getWidth());
		widthSpinner.addChangeListener(this);

		colorPanel.setAlpha(edgeAppearance.getAlpha());

		headArrowShapeComboBox.removeActionListener(this);
		headArrowShapeComboBox.setSelectedItem(ArrowShape
		        .getShape(edgeAppearance.headArrowShape));
		headArrowShapeComboBox.addActionListener(this);

		headArrowWidthSpinner.removeChangeListener(this);
		headArrowHeightSpinner.removeChangeListener(this);
		headArrowWidthSpinner.setValue(edgeAppearance
		        .getHeadArrowWidth());
		headArrowHeightSpinner.setValue(edgeAppearance
		        .getHeadArrowHeight());
		headArrowWidthSpinner.addChangeListener(this);
		headArrowHeightSpinner.addChangeListener(this);
		headArrowHeightSpinner.setEnabled(true);
		headArrowWidthSpinner.setEnabled(true);
		headConstrainProportions.setEnabled(true);

		tailArrowShapeComboBox.removeActionListener(this);
		tailArrowShapeComboBox.setSelectedItem(ArrowShape
		        .getShape(edgeAppearance.tailArrowShape));
		tailArrowShapeComboBox.addActionListener(this);

		tailArrowWidthSpinner.removeChangeListener(this);
		tailArrowHeightSpinner.removeChangeListener(this);
		tailArrowWidthSpinner.setValue(edgeAppearance
		        .getTailArrowWidth());
		tailArrowHeightSpinner.setValue(edgeAppearance
		        .getTailArrowHeight());
		tailArrowWidthSpinner.addChangeListener(this);
		tailArrowHeightSpinner.addChangeListener(this);
		tailArrowHeightSpinner.setEnabled(true);
		tailArrowWidthSpinner.setEnabled(true);
		tailConstrainProportions.setEnabled(true);

		edgeStippleCheckBox.removeActionListener(this);
		edgeStippleCheckBox.setSelected(edgeAppearance.getStipple());
		edgeStippleCheckBox.addActionListener(this);

		edgeStyleComboBox.removeActionListener(this);
		// edgeStyle is used directly as a combo index, so a value outside -1 to 2 is rejected by
		// JComboBox.
		edgeStyleComboBox.setSelectedIndex(edgeAppearance.edgeStyle);
		edgeStyleComboBox.addActionListener(this);

		this.repaint();

	}

	public void applyChanges()
	{
		// Writes the whole working copy to the selected edges with Scope.SELECTION; nothing is
		// written when the selection is null or empty.
		if (currentEdges != null && currentEdges.size() > 0)
		{
			edgeAppearance.apply(edgeData,
			        currentEdges, Scope.SELECTION, true);
		}
	}
	
	/**
	 * Zeroes the control point of each edge in objects that the layout's edge index knows; ids
	 * mapped to -1 are skipped, and any scope other than SELECTION does nothing.
	 */
	public void resetCurve(DefaultEdgeRenderData renderData, Collection<Long> objects, Scope scope)
	{
		if (scope == Scope.SELECTION)
		{
			Iterator<Long> iterator = objects.iterator();
			while (iterator.hasNext())
			{
				long oid = iterator.next();
				int edgeIndex = renderData.getOGLGraphView().getLayout().getGraphIndex().getEdgeIndex().getIndex(oid);
				if (edgeIndex != -1)
				{
					renderData.controlPoint.resetCurve(edgeIndex);
				}
			}	
		}
	}
	/**
	 * Groups the selected edges by node pair in both directions: a pair with several selected
	 * edges is spread apart by spreadEdges, and a lone edge gets style 0. Only SELECTION scope is
	 * handled.
	 */
	public void automateCurve(DefaultEdgeRenderData renderData, Collection<Long> objects, Scope scope)
	{
		if (scope == Scope.SELECTION)
		{
			Set<Long> edges= new HashSet<>();
			edges.addAll(objects);
			
			 while (edges.size() > 0)
			 {
				// Any remaining edge starts the next group; HashSet iteration order decides which.
				long edge = edges.iterator().next();
				int edgeIndex = renderData.getOGLGraphView().getLayout().getGraphIndex().getEdgeIndex().getIndex(edge);
				
				EdgeData edgeData = renderData.getObservableGraph().getEdgeData(edge);

				// Peers are the edges from tail to head or head to tail between the same two
				// nodes, cut down to those still in the working set, so unselected or already
				// handled edges are left alone.
				Set<Long> peerEdges = renderData.getObservableGraph().findEdges(edgeData.getTail(), edgeData.getHead());
				peerEdges.addAll(renderData.getObservableGraph().findEdges(edgeData.getHead(), edgeData.getTail()));
				peerEdges.retainAll(edges);

				if (peerEdges.size() > 1)
				{
					spreadEdges(renderData, edgeData.getHead(), edgeData.getTail(), peerEdges);
				}
				else if (peerEdges.size() == 1)
				{
					renderData.getEdgeStyle().set(edgeIndex, 0);
				}

				// Dropping the whole group keeps the other edges of this node pair from being
				// visited again.
				edges.removeAll(peerEdges);
			}
			
		}
	}
	
	/**
	 * Offsets each edge's control point along the unit normal of the tail-to-head line by 50 units
	 * per step, centred on the straight line. With 3 edges i starts at -3/2 + 0.5 = -1, giving
	 * offsets -50, 0 and 50; with 2 edges it starts at -0.5, giving -25 and 25. Head (10,0) and
	 * tail (0,0) give length 10 and normal (0,1), so the points shift along y.
	 */
	private void spreadEdges(DefaultEdgeRenderData edgeRenderData, long head, long tail, Set<Long> edges)
	{
		
		Layout layout = edgeRenderData.getOGLGraphView().getLayout();
		
		int headIndex = layout.getGraphIndex().getNodeIndex().getIndex(head);
		float headX = layout.getX(headIndex);
		float headY = layout.getY(headIndex);

		int tailIndex = layout.getGraphIndex().getNodeIndex().getIndex(tail);
		float tailX = layout.getX(tailIndex);
		float tailY = layout.getY(tailIndex);
		
		//get the normal of the edge
		double length = Math.sqrt(((headX-tailX) * (headX-tailX) + (headY-tailY) * (headY-tailY)));
		// Head and tail at the same position give no direction to spread along, and 0/0 would make
		// the normal NaN, so the edges are left unchanged.
		if (length == 0)
		{
			return;
		}
		
		// The tail-to-head direction (dx, dy) turned 90 degrees becomes (-dy, dx), divided by the
		// length to make it unit.
		float normalX = (float) (-1.0f * (headY - tailY) / length);
		float normalY = (float) ((headX - tailX) / length);

		float i = -1.0f * (edges.size() / 2.0f);
		i = (float) (i + 0.5);
	
		float scale = 50f;
		
		//move each edge along the normal so that they pop out
		for (long edge: edges)
		{
			int edgeIndex = layout.getGraphIndex().getEdgeIndex().getIndex(edge);

			// An edge at style 0 is switched to style 1 before its control point is set; other
			// styles are kept.
			if (edgeRenderData.getEdgeStyle().get(edgeIndex) == 0)
			{
				edgeRenderData.getEdgeStyle().set(edgeIndex, 1);
			}

			// Components 0 and 1 receive the x and y offsets; the set's iteration order decides
			// which edge gets which offset.
			edgeRenderData.getControlPoint().set(edgeIndex, (byte) 0, normalX *i *scale);
			edgeRenderData.getControlPoint().set(edgeIndex,(byte) 1, normalY*i*scale);
			i++;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Events while the panel is hidden are ignored entirely, including the apply and refresh
		// below.
		if (!isVisible())
		{
			return;
		}

		if (e.getSource() == colorPanel)
		{
			// A null colour from the colour panel leaves the colour unchanged.
			if (colorPanel.color != null)
			{
				edgeAppearance.setColor(colorPanel.color);
			}
		}
		else if (e.getSource() == headArrowShapeComboBox)
		{
			edgeAppearance.setHeadArrowShape((ArrowShape) headArrowShapeComboBox
					.getSelectedItem());
		}
		else if (e.getSource() == tailArrowShapeComboBox)
		{
			edgeAppearance.setTailArrowShape((ArrowShape) tailArrowShapeComboBox
					.getSelectedItem());
		}
		else if (e.getSource() == edgeStippleComboBox)
		{
			int newStipple = edgeStippleComboBox.getSelectedIndex();
			edgeAppearance.setStipple(newStipple);
		}
		else if (e.getSource() == edgeStyleComboBox)
		{
			int newEdgeStyle = edgeStyleComboBox.getSelectedIndex();
			edgeAppearance.setEdgeStyle(newEdgeStyle);
		}
		else if (e.getSource() == edgeStippleCheckBox)
		{
			// The stipple check box maps to stipple 1 when ticked and 0 otherwise.
			int newStipple = edgeStippleCheckBox.isSelected() ? 1 : 0;
			edgeAppearance.setStipple(newStipple);
		}
		else if(e.getSource() == resetCurveButton && currentEdges != null)
		{
			resetCurve(edgeData, currentEdges, Scope.SELECTION);
		}
		else if(e.getSource() == automateCurveButton && currentEdges != null)
		{
			automateCurve(edgeData, currentEdges, Scope.SELECTION);
		}

		// After this panel's own handling the event goes to the superclass, then the working copy
		// is written to the selection and the widgets are refreshed, for every source including
		// the curve buttons.
		super.actionPerformed(e);

		applyChanges();
		update();
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
	}

	/**
	 * Handles alpha from the colour panel and the numeric spinners; unlike actionPerformed it does
	 * not check visibility. Arrow sizes are clamped to at least 1, and with the link toggle
	 * selected the other dimension copies the new value, e.g. entering width 0 stores width 1 and,
	 * when linked, length 1.
	 */
	@Override
	public void stateChanged(ChangeEvent event)
	{

		if (event.getSource() == colorPanel)
		{
			edgeAppearance.setAlpha(colorPanel.alpha);
		}
		else if (event.getSource() == widthSpinner)
		{
			int width = (Integer) widthSpinner.getValue();
			edgeAppearance.setWidth(width);
		}
		else if (event.getSource() == headArrowWidthSpinner)
		{
			int width = ((Number) headArrowWidthSpinner.getValue())
					.intValue();
			if (width < 1)
				width = 1;
			edgeAppearance.setHeadArrowWidth(width);
			if (headConstrainProportions.isSelected())
				edgeAppearance.setHeadArrowHeight(width);
		}
		else if (event.getSource() == headArrowHeightSpinner)
		{
			int height = ((Number) headArrowHeightSpinner.getValue())
					.intValue();
			if (height < 1)
				height = 1;
			edgeAppearance.setHeadArrowHeight(height);
			if (headConstrainProportions.isSelected())
				edgeAppearance.setHeadArrowWidth(height);
		}
		else if (event.getSource() == tailArrowWidthSpinner)
		{
			int width = ((Number) tailArrowWidthSpinner.getValue())
					.intValue();
			if (width < 1)
				width = 1;
			edgeAppearance.setTailArrowWidth(width);
			if (tailConstrainProportions.isSelected())
				edgeAppearance.setTailArrowHeight(width);
		}
		else if (event.getSource() == tailArrowHeightSpinner)
		{
			int height = ((Number) tailArrowHeightSpinner.getValue())
					.intValue();
			if (height < 1)
				height = 1;
			edgeAppearance.setTailArrowHeight(height);
			if (tailConstrainProportions.isSelected())
				edgeAppearance.setTailArrowWidth(height);
		}

		// Every change event, even from an unmatched source, ends by applying the working copy and
		// refreshing the widgets.
		applyChanges();
		update();
	}
	
}
