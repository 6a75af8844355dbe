// Stand-in for the host application: the base of the render layer factories.
package org.seltarix.gui.opengl;

import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependency;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.Unit;

public abstract class DefaultRendererFactory implements OGLRenderLayerFactory {
	public DefaultRendererFactory() {
	}

	public abstract Unit getUnit(DataCollection dataCollection, DataDependencyCollection dependencies, String parentKey, String childKey, Object... args);

	public abstract String suggestChildName();

	/**
	 * The new layer depends on its parent, the graph view.
	 */
	protected DataDependencyCollection getExternalDependencies(DataCollection dataCollection, DataDependencyCollection dependencies, String parentKey, String childKey, Object... args) {
		DataDependencyCollection output = new DataDependencyCollection();
		output.add(new DataDependency(parentKey, childKey));
		return output;
	}
}
