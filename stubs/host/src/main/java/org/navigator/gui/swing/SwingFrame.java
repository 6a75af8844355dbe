// Stand-in for the host application: the host's top-level window, which option panels are bound to.
package org.navigator.gui.swing;

import javax.swing.JFrame;

public class SwingFrame extends JFrame {
}
