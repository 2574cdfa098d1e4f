/*
 * Registers the factories that turn server XML into namespace events: a system-event factory under
 * "namespace" and a scheduled-event factory under ScheduledNamespaceServiceEvent.EVENT_TYPE. The
 * _init flag makes further calls to initialize return without registering again.
 */
package arc.mf.model.asset.namespace.events;

import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.event.ScheduledEvent;
import arc.mf.model.event.ScheduledEventFactory;
import arc.mf.model.event.ScheduledEventRegistry;

public class NamespaceEvents {

    private static boolean _init = false;

    public static void initialize() {
        if (_init) {
            return;
        }
        SystemEventRegistry.add(NamespaceEvent.SYSTEM_EVENT_NAME, new SystemEventFactory() {

            @Override
            public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
                String object = ee.value("object");
                // The leaf and acl attributes default to false when absent and become Fuzzy.YES or
                // Fuzzy.NO on the namespace reference.
                boolean leaf = ee.booleanValue("object/@leaf", false);
                boolean acl = ee.booleanValue("object/@acl", false);
                String child = ee.value("child");
                // Upper-casing the text lets lower-case actions such as "rename" resolve to the
                // enum constant.
                NamespaceEvent.Action action = NamespaceEvent.Action.valueOf(ee.value("action").toUpperCase());
                // A child element that is absent produces a null child reference instead of an
                // empty one.
                return new NamespaceEvent(ee, new NamespaceRef(object, leaf ? Fuzzy.YES : Fuzzy.NO,
                        acl ? Fuzzy.YES : Fuzzy.NO), child == null ? null
                                : new NamespaceRef(child), action);
            }
        });
        ScheduledEventRegistry.add(ScheduledNamespaceServiceEvent.EVENT_TYPE,
                new ScheduledEventFactory() {

                    @Override
                    public ScheduledEvent create(XmlElement xe) throws Throwable {
                        return new ScheduledNamespaceServiceEvent(xe);
                    }
                });
        // The flag is set only after both registrations return, so if either throws, a later call
        // tries again.
        _init = true;
    }

}
