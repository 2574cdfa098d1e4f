/*
 * Registers, once, a factory that turns "server.broadcast" event XML into BroadcastEvent objects.
 * The priority text is upper-cased and matched to a Priority constant, so "warning" gives WARNING.
 */
package arc.mf.model.server.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;
import arc.mf.model.authentication.UserRef;

import java.util.Date;
import java.util.List;

public class ServerEvents {

    private static boolean _init;
    static {
        _init = false;
    }

    public static void initialize() {
        if (_init) {
            return;
        }
        SystemEventRegistry.add(BroadcastEvent.SYSTEM_EVENT_NAME, new SystemEventFactory() {

            @Override
            public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
                String priority = ee.value("priority");
                String title = ee.value("title");
                List<String> msgs = ee.values("message");
                Date when = ee.dateValue("when");
                UserRef user = new UserRef(ee.element("by"));
                // A missing priority throws on toUpperCase, and unknown text such as "urgent"
                // makes valueOf throw, so either way the event is not built.
                BroadcastEvent.Priority p = BroadcastEvent.Priority.valueOf(priority.toUpperCase());
                return new BroadcastEvent(p, title, msgs, when, user);
            }

        });
        // Set after registration, so a second initialize call adds no duplicate factory.
        _init = true;
    }
}
