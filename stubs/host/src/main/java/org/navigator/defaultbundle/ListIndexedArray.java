// Stand-in for the host application: the common body of the typed indexed arrays. A slot that was
// never set holds null and reads as the current default value.
package org.navigator.defaultbundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ListIndexedArray<T> implements IndexedArray<T> {
	protected final List<T> values = new ArrayList<T>();
	protected T defaultValue;

	public ListIndexedArray(int size) {
		setSize(size);
	}

	public T get(int index) {
		T value = values.get(index);
		return value == null ? defaultValue : value;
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
			values.add(null);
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
