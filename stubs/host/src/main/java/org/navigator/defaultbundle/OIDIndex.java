// Stand-in for the host application: a dense index of OIDs. The arrays registered with it are kept
// the same length, and observers hear of each change after the arrays have followed it.
package org.navigator.defaultbundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

public abstract class OIDIndex extends Observable {
	public static class OIDIndexException extends Exception {
		private static final long serialVersionUID = 1L;

		public OIDIndexException(String message) {
			super(message);
		}
	}

	private final List<Long> oids = new ArrayList<Long>();
	private final Map<Long, Integer> indexes = new HashMap<Long, Integer>();
	private final List<IndexedArray<?>> arrays = new ArrayList<IndexedArray<?>>();

	protected abstract OIDIndexEvent.Type addType();

	protected abstract OIDIndexEvent.Type deleteType();

	public int getIndex(long oid) {
		Integer index = indexes.get(oid);
		return index == null ? -1 : index;
	}

	public long getOID(int index) {
		return oids.get(index);
	}

	public int size() {
		return oids.size();
	}

	public void addIndexedArray(IndexedArray<?> array) {
		for (IndexedArray<?> registered : arrays) {
			if (registered == array) {
				return;
			}
		}
		arrays.add(array);
	}

	/**
	 * Appends the OIDs not yet indexed.
	 */
	public void add(Collection<Long> added) {
		Set<Long> objects = new LinkedHashSet<Long>();
		for (Long oid : added) {
			if (!indexes.containsKey(oid)) {
				objects.add(oid);
				indexes.put(oid, oids.size());
				oids.add(oid);
			}
		}
		for (IndexedArray<?> array : arrays) {
			array.add(objects.size(), false);
		}
		setChanged();
		notifyObservers(new OIDIndexEvent(addType(), objects));
	}

	/**
	 * Removes the OIDs; the later ones move down.
	 */
	public void delete(Collection<Long> deleted) {
		Set<Long> objects = new LinkedHashSet<Long>();
		Set<Integer> entries = new TreeSet<Integer>();
		for (Long oid : deleted) {
			if (indexes.containsKey(oid)) {
				objects.add(oid);
				entries.add(indexes.get(oid));
			}
		}
		oids.removeAll(objects);
		indexes.clear();
		for (int i = 0; i < oids.size(); i++) {
			indexes.put(oids.get(i), i);
		}
		for (IndexedArray<?> array : arrays) {
			array.delete(entries, false);
		}
		setChanged();
		notifyObservers(new OIDIndexEvent(deleteType(), objects));
	}
}
