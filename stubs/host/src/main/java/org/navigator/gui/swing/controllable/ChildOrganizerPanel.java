// Stand-in for the host application: lists the children of a parent, adds one through a
// ChildUnitFactoryDialog and deletes the selected one, through the unit manager.
package org.navigator.gui.swing.controllable;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.Unit;
import org.navigator.graph.data.UnitManager;

public class ChildOrganizerPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final String parentKey;
	private final ChildUnitFactoryDialog dialog;
	private final Object[] childArgs;
	private final DataDependencyCollection dependencies;
	private final UnitManager unitManager;
	private final DefaultListModel<String> children = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>(children);

	public ChildOrganizerPanel(String parentKey, final JPopupMenu menu, boolean flag, ChildUnitFactoryDialog dialog, Object[] childArgs,
			DataCollection dataCollection, DataDependencyCollection dependencies, UnitManager unitManager, String key) {
		super(new BorderLayout());
		this.parentKey = parentKey;
		this.dialog = dialog;
		this.childArgs = childArgs;
		this.dependencies = dependencies;
		this.unitManager = unitManager;
		list.setVisibleRowCount(4);
		list.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}

			private void showMenu(MouseEvent e) {
				int index = list.locationToIndex(e.getPoint());
				if (e.isPopupTrigger() && menu != null && index >= 0) {
					list.setSelectedIndex(index);
					menu.show(list, e.getX(), e.getY());
				}
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
		refresh();
	}

	private void refresh() {
		children.clear();
		for (DataDependency dependency : dependencies.getDependencies()) {
			if (dependency.getParentKey().equals(parentKey)) {
				children.addElement(dependency.getChildKey());
			}
		}
	}

	public void addChild() {
		Unit unit = dialog.showDialog(childArgs);
		if (unit != null) {
			unitManager.addUnit(unit);
			refresh();
		}
	}

	public void deleteSelected() {
		String key = getSelectedKey();
		if (key != null) {
			unitManager.delete(key);
			refresh();
		}
	}

	public String getSelectedKey() {
		return list.getSelectedValue();
	}
}
