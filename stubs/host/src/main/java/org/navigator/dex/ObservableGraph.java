// Stand-in for the host application: an observable layer over a Sparksee graph. Every change is
// sent to the observers as an ObservableGraphEvent.
package org.navigator.dex;

import java.util.HashSet;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Graph;
import com.sparsity.sparksee.gdb.ObjectType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;
import com.sparsity.sparksee.gdb.Value;

public class ObservableGraph extends Observable {
	private final Graph graph;
	private final String name;
	private boolean closed;

	public ObservableGraph(Graph graph, String name) {
		this.graph = graph;
		this.name = name;
	}

	public Graph getGraph() {
		return graph;
	}

	public String getName() {
		return name;
	}

	private synchronized ObjectType objectTypeOf(long oid) {
		if (oid == Objects.InvalidOID) {
			return null;
		}
		try {
			int type = graph.getObjectType(oid);
			return type == Type.InvalidType ? null : graph.getType(type).getObjectType();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public boolean isNode(long oid) {
		return objectTypeOf(oid) == ObjectType.Node;
	}

	public boolean isEdge(long oid) {
		return objectTypeOf(oid) == ObjectType.Edge;
	}

	public boolean containsObject(long oid) {
		return objectTypeOf(oid) != null;
	}

	public synchronized int getObjectType(long oid) {
		return graph.getObjectType(oid);
	}

	/**
	 * The value, or null where the object has none or the attribute is not of its type.
	 */
	public synchronized Value getAttribute(long oid, int attribute) {
		try {
			Value value = graph.getAttribute(oid, attribute);
			return value == null || value.isNull() ? null : value;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public synchronized Attribute getAttribute(int attribute) {
		return graph.getAttribute(attribute);
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
		notify(new ObservableGraphEvent(ObservableGraphEvent.Type.CLOSE));
	}

	private void notify(ObservableGraphEvent event) {
		setChanged();
		notifyObservers(event);
	}

	public synchronized Set<Long> neighbors(long oid, EdgesDirection direction) {
		Set<Long> output = new HashSet<Long>();
		for (Integer type : graph.findEdgeTypes()) {
			addAndClose(output, graph.neighbors(oid, type, direction));
		}
		return output;
	}

	private static void addAndClose(Set<Long> output, Objects objects) {
		output.addAll(objects);
		objects.close();
	}

	private Set<Long> select(TypeList types) {
		Set<Long> output = new TreeSet<Long>();
		for (Integer type : types) {
			addAndClose(output, graph.select(type));
		}
		return output;
	}

	/**
	 * All nodes, in OID order.
	 */
	public synchronized Set<Long> selectNodes() {
		return select(graph.findNodeTypes());
	}

	/**
	 * All edges, in OID order.
	 */
	public synchronized Set<Long> selectEdges() {
		return select(graph.findEdgeTypes());
	}

	public synchronized long countNodes() {
		return graph.countNodes();
	}

	public synchronized long countEdges() {
		return graph.countEdges();
	}

	public synchronized EdgeData getEdgeData(long edgeOid) {
		return graph.getEdgeData(edgeOid);
	}

	/**
	 * A fresh set of the edges going from tail to head, of any type.
	 */
	public synchronized Set<Long> findEdges(long tail, long head) {
		Set<Long> output = new HashSet<Long>();
		for (Integer type : graph.findEdgeTypes()) {
			Objects out = graph.explode(tail, type, EdgesDirection.Outgoing);
			for (Long edge : out) {
				if (graph.getEdgeData(edge).getHead() == head) {
					output.add(edge);
				}
			}
			out.close();
		}
		return output;
	}

	public synchronized TypeList findNodeTypes() {
		return graph.findNodeTypes();
	}
}
