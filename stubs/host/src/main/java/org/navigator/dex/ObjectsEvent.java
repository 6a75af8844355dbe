// Stand-in for the host application: what changed in an ObservableObjects.
package org.navigator.dex;

public class ObjectsEvent {
	public enum Type {
		CHANGED, CLOSE
	}

	private final Type type;

	public ObjectsEvent(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
