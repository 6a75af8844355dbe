/*
 * Panel that paints its filter's legend over the default background; LegendViewer sets its size
 * from the filter's legend size.
 */
package org.seltarix.renderer.filter;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class LegendPanel extends JPanel {

  Filter filter;
  
  public LegendPanel(Filter filter) {
    this.filter = filter;
  }
  
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    filter.paintLegend((Graphics2D) g);
  } 
}
