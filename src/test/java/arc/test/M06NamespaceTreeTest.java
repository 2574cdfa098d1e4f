/*
 * Tests paging and event following in the namespace tree, and choosing a namespace with the
 * picker. The first test creates a/x (with its missing parents), a.b and c, then a/y once a
 * subscriber filtered on a is on the channel. After that subscriber hears an event it is removed,
 * and the tree's root is paged. followEvents then subscribes a listener to the root, creates and
 * destroys d, and waits for each change to reach the listener. The picker test waits for the new
 * namespace to be shown, clicks it and checks the callback's ref.
 */
package arc.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.Subscriber;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;
import arc.mf.gui.input.NamespacePicker;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.namespace.NamespaceServices;
import arc.mf.model.asset.namespace.NamespaceTree;
import arc.mf.model.asset.namespace.NamespaceTreeNode;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;

/**
 * M06: the namespace tree lists children page by page and follows the server's namespace events;
 * the picker picks a namespace.
 */
public class M06NamespaceTreeTest extends AssetTestCase {

	/**
	 * A sibling whose name extends a namespace's ("a.b" sorts between "a" and "a/x") hides none of
	 * its children. Once the channel has polled (heard "y"), the events it did not select (the
	 * creation of "c") are not handed on to a subscriber that comes later.
	 */
	public void testTreePagesAndFollowsEvents() {
		// Every later step runs inside callbacks, and the test ends only when one of them calls
		// finishTest.
		withSession(() -> subscribeEvents(() -> {
			final String p = unique("/m06_");
			final List<SystemEvent> heard = new ArrayList<SystemEvent>();
			final Subscriber s = new Subscriber() {
				public List<Filter> systemEventFilters() {
					return Arrays.asList(new Filter("namespace", p + "/a"));
				}

				public void process(SystemEvent se) {
					heard.add(se);
				}
			};
			XmlStringWriter w = new XmlStringWriter();
			// The "all" attribute set to true asks the server to create the missing parents too,
			// so p and p/a come into being with p/a/x.
			w.add("namespace", new String[] { "all", "true" }, p + "/a/x");
			NamespaceServices.NAMESPACE_CREATE.call(w.document())
					.then(r1 -> new Namespace(p + "/a.b", "a.b").create(r2 -> new Namespace(p + "/c", "c").create(r3 -> {
						// The subscriber is added only after c exists, so c's creation is never
						// among what it hears.
						SystemEventChannel.add(s);
						// Waiting until something is heard shows that the channel has polled
						// before the tree is built.
						new Namespace(p + "/a/y", "y").create(r4 -> waitFor(() -> !heard.isEmpty(), () -> {
							SystemEventChannel.remove(s);
							final Container root = new NamespaceTree(new NamespaceRef(p)).root();
							// Starting at index 1 skips the first of the three children a, a.b and
							// c, so two come back. a.b is first of them and has no children.
							root.contents(1, 10, (start, end, total, nodes) -> check(() -> {
								assertEquals(3, total);
								assertEquals(2, nodes.size());
								assertEquals(p + "/a.b", nodes.get(0).path());
								assertEquals(Fuzzy.NO, ((Container) nodes.get(0)).hasChildren());
								// Index 0 with a count of 1 gives only a, which holds x and y, so
								// its children are known to exist.
								root.contents(0, 1, (s2, e2, t2, first) -> check(() -> {
									assertEquals(1, first.size());
									assertEquals(Fuzzy.YES, ((Container) first.get(0)).hasChildren());
									followEvents(p, root);
								}));
							}));
						}));
					})));
		}));
	}

	/**
	 * Each callback waits on a condition before going on, so d is destroyed only after its
	 * addition has reached the listener.
	 */
	private void followEvents(final String p, final Container root) {
		final List<Node> added = new ArrayList<Node>();
		final List<Node> removed = new ArrayList<Node>();
		final Object key = root.subscribe(DynamicBoolean.FALSE, new NodeListener() {
			public void added(Node parent, Node node, int index) {
				added.add(node);
			}

			public void removed(Node parent, Node node) {
				removed.add(node);
			}

			public void modified(Node node) {
			}

			public void changeInMembers(Node node) {
			}
		});
		new Namespace(p + "/d", "d").create(made -> waitFor(() -> has(added, p + "/d"), () -> {
			new NamespaceRef(p + "/d").resolve(d -> d.destroy(ok -> waitFor(() -> has(removed, p + "/d"), () -> {
				// c was created before the channel polled, so no later event should add it.
				assertFalse(has(added, p + "/c"));
				root.unsubscribe(key);
				finishTest();
			})));
		}));
	}

	/**
	 * A node matches only if its own path and its namespace's path both equal the path sought.
	 */
	private static boolean has(List<Node> nodes, String path) {
		for (Node n : nodes) {
			if (n.path().equals(path) && ((NamespaceTreeNode) n).namespace().path().equals(path)) {
				return true;
			}
		}
		return false;
	}

	public void testPickerPicks() {
		withSession(() -> {
			final String p = unique("/m06_pick");
			new Namespace(p, p.substring(1)).create(made -> {
				final List<NamespaceRef> picked = new ArrayList<NamespaceRef>();
				NamespacePicker.showAt(10, 10, ns -> picked.add(ns));
				// The name sought is the path without its leading slash, the name the namespace
				// was created with.
				waitFor(() -> Fire.find(p.substring(1)) != null, () -> {
					Fire.click(Fire.find(p.substring(1)));
					assertEquals(1, picked.size());
					assertEquals(p, picked.get(0).path());
					finishTest();
				});
			});
		});
	}
}
