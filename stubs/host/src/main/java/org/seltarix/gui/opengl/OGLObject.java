// Stand-in for the host application: what a click on a graph view picks.
package org.seltarix.gui.opengl;

public interface OGLObject {
}
