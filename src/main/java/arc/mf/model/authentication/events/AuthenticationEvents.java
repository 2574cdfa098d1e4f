/*
 * Registers factories that turn incoming domain and user system-event XML into DomainEvent and
 * UserEvent objects. A static flag makes repeated initialize calls register only once, and it is
 * set only after both registrations.
 */
package arc.mf.model.authentication.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;

public class AuthenticationEvents {

    private static boolean _init = false;

    public static void initialize() {
        if (_init) {
            return;
        }
        SystemEventRegistry.add(DomainEvent.SYSTEM_EVENT_NAME, new SystemEventFactory() {
            @Override
            public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
                String domainName = ee.value("object");
                // The action text is upper-cased to match an enum constant, so "members" becomes
                // MEMBERS; text naming no constant makes valueOf throw IllegalArgumentException.
                DomainEvent.Action action = DomainEvent.Action.valueOf(ee.value("action").toUpperCase());
                return new DomainEvent(domainName, action);
            }
        });
        SystemEventRegistry.add(UserEvent.SYSTEM_EVENT_NAME, new SystemEventFactory() {
            @Override
            public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
                String userName = ee.value("object");
                UserEvent.Action action = UserEvent.Action.valueOf(ee.value("action").toUpperCase());
                return new UserEvent(userName, action);
            }
        });
        // Set last, so if a registration throws, the next call tries again.
        _init = true;

    }

}
