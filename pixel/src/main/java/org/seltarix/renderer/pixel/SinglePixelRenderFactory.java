/*
 * Factory that makes a fresh, empty SinglePixelRenderLayer for each getUnit call and wraps it with
 * a reference to the layer handler service, so the layer can be saved and loaded. The unit's
 * output holds that one layer under destinationName, plus the external dependencies computed by
 * the base factory.
 */
package org.seltarix.renderer.pixel;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.seltarix.gui.opengl.DefaultRendererFactory;
import org.osgi.framework.Version;

public class SinglePixelRenderFactory extends DefaultRendererFactory {

	public static final String PIXEL_RENDER_2D = "Minimal Renderer";

	@Override
	public Unit getUnit(DataCollection sourceCollection, DataDependencyCollection dependencies, String sourceName, String destinationName, Object... args) {
		DataCollection output = new DataCollection();
		// Needs Activator.start to have set the bundle context first.
		BundledData<SinglePixelRenderLayer> graphData = new BundledData<SinglePixelRenderLayer>(new SinglePixelRenderLayer(), new BundledService(SinglePixelRenderLayerHandler.SERVICE_NAME, DataHandler.class.getName(), "org.seltarix.gui.opengl.renderer", new Version(1, 0, 0), Activator.bundleContext));
		output.addData(destinationName, graphData);
		return new Unit(output, getExternalDependencies(sourceCollection, dependencies, sourceName, destinationName, args));
	}

	@Override
	public String suggestChildName() {
		return PIXEL_RENDER_2D;
	}
}
