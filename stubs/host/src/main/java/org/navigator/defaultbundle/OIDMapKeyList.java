// Stand-in for the host application: a list of OIDMapKeys.
package org.navigator.defaultbundle;

import java.util.ArrayList;

import org.navigator.mapdb.OIDMapKey;

public class OIDMapKeyList extends ArrayList<OIDMapKey> {
	private static final long serialVersionUID = 1L;
}
