// Stand-in for the host application: the OSGi service interface of render layer factories.
package org.seltarix.gui.opengl;

import org.navigator.graph.data.ChildUnitFactory;

public interface OGLRenderLayerFactory extends ChildUnitFactory {
}
