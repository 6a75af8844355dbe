// Stand-in for the host application: an array kept aligned with an OIDIndex, with a text form.
package org.navigator.defaultbundle;

import java.util.Set;

public interface IndexedArray<T> {
	void delete(Set<Integer> entries, boolean compress);

	void setDefaultValue(T value);

	void set(int index, T value);

	void setSize(int size);

	T get(int index);

	void add(int count, boolean compress);

	T valueOf(String text);

	String toString(T value);

	int size();
}
