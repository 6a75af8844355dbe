/*
 * Builds a unit that holds one new edge render layer under the given label. The layer is wrapped
 * with a service description naming the edge render layer handler, and the unit also carries the
 * external dependencies the base factory computes. suggestChildName offers a fixed default name
 * for such units.
 */
package org.seltarix.renderer.edge;

import org.navigator.defaultbundle.OIDIndex;
import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.seltarix.gui.opengl.DefaultRendererFactory;
import org.seltarix.renderer.Activator;
import org.osgi.framework.Version;

public class DefaultEdgeRenderFactory extends DefaultRendererFactory {
	public static final String EDGE_RENDER_2D = "Edge Renderer";
	
	public DefaultEdgeRenderFactory() {
		super();
	}

	public Unit getUnit(DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, String unitName,
			String label, Object... options) {
		DataCollection dataCollectionOutput = new DataCollection();
		
		// If building the layer or its wrapper throws an index exception, the trace is printed and
		// the unit is still returned with an empty output collection.
		try {
			BundledData<DefaultEdgeRenderLayer> gEdgeRenderLayerOutput = 
				new BundledData<DefaultEdgeRenderLayer>(new DefaultEdgeRenderLayer(), new BundledService(
							DefaultEdgeRenderLayerHandler.SERVICE_NAME, DataHandler.class.getName(), "org.seltarix.gui.opengl.renderer", new Version(1,0,0),Activator.bundleContext));
			
			dataCollectionOutput.addData(label, gEdgeRenderLayerOutput);
		} catch (OIDIndex.OIDIndexException e1) {
			e1.printStackTrace();
		}
		
		
		return new Unit(
				dataCollectionOutput, getExternalDependencies(dataCollection, dataDependencyCollection, unitName, label, options));
	}

	/**
	 * Always the same name, whatever children already exist.
	 */
	public String suggestChildName() {
		return EDGE_RENDER_2D;
	}
}
