/*
 * Marks filters that apply to nodes; it adds nothing to Filter.
 */
package org.seltarix.renderer.node;

import org.seltarix.renderer.filter.Filter;

public interface NodeFilter extends Filter {
}
