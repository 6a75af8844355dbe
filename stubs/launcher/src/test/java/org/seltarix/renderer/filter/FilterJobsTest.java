package org.seltarix.renderer.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.navigator.launcher.Launcher;
import org.osgi.framework.launch.Framework;
import org.seltarix.renderer.TestView;
import org.seltarix.renderer.edge.DefaultEdgeRenderFactory;
import org.seltarix.renderer.node.DefaultNodeRenderFactory;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;

/**
 * The filter jobs, run through the layers' own panels with the launcher's filter factories; the
 * modal dialogs they open are answered as a user would.
 */
public class FilterJobsTest {
	private static final Color GREY = new Color(128, 128, 128);
	private static Framework framework;

	@BeforeClass
	public static void start() throws Exception {
		framework = Launcher.startFramework();
	}

	@AfterClass
	public static void stop() throws Exception {
		framework.stop();
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Component component, Class<T> type, Predicate<T> which) {
		if (type.isInstance(component) && which.test((T) component)) {
			return (T) component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T> T find(Component component, Class<T> type) {
		return find(component, type, c -> true);
	}

	private static JButton button(Component component, String text) {
		return find(component, JButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Answers the next window in which the finder finds something, on the Swing thread.
	 */
	private static <T> void answer(Function<Window, T> finder, Consumer<T> action) {
		Thread thread = new Thread(() -> {
			while (true) {
				for (Window window : Window.getWindows()) {
					T found = window.isShowing() ? finder.apply(window) : null;
					if (found != null) {
						SwingUtilities.invokeLater(() -> action.accept(found));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static DefaultFilteredRendererPanel<?> addFilter(TestView view, String layerKey) {
		DefaultFilteredRendererPanel<?> panel = (DefaultFilteredRendererPanel<?>) ((DefaultFilteredRenderer<?>) view.workspace.getView().getDataCollection().getData(layerKey)).getComponent();
		answer(window -> button(window, "OK"), JButton::doClick);
		panel.addFilterButton.doClick();
		find(panel.filterPanel, JList.class).setSelectedIndex(0);
		view.draw();
		return panel;
	}

	@Test
	public void addApplyToSubsetAndDeleteNodeFilter() throws Exception {
		TestView view = TestView.open();
		String key = view.workspace.addLayer(new DefaultNodeRenderFactory());
		DefaultFilteredRendererPanel<?> panel = addFilter(view, key);
		Color city = view.colorAt(-100, 0);
		assertEquals(city, view.colorAt(0, 0));
		assertNotEquals(city, view.colorAt(100, 0));
		assertNotEquals(GREY, city);

		answer(window -> button(window, "Select"), select -> {
			find(SwingUtilities.getWindowAncestor(select), JList.class).setSelectedIndex(0);
			select.doClick();
		});
		panel.selectSubsetMenuItem.doClick();
		view.draw();
		assertEquals(city, view.colorAt(-100, 0));
		assertEquals(GREY, view.colorAt(100, 0));

		panel.selectGraphMenuItem.doClick();
		view.draw();
		assertNotEquals(GREY, view.colorAt(100, 0));

		panel.deleteItem.doClick();
		view.draw();
		assertEquals(GREY, view.colorAt(-100, 0));
		view.close();
	}

	@Test
	public void edgeFilterColoursEdges() throws Exception {
		TestView view = TestView.open();
		view.workspace.addLayer(new DefaultNodeRenderFactory());
		String key = view.workspace.addLayer(new DefaultEdgeRenderFactory());
		view.draw();
		Color before = view.colorAt(-25, 0);
		addFilter(view, key);
		assertNotEquals(before, view.colorAt(-25, 0));
		assertNotEquals(Color.WHITE, view.colorAt(-25, 0));
		view.close();
	}

	@Test
	public void legendsExportAsSvg() throws Exception {
		TestView view = TestView.open();
		DefaultFilteredRendererPanel<?> panel = addFilter(view, view.workspace.addLayer(new DefaultNodeRenderFactory()));
		panel.legendButton.doClick();
		LegendViewer viewer = null;
		for (Window window : Window.getWindows()) {
			viewer = window instanceof LegendViewer && window.isShowing() ? (LegendViewer) window : viewer;
		}
		File file = new File(Files.createTempDirectory("legend").toFile(), "legend.svg");
		Files.writeString(file.toPath(), "old");
		answer(window -> find(window, JFileChooser.class), chooser -> {
			chooser.setSelectedFile(file);
			chooser.cancelSelection();
		});
		button(viewer, "Save").doClick();
		assertEquals("old", Files.readString(file.toPath()));
		answer(window -> find(window, JFileChooser.class), chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		button(viewer, "Save").doClick();
		String svg = Files.readString(file.toPath());
		assertTrue(svg.contains(">City<") && svg.contains(">Town<"));
		viewer.dispose();
		view.close();
	}

	@Test
	public void filterKeepsItsSubsetThroughSaveAndOpen() throws Exception {
		TestView view = TestView.open();
		String key = view.workspace.addLayer(new DefaultNodeRenderFactory());
		DefaultFilteredRendererPanel<?> panel = addFilter(view, key);
		String filterKey = panel.filterPanel.getSelectedKey();
		long west = view.workspace.getWorkspaceGraph().getGraphHierarchy().getSubsets().iterator().next();
		((DefaultFilteredRenderer<?>) view.workspace.getView().getDataCollection().getData(key)).setParent(filterKey, west);
		File folder = Files.createTempDirectory("layers").toFile();
		view.workspace.saveLayers(folder);
		view.close();

		TestView opened = TestView.open();
		opened.workspace.openLayers(folder, framework.getBundleContext());
		DefaultNodeRenderLayer layer = (DefaultNodeRenderLayer) opened.workspace.getView().getDataCollection().getData(key);
		assertEquals(west, layer.getParent(filterKey));
		opened.draw();
		assertNotEquals(GREY, opened.colorAt(-100, 0));
		assertEquals(GREY, opened.colorAt(100, 0));
		opened.close();
	}
}
