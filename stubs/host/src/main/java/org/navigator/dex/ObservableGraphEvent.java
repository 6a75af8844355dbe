// Stand-in for the host application: what changed in an ObservableGraph.
package org.navigator.dex;

public class ObservableGraphEvent {
	public enum Type {
		VALUE_CHANGED, ATTRIBUTE_DROPPED, OID_ADDED, OID_DROPPED, CLOSE, START_SAVE, END_SAVE
	}

	private final Type type;
	private final Object[] objects;

	public ObservableGraphEvent(Type type, Object... objects) {
		this.type = type;
		this.objects = objects;
	}

	public Type getType() {
		return type;
	}

	public Object[] getObjects() {
		return objects;
	}
}
