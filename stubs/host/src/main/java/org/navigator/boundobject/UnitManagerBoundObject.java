// Stand-in for the host application: data the host hands its unit manager.
package org.navigator.boundobject;

import org.navigator.graph.data.UnitManager;

public interface UnitManagerBoundObject {
	UnitManager getUnitManager();

	void setUnitManager(UnitManager unitManager);
}
