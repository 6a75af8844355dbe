// Stand-in for the host application: stacks components in rows kept at the top of a panel.
package org.navigator.gui.swing.panel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;

public final class TopJustifiedPanel {
	private TopJustifiedPanel() {
	}

	public static void startPanel(JPanel p) {
		p.setLayout(new GridBagLayout());
	}

	/** Constraints for the first row: full width, no vertical stretch. */
	public static GridBagConstraints getConstraints() {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTH;
		gc.weightx = 1;
		gc.weighty = 0;
		return gc;
	}

	/** Adds c in the row gc points at and moves gc to the next row. */
	public static void add(JPanel p, Component c, GridBagConstraints gc) {
		p.add(c, gc);
		gc.gridy++;
	}

	/** Adds a filler row that takes all spare height, so the rows above stay at the top. */
	public static void end(JPanel p, GridBagConstraints gc) {
		GridBagConstraints filler = (GridBagConstraints) gc.clone();
		filler.fill = GridBagConstraints.BOTH;
		filler.weighty = 1;
		p.add(Box.createGlue(), filler);
		gc.gridy++;
	}
}
