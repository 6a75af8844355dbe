// Stand-in for the host application: data that takes child data.
package org.navigator.boundobject;

import org.navigator.graph.data.Data;

public interface ParentObject {
	void addChild(String childKey);

	void deleteChild(String childKey, Data childData);
}
