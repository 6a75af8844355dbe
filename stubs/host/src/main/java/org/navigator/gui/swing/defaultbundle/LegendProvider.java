// Stand-in for the host application: something that paints a legend.
package org.navigator.gui.swing.defaultbundle;

import java.awt.Dimension;
import java.awt.Graphics2D;

public interface LegendProvider {
	void paintLegend(Graphics2D g);

	Dimension getLegendSize();
}
