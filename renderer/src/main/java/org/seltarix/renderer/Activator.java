/*
 * Starts the renderer bundle. It keeps the bundle context and the bundle's preferences in static
 * fields that other classes read. It then registers one OGLRenderLayerFactory service and one
 * DataHandler service each for edges, labels, nodes and bounds. Last, it loads the shared icons.
 * The context must be stored before the icons load, because Icons.loadIcons reads
 * Activator.bundleContext to find its image files.
 */
package org.seltarix.renderer;

import java.util.Hashtable;

import org.navigator.graph.data.DataHandler;
import org.navigator.workspace.PreferenceUtils;
import org.seltarix.gui.opengl.OGLRenderLayerFactory;
import org.seltarix.renderer.bound.BoundsRenderFactory;
import org.seltarix.renderer.bound.BoundsRenderHandler;
import org.seltarix.renderer.edge.DefaultEdgeRenderFactory;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayerHandler;
import org.seltarix.renderer.label.DefaultLabelRenderFactory;
import org.seltarix.renderer.label.LabelRenderLayerHandler;
import org.seltarix.renderer.node.DefaultNodeRenderFactory;
import org.seltarix.renderer.node.DefaultNodeRenderLayerHandler;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * The Bundle Activator for the basic OpenGL Renderers.
 * 
 */
public class Activator implements BundleActivator {
	/**
	 * The Bundle Context of this Bundle
	 */
	public static BundleContext bundleContext;

	/**
	 * The Preferences for this Bundle
	 */
	public static Preferences preferences;

	/**
	 * Registers four render layer factories and their four data handlers, then loads the icons;
	 * nothing is unregistered in stop, since services registered through the context are withdrawn
	 * by the framework when the bundle stops.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// Stored first because the preference lookup below and Icons.loadIcons both read this
		// static field.
		bundleContext = context;

		preferences = PreferenceUtils.getPreferences(bundleContext.getBundle());

		// Set up Edges
		DefaultEdgeRenderFactory rendererFactory = new DefaultEdgeRenderFactory();
		// A new table is built for each registration so no keys carry over; reusing one would give
		// the data handler after each factory a stale DISPLAY_NAME.
		Hashtable<String, String> props = new Hashtable<String, String>();
		// Factories get a DISPLAY_NAME and a SERVICE_NAME, here the same text, while the data
		// handlers below get only a SERVICE_NAME.
		props.put("DISPLAY_NAME", "Edge Renderer");
		props.put("SERVICE_NAME", "Edge Renderer");

		// Registered under the factory interface's class name, so consumers find all four
		// factories by that one name and tell them apart by their properties.
		context.registerService(OGLRenderLayerFactory.class.getName(),
				rendererFactory, props);

		DefaultEdgeRenderLayerHandler edgeHandler = new DefaultEdgeRenderLayerHandler();
		props = new Hashtable<String, String>();
		// Handlers use their own class name as SERVICE_NAME, which for the bounds handler equals
		// its SERVICE_NAME constant.
		props.put("SERVICE_NAME", DefaultEdgeRenderLayerHandler.class.getName());
		context.registerService(DataHandler.class.getName(), edgeHandler, props);
		
		DefaultLabelRenderFactory labelF = new DefaultLabelRenderFactory();
		props = new Hashtable<String, String>();
		props.put("DISPLAY_NAME", "Label Renderer");
		props.put("SERVICE_NAME", "Label Renderer");

		context.registerService(OGLRenderLayerFactory.class.getName(),
				labelF, props);

		LabelRenderLayerHandler labelHandler = new LabelRenderLayerHandler();
		props = new Hashtable<String, String>();
		props.put("SERVICE_NAME", LabelRenderLayerHandler.class.getName());
		context.registerService(DataHandler.class.getName(), labelHandler, props);
		

		DefaultNodeRenderFactory nodeF = new DefaultNodeRenderFactory();
		props = new Hashtable<String, String>();
		props.put("DISPLAY_NAME", "Node Renderer");
		props.put("SERVICE_NAME", "Node Renderer");

		context.registerService(OGLRenderLayerFactory.class.getName(), nodeF,
				props);

		DefaultNodeRenderLayerHandler nodeHandler = new DefaultNodeRenderLayerHandler();
		props = new Hashtable<String, String>();
		props.put("SERVICE_NAME",
				DefaultNodeRenderLayerHandler.class.getName());
		context.registerService(DataHandler.class.getName(), nodeHandler, props);
		

		BoundsRenderFactory boundsF = new BoundsRenderFactory();
		props = new Hashtable<String, String>();
		props.put("DISPLAY_NAME", "Bounds Renderer");
		props.put("SERVICE_NAME", "Bounds Renderer");

		context.registerService(OGLRenderLayerFactory.class.getName(), boundsF,
				props);

		BoundsRenderHandler boundsHandler = new BoundsRenderHandler();
		props = new Hashtable<String, String>();
		props.put("SERVICE_NAME", BoundsRenderHandler.class.getName());
		context.registerService(DataHandler.class.getName(), boundsHandler, props);
		

		// Runs last, after bundleContext is set; loadIcons catches IOException itself and only
		// prints it, so an unreadable image does not make start fail.
		Icons.loadIcons();
	}

	/**
	 * Does nothing, so bundleContext and preferences keep their values after the bundle stops.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {

	}
}
