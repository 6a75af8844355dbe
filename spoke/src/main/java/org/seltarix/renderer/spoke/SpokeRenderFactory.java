/*
 * Creates spoke render layers on request. getUnit wraps a new SpokeRenderLayer together with a
 * reference to the layer handler's DataHandler service and stores it under the child name.
 * suggestChildName proposes the renderer's display name.
 */
package org.seltarix.renderer.spoke;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.seltarix.gui.opengl.DefaultRendererFactory;
import org.osgi.framework.Version;

public class SpokeRenderFactory extends DefaultRendererFactory {

  public final static String SPOKE_RENDER_2D = "Spoke Renderer";

  public SpokeRenderFactory() {
    super();
  }

  public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, String parent, String child, Object... args) {
    DataCollection output = new DataCollection();

    // Uses the context saved by Activator.start, so the bundle must have started before a unit is
    // built.
    BundledData<SpokeRenderLayer> graphData = new BundledData<SpokeRenderLayer>(new SpokeRenderLayer(),
        new BundledService(
            SpokeRenderLayerHandler.SERVICE_NAME,
            DataHandler.class.getName(), "org.seltarix.gui.opengl.renderer",
            new Version(1, 0, 0), Activator.bundleContext));

    output.addData(child, graphData);

    return new Unit(output, getExternalDependencies(dataCollection, dataDependencyCollection, parent, child, args));
  }

  public String suggestChildName() {
    return SPOKE_RENDER_2D;
  }
}
