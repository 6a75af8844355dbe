// Stand-in for the host application: a component the host tells which SwingFrame holds it.
package org.navigator.gui.swing.frame;

import org.navigator.gui.swing.SwingFrame;

public interface SwingFrameBoundObject {
	SwingFrame getSwingFrame();

	void setSwingFrame(SwingFrame swingFrame);
}
