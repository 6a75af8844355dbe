package org.seltarix.renderer.pixel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.navigator.gui.swing.defaultbundle.AllSubsetList;
import org.navigator.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.navigator.gui.swing.defaultbundle.table.SortedObjectTableMouseListener;

/**
 * Panel with the subset render controls above a vertical split pane, whose top holds the table of
 * the graph's subsets.
 */
public class SinglePixelRenderComponent extends JPanel implements ListSelectionListener {

	SinglePixelRenderLayer parent;
	JSplitPane splitPane;
	public ObjectsTableModel parentTableModel;
	SortedObjectTableMouseListener parentMouseListener;
	JTable parentTable;
	JPanel headerPanel;
	SubsetRenderControlPanel controlPanel;

	/**Constructor, with parent layer
	 */
	public SinglePixelRenderComponent(SinglePixelRenderLayer parent) {
		this.setLayout(new GridBagLayout());

		this.parent = parent;

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// A weight of 0.5 shares extra height equally between the two halves of the split pane.
		splitPane.setResizeWeight(0.5);

		//Set up the table model of subsets:
		AllSubsetList subsetList = new AllSubsetList(parent.workspaceGraph, null);
		this.parentTableModel = new ObjectsTableModel(parent.workspaceGraph, subsetList);
		this.parentMouseListener = new SortedObjectTableMouseListener();
		parentTable = new JTable(parentTableModel);
		parentTable.addMouseListener(parentMouseListener);
		parentTable.getSelectionModel().addListSelectionListener(this);
		parentTable.setPreferredScrollableViewportSize(parentTable.getPreferredSize());
		splitPane.setTopComponent(new JScrollPane(parentTable));

		//Render control panel
		headerPanel = new JPanel();
		headerPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		// This overwrites the gridy of 0 set just above, so the control panel goes in row 2.
		c.gridy = 2;
		// The controls edit the layer's defaultRender until a subset's row is chosen.
		controlPanel = new SubsetRenderControlPanel(parent.defaultRender);
		headerPanel.add(controlPanel, c);

		//Set up the layout:
		GridBagConstraints c2 = new GridBagConstraints();
		c2.fill = GridBagConstraints.HORIZONTAL;
		c2.weightx = 1;
		c2.gridx = 0;
		c2.gridy = 0;
		// A header weight of 0 with a split pane weight of 1 gives all spare height to the split
		// pane.
		c2.weighty = 0;
		this.add(headerPanel, c2);
		c2.fill = GridBagConstraints.BOTH;
		c2.weighty = 1;
		c2.gridy = 1;
		this.add(splitPane, c2);
	}

	/**Selection listener: a chosen subset's row shows the controls of its own SubsetRender, made
	 * and indexed when it has none yet; no row shows those of the defaultRender.
	 */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		if (event.getValueIsAdjusting())
			return;
		SubsetRender render = parent.defaultRender;
		int row = parentTable.getSelectedRow();
		if (row != -1) {
			long subset = parentTableModel.getObject(parentTable.convertRowIndexToModel(row));
			render = parent.subsetRenders.get(subset);
			if (render == null) {
				render = new SubsetRender();
				parent.subsetRenders.put(subset, render);
				parent.updateIndexes();
			}
		}
		GridBagConstraints c = ((GridBagLayout) headerPanel.getLayout()).getConstraints(controlPanel);
		headerPanel.remove(controlPanel);
		controlPanel = new SubsetRenderControlPanel(render);
		headerPanel.add(controlPanel, c);
		headerPanel.revalidate();
		headerPanel.repaint();
	}

}
