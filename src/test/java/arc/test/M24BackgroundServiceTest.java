/*
 * Tests a background service: a MIME type creation is sent as a background message and suspended,
 * and the type must not exist before the service is resumed. Two subscribers watch
 * "background.service" events, one filtered by the service id and one for all services. After the
 * resume the test waits for three events for the service, checks their order and that the type now
 * exists, and checks that an unknown id resolves to null.
 */
package arc.test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.event.Filter;
import arc.mf.event.Subscriber;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.service.BackgroundServiceRef;
import arc.mf.model.service.BackgroundServiceSetRef;
import arc.mf.model.service.events.BackgroundServiceEvent;
import arc.mf.model.service.events.BackgroundServiceEvents;
import arc.mf.model.service.messages.ResumeBackgroundService;
import arc.mf.model.type.MimeTypeRef;
import arc.mf.object.BackgroundObjectMessage;
import arc.mf.object.ObjectRef;
import arc.mf.session.Session;

import com.google.gwt.user.client.Timer;

/**
 * M24: a message sent as a background service is described, stays suspended until resumed, then
 * runs; its "background.service" events reach a subscriber of that service only.
 */
public class M24BackgroundServiceTest extends ArcTestCase {

	/**
	 * Creates a MIME type, as a background service.
	 */
	static class CreateTypeInBackground extends BackgroundObjectMessage {
		/**
		 * Serves both as the service argument and as the id string, so the message is identified
		 * by the type it creates.
		 */
		final String type;

		CreateTypeInBackground(String type) {
			this.type = type;
		}

		@Override
		protected void messageServiceArgs(XmlWriter w) {
			w.add("type", type);
		}

		@Override
		protected String messageServiceName() {
			return "type.create";
		}

		@Override
		protected String objectTypeName() {
			return "MIME type";
		}

		@Override
		protected String idToString() {
			return type;
		}
	}

	public void testSuspendedServiceRunsWhenResumed() {
		BackgroundServiceEvents.initialize();
		String t = "application/x-m24-" + System.currentTimeMillis();
		// send hands back the id of the background service that runs the message.
		withSession(() -> subscribed(() -> new CreateTypeInBackground(t).send(id -> {
			XmlStringWriter w = new XmlStringWriter();
			w.add("id", id);
			List<BackgroundServiceEvent.Action> seen = new ArrayList<BackgroundServiceEvent.Action>();
			Subscriber s = SystemEventChannel.add(new Subscriber() {
				public List<Filter> systemEventFilters() {
					// The id as the filter's object restricts this subscriber to events of this
					// one service.
					return Collections.singletonList(new Filter(BackgroundServiceEvent.SYSTEM_EVENT_NAME, String.valueOf(id)));
				}

				public void process(SystemEvent se) {
					assertEquals(id.longValue(), ((BackgroundServiceEvent) se).service().id());
					seen.add(((BackgroundServiceEvent) se).action());
				}
			});
			// A subscriber to all background services hears this one too.
			List<SystemEvent> all = new ArrayList<SystemEvent>();
			Subscriber any = SystemEventChannel.add(new Subscriber() {
				public List<Filter> systemEventFilters() {
					return Collections.singletonList(new Filter(BackgroundServiceEvent.SYSTEM_EVENT_NAME));
				}

				public void process(SystemEvent se) {
					all.add(se);
				}
			});
			// After suspending, the last entry of the first 100 listed services is expected to be
			// this one, which the id assertion checks.
			Session.execute("service.background.suspend", w.document(), (xe, o) -> new BackgroundServiceSetRef()
					.resolve(0, 100, listed -> new BackgroundServiceRef(listed.get(listed.size() - 1).id()).resolve(bs -> {
						assertEquals(id.longValue(), bs.id());
						// Past the stand-in's start delay (2 s), a suspended service has not run.
						new Timer() {
							@Override
							public void run() {
								new MimeTypeRef(t).resolve(none -> {
									assertNull(none);
									// Waits for three events for this service; the unfiltered
									// subscriber may also hear other services' events, hence at
									// least three.
									new ResumeBackgroundService(bs).send(r -> waitFor(() -> seen.size() == 3, () -> {
										assertTrue(all.size() >= 3);
										new MimeTypeRef(t).resolve(type -> {
											assertNotNull(type);
											assertEquals("[ADDED, CHANGED, CHANGED]", seen.toString());
											SystemEventChannel.remove(s);
											SystemEventChannel.remove(any);
											// An id of -1 names no service, and
											// IGNORE_NOT_FOUND_HANDLER turns the not-found result
											// into null.
											new BackgroundServiceRef(-1).resolve(unknown -> {
												assertNull(unknown);
												finishTest();
											}, ObjectRef.IGNORE_NOT_FOUND_HANDLER);
										});
									}));
								}, ObjectRef.IGNORE_NOT_FOUND_HANDLER);
							}
						}.schedule(2500);
					})));
		})));
	}
}
