// Stand-in for the host application: lets the user choose one of the factory services of a type,
// registered in the framework, and name the child it makes.
package org.navigator.gui.swing.controllable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.navigator.graph.data.ChildUnitFactory;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.Unit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class ChildUnitFactoryDialog {
	/**
	 * The host's own context, through which the factory services are found.
	 */
	public static BundleContext bundleContext;

	private final Class<?> factoryType;
	private final DataCollection dataCollection;
	private final DataDependencyCollection dependencies;
	private final String parentKey;

	public ChildUnitFactoryDialog(Class<?> factoryType, DataCollection dataCollection, DataDependencyCollection dependencies, String parentKey) {
		this.factoryType = factoryType;
		this.dataCollection = dataCollection;
		this.dependencies = dependencies;
		this.parentKey = parentKey;
	}

	/**
	 * The registered factories of the type, by their DISPLAY_NAME.
	 */
	public List<ServiceReference<?>> getFactories() {
		List<ServiceReference<?>> output = new ArrayList<ServiceReference<?>>();
		try {
			ServiceReference<?>[] references = bundleContext.getServiceReferences(factoryType.getName(), null);
			if (references != null) {
				for (ServiceReference<?> reference : references) {
					output.add(reference);
				}
			}
		} catch (InvalidSyntaxException e) {
			throw new IllegalStateException(e);
		}
		return output;
	}

	/**
	 * The unit the chosen factory makes under a child name free in the collection.
	 */
	public Unit createUnit(ServiceReference<?> reference, Object... args) {
		ChildUnitFactory factory = (ChildUnitFactory) bundleContext.getService(reference);
		return factory.getUnit(dataCollection, dependencies, parentKey, dataCollection.freeKey(factory.suggestChildName()), args);
	}

	/**
	 * Asks the user for a factory; null when cancelled or there is none.
	 */
	public Unit showDialog(Object... args) {
		List<ServiceReference<?>> factories = getFactories();
		String[] names = new String[factories.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = String.valueOf(factories.get(i).getProperty("DISPLAY_NAME"));
		}
		JList<String> list = new JList<String>(names);
		list.setSelectedIndex(0);
		JDialog dialog = new JDialog((Frame) null, "Add", true);
		boolean[] chosen = { false };
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			chosen[0] = true;
			dialog.dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.add(new JLabel(names.length == 0 ? "No factory is registered." : "Add to " + parentKey + ":"), BorderLayout.NORTH);
		dialog.add(new JScrollPane(list), BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		if (!chosen[0] || list.getSelectedIndex() < 0) {
			return null;
		}
		return createUnit(factories.get(list.getSelectedIndex()), args);
	}
}
