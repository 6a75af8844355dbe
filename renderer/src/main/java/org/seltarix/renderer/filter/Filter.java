/*
 * Supplies per-object override values for the node and edge parameter codes it lists, and paints a
 * legend for display.
 */
package org.seltarix.renderer.filter;

import java.util.Set;

import org.navigator.gui.swing.controllable.ViewableGraphData;
import org.navigator.gui.swing.defaultbundle.LegendProvider;

public interface Filter extends ViewableGraphData, LegendProvider {

  Set<Short> getNodeParameterSet();
  Set<Short> getEdgeParameterSet();
  Object getParameter(boolean isNode, short attribute, int objectIndex);
  boolean isFiltered(boolean isNode, short attribute);

}
