package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.mf.client.ExServiceError;
import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.Subscriber;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.federation.FederationTree;
import arc.mf.model.federation.ServerTreeNode;
import arc.mf.model.server.FederationRef;
import arc.mf.model.server.ServerRef;
import arc.mf.model.server.events.BroadcastEvent;
import arc.mf.model.server.events.ServerEvents;
import arc.mf.object.tree.Container;
import arc.mf.session.Session;

/**
 * M29: the server's identity, the federation tree (this server, whose namespaces are reached
 * through its route, and a peer that the stand-in cannot reach) and a broadcast heard by a
 * subscriber.
 */
public class M29ServerFederationTest extends AssetTestCase {

	public void testIdentityAndFederation() {
		String ns = unique("m29_");
		// The route's target is the server's uuid as text: 1001 here, 1002 for the peer.
		withSession(() -> createAsset("/" + ns, null, null, false, null, a -> new ServerRef(new ServerRoute("1001"), null)
				.resolve(s -> check(() -> {
			assertEquals(1001, s.uuid());
			assertEquals("stand-in", s.name());
			assertEquals("Example Organisation", s.organisation());
			assertEquals("admin@example.org", s.contact().email());
			// The root of the federation tree lists the servers, this one first.
			Container fed = new FederationTree(FederationRef.ROOT).root();
			fed.contents(0, 10, (start, end, total, servers) -> check(() -> {
				assertEquals(2, total);
				ServerTreeNode self = (ServerTreeNode) servers.get(0);
				assertEquals("[stand-in, peer-archive]", names(servers));
				assertEquals("1002", ((ServerRef) servers.get(1).object()).serverRoute().target());
				// A server's tree starts at it; its namespaces come through its route.
				Container root = new FederationTree((ServerRef) self.object()).root();
				assertEquals("stand-in", root.name());
				root.contents(0, 100, (s2, e2, t2, namespaces) -> check(() -> {
					assertTrue(names(namespaces).contains(ns));
					// A page past the last server holds the rest.
					fed.contents(1, 3, (s1, e1, t1, rest) -> check(() -> {
						assertEquals("[peer-archive]", names(rest));
						peer(new ServerRef(((ServerRef) rest.get(0).object()).serverRoute(), null));
					}));
				}));
			}));
		}))));
	}

	/**
	 * The stand-in forwards no request to a peer: resolving it is a route error.
	 */
	private void peer(ServerRef peer) {
		// Resolving must fail; the error handler checks the route error type and ends the test.
		peer.resolve(s -> fail("The peer resolved"), (service, type, message, no, t) -> {
			assertEquals("route", ((ExServiceError) t).type());
			finishTest();
			return true;
		});
	}

	public void testBroadcastReachesSubscriber() {
		final List<BroadcastEvent> heard = new ArrayList<BroadcastEvent>();
		final Subscriber s = new Subscriber() {
			// Only broadcast events pass this filter, and the cast in process depends on it.
			public List<Filter> systemEventFilters() {
				List<Filter> fs = new ArrayList<Filter>();
				fs.add(new Filter(BroadcastEvent.SYSTEM_EVENT_NAME));
				return fs;
			}

			public void process(SystemEvent se) {
				heard.add((BroadcastEvent) se);
			}
		};
		withSession(() -> {
			ServerEvents.initialize();
			SystemEventChannel.add(s);
			// The session subscribes; the channel is polled by waitFor (its own timer is left to the
			// tests that start it, so that no later session finds the channel marked subscribed).
			Session.execute("system.events.subscribe", null, (sub, o) -> {
				XmlStringWriter w = new XmlStringWriter();
				w.add("priority", "warning");
				w.add("title", "Maintenance");
				w.add("message", "The server stops at noon.");
				// message is written twice and comes back as two messages.
				w.add("message", "Save your work.");
				// The broadcast goes out only after the subscription is in place, or the event
				// could be missed; waitFor then polls until one is heard.
				Session.execute("server.broadcast", w.document(), (xe, outputs) -> waitFor(() -> !heard.isEmpty(), () -> {
					// Removed before the asserts, so a failing assert leaves no subscriber for
					// later tests.
					SystemEventChannel.remove(s);
					BroadcastEvent e = heard.get(0);
					assertEquals(BroadcastEvent.Priority.WARNING, e.priority());
					assertEquals("Maintenance", e.title());
					assertEquals(2, e.messages().size());
					// The event names its sender, the user of this session.
					assertEquals(USER, e.by().name());
					assertNotNull(e.when());
					finishTest();
				}));
			});
		});
	}
}
