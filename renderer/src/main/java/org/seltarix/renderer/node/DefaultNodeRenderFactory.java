/*
 * Builds a Unit holding one new DefaultNodeRenderLayer, stored under the child name and bundled
 * with a service reference that names DefaultNodeRenderLayerHandler as its DataHandler. The unit's
 * external dependencies come from the inherited getExternalDependencies, called with the same
 * arguments. suggestChildName proposes NODE_RENDER_2D.
 */
package org.seltarix.renderer.node;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.seltarix.gui.opengl.DefaultRendererFactory;
import org.seltarix.renderer.Activator;
import org.osgi.framework.Version;

public class DefaultNodeRenderFactory extends DefaultRendererFactory{
  public static final String NODE_RENDER_2D = "Node Renderer";

@SuppressWarnings("unchecked")
public Unit getUnit(DataCollection dataCollection,DataDependencyCollection dataDependencyCollection, String parent, String child, Object... args) {
		// A fresh collection is built here; the incoming dataCollection is used only for the
		// dependency lookup.
		DataCollection output = new DataCollection();
		// The service version 1.0.0 matches the value the handler reports from getMinimumVersion.
		BundledData<DefaultNodeRenderLayer> graphData = new BundledData<DefaultNodeRenderLayer>(
				new DefaultNodeRenderLayer(),
				new BundledService(DefaultNodeRenderLayerHandler.SERVICE_NAME,
						DataHandler.class.getName(),
						"org.seltarix.gui.opengl.renderer", 
						new Version(1, 0, 0), 
						Activator.bundleContext));		
		output.addData(child, graphData);
		return new Unit(output, getExternalDependencies(dataCollection, dataDependencyCollection, parent, child, args));
	}

	@Override
	public String suggestChildName() {
		return NODE_RENDER_2D;
	}
	
}
