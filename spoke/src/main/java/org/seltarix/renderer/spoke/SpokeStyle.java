/*
 * Three spoke drawing styles, each pairing a display label with the byte saved per node.
 * getSpokeStyle maps a saved byte back to its style and returns null for any other byte.
 */
package org.seltarix.renderer.spoke;

public enum SpokeStyle {
  SPOKE("Spoke", (byte)0),
  STACKED("Stack", (byte)1),
  SPACED("Spaced Stack", (byte)2);
  
  private final String label;
  public final byte saveByte;
  
  private SpokeStyle(String name, byte saveByte) {
    this.label = name;
    this.saveByte = saveByte;
  }

  public String getLabel() {
    return label;
  }
  
  public static SpokeStyle getSpokeStyle(byte input) {
    switch (input) {
    case 0:
      return SPOKE;
    case 1:
      return STACKED;
    case 2:
      return SPACED;
    }
    return null;
  }
}
