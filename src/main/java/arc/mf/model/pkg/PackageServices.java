/*
 * Registers the package version service with the access-controlled resource cache; the flag is set
 * afterwards so later calls return at once.
 */
package arc.mf.model.pkg;

import arc.mf.model.authorization.AccessControlledResourceCache;
import arc.mf.model.service.ServiceRef;

public class PackageServices {

	private static boolean _init;
	static {
		_init = false;
	}

	public static final ServiceRef PACKAGE_VERSION = new ServiceRef("package.version");

	public static void declare() {
		if (_init) {
			return;
		}
		AccessControlledResourceCache.declare(PACKAGE_VERSION);
		_init = true;
	}

}
