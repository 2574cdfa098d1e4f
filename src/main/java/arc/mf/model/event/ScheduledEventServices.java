/*
 * Declares references to the create, destroy and dispatch-now schedule services; declare()
 * registers them with AccessControlledResourceCache on its first call only.
 */
package arc.mf.model.event;

import arc.mf.model.authorization.AccessControlledResourceCache;
import arc.mf.model.service.ServiceRef;

public class ScheduledEventServices {

    private static boolean _init = false;

    public static void declare() {
        if (_init) {
            return;
        }
        // The static fields below are set during class initialization, which finishes before this
        // method can run, so they are not null here.
        AccessControlledResourceCache.declare(EVENT_CREATE, EVENT_DESTROY, EVENT_DISPATCH_NOW);
        _init = true;
    }

    public static final ServiceRef EVENT_CREATE = new ServiceRef("schedule.event.create");

    public static final ServiceRef EVENT_DESTROY = new ServiceRef("schedule.event.destroy");

    public static final ServiceRef EVENT_DISPATCH_NOW = new ServiceRef("schedule.event.dispatch.now");

}
