// Stand-in for the host application's window: the graph view with its render layers, a side panel
// with each layer's options, a Layers menu of the registered render layer factories, and a File
// menu that saves, opens and exports the layers.
package org.navigator.launcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.jogamp.opengl.util.FPSAnimator;

import org.navigator.dex.ObservableObjects;
import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;
import org.navigator.workspace.Workspace;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLRenderLayer;
import org.seltarix.gui.opengl.OGLRenderLayerFactory;
import org.seltarix.gui.opengl.SelectionAwareComponent;

public class GraphWindow extends SwingFrame {
	private static final long serialVersionUID = 1L;

	private final BundleContext context;
	private final Workspace workspace;
	private final OGLGraphViewComponent viewComponent;
	private final JTabbedPane panels = new JTabbedPane();
	private final Map<String, Component> components = new LinkedHashMap<String, Component>();
	private final JFileChooser chooser = new JFileChooser();

	public GraphWindow(BundleContext context, Workspace workspace) {
		super();
		this.context = context;
		this.workspace = workspace;
		setTitle(workspace.getWorkspaceGraph().getObservableGraph().getName());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		viewComponent = new OGLGraphViewComponent(workspace.getView());
		viewComponent.setPreferredSize(new Dimension(800, 600));
		panels.setPreferredSize(new Dimension(380, 600));
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, viewComponent, panels), BorderLayout.CENTER);
		setJMenuBar(menus());
		workspace.getView().getSelectedObjects().addObserver((o, arg) -> {
			for (Component component : components.values()) {
				pushSelection(component);
			}
		});
		pack();
		new FPSAnimator(viewComponent, 10).start();
	}

	private JMenuBar menus() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(item("Save Layers", () -> {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				workspace.saveLayers(chooser.getSelectedFile());
			}
		}));
		file.add(item("Open Layers", () -> {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				for (String key : workspace.openLayers(chooser.getSelectedFile(), context)) {
					showPanel(key);
				}
			}
		}));
		file.add(item("Export SVG", () -> {
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				workspace.exportSVG(chooser.getSelectedFile());
			}
		}));
		file.addSeparator();
		file.add(item("Quit", () -> System.exit(0)));
		bar.add(file);
		final JMenu layers = new JMenu("Layers");
		layers.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				layers.removeAll();
				for (ServiceReference<?> reference : factories()) {
					layers.add(item(String.valueOf(reference.getProperty("DISPLAY_NAME")), () -> addLayer(reference)));
				}
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		bar.add(layers);
		return bar;
	}

	private interface Action {
		void run() throws Exception;
	}

	private JMenuItem item(String text, Action action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> {
			try {
				action.run();
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, String.valueOf(ex), text, JOptionPane.ERROR_MESSAGE);
			}
		});
		return item;
	}

	/**
	 * The registered render layer factories, by display name.
	 */
	public ServiceReference<?>[] factories() {
		try {
			ServiceReference<?>[] references = context.getServiceReferences(OGLRenderLayerFactory.class.getName(), null);
			references = references == null ? new ServiceReference<?>[0] : references;
			Arrays.sort(references, (a, b) -> String.valueOf(a.getProperty("DISPLAY_NAME")).compareTo(String.valueOf(b.getProperty("DISPLAY_NAME"))));
			return references;
		} catch (InvalidSyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Puts a new layer of the factory on top of the view and shows its options.
	 */
	public String addLayer(ServiceReference<?> reference) {
		String key = workspace.addLayer((OGLRenderLayerFactory) context.getService(reference));
		showPanel(key);
		return key;
	}

	private void showPanel(String key) {
		Object data = workspace.getWorkspaceGraph().getDataCollection().getData(key);
		if (!(data instanceof OGLRenderLayer)) {
			return;
		}
		Component component = ((OGLRenderLayer) data).getComponent();
		if (component instanceof SwingFrameBoundObject) {
			((SwingFrameBoundObject) component).setSwingFrame(this);
		}
		components.put(key, component);
		pushSelection(component);
		if (panels.indexOfTab(key) >= 0) {
			panels.removeTabAt(panels.indexOfTab(key));
		}
		panels.addTab(key, new JScrollPane(component));
		panels.setSelectedIndex(panels.getTabCount() - 1);
	}

	private void pushSelection(Component component) {
		if (component instanceof SelectionAwareComponent) {
			ObservableObjects selection = workspace.getView().getSelectedObjects();
			Set<Long> edges = new HashSet<Long>();
			for (Iterator<Long> i = selection.edgeIterator(); i.hasNext();) {
				edges.add(i.next());
			}
			((SelectionAwareComponent) component).setSelectedNodes(new HashSet<Long>(selection.nodeVector()));
			((SelectionAwareComponent) component).setSelectedEdges(edges);
		}
	}
}
