/*
 * An IndexedArray that stores no values: writes are ignored and reads return null. Its size
 * reports the node or edge count of the parent layer's graph, chosen by type. Adding or deleting
 * entries only makes the parent recompute its indexes and then its selection.
 */
package org.seltarix.renderer.pixel;

import java.util.Set;

import org.navigator.defaultbundle.IndexedArray;

public class DummyIndexedArray implements IndexedArray<Object> {

	protected enum Type {
		NODE,
		EDGE};

	protected SinglePixelRenderLayer parent;
	protected Type type;

	public DummyIndexedArray(SinglePixelRenderLayer parent, Type type) {
		super();
		this.parent = parent;
		this.type = type;
	}

	@Override
	public void delete(Set<Integer> entries, boolean compress) {
		parent.updateIndexes();
		parent.updateSelection();
	}

	@Override
	public void setDefaultValue(Object defaultValue) {
		return;
	}

	@Override
	public void set(int index, Object value) {
		return;
	}

	@Override
	public void setSize(int size) {
		return;
	}

	@Override
	public Object get(int index) {
		return null;
	}

	@Override
	public void add(int count, boolean compress) {
		parent.updateIndexes();
		parent.updateSelection();
	}

	@Override
	public Object valueOf(String strValue) {
		return null;
	}

	@Override
	public String toString(Object value) {
		return null;
	}

	@Override
	public int size() {
		// NODE counts nodes; any other type, here EDGE, counts edges.
		if (type == Type.NODE) {
			return (int)parent.getObservableGraph().countNodes();
		} else {
			return (int)parent.getObservableGraph().countEdges();
		}
	}
}
