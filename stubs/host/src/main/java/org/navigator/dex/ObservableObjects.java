// Stand-in for the host application: an observable set of node and edge OIDs (the selection).
package org.navigator.dex;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

public class ObservableObjects extends Observable {
	public static final long InvalidOID = 0;

	private final ObservableGraph graph;
	private final Set<Long> objects = new LinkedHashSet<Long>();
	private boolean closed;

	public ObservableObjects(ObservableGraph graph) {
		this.graph = graph;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean exists(long oid) {
		return objects.contains(oid);
	}

	public List<Long> nodeVector() {
		Vector<Long> output = new Vector<Long>();
		for (Long oid : objects) {
			if (graph.isNode(oid)) {
				output.add(oid);
			}
		}
		return output;
	}

	public Iterator<Long> edgeIterator() {
		Vector<Long> output = new Vector<Long>();
		for (Long oid : objects) {
			if (graph.isEdge(oid)) {
				output.add(oid);
			}
		}
		return output.iterator();
	}

	public Set<Long> getObjects() {
		return objects;
	}

	/**
	 * Replaces the selection and tells the observers.
	 */
	public void set(Collection<Long> oids) {
		objects.clear();
		objects.addAll(oids);
		notify(ObjectsEvent.Type.CHANGED);
	}

	public void close() {
		closed = true;
		notify(ObjectsEvent.Type.CLOSE);
	}

	private void notify(ObjectsEvent.Type type) {
		setChanged();
		notifyObservers(new ObjectsEvent(type));
	}
}
