// Stand-in for the host application: a layer whose nodes have an anchor angle.
package org.navigator.layout;

public interface NodeAnchorProvider {
	void setNodeTheta(long oid, float theta);

	default void setNodeAnchor(long oid, float theta, float r) {
		setNodeTheta(oid, theta);
	}
}
