/*
 * Holds one collection of strings shared by the whole class; it is null until setServiceUsage
 * stores one.
 */
package arc.mf.model.server;

import java.util.Collection;

public class ServiceUsage {

	private static Collection<String> _serviceUsage = null;

	public static Collection<String> serviceUsage() {
		return _serviceUsage;
	}

	public static void setServiceUsage(Collection<String> usage) {
		_serviceUsage = usage;
	}

}
