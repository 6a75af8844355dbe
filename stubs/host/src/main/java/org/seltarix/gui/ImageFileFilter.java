// Stand-in for the host application: a file chooser filter for one image export type.
package org.seltarix.gui;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

public class ImageFileFilter extends FileFilter {
	public enum Type {
		PNG("png", "PNG image"),
		SVG("svg", "SVG image");

		private final String extension;
		private final String description;

		Type(String extension, String description) {
			this.extension = extension;
			this.description = description;
		}
	}

	private final Type type;

	public ImageFileFilter(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	/** The path with this type's extension added when it does not already end with it. */
	public String fileName(String path) {
		if (hasExtension(path)) {
			return path;
		}
		return path + "." + type.extension;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || hasExtension(f.getName());
	}

	@Override
	public String getDescription() {
		return type.description + " (*." + type.extension + ")";
	}

	private boolean hasExtension(String name) {
		return name.toLowerCase(Locale.ROOT).endsWith("." + type.extension);
	}
}
