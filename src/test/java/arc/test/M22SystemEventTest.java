package arc.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import arc.mf.client.Output;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.Subscriber;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.asset.events.AssetEvent;
import arc.mf.model.authentication.events.AuthenticationEvents;
import arc.mf.model.authentication.events.UserEvent;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import com.google.gwt.user.client.Command;

/**
 * M22: subscribers of the system event channel receive the events that their filters select.
 */
public class M22SystemEventTest extends AssetTestCase {

	/**
	 * The stand-in's user whose password the test changes, raising "user" events (users.properties).
	 */
	private static final String DAVE = "users:dave";

	/**
	 * Once subscribed, the channel polls the server: a change of a user reaches the subscriber
	 * whose filter selects user events, not the one that selects domain events; a filter on
	 * another object selects nothing.
	 */
	public void testSubscribersReceiveSelectedEvents() {
		// Equal filters are one: a filter list drops or sends once the filter it already holds.
		assertEquals(new Filter("user", DAVE), new Filter("user", DAVE));
		// Filters on different objects are not equal.
		assertFalse(new Filter("user", DAVE).equals(new Filter("user", "users:nobody")));
		withSession(new Command() {
			public void execute() {
				// Initialized before any event arrives; user events are cast to UserEvent below.
				AuthenticationEvents.initialize();
				// The page's channel may still hold a subscription made in an earlier session.
				SystemEventChannel.unsubscribe(false);
				// The Recorder returned by add is the one whose events are checked.
				final Recorder users = add(new Filter("user", DAVE));
				final Recorder domains = add(new Filter("domain"));
				subscribed(new Command() {
					public void execute() {
						// The password is changed only once the subscription is in place, so the
						// change is not missed.
						changePassword("events_pw1", "events_pw2", null);
					}
				});
				// Delivered by the channel's own poll, every 5 s.
				Fire.when(new Fire.Check() {
					public boolean done() {
						return !users.events.isEmpty();
					}
				}, new Command() {
					public void execute() {
						UserEvent e = (UserEvent) users.events.get(0);
						assertEquals(DAVE, e.userName());
						assertEquals(UserEvent.Action.MODIFY, e.action());
						assertTrue(e.id() > 0);
						assertTrue(domains.events.isEmpty());
						// The user subscriber is removed before the password is changed back. Its
						// count must stay at 1.
						SystemEventChannel.remove(users);
						// A filter on a user that does not change; it should hear nothing.
						final Recorder other = add(new Filter("user", "users:nobody"));
						changePassword("events_pw2", "events_pw1", new Command() {
							public void execute() {
								// The channel polled for 2 s.
								final long end = System.currentTimeMillis() + 2000;
								// Waits on time alone; the check turns true once end has passed.
								waitFor(new Fire.Check() {
									public boolean done() {
										return System.currentTimeMillis() >= end;
									}
								}, new Step() {
									public void run() {
										assertTrue(other.events.isEmpty());
										assertTrue(domains.events.isEmpty());
										assertEquals(1, users.events.size());
										SystemEventChannel.remove(other);
										SystemEventChannel.remove(domains);
										SystemEventChannel.unsubscribe(true);
										finishTest();
									}
								});
							}
						});
					}
				});
			}
		});
	}

	/**
	 * A subscriber to one asset hears that asset's update, not another's.
	 */
	public void testAssetEventsReachTheirAssetsSubscribers() {
		// Two assets under /m22. Only a is updated.
		withSession(() -> subscribeEvents(() -> createAsset("/m22", null, null, false, null, a -> createAsset("/m22", null, null,
				false, null, b -> {
					final Recorder ra = add(new Filter(AssetEvent.SYSTEM_EVENT_NAME, String.valueOf(a.id())));
					final Recorder rb = add(new Filter(AssetEvent.SYSTEM_EVENT_NAME, String.valueOf(b.id())));
					XmlStringWriter w = new XmlStringWriter();
					w.add("id", a.id());
					w.add("description", "changed");
					// Waits until a's latest event is an UPDATE, since a's creation may reach ra
					// before it.
					AssetServices.ASSET_SET.call(w.document()).then(r -> waitFor(() -> !ra.events.isEmpty()
							&& ((AssetEvent) ra.events.get(ra.events.size() - 1)).action() == AssetEvent.Action.UPDATE, () -> {
								// rb may hear about b itself, but never about a.
								for (SystemEvent e : rb.events) {
									assertEquals(String.valueOf(b.id()), e.object());
								}
								SystemEventChannel.remove(ra);
								SystemEventChannel.remove(rb);
								finishTest();
							}));
				}))));
	}

	/**
	 * Notes the events delivered to it.
	 */
	private static class Recorder implements Subscriber {
		/**
		 * A fixed list of one filter.
		 */
		final List<Filter> filters;
		final List<SystemEvent> events = new ArrayList<SystemEvent>();

		Recorder(Filter f) {
			filters = Arrays.asList(f);
		}

		public List<Filter> systemEventFilters() {
			return filters;
		}

		public void process(SystemEvent se) {
			events.add(se);
		}
	}

	private static Recorder add(Filter f) {
		return (Recorder) SystemEventChannel.add(new Recorder(f));
	}

	/**
	 * then may be null. The first change passes null, since the test waits for the event instead.
	 */
	private static void changePassword(String from, String to, final Command then) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("domain", "users");
		w.add("user", "dave");
		w.add("old-password", from);
		w.add("password", to);
		// Needs the old password. The test swaps events_pw1 and events_pw2, so dave's password
		// ends where it began.
		Session.execute("authentication.user.password.expired.set", w.document(), new ServiceResponseHandler() {
			public void processResponse(XmlElement xe, List<Output> outputs) {
				if (then != null) {
					then.execute();
				}
			}
		});
	}
}
