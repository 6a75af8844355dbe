/*
 * Marker subtype of Filter for edge filters; adds no members.
 */
package org.seltarix.renderer.edge;

import org.seltarix.renderer.filter.Filter;

public interface EdgeFilter extends Filter
{
}
