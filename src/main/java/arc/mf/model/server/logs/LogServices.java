/*
 * Declares the "server.log.display" service with the access-controlled resource cache. The flag is
 * set after the first declaration, so later calls return at once.
 */
package arc.mf.model.server.logs;

import arc.mf.model.authorization.AccessControlledResourceCache;
import arc.mf.model.service.ServiceRef;

public class LogServices {

    private static boolean _init;
    static {
        _init = false;
    }

    public static final ServiceRef LOG_DISPLAY = new ServiceRef("server.log.display");

    public static void declare() {
        if (_init) {
            return;
        }

        AccessControlledResourceCache.declare(LOG_DISPLAY);
        _init = true;
    }

}
