/*
 * Holds the display settings of one spoke: the attribute key it shows, its colour and length, and
 * the displayNegative and relative flags.
 */
package org.seltarix.renderer.spoke;

import java.awt.Color;

import org.navigator.mapdb.OIDMapKey;

/**
 * A structure representing a spoke.
 */
public class Spoke {

  /**
   * Has no setter, so the key that identifies the spoke is fixed after construction.
   */
  OIDMapKey key;

  Color color;

  boolean displayNegative;

  int length;

  boolean relative;

  public OIDMapKey getKey() {
    return key;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public boolean isDisplayNegative() {
    return displayNegative;
  }

  public void setDisplayNegative(boolean displayNegative) {
    this.displayNegative = displayNegative;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public boolean isRelative() {
    return relative;
  }

  public void setRelative(boolean relative) {
    this.relative = relative;
  }

  /**
   * Leaves relative false; the five-argument constructor sets it explicitly.
   */
  public Spoke(OIDMapKey key, Color color, boolean displayNegative, int length) {
    this.key = key;
    this.color = color;
    this.displayNegative = displayNegative;
    this.length = length;

    this.relative = false;
  }

  public Spoke(OIDMapKey key, Color color, boolean displayNegative, int length, boolean relative) {
    this.key = key;
    this.color = color;
    this.displayNegative = displayNegative;
    this.length = length;

    this.relative = relative;
  }

  /**
   * Two spokes with the same key are equal whatever their colour, length or flags, and a spoke is
   * also equal to its own key.
   */
  @Override
  public boolean equals(Object object) {
    if (object instanceof Spoke) {
      Spoke spoke = (Spoke) object;
      return this.key.equals(spoke.key);
    } else if (object instanceof OIDMapKey) {
      OIDMapKey key = (OIDMapKey) object;
      return this.key.equals(key);
    }

    return false;
  }
}
