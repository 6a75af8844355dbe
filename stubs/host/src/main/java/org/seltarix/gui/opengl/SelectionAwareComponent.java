// Stand-in for the host application: an options panel told of the selected nodes and edges.
package org.seltarix.gui.opengl;

import java.util.Set;

public interface SelectionAwareComponent {
	void setSelectedNodes(Set<Long> nodeOids);

	void setSelectedEdges(Set<Long> edgeOids);

	void update();
}
