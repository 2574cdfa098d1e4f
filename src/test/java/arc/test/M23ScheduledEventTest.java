/*
 * Tests scheduled events, all created by `schedule` for a day ahead so that they run only when
 * dispatched explicitly. The first test records "schedule.event" system events. It dispatches a
 * type.create event and checks that the MIME type exists and the event is gone. It then dispatches
 * an event naming a missing service, checks that the failure is kept without a retry, cancels it
 * and waits for the CREATE, DESTROY and FAIL events. The second test checks how
 * ScheduledEventRegistry types events: generic for an unregistered type, the namespace class once
 * NamespaceEvents registers it, and a second registration refused.
 */
package arc.test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.Subscriber;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.asset.namespace.events.NamespaceEvents;
import arc.mf.model.event.ScheduledEvent;
import arc.mf.model.event.ScheduledEventRef;
import arc.mf.model.event.ScheduledEventRegistry;
import arc.mf.model.event.ScheduledEventServices;
import arc.mf.model.event.ScheduledNamespaceServiceEvent;
import arc.mf.model.event.ScheduledServiceEvent;
import arc.mf.model.event.SystemScheduleEvent;
import arc.mf.model.event.UnknownEventType;
import arc.mf.model.type.MimeTypeRef;
import arc.mf.object.ObjectRef;

/**
 * M23: a scheduled event is described (typed by ScheduledEventRegistry), dispatched now (its
 * service runs; a failure is kept), or destroyed; "schedule.event" system events follow.
 */
public class M23ScheduledEventTest extends ArcTestCase {

	/**
	 * Counter shared by every call in the class, so scheduled names run m23-1, m23-2 and so on
	 * without repeating within one load.
	 */
	private static int _n;

	/**
	 * Schedules the service (name, then argument name/value pairs) for tomorrow.
	 */
	static void schedule(String type, String object, Consumer<ScheduledEventRef> then, String service, String... args) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("type", type);
		if (object != null) {
			w.add("object", object);
		}
		w.add("name", "m23-" + (++_n));
		// 86,400,000 ms is 24 hours, so the event never fires on its own during a test; only
		// dispatchNow runs it.
		w.add("at", new Date(System.currentTimeMillis() + 86400000L));
		w.push("service", new String[] { "name", service });
		// Arguments are read in name/value pairs inside the pushed service element, so ("type",
		// t1) becomes a type element; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < args.length; i += 2) {
			w.add(args[i], args[i + 1]);
		}
		w.pop();
		// Takes the first "event" element of the reply as the new event's ref and hands it to
		// then.
		ScheduledEventServices.EVENT_CREATE.call(w.document(), (se, o) -> ScheduledEventRef.events(se, "event").get(0))
				.then(then::accept);
	}

	public void testDispatchFailAndDestroy() {
		ScheduledEvent.initialize();
		List<String> seen = new ArrayList<String>();
		Subscriber s = SystemEventChannel.add(new Subscriber() {
			public List<Filter> systemEventFilters() {
				return Collections.singletonList(new Filter(SystemScheduleEvent.SYSTEM_EVENT_NAME));
			}

			public void process(SystemEvent se) {
				// Entries look like "CREATE <id>", which the final checks compare against each
				// ref's id.
				seen.add(((SystemScheduleEvent) se).action() + " " + se.object());
			}
		});
		// The time suffix makes the MIME type new on each run, so finding it proves that the
		// dispatched service ran.
		String t1 = "application/x-m23-" + System.currentTimeMillis();
		withSession(() -> subscribed(() -> schedule("service", null, run -> run.resolve(e -> {
			assertTrue(e instanceof ScheduledServiceEvent);
			assertEquals("type.create", ((ScheduledServiceEvent) e).service().name());
			assertEquals(run.name(), e.name());
			assertEquals(run.at(), e.at());
			assertEquals("manager", e.creator().name());
			assertNull(e.failure());
			e.dispatchNow().then(v -> new MimeTypeRef(t1).resolve(type -> {
				assertNotNull(type);
				// reset drops the cached event so that resolve asks again; with
				// IGNORE_NOT_FOUND_HANDLER a missing event resolves to null instead of failing.
				run.reset();
				run.resolve(done -> {
					assertNull(done);
					schedule("service", null, failing -> failing.resolve(f -> f.dispatchNow().then(v2 -> {
						failing.reset();
						failing.resolve(f2 -> {
							// A dispatch of "no.such.service" is expected to leave exactly one
							// recorded failure and no retry pending.
							assertEquals(1, f2.failure().count());
							assertFalse(f2.failure().willRetry());
							f2.cancel().then(v3 -> {
								failing.reset();
								failing.resolve(gone -> {
									assertNull(gone);
									Fire.when(() -> seen.contains("DESTROY " + failing.id()), () -> {
										assertTrue(seen.contains("CREATE " + run.id()));
										assertTrue(seen.contains("DESTROY " + run.id()));
										assertTrue(seen.contains("FAIL " + failing.id()));
										SystemEventChannel.remove(s);
										finishTest();
									});
									// Polls the channel at once instead of waiting for its
									// interval, so the awaited DESTROY event arrives sooner.
									SystemEventChannel.checkNow();
								}, ObjectRef.IGNORE_NOT_FOUND_HANDLER);
							});
						});
					})), "no.such.service");
				}, ObjectRef.IGNORE_NOT_FOUND_HANDLER);
			}));
		}), "type.create", "type", t1)));
	}

	public void testRegistryTypes() throws Throwable {
		// A type without a factory keeps the common fields only.
		ScheduledEvent untyped = ScheduledEventRegistry.create(XmlDoc.parse("<event id='1' type='m23.untyped'><name>u</name></event>")
				.element("event"));
		// "m23.untyped" has no registered factory, yet the common name field is still read.
		assertTrue(untyped instanceof UnknownEventType);
		assertEquals("u", untyped.name());
		withSession(() -> schedule(ScheduledNamespaceServiceEvent.TYPE, "/m23", ref -> {
			// The namespace events register their type, as an application does; a second
			// registration of a type is refused.
			NamespaceEvents.initialize();
			ref.resolve(e -> {
				// After NamespaceEvents.initialize the registry is expected to build the namespace
				// package's class, not the arc.mf.model.event class of the same name.
				assertTrue(e instanceof arc.mf.model.asset.namespace.events.ScheduledNamespaceServiceEvent);
				assertEquals("asset.namespace.check", ((ScheduledServiceEvent) e).service().name());
				// twice stays true only if the second add returns without an AssertionError.
				boolean twice = true;
				try {
					ScheduledEventRegistry.add(ScheduledNamespaceServiceEvent.TYPE, xe -> new ScheduledNamespaceServiceEvent(xe));
				} catch (AssertionError x) {
					twice = false;
				}
				assertFalse(twice);
				e.cancel().then(v -> finishTest());
			});
		}, "asset.namespace.check"));
	}
}
