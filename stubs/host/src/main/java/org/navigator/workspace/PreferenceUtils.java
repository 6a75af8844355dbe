// Stand-in for the host application: a bundle's preferences, from the OSGi Preferences Service.
package org.navigator.workspace;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.prefs.Preferences;
import org.osgi.service.prefs.PreferencesService;

public final class PreferenceUtils {
	private PreferenceUtils() {
	}

	public static Preferences getPreferences(Bundle bundle) {
		BundleContext context = bundle.getBundleContext();
		ServiceReference<PreferencesService> reference = context.getServiceReference(PreferencesService.class);
		if (reference == null) {
			throw new IllegalStateException("No OSGi Preferences Service is running");
		}
		return context.getService(reference).getSystemPreferences();
	}
}
