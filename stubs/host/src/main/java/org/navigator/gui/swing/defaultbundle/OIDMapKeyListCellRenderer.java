// Stand-in for the host application: shows a value source as "type: attribute", its map name, or
// the label for none.
package org.navigator.gui.swing.defaultbundle;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.sparsity.sparksee.gdb.Attribute;

import org.navigator.dex.ObservableGraph;
import org.navigator.mapdb.OIDMapKey;

public class OIDMapKeyListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	private final ObservableGraph graph;
	private final String noneLabel;

	public OIDMapKeyListCellRenderer(ObservableGraph graph, String noneLabel) {
		this.graph = graph;
		this.noneLabel = noneLabel;
	}

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
		String text = noneLabel;
		if (value instanceof OIDMapKey && ((OIDMapKey) value).isValid()) {
			OIDMapKey key = (OIDMapKey) value;
			if (key.getAttribute() != Attribute.InvalidAttribute) {
				Attribute attribute = graph.getAttribute(key.getAttribute());
				text = graph.getGraph().getType(attribute.getTypeId()).getName() + ": " + attribute.getName();
			} else {
				text = key.getName();
			}
		}
		return super.getListCellRendererComponent(list, text, index, selected, focus);
	}
}
