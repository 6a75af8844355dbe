package org.navigator.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.navigator.graph.data.DataHandler;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.seltarix.gui.opengl.DefaultRenderer;
import org.seltarix.renderer.TestView;

public class LauncherTest {
	private static List<String> names(BundleContext context, String type, String property) throws Exception {
		List<String> names = new ArrayList<String>();
		for (ServiceReference<?> reference : context.getServiceReferences(type, null)) {
			names.add((String) reference.getProperty(property));
		}
		return new ArrayList<String>(new TreeSet<String>(names));
	}

	@Test
	public void bundlesRegisterTheirServicesAndEachLayerJoinsTheView() throws Exception {
		Framework framework = Launcher.startFramework();
		BundleContext context = framework.getBundleContext();
		assertEquals(List.of("Bounds Renderer", "Edge Renderer", "Label Renderer", "Minimal Renderer", "Node Renderer", "Spoke Renderer"),
				names(context, org.seltarix.gui.opengl.OGLRenderLayerFactory.class.getName(), "DISPLAY_NAME"));
		assertEquals(List.of("org.navigator.launcher.TypeColorFilterHandler", "org.seltarix.renderer.bound.BoundsRenderHandler", "org.seltarix.renderer.edge.DefaultEdgeRenderLayerHandler",
				"org.seltarix.renderer.label.LabelRenderLayerHandler", "org.seltarix.renderer.node.DefaultNodeRenderLayerHandler", "org.seltarix.renderer.pixel.SinglePixelRenderLayerHandler",
				"org.seltarix.renderer.spoke.SpokeRenderLayerHandler"), names(context, DataHandler.class.getName(), "SERVICE_NAME"));

		TestView view = new TestView(Launcher.openGraph(new String[0]));
		GraphWindow window = new GraphWindow(context, view.workspace);
		for (ServiceReference<?> reference : window.factories()) {
			String key = window.addLayer(reference);
			DefaultRenderer layer = (DefaultRenderer) view.workspace.getView().getDataCollection().getData(key);
			assertSame(view.workspace.getView(), layer.getOGLGraphView());
			assertNotNull(layer.getComponent());
		}
		view.draw();
		assertEquals(6, view.workspace.getView().getLayers().size());
		window.dispose();
		view.close();
		framework.stop();
	}
}
