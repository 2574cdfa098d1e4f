/*
 * Registers, at most once, a factory that turns "background.service" system-event XML into
 * BackgroundServiceEvent objects; the static _init flag makes repeat initialize calls return
 * early.
 */
package arc.mf.model.service.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;
import arc.mf.model.service.BackgroundServiceRef;

public class BackgroundServiceEvents {

	private static boolean _init = false;

	public static void initialize() {

		if (_init) {
			return;
		}

		SystemEventRegistry.add(BackgroundServiceEvent.SYSTEM_EVENT_NAME,
				new SystemEventFactory() {

					@Override
					public SystemEvent instantiate(String type, XmlElement ee)
							throws Throwable {
						// The "object" value is the service id, and the "action" text is
						// upper-cased before the enum lookup, so "changed" maps to CHANGED;
						// valueOf throws for any name outside the three actions.
						long id = ee.longValue("object");
						BackgroundServiceEvent.Action action = BackgroundServiceEvent.Action.valueOf(ee.value("action")
								.toUpperCase());
						return new BackgroundServiceEvent(new BackgroundServiceRef(id), action);
					}
				});

		_init = true;
	}
}
