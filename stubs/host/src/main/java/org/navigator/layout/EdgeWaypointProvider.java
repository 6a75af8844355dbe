// Stand-in for the host application: a layer that keeps way points for curved edges.
package org.navigator.layout;

import java.util.List;

public interface EdgeWaypointProvider {
	void setWaypoints(long edgeOid, List<float[]> waypoints);

	List<float[]> getWaypoints(long edgeOid);

	boolean useWaypoints(long edgeOid);
}
