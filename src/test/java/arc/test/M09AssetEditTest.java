/*
 * Tests asset editing against the server by chaining one callback per step and checking the
 * results at the end of each chain. The first test renames and moves an asset, tags and labels it,
 * checks the versions, removes the tag and label, and destroys the asset. The relationship test
 * asks whether a relation is allowed before and after relating, then does the same for unrelating.
 * The last test sets new metadata to make a second version, fetches version 1 explicitly, and
 * reads template metadata after setting templates on the namespace.
 */
package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.asset.document.MetadataDefinition;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.model.asset.label.AssetLabelTypeRef;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.namespace.template.NamespaceTemplate;
import arc.mf.model.asset.relationship.RelationshipTypeRef;
import arc.mf.model.dictionary.DictionaryRef;
import arc.mf.model.dictionary.TermRef;

/**
 * M09: assets renamed, moved, tagged, labelled, related (asked first), versioned, given their
 * template metadata, and destroyed.
 */
public class M09AssetEditTest extends AssetTestCase {

	public void testRenameMoveTagsLabelsDestroy() {
		withSession(() -> {
			final String ns = unique("/m09_");
			final String to = unique("/m09_to");
			// The asset created first is not used; creating it makes the namespace `to` exist so
			// that the move has a target.
			createAsset(to, null, null, false, null, unused -> createAsset(ns, "e.txt", null, false, null, a -> {
				// The exists check runs right after the rename, at the new name in the original
				// namespace.
				a.rename("e2.txt", renamed -> AssetRef.exists(ns + "/e2.txt", exists -> a.moveTo(new NamespaceRef(to), moved -> {
					TermRef red = new TermRef(new DictionaryRef("m09dict"), "red");
					a.addTag(red, "a tag", tagged -> a.addLabel(new AssetLabelTypeRef("PUBLISHED"), labelled -> {
						// reset drops the cached asset so that resolve reads the renamed, moved,
						// tagged and labelled state from the server.
						a.reset();
						a.resolve(asset -> check(() -> {
							assertTrue(renamed && exists && moved && tagged && labelled);
							assertEquals("e2.txt", asset.name());
							assertEquals(to, asset.namespace().path());
							assertEquals("red", asset.tags().get(0).name());
							assertEquals("a tag", asset.tags().get(0).description());
							// The versions are fetched while the label is still on, so the newest
							// (last) version carries PUBLISHED.
							a.versions(vs -> a.removeTag(asset.tags().get(0), untagged -> a.removeLabel(
									new AssetLabelTypeRef("PUBLISHED"), unlabelled -> check(() -> {
										assertEquals("PUBLISHED", vs.get(vs.size() - 1).labels().get(0).name());
										assertTrue(untagged && unlabelled);
										a.reset();
										a.resolve(again -> again.destroy(destroyed -> AssetRef.exists(to + "/e2.txt",
												gone -> check(() -> {
													// again was resolved after the tag was removed, so
													// it has no tags.
													assertNull(again.tags());
													assertTrue(destroyed);
													assertFalse(gone);
													finishTest();
												}))));
									}))));
						}));
					}));
				})));
			}));
		});
	}

	public void testRelationships() {
		withSession(() -> {
			final String ns = unique("/m09_rel");
			createAsset(ns, "from", null, false, null, a -> createAsset(ns, "to", null, false, null, b -> {
				final RelationshipTypeRef rt = new RelationshipTypeRef("m09-related");
				final List<AssetRef> to = new ArrayList<AssetRef>();
				to.add(b);
				// The same canRelate is asked before and after relate. Only the first should be
				// satisfied, and the second must give a reason.
				a.canRelate(rt, to, can -> a.relate(rt, to, related -> a.canRelate(rt, to, cannot -> {
					a.reset();
					a.resolve(asset -> check(() -> {
						assertTrue(can.satisfied());
						assertTrue(related);
						assertFalse(cannot.satisfied());
						assertNotNull(cannot.reason());
						// related looks up the relationships by the type name.
						assertEquals(b.id(), asset.related("m09-related").get(0).asset().id());
						a.canUnrelate(rt, b, canUn -> a.unrelate(rt, b, unrelated -> a.canUnrelate(rt, b, cannotUn -> {
							a.reset();
							a.resolve(again -> check(() -> {
								assertTrue(canUn.satisfied() && unrelated);
								assertFalse(cannotUn.satisfied());
								// After unrelate no relationship of any type is left, so related()
								// gives null.
								assertNull(again.related());
								finishTest();
							}));
						})));
					}));
				})));
			}));
		});
	}

	/**
	 * A change of metadata makes a version; the earlier one is still got; the namespace's
	 * templates give the asset's template metadata.
	 */
	public void testVersionsAndTemplateMetadata() {
		withSession(() -> {
			final String ns = unique("/m09_v");
			createAsset(ns, "v", "<m09:doc><n>1</n></m09:doc>", false, null, a -> {
				// The arguments are the asset id and a meta element holding the new document as
				// raw XML.
				XmlStringWriter w = new XmlStringWriter();
				w.add("id", a.id());
				w.push("meta");
				w.appValue("<m09:doc><n>2</n></m09:doc>");
				w.pop();
				List<NamespaceTemplate> ts = new ArrayList<NamespaceTemplate>();
				ts.add(new NamespaceTemplate(new MetadataDefinition(null, new MetadataNamespaceRef("m09"), "doc")));
				// ASSET_SET with changed metadata makes version 2. AssetRef with a version number
				// of 1 resolves the earlier version.
				AssetServices.ASSET_SET.call(w.document()).then(r -> a.versions(vs -> new AssetRef(a.id(), 1)
						.resolve(v1 -> new NamespaceRef(ns).setTemplates(ts, set -> a.templateMetadata(mds -> check(() -> {
							assertEquals(2, vs.size());
							assertEquals(2, vs.get(1).version());
							assertEquals(USER, vs.get(1).createdBy().name());
							assertEquals("1", v1.meta().value("m09:doc/n"));
							assertEquals(1, v1.version());
							// With one template in the namespace, templateMetadata gives one
							// definition, reported as mandatory.
							assertEquals(1, mds.size());
							assertEquals("m09:doc", mds.get(0).type());
							assertEquals(MetadataDefinition.Requirement.MANDATORY, mds.get(0).requirement());
							finishTest();
						}))))));
			});
		});
	}
}
