// Stand-in for the host application: an observer of data.
package org.navigator.graph.data;

import java.util.Observer;

public interface DataObserver extends Observer {
}
