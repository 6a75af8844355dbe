// Stand-in for the host application's filter plug-ins: makes a TypeColorFilter for the node (or
// edge) layer it is added to, persisted by TypeColorFilterHandler.
package org.navigator.launcher;

import org.navigator.graph.data.BundledData;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.Unit;
import org.navigator.osgi.BundledService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;
import org.seltarix.renderer.edge.EdgeFilterFactory;
import org.seltarix.renderer.node.NodeFilterFactory;

public class TypeColorFilterFactory implements NodeFilterFactory, EdgeFilterFactory {
	private final boolean nodes;
	private final BundleContext context;

	public TypeColorFilterFactory(boolean nodes, BundleContext context) {
		this.nodes = nodes;
		this.context = context;
	}

	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dependencies, String parentKey, String childKey, Object... args) {
		DataCollection output = new DataCollection();
		output.addData(childKey, new BundledData<TypeColorFilter>(new TypeColorFilter(nodes), new BundledService<TypeColorFilterHandler>(
				TypeColorFilterHandler.class.getName(), DataHandler.class.getName(), "org.navigator.launcher", new Version(1, 0, 0), context)));
		DataDependencyCollection external = new DataDependencyCollection();
		external.add(new DataDependency(parentKey, childKey));
		return new Unit(output, external);
	}

	public String suggestChildName() {
		return nodes ? "Node Type Colours" : "Edge Type Colours";
	}
}
