// Stand-in for the host application: sizes shared by the OpenGL layers.
package org.seltarix.gui.opengl;

public final class OpenGLConstants {
	public static final int VERTEX_BUFFER_SIZE = 30000;

	private OpenGLConstants() {
	}
}
