/*
 * Frame that lists each filter key with a Save button above that filter's legend panel, and
 * exports one legend to an SVG file. Each Save button is mapped to its panel, so actionPerformed
 * finds which legend to write. Export paints the legend into a Batik SVG generator and streams it
 * as UTF-8. Panel sizes come from each filter's legend size, applied before packing and again on
 * every resize.
 */
package org.seltarix.renderer.filter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.navigator.graph.data.DataCollection;
import org.seltarix.gui.ImageFileFilter;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class LegendViewer extends JFrame implements ActionListener, ComponentListener {

  /**
   * Maps each Save button to its legend panel; any event source absent from the map is ignored.
   */
  private Map<JButton, LegendPanel> legendPanels = new HashMap<JButton, LegendPanel>();

  public LegendViewer(DataCollection dataCollection, List<String> filterKeys) {
    this.addComponentListener(this);
    this.setLayout(new GridBagLayout());

    // One constraints object is reused for all rows. gridy starts at RELATIVE (-1), so the first
    // key gets label row 0 and legend row 1, and the second gets rows 2 and 3.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 0.0;
    c.weightx = 1.0;
    for(String key : filterKeys) {
      Filter filter = (Filter) dataCollection.getData(key);
      
      JButton saveButton = new JButton("Save");
      saveButton.addActionListener(this);
      
      c.weighty = 0.0;
      c.gridy++;
      c.weightx = 1.0;
      c.gridwidth = 1;
      c.gridx = 0;
      this.add(new JLabel(key), c);
      c.gridx = 1;
      c.weightx = 0.0;
      this.add(saveButton, c);
      
      // The legend spans both columns and takes weighty 1, so extra height goes to the legends
      // while the label rows keep weighty 0.
      LegendPanel panel = new LegendPanel(filter);
      c.weighty = 1.0;
      c.gridy++;
      c.weightx = 1.0;
      c.gridwidth = 2;
      c.gridx = 0;
      this.add(panel, c);

      legendPanels.put(saveButton, panel);
    }
    this.pack();
    this.setVisible(true);
  }

  @SuppressWarnings("deprecation")
  public void exportSVG(LegendPanel legendPanel) {
    JFileChooser fileChooser = new JFileChooser();

    // Only the SVG type is added and selected; with the accept-all filter disabled it is the only
    // choice, which the cast below relies on.
    for (ImageFileFilter.Type type : ImageFileFilter.Type.values()) {
      ImageFileFilter filter = new ImageFileFilter(type);

      if (filter.getType() == ImageFileFilter.Type.SVG) {
        //only include SVG in the saving dialog
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setFileFilter(filter);
      }
    }
    fileChooser.setAcceptAllFileFilterUsed(false);
    int answer = fileChooser.showSaveDialog(null);
    ImageFileFilter filter = (ImageFileFilter) fileChooser.getFileFilter();

    if( answer == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null) {
      String fileName = fileChooser.getSelectedFile().getPath();
      String newFileName = filter.fileName(fileName);
      try {
        // A path that cannot be opened lands in the outer catch and is shown in a dialog.
        OutputStream outputStream = new FileOutputStream(new File(newFileName));

        // Get a DOMImplementation and create an XML document
        DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
        String svgNS = "http://www.w3.org/2000/svg";
        Document document = domImpl.createDocument(svgNS, "svg", null);

        // Create an instance of the SVG Generator
        SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
        // This is the same paintLegend call used on screen, so the file matches the displayed
        // legend.
        legendPanel.filter.paintLegend(svgGenerator);

        boolean useCSS = true; // we want to use CSS style attributes
        Writer out;
        try {
          out = new OutputStreamWriter(outputStream, "UTF-8");
          //stream out SVG
          try {
            // A streaming failure is reported, yet the writer is still closed below.
            svgGenerator.stream(out, useCSS);
          }
          catch (SVGGraphics2DIOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Save Legend", JOptionPane.ERROR_MESSAGE);
          }
          //flush it
          out.close();
        }
        catch (UnsupportedEncodingException e2) {
          // This catch must precede the IOException catch because it is a subclass; it is only
          // printed, without a dialog.
          e2.printStackTrace();
        }
        catch (IOException e1) {
          e1.printStackTrace();
          JOptionPane.showMessageDialog(this, e1.getMessage(), "Save Legend", JOptionPane.ERROR_MESSAGE);
        }

      }
      catch (FileNotFoundException ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this, ex.getMessage(), "Save Legend", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    LegendPanel legendPanel = legendPanels.get(event.getSource());
    if(legendPanel != null) 
      exportSVG(legendPanel);
  }

  public void updateSizes() {
    for(LegendPanel legendPanel : legendPanels.values()) {
      legendPanel.setMinimumSize(legendPanel.filter.getLegendSize());
      legendPanel.setPreferredSize(legendPanel.filter.getLegendSize());
    }    
  }

  @Override
  public void pack() {
    // Sizes are set first so super.pack lays out from the legend sizes.
    updateSizes();
    super.pack();
  }
  
  /**
   * Hidden, moved and shown events need no action; only resizing recomputes the sizes.
   */
  @Override
  public void componentHidden(ComponentEvent e) {      
  }

  @Override
  public void componentMoved(ComponentEvent e) {     
  }

  @Override
  public void componentResized(ComponentEvent e) {
    updateSizes();
  }

  @Override
  public void componentShown(ComponentEvent e) {      
  }

}
