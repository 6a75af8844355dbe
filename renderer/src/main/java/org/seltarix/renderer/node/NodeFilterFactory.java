/*
 * Marks factories for node filters; the appearance panel's filter dialog is given this type.
 */
package org.seltarix.renderer.node;

import org.seltarix.renderer.filter.FilterFactory;

public interface NodeFilterFactory extends FilterFactory {
}
