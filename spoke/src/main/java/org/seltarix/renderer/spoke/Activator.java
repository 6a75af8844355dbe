/*
 * Registers the spoke renderer with the OSGi framework when the bundle starts: a
 * SpokeRenderFactory is published as an OGLRenderLayerFactory service and a
 * SpokeRenderLayerHandler as a DataHandler service, each tagged with name properties. The context
 * is also kept in a static field so that service references can be built later.
 */
package org.seltarix.renderer.spoke;

import java.util.Hashtable;

import org.navigator.graph.data.DataHandler;
import org.seltarix.gui.opengl.OGLRenderLayerFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

  /**
   * Set by start and null until the bundle has started.
   */
  public static BundleContext bundleContext;
  
  public void start(BundleContext context) throws Exception {
    bundleContext = context;
    
    SpokeRenderFactory renderFactory = new SpokeRenderFactory();
    Hashtable<String, String> factoryProperties = new Hashtable<String, String>();
    factoryProperties.put("DISPLAY_NAME", "Spoke Renderer");
    factoryProperties.put("SERVICE_NAME", SpokeRenderFactory.class.getName());
    context.registerService(OGLRenderLayerFactory.class.getName(), renderFactory, factoryProperties);

    SpokeRenderLayerHandler spokeLayerHandler = new SpokeRenderLayerHandler();
    Hashtable<String, String> handlerProperties = new Hashtable<String, String>();
    handlerProperties.put("SERVICE_NAME", SpokeRenderLayerHandler.class.getName());
    context.registerService(DataHandler.class.getName(), spokeLayerHandler, handlerProperties);
  }

  public void stop(BundleContext context) throws Exception {

  }

}
