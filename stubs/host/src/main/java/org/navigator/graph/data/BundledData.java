// Stand-in for the host application: pairs data with the service that saves and loads it.
package org.navigator.graph.data;

import org.navigator.osgi.BundledService;

public class BundledData<T extends Data> {
	private final T data;
	private final BundledService<? extends DataHandler<T>> service;

	public BundledData(T data, BundledService<? extends DataHandler<T>> service) {
		this.data = data;
		this.service = service;
	}

	public T getData() {
		return data;
	}

	public BundledService<? extends DataHandler<T>> getService() {
		return service;
	}
}
