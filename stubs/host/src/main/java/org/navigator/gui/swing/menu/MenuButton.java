// Stand-in for the host application: a toolbar button, with a small arrow beside it when it has a menu.
package org.navigator.gui.swing.menu;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class MenuButton extends JPanel {
	public MenuButton(JButton button, JPopupMenu menu) {
		super(new FlowLayout(FlowLayout.LEADING, 0, 0));
		setOpaque(false);
		add(button);
		if (menu != null) {
			JButton arrow = new BasicArrowButton(SwingConstants.SOUTH);
			arrow.addActionListener(e -> menu.show(arrow, 0, arrow.getHeight()));
			add(arrow);
		}
	}
}
