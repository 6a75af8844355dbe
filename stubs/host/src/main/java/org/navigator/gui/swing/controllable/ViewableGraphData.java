// Stand-in for the host application: data shown over a graph view.
package org.navigator.gui.swing.controllable;

import org.navigator.graph.data.Data;

public interface ViewableGraphData extends Data {
}
