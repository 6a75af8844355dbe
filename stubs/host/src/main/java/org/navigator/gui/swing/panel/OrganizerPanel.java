// Stand-in for the host application: a titled section of an options panel.
// The two flags are read as (collapsed, collapsible): the project passes (false, false) for fixed
// sections and (false, true) only for the spoke attribute table, which may then be folded away by
// clicking its title. A section starts collapsed only when it is collapsible.
package org.navigator.gui.swing.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class OrganizerPanel extends JPanel {
	private final Component content;
	private final JLabel titleLabel;

	public OrganizerPanel(String title, Component content, boolean collapsed, boolean collapsible) {
		super(new BorderLayout());
		this.content = content;
		titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleLabel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Separator.foreground")),
				BorderFactory.createEmptyBorder(2, 0, 2, 0)));
		add(titleLabel, BorderLayout.NORTH);

		JPanel body = new JPanel(new BorderLayout());
		body.setBorder(BorderFactory.createEmptyBorder(2, 8, 4, 0));
		body.add(content, BorderLayout.CENTER);
		add(body, BorderLayout.CENTER);

		if (collapsible) {
			titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			titleLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					setContentVisible(!content.isVisible());
				}
			});
			setContentVisible(!collapsed);
		}
	}

	private void setContentVisible(boolean visible) {
		content.setVisible(visible);
		titleLabel.setIcon(UIManager.getIcon(visible ? "Tree.expandedIcon" : "Tree.collapsedIcon"));
		revalidate();
		repaint();
	}
}
