// Stand-in for the host application: the named subsets of a graph. Each subset stands as a node of
// the graph and holds a set of member nodes and edges.
package org.navigator.dex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GraphHierarchy {
	private final Map<Long, String> names = new LinkedHashMap<Long, String>();
	private final Map<Long, Set<Long>> nodes = new LinkedHashMap<Long, Set<Long>>();
	private final Map<Long, Set<Long>> edges = new LinkedHashMap<Long, Set<Long>>();

	public void addSubset(long subsetOid, String name, Set<Long> subsetNodes, Set<Long> subsetEdges) {
		names.put(subsetOid, name);
		nodes.put(subsetOid, subsetNodes);
		edges.put(subsetOid, subsetEdges);
	}

	public boolean isGraphSubset(long oid) {
		return names.containsKey(oid);
	}

	public Set<Long> getSubsets() {
		return names.keySet();
	}

	public String getName(long subsetOid) {
		return names.get(subsetOid);
	}

	public Set<Long> getNodes(long subsetOid) {
		return Collections.unmodifiableSet(nodes.getOrDefault(subsetOid, Collections.<Long>emptySet()));
	}

	public Set<Long> getEdges(long subsetOid) {
		return Collections.unmodifiableSet(edges.getOrDefault(subsetOid, Collections.<Long>emptySet()));
	}
}
