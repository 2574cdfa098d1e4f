/*
 * Registers the factories that build asset events from XML: system events of type "asset" become
 * AssetEvent, and scheduled events of type "asset.service" become ScheduledAssetServiceEvent. The
 * static flag turns every call after the first successful one into a no-op.
 */
package arc.mf.model.asset.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.event.ScheduledEvent;
import arc.mf.model.event.ScheduledEventFactory;
import arc.mf.model.event.ScheduledEventRegistry;

public class AssetEvents {

    private static boolean _init = false;

    public static void initialize() {

        if (_init) {
            return;
        }

        SystemEventRegistry.add(AssetEvent.SYSTEM_EVENT_NAME,
                new SystemEventFactory() {

                    @Override
                    public SystemEvent instantiate(String type, XmlElement e)
                            throws Throwable {
                        // The action text is upper-cased, so "create" maps to CREATE. An unknown
                        // name makes valueOf throw IllegalArgumentException, and that escapes from
                        // instantiate.
                        long id = e.longValue("object");
                        String actionName = e.value("action").toUpperCase();
                        AssetEvent.Action action = AssetEvent.Action
                                .valueOf(actionName);
                        return new AssetEvent(new AssetRef(id), action);
                    }
                });

        ScheduledEventRegistry.add(ScheduledAssetServiceEvent.EVENT_TYPE, new ScheduledEventFactory() {

            @Override
            public ScheduledEvent create(XmlElement xe) throws Throwable {
                return new ScheduledAssetServiceEvent(xe);
            }
        });

        // The flag is set only after both registrations return, so if one throws, a later call
        // runs the registration again.
        _init = true;
    }

}
