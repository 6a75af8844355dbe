// Stand-in for the host application: content with a header row (for buttons) above it.
package org.navigator.gui.swing.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class HeaderFooterPanel extends JPanel {
	private final JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 1));
	private Component content;

	public HeaderFooterPanel() {
		super(new BorderLayout());
		add(headerPanel, BorderLayout.NORTH);
	}

	public JPanel getHeaderPanel() {
		return headerPanel;
	}

	/** Shows the component below the header, replacing any earlier content. */
	public void setContent(Component content) {
		if (this.content != null) {
			remove(this.content);
		}
		this.content = content;
		if (content != null) {
			add(content, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
}
