// Stand-in for the host application: the common body of the typed indexed arrays, kept like an
// array: the slots it is made with hold the type's zero value, and the slots it grows by take the
// default value set at that time.
package org.navigator.defaultbundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ListIndexedArray<T> implements IndexedArray<T> {
	protected final List<T> values = new ArrayList<T>();
	protected T defaultValue;

	public ListIndexedArray(int size, T zero) {
		defaultValue = zero;
		setSize(size);
	}

	public T get(int index) {
		return values.get(index);
	}

	public void set(int index, T value) {
		values.set(index, value);
	}

	public void setDefaultValue(T value) {
		defaultValue = value;
	}

	public void setSize(int size) {
		while (values.size() > size) {
			values.remove(values.size() - 1);
		}
		while (values.size() < size) {
			values.add(defaultValue);
		}
	}

	public int size() {
		return values.size();
	}

	public void add(int count, boolean compress) {
		setSize(values.size() + count);
	}

	/**
	 * Removes the entries, moving the later ones down.
	 */
	public void delete(Set<Integer> entries, boolean compress) {
		List<T> kept = new ArrayList<T>();
		for (int i = 0; i < values.size(); i++) {
			if (!entries.contains(i)) {
				kept.add(values.get(i));
			}
		}
		values.clear();
		values.addAll(kept);
	}

	public String toString(T value) {
		return String.valueOf(value);
	}
}
