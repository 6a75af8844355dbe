// Stand-in for the host application's start: runs an embedded Felix framework with the OSGi
// Preferences Service and the three renderer bundles, opens a graph (the shipped sample, or the
// text file named on the command line) and shows it in a GraphWindow. It registers the stand-in
// filter factories (TypeColorFilterFactory) that the host's filter plug-ins would provide.
package org.navigator.launcher;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.felix.framework.Felix;
import org.apache.felix.prefs.impl.PreferencesManager;
import org.navigator.graph.data.DataHandler;
import org.navigator.gui.swing.controllable.ChildUnitFactoryDialog;
import org.navigator.workspace.Workspace;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.seltarix.renderer.node.NodeFilterFactory;

public class Launcher {
	/**
	 * A class of each bundle to install, in start order: the Preferences Service first.
	 */
	private static final Class<?>[] BUNDLES = { PreferencesManager.class, org.seltarix.renderer.Activator.class,
			org.seltarix.renderer.pixel.Activator.class, org.seltarix.renderer.spoke.Activator.class };

	/**
	 * Starts the framework and the bundles. The bundles share the launcher's class path (host
	 * stand-in, JOGL, Sparksee, Batik) through boot delegation.
	 */
	public static Framework startFramework() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
		Framework framework = new Felix(config);
		framework.init();
		framework.start();
		List<Bundle> bundles = new ArrayList<Bundle>();
		for (Class<?> type : BUNDLES) {
			File jar = new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
			bundles.add(framework.getBundleContext().installBundle(jar.toURI().toString()));
		}
		for (Bundle bundle : bundles) {
			bundle.start();
		}
		BundleContext context = framework.getBundleContext();
		context.registerService(NodeFilterFactory.class.getName(), new TypeColorFilterFactory(true, context), properties("DISPLAY_NAME", "Node Type Colours"));
		context.registerService(EdgeFilterFactory.class.getName(), new TypeColorFilterFactory(false, context), properties("DISPLAY_NAME", "Edge Type Colours"));
		context.registerService(DataHandler.class.getName(), new TypeColorFilterHandler(), properties("SERVICE_NAME", TypeColorFilterHandler.class.getName()));
		ChildUnitFactoryDialog.bundleContext = context;
		return framework;
	}

	/**
	 * The graph of the text file named first on the command line, or else the sample graph.
	 */
	public static Workspace openGraph(String[] args) throws IOException {
		try (Reader text = args.length > 0 ? new FileReader(args[0], StandardCharsets.UTF_8)
				: new InputStreamReader(Launcher.class.getResourceAsStream("/sample-graph.txt"), StandardCharsets.UTF_8)) {
			return new Workspace(text);
		}
	}

	private static Hashtable<String, String> properties(String key, String value) {
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put(key, value);
		return properties;
	}

	public static void main(String[] args) throws Exception {
		Framework framework = startFramework();
		Workspace workspace = openGraph(args);
		SwingUtilities.invokeLater(() -> new GraphWindow(framework.getBundleContext(), workspace).setVisible(true));
	}
}
