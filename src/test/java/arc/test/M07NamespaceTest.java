/*
 * Tests namespace management against the server through chained callbacks, each checking with
 * assertions and the last calling finishTest. testNamespaceManagement creates, describes and
 * updates a namespace, then renameMoveCountDestroy renames it, moves it under a new parent, counts
 * that parent's contents and destroys it. testAccessTemplatesAndSettings sets an ACL, metadata
 * ACLs and a template. It hands off to settingsAndNoTemplates, which stores application settings
 * and clears the templates. testRefusals checks the null or false results the server's refusals
 * produce.
 */
package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.mf.access.Actor;
import arc.mf.access.ActorPermission;
import arc.mf.access.ActorType;
import arc.mf.access.MetadataDocument;
import arc.mf.access.Permission;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.access.AccessControlListCategory;
import arc.mf.model.asset.document.MetadataDefinition;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.namespace.NamespaceServices;
import arc.mf.model.asset.namespace.template.NamespaceTemplate;
import arc.mf.model.asset.store.DataStoreRef;

/**
 * M07: namespaces created, described, updated, renamed, moved, counted and destroyed; ACLs,
 * metadata ACLs, templates and application settings; what the server refuses.
 */
public class M07NamespaceTest extends AssetTestCase {

	public void testNamespaceManagement() {
		withSession(() -> {
			final String p = unique("/m07_");
			// The name is the path without its leading slash.
			Namespace n = new Namespace(p, p.substring(1));
			n.setDescription("first");
			n.create(ref -> check(() -> {
				assertEquals(p, ref.path());
				ref.resolve(ns -> check(() -> {
					assertEquals(p, ns.path());
					assertEquals(p.substring(1), ns.name());
					assertEquals("first", ns.description());
					assertEquals(USER, ns.creator().name());
					assertTrue(ns.canAdminister());
					assertFalse(ns.hasACL());
					ns.setDescription("second");
					ns.updateDescription(described -> {
						// The second update is sent with a null description, and the later resolve
						// still finds "second", so a null description leaves the stored one
						// unchanged.
						ns.setDescription(null);
						ns.setStore(new DataStoreRef("db"));
						ns.update(updated -> check(() -> {
							assertTrue(described && updated);
							// reset discards the cached namespace so that the next resolve fetches
							// what the server now holds.
							ref.reset();
							ref.resolve(ns2 -> check(() -> {
								assertEquals("second", ns2.description());
								assertEquals("db", ns2.dataStore().name());
								renameMoveCountDestroy(ns2);
							}));
						}));
					});
				}));
			}));
		});
	}

	private void renameMoveCountDestroy(Namespace ns) {
		final String to = unique("/m07_to");
		final String renamed = unique("r");
		ns.rename(renamed, ok -> check(() -> {
			assertTrue(ok);
			// p is directly below the root, so after the rename the namespace is at "/" plus the
			// new name.
			final NamespaceRef r = new NamespaceRef("/" + renamed);
			// The old path must no longer exist once the rename has succeeded.
			NamespaceRef.exists(ns.path(), gone -> check(() -> {
				assertFalse(gone);
				// A sibling whose name extends the target's ("-" sorts before "/") hides nothing below it.
				new Namespace(to + "-x", null).create(x -> new Namespace(to, to.substring(1)).create(
						target -> r.moveTo(target, moved -> check(() -> {
					assertTrue(moved);
					// pathFor gives the moved namespace's path below the target: target's path, a
					// slash, then the renamed name.
					final NamespaceRef m = new NamespaceRef(target.pathFor(renamed));
					target.contentStatistics(stats -> check(() -> {
						// The target holds only the moved namespace. The sibling ending in "-x" is
						// beside the target, not in it, so it is not counted.
						assertEquals(1, stats.nbNamespaces());
						assertEquals(0, stats.nbAssets());
						m.resolve(mn -> mn.destroy(destroyed -> check(() -> {
							assertTrue(destroyed);
							m.exists(exists -> check(() -> {
								assertFalse(exists);
								finishTest();
							}));
						})));
					}));
				}))));
			}));
		}));
	}

	public void testAccessTemplatesAndSettings() {
		withSession(() -> {
			final String p = unique("/m07_acl");
			new Namespace(p, p.substring(1)).create(ref -> check(() -> {
				// The actor is the logged-on user, named as domain and user joined by a colon.
				Actor a = new Actor(ActorType.USER, DOMAIN + ":" + USER);
				a.add(new ActorPermission(AccessControlListCategory.NAMESPACE, Permission.ACCESS));
				a.add(new ActorPermission(AccessControlListCategory.ASSET, Permission.MODIFY));
				List<Actor> actors = new ArrayList<Actor>();
				actors.add(a);
				// The metadata document has no elements; only its ACL, holding the same actor, is
				// used.
				MetadataDocument md = new MetadataDocument("m07:doc", (List<XmlElement>) null);
				md.acl().add(a);
				List<MetadataDocument> mds = new ArrayList<MetadataDocument>();
				mds.add(md);
				List<NamespaceTemplate> ts = new ArrayList<NamespaceTemplate>();
				ts.add(new NamespaceTemplate(new MetadataDefinition(null, new MetadataNamespaceRef("m07"), "doc")));
				// The ACLs, metadata ACLs and templates are set one after another, each started in
				// the callback of the one before.
				ref.setACLs(actors, r1 -> ref.setMetadataACLs(mds, r2 -> ref.setTemplates(ts, r3 -> check(() -> {
					ref.reset();
					ref.resolve(ns -> check(() -> {
						assertTrue(ns.hasACL());
						Actor got = ns.acl().actors().get(0);
						assertEquals(a.name(), got.name());
						// The actor was given two permissions, namespace access and asset modify,
						// and both must come back.
						assertEquals(2, got.numberOfPermissions());
						assertTrue(got.hasPermission(AccessControlListCategory.ASSET, Permission.MODIFY));
						assertEquals("m07:doc", ns.metadataAcl().metadataDocuments().get(0).qualifiedType());
						ns.templates().resolve(set -> check(() -> {
							assertEquals(1, set.templates().size());
							assertEquals("m07:doc", set.templates().get(0).type());
							// No scope was given when the template was made, and the server
							// reports ALL.
							assertEquals(NamespaceTemplate.Scope.ALL, set.templates().get(0).scope());
							settingsAndNoTemplates(ref, ns);
						}));
					}));
				}))));
			}));
		});
	}

	private void settingsAndNoTemplates(NamespaceRef ref, Namespace ns) {
		XmlElement se = XmlDoc.parse("<s><colour>red</colour></s>").element("s");
		// Passing null as the templates removes them, as the later null from set.templates()
		// shows.
		ns.setApplicationSettings("m07app", se, ok -> ref.setTemplates(null, removed -> check(() -> {
			assertTrue(ok);
			ref.reset();
			ref.resolve(ns2 -> check(() -> {
				assertEquals("red", ns2.applicationSettings("m07app").value("colour"));
				assertTrue(ns2.applicationSettingNames().contains("m07app"));
				ns2.templates().resolve(set -> check(() -> {
					assertNull(set.templates());
					finishTest();
				}));
			}));
		})));
	}

	/**
	 * Creating an existing name or under a missing parent is refused, unless the missing parents
	 * are asked for; a namespace that is not empty is not destroyed; a missing one does not
	 * resolve.
	 */
	public void testRefusals() {
		withSession(() -> {
			final String p = unique("/m07_x");
			final String deep = p + "/a/b";
			// Without "all", creating under the missing p/a is refused, and the callback receives
			// null.
			new Namespace(deep, "b").create(none -> check(() -> {
				assertNull(none);
				XmlStringWriter w = new XmlStringWriter();
				w.add("namespace", new String[] { "all", "true" }, deep);
				NamespaceServices.NAMESPACE_CREATE.call(w.document()).then(r -> check(() -> {
					// deep now exists, so a second create is refused in the same way.
					new Namespace(deep, "b").create(again -> check(() -> {
						assertNull(again);
						new NamespaceRef(p + "/a").resolve(a -> a.destroy(destroyed -> check(() -> {
							// p/a still holds b, so destroying it fails.
							assertFalse(destroyed);
							new NamespaceRef(p + "/none").resolve(missing -> check(() -> {
								assertNull(missing);
								finishTest();
							}));
						})));
					}));
				}));
			}));
		});
	}
}
