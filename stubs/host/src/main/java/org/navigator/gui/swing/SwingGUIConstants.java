// Stand-in for the host application: toolbar icons, painted in code (16x16) when the class loads.
package org.navigator.gui.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import javax.swing.ImageIcon;

public final class SwingGUIConstants {
	private static final int SIZE = 16;
	private static final Color INK = new Color(60, 60, 60);

	/** Two joined chain links. */
	public static final ImageIcon LINK = paint(g -> {
		g.setStroke(new BasicStroke(2f));
		g.drawRoundRect(1, 5, 8, 6, 6, 6);
		g.drawRoundRect(7, 5, 8, 6, 6, 6);
	});

	/** Two chain links pulled apart, with break marks between them. */
	public static final ImageIcon UNLINK = paint(g -> {
		g.setStroke(new BasicStroke(2f));
		g.drawRoundRect(0, 5, 6, 6, 6, 6);
		g.drawRoundRect(10, 5, 6, 6, 6, 6);
		g.setStroke(new BasicStroke(1f));
		g.drawLine(8, 1, 8, 3);
		g.drawLine(8, 13, 8, 15);
	});

	/** A green plus sign. */
	public static final ImageIcon ADD_BUTTON = paint(g -> {
		g.setColor(new Color(40, 150, 40));
		g.fillRect(6, 2, 4, 12);
		g.fillRect(2, 6, 12, 4);
	});

	/** A framed picture: a hill under a sun. */
	public static final ImageIcon IMAGE = paint(g -> {
		g.setColor(new Color(200, 225, 245));
		g.fillRect(1, 2, 14, 12);
		g.setColor(new Color(240, 190, 40));
		g.fillOval(9, 4, 4, 4);
		g.setColor(new Color(70, 150, 70));
		g.fillPolygon(new int[] {1, 6, 11, 15, 15, 1}, new int[] {13, 7, 11, 9, 14, 14}, 6);
		g.setColor(INK);
		g.drawRect(1, 2, 13, 11);
	});

	/** A caret pointing up. */
	public static final ImageIcon CARET_TOP = paint(g -> g.fillPolygon(new int[] {3, 8, 13}, new int[] {11, 5, 11}, 3));

	/** A caret pointing down. */
	public static final ImageIcon CARET_BOTTOM = paint(g -> g.fillPolygon(new int[] {3, 8, 13}, new int[] {5, 11, 5}, 3));

	private SwingGUIConstants() {
	}

	private static ImageIcon paint(Consumer<Graphics2D> painter) {
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(INK);
		painter.accept(g);
		g.dispose();
		return new ImageIcon(image);
	}
}
