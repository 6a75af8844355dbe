/*
 * Contract for a render layer whose per-object parameters filters can override, queried by a
 * node-or-edge flag, a parameter code and an object index. updateFilterObjects rebuilds the
 * object-to-filter mapping and updateFilterValues refreshes the values.
 */
package org.seltarix.renderer.filter;

import org.navigator.defaultbundle.GraphIndex;
import org.navigator.graph.data.DataDependencyObserver;
import org.seltarix.gui.opengl.OGLRenderLayer;

public interface FilteredRenderer extends OGLRenderLayer, DataDependencyObserver {

  /**
   * Angles in radians: a quarter, three quarters and a full turn.
   */
  public static final double halfPI = Math.PI / 2.0;
  public static final double oneAndAHalfPI = Math.PI * 1.5;
  public static final double twoPI = Math.PI * 2.0;

  public GraphIndex getGraphIndex();
  public Object getFilteredValue(boolean isNode, short parameter, int objectIndex);
  public String getParameterName(short attribute);
  public boolean isFiltered(boolean isNode, short parameter, int objectIndex);
  public boolean contains(boolean isNode, int index);
  public void setParent(String filterName, long oid);
  public long getParent(String filterName);
  public void updateFilterObjects();
  public void updateFilterValues();
  public void updateFilterValues(short attribute);

}
