/*
 * Bundle activator that keeps the bundle context in a static field for the renderer factory and
 * registers two services on start. The renderer factory goes under the OpenGL render-layer factory
 * interface. The layer handler goes under the data-handler interface, keyed by its class name so
 * the factory's BundledService can find it.
 */
package org.seltarix.renderer.pixel;

import java.util.Hashtable;

import org.navigator.graph.data.DataHandler;
import org.seltarix.gui.opengl.OGLRenderLayerFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Read by SinglePixelRenderFactory.getUnit; stays null until start has run.
	 */
	public static BundleContext bundleContext;

	@Override
	public void start(BundleContext context) throws Exception {
		bundleContext = context;

		//Register the renderer factory service
		SinglePixelRenderFactory factory = new SinglePixelRenderFactory();
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("DISPLAY_NAME", "Minimal Renderer");
		props.put("SERVICE_NAME", "Minimal Renderer");
		context.registerService(OGLRenderLayerFactory.class.getName(), factory, props);

		//Register SinglePixelRenderLayerHandler
		SinglePixelRenderLayerHandler thisHandler = new SinglePixelRenderLayerHandler();
		Hashtable<String, String> handlerProps = new Hashtable<String, String>();
		handlerProps.put("SERVICE_NAME", SinglePixelRenderLayerHandler.class.getName());
		context.registerService(DataHandler.class.getName(), thisHandler, handlerProps);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
