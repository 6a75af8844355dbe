/*
 * Marker subtype of FilterFactory, passed to the edge panel's filter dialog.
 */
package org.seltarix.renderer.edge;

import org.seltarix.renderer.filter.FilterFactory;

public interface EdgeFilterFactory extends FilterFactory
{
}
