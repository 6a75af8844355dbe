// Stand-in for the host application: which objects an appearance change applies to.
package org.navigator.gui.swing.defaultbundle;

public enum Scope {
	SELECTION
}
