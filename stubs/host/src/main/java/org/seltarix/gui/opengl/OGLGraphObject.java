// Stand-in for the host application: a picked node or edge.
package org.seltarix.gui.opengl;

public class OGLGraphObject implements OGLObject {
	private final long oid;

	public OGLGraphObject(long oid) {
		this.oid = oid;
	}

	public long getOID() {
		return oid;
	}
}
