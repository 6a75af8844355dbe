/*
 * Builds the label render layer as a graph data unit. getUnit wraps a new LabelRenderLayer in
 * BundledData, stores it under the child name, and pairs it with the dependencies the base factory
 * computes for the same arguments.
 */
package org.seltarix.renderer.label;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.seltarix.gui.opengl.DefaultRendererFactory;
import org.seltarix.renderer.Activator;
import org.osgi.framework.Version;

public class DefaultLabelRenderFactory extends DefaultRendererFactory {
	public static final String LABEL_RENDER_2D = "Label Renderer";

	public Unit getUnit(DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, String parent,
			String child, Object... args) {
		DataCollection output = new DataCollection();

		// The BundledService descriptor names the handler service, the DataHandler interface, the
		// bundle and version 1.0.0, resolved through Activator's bundle context, so the data is
		// tied to LabelRenderLayerHandler.
		BundledData<LabelRenderLayer> graphData = new BundledData<LabelRenderLayer>(
				new LabelRenderLayer(), new BundledService<LabelRenderLayerHandler>( 
						LabelRenderLayerHandler.SERVICE_NAME,
						DataHandler.class.getName(),
						"org.seltarix.gui.opengl.renderer",
						new Version(1, 0, 0),
						Activator.bundleContext));

		output.addData(child, graphData);
		return new Unit(
				output,
				getExternalDependencies(dataCollection,
						dataDependencyCollection, parent, child, args));
	}

	/**
	 * Default name offered for a newly created child layer.
	 */
	public String suggestChildName() {
		return LABEL_RENDER_2D;
	}
}
