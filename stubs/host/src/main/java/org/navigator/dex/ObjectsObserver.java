// Stand-in for the host application: an observer the host registers where it fits.
package org.navigator.dex;

import java.util.Observer;

public interface ObjectsObserver extends Observer {
}
