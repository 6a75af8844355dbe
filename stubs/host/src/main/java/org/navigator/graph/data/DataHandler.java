// Stand-in for the host application: saves and loads one kind of data.
package org.navigator.graph.data;

import java.io.InputStream;
import java.io.OutputStream;

import org.navigator.osgi.BundledService;
import org.osgi.framework.Version;

public interface DataHandler<T extends Data> {
	T loadData(InputStream in);

	void saveData(OutputStream out, T data);

	Version getMinimumVersion();

	BundledService<? extends DataHandler<? extends Data>> currentDataHandler();
}
