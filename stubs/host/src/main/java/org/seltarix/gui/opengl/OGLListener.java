// Stand-in for the host application: the GL event listener of a graph view.
package org.seltarix.gui.opengl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLEventListener;

public abstract class OGLListener implements GLEventListener {
	/**
	 * The GL of the drawable being drawn, current on this thread.
	 */
	public GL getGL() {
		return GLContext.getCurrentGL();
	}
}
