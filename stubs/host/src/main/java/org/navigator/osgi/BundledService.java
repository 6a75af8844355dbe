// Stand-in for the host application: a handle that finds an OSGi service by its SERVICE_NAME.
package org.navigator.osgi;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

public class BundledService<T> {
	private final String serviceName;
	private final String serviceInterfaceName;
	private final Version version;
	private final BundleContext context;

	public BundledService(String serviceName, String serviceInterfaceName, String bundleName, Version version, BundleContext context) {
		this.serviceName = serviceName;
		this.serviceInterfaceName = serviceInterfaceName;
		this.version = version;
		this.context = context;
	}

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * The service registered under the interface name with this SERVICE_NAME, from a bundle whose
	 * version is at least the one asked for; null when there is none or no context to ask.
	 */
	@SuppressWarnings("unchecked")
	public T getService() {
		if (context == null) {
			return null;
		}
		try {
			ServiceReference<?>[] references = context.getServiceReferences(serviceInterfaceName, "(SERVICE_NAME=" + serviceName + ")");
			if (references == null) {
				return null;
			}
			for (ServiceReference<?> reference : references) {
				Bundle bundle = reference.getBundle();
				if (bundle != null && bundle.getVersion().compareTo(version) >= 0) {
					return (T) context.getService(reference);
				}
			}
			return null;
		} catch (InvalidSyntaxException e) {
			throw new IllegalArgumentException(serviceName, e);
		}
	}
}
