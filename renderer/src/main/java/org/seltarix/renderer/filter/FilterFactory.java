/*
 * Adds nothing to ChildUnitFactory; it only gives filter factories their own type.
 */
package org.seltarix.renderer.filter;

import org.navigator.graph.data.ChildUnitFactory;

public interface FilterFactory extends ChildUnitFactory  {}
