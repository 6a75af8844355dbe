// Stand-in for the host application: a small square swatch of one colour.
package org.navigator.gui.swing.defaultbundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon {
	private static final int SIZE = 12;

	private final Color color;

	public ColorIcon(Color color) {
		this.color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color old = g.getColor();
		if (color != null) {
			g.setColor(color);
			g.fillRect(x, y, SIZE, SIZE);
		}
		g.setColor(Color.darkGray);
		g.drawRect(x, y, SIZE - 1, SIZE - 1);
		g.setColor(old);
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}
}
