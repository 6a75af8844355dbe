// Stand-in for the host application: marker of everything kept in a DataCollection.
package org.navigator.graph.data;

public interface Data {
}
