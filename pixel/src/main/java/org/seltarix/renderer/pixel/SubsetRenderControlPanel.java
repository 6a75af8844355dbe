/*
 * Builds a Swing panel that edits a SubsetRender's node and edge color, alpha, node size and edge
 * width, writing each change straight into that shared object. Two titled sub-panels each hold a
 * ColorPanel and a spinner, and this panel listens to all four controls. Color actions and alpha
 * changes are copied into renderData, spinner values are clamped to 0..40, and every event ends
 * with update(), which pushes the stored colors and alphas back into the color panels.
 */
package org.seltarix.renderer.pixel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.defaultbundle.ColorPanel;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;

/**
 * Control panel for SubsetRender options.
 */
public class SubsetRenderControlPanel extends JPanel implements ActionListener, ChangeListener, SwingFrameBoundObject {

	private SubsetRender renderData;

	public ColorPanel nodeColorPanel;
	public ColorPanel edgeColorPanel;
	private JSpinner nodeSizeSpinner;
	private JSpinner edgeWidthSpinner;

	private Dimension dim;

	public SubsetRenderControlPanel(SubsetRender renderData){
		// Both spinners share this size: a fixed width of 56 and the height a default JSpinner
		// prefers, so the rows line up.
		dim = new Dimension(56, new JSpinner().getPreferredSize().height);

		this.renderData = renderData;

		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;

		JPanel nodePanel = new JPanel(new GridBagLayout());

		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 0;
		c2.weightx = 1;
		nodeColorPanel = new ColorPanel(true);
		nodeColorPanel.addActionListener(this);
		nodeColorPanel.addChangeListener(this);
		nodePanel.add(nodeColorPanel, c2);

		c2.weightx = 0;
		c2.gridx++;
		nodePanel.add(new JLabel("Size:"), c2);

		c2.gridx++;

		nodeSizeSpinner = new JSpinner();
		nodeSizeSpinner.setPreferredSize(dim);
		// The value is set before the listener is added, so this initial setValue does not run
		// stateChanged.
		nodeSizeSpinner.setValue(renderData.nodeSize);
		nodeSizeSpinner.addChangeListener(this);

		nodePanel.add(nodeSizeSpinner, c2);

		nodePanel.setBorder(BorderFactory.createTitledBorder("Node"));

		c.gridy = 0;
		add(nodePanel, c);

		JPanel edgePanel = new JPanel(new GridBagLayout());

		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 0;
		c1.weightx = 1;

		edgeColorPanel = new ColorPanel(true);
		edgeColorPanel.addActionListener(this);
		edgeColorPanel.addChangeListener(this);
		edgePanel.add(edgeColorPanel, c1);

		c1.weightx = 0;
		c1.gridx++;
		edgePanel.add(new JLabel("Width:"), c1);

		c1.gridx++;

		edgeWidthSpinner = new JSpinner();
		// As with the node spinner, the listener is only registered after the starting value is in
		// place.
		edgeWidthSpinner.setValue(renderData.edgeWidth);

		edgeWidthSpinner.setPreferredSize(dim);
		edgeWidthSpinner.addChangeListener(this);
		edgePanel.add(edgeWidthSpinner, c1);

		edgePanel.setBorder(BorderFactory.createTitledBorder("Edge"));

		c.gridy = 1;
		add(edgePanel, c);

		// Must come after both color panels exist, since update() dereferences them.
		update();
	}

	/**
	 * Refreshes only color and alpha; spinner values are kept in step by stateChanged instead.
	 */
	public void update() {
		nodeColorPanel.setColor(renderData.getNodeColor());
		nodeColorPanel.setAlpha(renderData.nodeAlpha);
		edgeColorPanel.setColor(renderData.getEdgeColor());
		edgeColorPanel.setAlpha(renderData.edgeAlpha);
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		if(evt.getSource() == edgeColorPanel){
			renderData.edgeAlpha =edgeColorPanel.alpha;
		}else if(evt.getSource() == nodeColorPanel){
			renderData.nodeAlpha = nodeColorPanel.alpha;
		}else if(evt.getSource() == edgeWidthSpinner){
			// The cast relies on the default number model holding an Integer; for example, 55 is
			// stored as 40 and -3 as 0.
			int val = (Integer)edgeWidthSpinner.getValue();
			if(val < 0){
				val = 0;
			}
			if(val > 40){
				val = 40;
			}
			renderData.edgeWidth = val;
			
			// Detaching first stops the corrected setValue from firing another change event back
			// into this method.
			edgeWidthSpinner.removeChangeListener(this);
			edgeWidthSpinner.setValue(val);
			edgeWidthSpinner.addChangeListener(this);
		}else if(evt.getSource() == nodeSizeSpinner){
			int val = (Integer)nodeSizeSpinner.getValue();
			if(val < 0){
				val = 0;
			}
			if(val > 40){
				val = 40;
			}
			
			renderData.nodeSize = val;
			
			nodeSizeSpinner.removeChangeListener(this);
			nodeSizeSpinner.setValue(val);
			nodeSizeSpinner.addChangeListener(this);
		}
		
		update();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource() == nodeColorPanel){
			// A null color is ignored, so the render keeps its previous node color.
			if(nodeColorPanel.color != null)
				renderData.setNodeColor(nodeColorPanel.color);
		}else if(evt.getSource() == edgeColorPanel){
			if(edgeColorPanel.color != null)
				renderData.setEdgeColor(edgeColorPanel.color);
		}
		update();
	}
	
	public SwingFrame getSwingFrame() {
		return null;
	}

	public void setSwingFrame(SwingFrame guiFrame) {
		
	}

}
