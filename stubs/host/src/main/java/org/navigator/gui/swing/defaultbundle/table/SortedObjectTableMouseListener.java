// Stand-in for the host application: the mouse listener the Minimal Renderer attaches to its subset
// table. It does nothing, so a click on a row leaves the table and its selection as they are.
package org.navigator.gui.swing.defaultbundle.table;

import java.awt.event.MouseAdapter;

public class SortedObjectTableMouseListener extends MouseAdapter {
}
