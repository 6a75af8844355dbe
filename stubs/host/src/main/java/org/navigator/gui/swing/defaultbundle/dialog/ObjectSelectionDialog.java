// Stand-in for the host application: a modal dialog that lets the user pick objects of a list;
// with single set, at most one.
package org.navigator.gui.swing.defaultbundle.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.navigator.gui.swing.defaultbundle.AllSubsetList;
import org.navigator.workspace.WorkspaceGraph;

public class ObjectSelectionDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private Set<Long> results;

	public ObjectSelectionDialog(Frame owner, WorkspaceGraph graph, final AllSubsetList list, boolean single, String title, String okLabel) {
		super(owner, title, true);
		final JList<Long> objects = new JList<Long>(list);
		objects.setSelectionMode(single ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		objects.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				return super.getListCellRendererComponent(l, list.getName(index), index, selected, focus);
			}
		});
		JButton ok = new JButton(okLabel);
		ok.addActionListener(e -> {
			results = new LinkedHashSet<Long>(objects.getSelectedValuesList());
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JScrollPane(objects), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * The chosen OIDs; null when cancelled.
	 */
	public Set<Long> getResults() {
		return results;
	}
}
