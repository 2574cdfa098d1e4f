/*
 * Maps event type strings to factories: create() reads the element's type attribute and uses the
 * matching factory, or falls back to UnknownEventType so events of unregistered types still load
 * their common fields. The built-in "service" factory is registered lazily on the first add() or
 * create().
 */
package arc.mf.model.event;

import arc.mf.client.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

public class ScheduledEventRegistry {

    private static boolean _init = false;

    private static Map<String, ScheduledEventFactory> _fs = new HashMap<String, ScheduledEventFactory>();

    private static void init() {
        if (_init) {
            return;
        }
        // The flag is set before the add() call below, since add() calls init() again and would
        // otherwise recurse.
        _init = true;

        add(ScheduledServiceEvent.TYPE, new ScheduledEventFactory() {

            @Override
            public ScheduledEvent create(XmlElement xe) throws Throwable {
                return new ScheduledServiceEvent(xe);
            }
        });
    }

    public static void add(String type, ScheduledEventFactory f) {
        init();
        // Registering a type twice throws AssertionError, and this includes "service", which
        // init() has already registered.
        if (_fs.containsKey(type)) {
            throw new AssertionError("The event type '" + type + "' has already been registered");
        }
        _fs.put(type, f);
    }

    public static ScheduledEvent create(XmlElement xe) throws Throwable {
        init();
        String type = xe.value("@type");
        ScheduledEventFactory f = _fs.get(type);
        if (f == null) {
            return new UnknownEventType(xe);
        }
        return f.create(xe);
    }
}
