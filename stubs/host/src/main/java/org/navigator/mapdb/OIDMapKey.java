// Stand-in for the host application: names a per-object value source, either a graph attribute or
// an OIDMap kept in the data collection under a name.
package org.navigator.mapdb;

import java.util.Objects;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Graph;
import com.sparsity.sparksee.gdb.Value;

import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.DataCollection;
import org.navigator.workspace.WorkspaceGraph;

public class OIDMapKey {
	private final int attribute;
	private final String name;

	public OIDMapKey() {
		this(Attribute.InvalidAttribute, null);
	}

	public OIDMapKey(int attribute) {
		this(attribute, null);
	}

	public OIDMapKey(String name) {
		this(Attribute.InvalidAttribute, name);
	}

	private OIDMapKey(int attribute, String name) {
		this.attribute = attribute;
		this.name = name;
	}

	public int getAttribute() {
		return attribute;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return !(attribute == Attribute.InvalidAttribute && name == null);
	}

	/**
	 * The attribute id and the name ("" for none).
	 */
	public String[] getStringArray() {
		return new String[] { String.valueOf(attribute), name == null ? "" : name };
	}

	public static OIDMapKey getOIDMapKey(String[] fields) {
		return new OIDMapKey(Integer.parseInt(fields[0]), fields[1].isEmpty() ? null : fields[1]);
	}

	/**
	 * An attribute's values over all objects of its type, or the named map of the collection.
	 */
	public OIDMapEntry getMapEntry(ObservableGraph graph, DataCollection dataCollection) {
		if (attribute == Attribute.InvalidAttribute) {
			return new OIDMapEntry(name == null ? new OIDMap<Object>() : (OIDMap<?>) dataCollection.getData(name));
		}
		OIDMap<Object> map = new OIDMap<Object>();
		Graph g = graph.getGraph();
		com.sparsity.sparksee.gdb.Objects objects = g.select(graph.getAttribute(attribute).getTypeId());
		for (Long oid : objects) {
			Value value = graph.getAttribute(oid, attribute);
			if (value != null) {
				map.put(oid, toObject(value));
			}
		}
		objects.close();
		return new OIDMapEntry(map);
	}

	private static Object toObject(Value value) {
		switch (value.getDataType()) {
		case Boolean:
			return value.getBoolean();
		case Integer:
			return value.getInteger();
		case Long:
			return value.getLong();
		case Double:
			return value.getDouble();
		case OID:
			return value.getOID();
		default:
			return value.toString();
		}
	}

	/**
	 * The attribute's name, or the map's name; "NONE" for the empty key.
	 */
	public static String getDisplayName(OIDMapKey key, WorkspaceGraph graph) {
		if (key.attribute != Attribute.InvalidAttribute) {
			return graph.getObservableGraph().getAttribute(key.attribute).getName();
		}
		return key.name == null ? "NONE" : key.name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OIDMapKey && ((OIDMapKey) other).attribute == attribute && Objects.equals(((OIDMapKey) other).name, name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(attribute, name);
	}

	@Override
	public String toString() {
		return attribute + ":" + name;
	}
}
