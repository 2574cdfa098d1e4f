/*
 * Registers a factory that turns role system-event XML into RoleEvent objects, once per run, using
 * a static flag set after registration.
 */
package arc.mf.model.authentication.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;

public class AuthorizationEvents {

    private static boolean _init = false;

    public static void initialize() {
        if (_init) {
            return;
        }
        SystemEventRegistry.add(RoleEvent.SYSTEM_EVENT_NAME, new SystemEventFactory() {
            @Override
            public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
                String roleName = ee.value("object");
                // "destroy" becomes DESTROY; text naming no constant makes valueOf throw.
                RoleEvent.Action action = RoleEvent.Action.valueOf(ee.value("action").toUpperCase());
                return new RoleEvent(roleName, action);
            }
        });
        _init = true;

    }

}
