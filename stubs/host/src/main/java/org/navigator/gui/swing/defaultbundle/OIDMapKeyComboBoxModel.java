// Stand-in for the host application: the value sources offered for objects of some types: the
// empty key (with includeNone), the named maps of the data collection (with includeMaps) and the
// attributes of each type added.
package org.navigator.gui.swing.defaultbundle;

import javax.swing.DefaultComboBoxModel;

import com.sparsity.sparksee.gdb.AttributeList;

import org.navigator.mapdb.OIDMap;
import org.navigator.mapdb.OIDMapKey;
import org.navigator.workspace.WorkspaceGraph;

public class OIDMapKeyComboBoxModel extends DefaultComboBoxModel<OIDMapKey> {
	private static final long serialVersionUID = 1L;

	private final WorkspaceGraph graph;

	public OIDMapKeyComboBoxModel(WorkspaceGraph graph, boolean includeMaps, boolean includeNone) {
		this.graph = graph;
		if (includeNone) {
			addElement(new OIDMapKey());
		}
		if (includeMaps) {
			for (String key : graph.getDataCollection().getKeys()) {
				if (graph.getDataCollection().getData(key) instanceof OIDMap) {
					addElement(new OIDMapKey(key));
				}
			}
		}
	}

	public void addObjectType(int type) {
		AttributeList attributes = graph.getObservableGraph().getGraph().findAttributes(type);
		for (Integer attribute : attributes) {
			OIDMapKey key = new OIDMapKey(attribute);
			if (getIndexOf(key) < 0) {
				addElement(key);
			}
		}
	}
}
