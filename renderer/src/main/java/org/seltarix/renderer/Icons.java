/*
 * Holds six alignment icons as static fields, filled by loadIcons from PNG files packaged in the
 * bundle. The bundle is reached through Activator.bundleContext, so loadIcons must be called after
 * the activator has stored it, as Activator.start does.
 */
package org.seltarix.renderer;

import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class Icons {

	/**
	 * Horizontal align center icon
	 */
	public static ImageIcon HORIZONTAL_ALIGN_CENTER;
	
	/**
	 * Horizontal align left icon
	 */
	public static ImageIcon HORIZONTAL_ALIGN_LEFT;
	
	/**
	 * Horizontal align right icon
	 */
	public static ImageIcon HORIZONTAL_ALIGN_RIGHT;
	
	/**
	 * Vertical align bottom icon
	 */
	public static ImageIcon VERTICAL_ALIGN_BOTTOM;
	
	/**
	 * Vertical align center icon
	 */
	public static ImageIcon VERTICAL_ALIGN_CENTER;
	
	/**
	 * Vertical align top icon
	 */
	public static ImageIcon VERTICAL_ALIGN_TOP;

	/**
	 * Load all the icons
	 */
	public static void loadIcons(){
		// One try covers all six reads, so an IOException stops at that image: earlier icons stay
		// loaded, while it and the later ones keep their previous values, null on a first call.
		try {
			Icons.HORIZONTAL_ALIGN_CENTER = new ImageIcon(ImageIO.read(
					Activator.bundleContext.getBundle().getResource(
							"images/horizontal-align-center-2x.png")));

			Icons.HORIZONTAL_ALIGN_LEFT = new ImageIcon(ImageIO.read(
					Activator.bundleContext.getBundle().getResource(
							"images/horizontal-align-left-2x.png")));

			Icons.HORIZONTAL_ALIGN_RIGHT = new ImageIcon(ImageIO.read(
					Activator.bundleContext.getBundle().getResource(
							"images/horizontal-align-right-2x.png")));

			Icons.VERTICAL_ALIGN_BOTTOM = new ImageIcon(ImageIO.read(
					Activator.bundleContext.getBundle().getResource(
							"images/vertical-align-bottom-2x.png")));

			Icons.VERTICAL_ALIGN_CENTER = new ImageIcon(ImageIO.read(
					Activator.bundleContext.getBundle().getResource(
							"images/vertical-align-center-2x.png")));

			Icons.VERTICAL_ALIGN_TOP = new ImageIcon(ImageIO.read(
					Activator.bundleContext.getBundle().getResource(
							"images/vertical-align-top-2x.png")));
		} catch (IOException e) {
			// The failure is only printed; callers get no signal and must cope with unset icons.
			e.printStackTrace();
		}
	}
}
