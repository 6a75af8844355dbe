// Stand-in for the host application: the data a factory created, with their dependencies outside it.
package org.navigator.graph.data;

public class Unit {
	private final DataCollection created;
	private final DataDependencyCollection externalDependencies;

	public Unit(DataCollection created, DataDependencyCollection externalDependencies) {
		this.created = created;
		this.externalDependencies = externalDependencies;
	}

	public DataCollection getCreated() {
		return created;
	}

	public DataDependencyCollection getExternalDependencies() {
		return externalDependencies;
	}
}
