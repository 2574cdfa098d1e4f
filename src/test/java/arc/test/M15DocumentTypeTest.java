/*
 * Tests metadata document types against a live session, with each step started from the previous
 * step's response handler and the last step calling finishTest. The life-cycle test creates a
 * namespace and a two-element type, finds the type in the document tree and pages the tree, then
 * resolves and updates the type. It then renames the type, checks its usage before and after an
 * asset holds a document of it, destroys it and checks that neither name exists. A second test
 * checks refused names, a type that does not exist and the usage of an existing type. A third
 * subscribes the tree root to events and waits for a new namespace to be added.
 */
package arc.test;

import java.util.List;

import arc.mf.client.util.DynamicBoolean;
import arc.mf.dtype.DataType;
import arc.mf.dtype.IntegerType;
import arc.mf.dtype.StringType;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.asset.document.DocumentUsageStatistics;
import arc.mf.model.asset.document.MetadataDocument;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.model.asset.document.MetadataNamespace;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.model.asset.document.cache.MetadataDocumentCache;
import arc.mf.model.asset.document.events.MetadataEvents;
import arc.mf.model.asset.document.messages.CreateNamespace;
import arc.mf.model.asset.document.tree.MetadataDocumentTreeRootNode;
import arc.mf.model.asset.document.tree.MetadataNamespaceTreeNode;
import arc.mf.model.asset.document.tree.MetadataTree;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.ObjectResolveHandler;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.session.Session;
import arc.mf.xml.defn.Element;

import com.google.gwt.user.client.Command;

/**
 * M15: metadata document types through the model's classes: namespaces and types in the tree, a
 * type created from a definition, described back, updated, renamed, its usage, destroyed.
 */
public class M15DocumentTypeTest extends ArcTestCase {

	/**
	 * The namespace is created under this name, found in the tree by it, and used to build type
	 * paths such as "m15books:book".
	 */
	private static final String NS = "m15books";

	public void testDocumentTypeLifeCycle() {
		withSession(new Command() {
			@Override
			public void execute() {
				// The type is built on the namespace ref that CreateNamespace responds with, so
				// the rest of the test can only go on from this callback.
				new CreateNamespace(new MetadataNamespace(NS, "Books")).send(new ObjectMessageResponse<MetadataNamespaceRef>() {
					@Override
					public void responded(MetadataNamespaceRef ns) {
						MetadataDocument md = new MetadataDocument(ns, "book");
						md.setLabel("Book");
						// title comes first with minOccurs 1 and pages second with minOccurs 0, so
						// describe finds pages at index 1; the positive integer type of pages
						// reads back with minimum 1.
						md.definition().root().add(element("title", StringType.DEFAULT, 1));
						md.definition().root().add(element("pages", IntegerType.POSITIVE_ONE, 0));
						md.create(new ObjectMessageResponse<MetadataDocumentRef>() {
							@Override
							public void responded(MetadataDocumentRef ref) {
								browse(ref);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Sets the name, data type and minimum occurrences of a new element; the caller adds it to the
	 * definition root.
	 */
	private static Element element(String name, DataType type, int minOccurs) {
		Element e = new Element(name);
		e.setDataType(type);
		e.setMinOccurs(minOccurs);
		return e;
	}

	private void browse(final MetadataDocumentRef ref) {
		// Loads every namespace under the root in one range, from 0 to Long.MAX_VALUE, and keeps
		// the last one named NS; if none matches, ns stays null and the contents call throws a
		// NullPointerException.
		new MetadataTree(MetadataTree.DisplayTo.DOCUMENTS_ONLY).root().contents(0, Long.MAX_VALUE, new TreeNodeContentsHandler() {
			@Override
			public void loaded(long start, long end, long total, List<Node> nss) {
				Container ns = null;
				for (Node n : nss) {
					ns = NS.equals(n.name()) ? (Container) n : ns;
				}
				ns.contents(0, Long.MAX_VALUE, new TreeNodeContentsHandler() {
					@Override
					public void loaded(long start, long end, long total, List<Node> types) {
						// The new namespace holds only the type just created, so the total is 1
						// and the type's path is the namespace and type name joined by a colon.
						assertEquals(1, total);
						assertEquals(NS + ":book", types.get(0).path());
						pages(ref);
					}
				});
			}
		});
	}

	/**
	 * A page past the last namespace or type is empty; the element tree of a type that is resolved
	 * already lists its elements.
	 */
	private void pages(final MetadataDocumentRef ref) {
		final MetadataTree tree = new MetadataTree(MetadataTree.DisplayTo.DOCUMENTS_ONLY);
		// Chains three loads: the root's namespaces from offset 1, then this namespace's types
		// from offset 1, then the element tree of the resolved type, and checks all the results in
		// the last handler. Positional lambda parameters mean types and elements receive the
		// totals, while nss and none receive the node lists.
		tree.root().contents(1, 1000, (s, e, total, nss) -> new MetadataNamespaceTreeNode(tree, new MetadataNamespaceRef(NS), true).contents(1,
				10, (s2, e2, types, none) -> ref.resolve(md -> new MetadataDocumentTreeRootNode(ref, true).contents(0, 10,
						(s3, e3, elements, els) -> check(() -> {
							// Starting at offset 1 leaves out the first namespace, so a page of up
							// to 1000 holds total minus one; for example, 5 namespaces give a page
							// of 4.
							assertEquals(total - 1, nss.size());
							assertEquals(1, types);
							// The namespace holds one type, so a page that starts at offset 1 is
							// empty.
							assertTrue(none.isEmpty());
							// The two elements counted are title and pages.
							assertEquals(2, elements);
							describe(ref);
						})))));
	}

	private void describe(MetadataDocumentRef ref) {
		ref.resolve(new ObjectResolveHandler<MetadataDocument>() {
			@Override
			public void resolved(MetadataDocument md) {
				// The label, namespace, occurrence and type minimum must match what
				// testDocumentTypeLifeCycle set before create.
				assertEquals("Book", md.label());
				assertEquals(NS, md.namespace().name());
				Element pages = md.definition().root().elements().get(1);
				assertEquals("pages", pages.name());
				assertEquals(0, pages.minOccurs());
				assertEquals(1, ((IntegerType) pages.type()).minimum());
				// update sends the new description, and the ref from its response is handed on so
				// that renameAndDestroy resolves the updated type.
				md.setDescription("A bound book");
				md.update(new ObjectMessageResponse<MetadataDocumentRef>() {
					@Override
					public void responded(MetadataDocumentRef r) {
						renameAndDestroy(r);
					}
				});
			}
		});
	}

	private void renameAndDestroy(final MetadataDocumentRef ref) {
		ref.resolve(new ObjectResolveHandler<MetadataDocument>() {
			@Override
			public void resolved(MetadataDocument md) {
				// The update makes this the type's second version.
				assertEquals(2, md.version());
				assertEquals("A bound book", md.description());
				ref.rename(NS + ":novel", new ObjectMessageResponse<MetadataDocumentRef>() {
					@Override
					public void responded(MetadataDocumentRef r) {
						// A new ref is built from the new name and used for the usage check and
						// the destroy.
						final MetadataDocumentRef novel = new MetadataDocumentRef(NS + ":novel");
						novel.usageStatistics(new ObjectMessageResponse<DocumentUsageStatistics>() {
							@Override
							public void responded(DocumentUsageStatistics s) {
								// No asset holds a document of the type yet.
								assertFalse(s.inUse());
								// An asset that holds a document of the type uses it.
								String doc = "<" + NS + ":novel><title>Emma</title></" + NS + ":novel>";
								// Creates an asset in namespace /m15, creating the namespace if it
								// is absent, whose metadata holds one document of the renamed
								// type; the reply to asset.create triggers a second usage count,
								// which must be 1.
								Session.execute("asset.create", "<namespace create='true'>/m15</namespace><meta>" + doc
										+ "</meta>", (xe, o) -> novel.usageStatistics(used -> {
											assertEquals(1, used.usageCount());
											novel.destroy(new ObjectMessageResponse<MetadataDocumentRef>() {
												@Override
												public void responded(MetadataDocumentRef r) {
													// Both names must be gone: novel is checked first,
													// then book, whose null next ends the test.
													exists(NS + ":novel", false, new Command() {
														@Override
														public void execute() {
															exists(NS + ":book", false, null);
														}
													});
												}
											});
										}));
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Checks that the type exists or not, then goes on (or finishes the test).
	 */
	private void exists(String type, final boolean exists, final Command next) {
		// exists is the expected answer; a null next marks the last check, so finishTest runs
		// instead of another step.
		MetadataDocumentRef.exists(type, new ObjectMessageResponse<Boolean>() {
			@Override
			public void responded(Boolean r) {
				assertEquals(exists, r.booleanValue());
				if (next == null) {
					finishTest();
				} else {
					next.execute();
				}
			}
		});
	}

	/**
	 * An existing namespace or type name is refused; a namespace describes back; a type that must
	 * not exist resolves unidentified; an asset model's template is in use.
	 */
	public void testNamesDescriptionAndUsage() {
		withSession(new Command() {
			@Override
			public void execute() {
				// "library" already exists, so the create responds with null instead of a ref; a
				// type "book" in that namespace is then refused the same way.
				new CreateNamespace(new MetadataNamespace("library", "Again")).send(new ObjectMessageResponse<MetadataNamespaceRef>() {
					@Override
					public void responded(MetadataNamespaceRef r) {
						assertNull(r);
						new MetadataDocument(new MetadataNamespaceRef("library"), "book").create(new ObjectMessageResponse<MetadataDocumentRef>() {
							@Override
							public void responded(MetadataDocumentRef r) {
								assertNull(r);
								describeAndUse();
							}
						});
					}
				});
			}
		});
	}

	private void describeAndUse() {
		// The name ":" resolves the global namespace.
		new MetadataNamespaceRef(":").resolve(new ObjectResolveHandler<MetadataNamespace>() {
			@Override
			public void resolved(MetadataNamespace ns) {
				assertEquals("The global namespace", ns.description());
				// The cache is asked for a type that does not exist; it still resolves, but to a
				// document without an id.
				MetadataDocumentCache.document("library:none", new ObjectResolveHandler<MetadataDocument>() {
					@Override
					public void resolved(MetadataDocument md) {
						assertFalse(md.hasId());
						new MetadataDocumentRef("library:book").usageStatistics(new ObjectMessageResponse<DocumentUsageStatistics>() {
							@Override
							public void responded(DocumentUsageStatistics s) {
								assertEquals(1, s.usageCount());
								finishTest();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * A namespace created while the tree's root listens to the system events is added to it.
	 */
	public void testTreeHearsOfNewNamespace() {
		withSession(new Command() {
			@Override
			public void execute() {
				// Event handling must be initialised before the namespace is created, so that the
				// creation can reach the tree root through system events.
				MetadataEvents.initialize();
				final Node root = new MetadataTree(MetadataTree.DisplayTo.DOCUMENTS_ONLY).root();
				final boolean[] heard = { false };
				// The one-element array lets the anonymous listener set the flag; only added nodes
				// are examined, and the flag turns true once a node named m15heard appears.
				final Object key = root.subscribe(DynamicBoolean.FALSE, new NodeListener() {
					@Override
					public void added(Node parent, Node node, int index) {
						heard[0] |= "m15heard".equals(node.name());
					}

					@Override
					public void removed(Node parent, Node node) {
					}

					@Override
					public void modified(Node node) {
					}

					@Override
					public void changeInMembers(Node node) {
					}
				});
				// The namespace is created from subscribed's callback, so the creation follows the
				// subscription.
				subscribed(() -> {
					new CreateNamespace(new MetadataNamespace("m15heard", null)).send();
					// waitFor takes the heard flag as its condition; once the flag holds, the root
					// is unsubscribed with the key returned by subscribe.
					waitFor(() -> heard[0], () -> {
						root.unsubscribe(key);
						// Its poll would keep any later session in use.
						SystemEventChannel.unsubscribe(true);
						finishTest();
					});
				});
			}
		});
	}
}
