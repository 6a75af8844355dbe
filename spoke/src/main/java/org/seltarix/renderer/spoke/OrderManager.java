/*
 * Moves the item at an index up or down and returns whether it moved.
 */
package org.seltarix.renderer.spoke;

public interface OrderManager {

  public boolean moveUp(int index);
  public boolean moveDown(int index);
}
