package arc.test;

import java.util.List;

import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.collection.template.AssetCollectionTemplateNode;
import arc.mf.model.asset.collection.template.AssetCollectionTemplateRootNode;
import arc.mf.model.asset.messages.ExplodeTransformTemplate;
import arc.mf.model.asset.namespace.NamespaceTransformTemplate;

/**
 * M33: an archive asset's zip exploded into assets (counted, arranged by a namespace transform
 * template, destroyed), exploded again through an explode template and an expression; content
 * that is no archive is refused.
 */
public class M33ArchiveTest extends AssetTestCase {

	/** A zip of docs/a.txt, docs/sub/b.xml and notes.txt. */
	private static final String ZIP = "UEsDBBQAAAAIAAAAIVBqOeDQBwAAAAUAAAAKAAAAZG9jcy9hLnR4dEvMKchIBABQSwMEFAAAAAgAAAAhUI2ilwMGAAAABAAAAA4AAA"
			+ "Bkb2NzL3N1Yi9iLnhtbLNJ0rcDAFBLAwQUAAAACAAAACFQ0qMIeAMAAAABAAAACQAAAG5vdGVzLnR4dMsDAFBLAQIUAxQAAAAIAAAAIV"
			+ "BqOeDQBwAAAAUAAAAKAAAAAAAAAAAAAACAAQAAAABkb2NzL2EudHh0UEsBAhQDFAAAAAgAAAAhUI2ilwMGAAAABAAAAA4AAAAAAAAAAA"
			+ "AAAIABLwAAAGRvY3Mvc3ViL2IueG1sUEsBAhQDFAAAAAgAAAAhUNKjCHgDAAAAAQAAAAkAAAAAAAAAAAAAAIABYQAAAG5vdGVzLnR4dF"
			+ "BLBQYAAAAAAwADAKsAAACLAAAAAAA=";

	public void testExplodeArchive() {
		String ns = unique("/m33_");
		withSession(() -> createAsset(ns, "bundle.zip", null, false, "data:application/zip;base64," + ZIP,
				zip -> zip.explodeArchive(null, "_files", null, null, false, done -> check(() -> {
					assertTrue(done);
					zip.countExplodedAssets(n -> check(() -> {
						// The three files of the zip; the folders docs and docs/sub give no asset
						// of their own.
						assertEquals(3L, (long) n);
						// The collection's members are the assets whose content lies in this zip,
						// that is the three just exploded.
						createAsset(ns, "by-type", null, true, null, c -> c.addMembers("content store is archive " + zip.id(),
								added -> c.resolve(coll -> check(() -> arranged(zip, coll)))));
					}));
				}))));
	}

	/**
	 * The exploded assets of the collection, by MIME type and then name; then destroyed.
	 */
	private void arranged(AssetRef zip, Asset coll) {
		NamespaceTransformTemplate.templates().then((List<NamespaceTransformTemplate> ts) -> {
			// Taken by position, so the assertions below fail first if the server lists its
			// templates in another order.
			NamespaceTransformTemplate byTypeAndName = ts.get(1);
			assertEquals("by-type-and-name", byTypeAndName.name());
			assertEquals("[type, name]", byTypeAndName.paths().toString());
			AssetCollectionTemplateRootNode root = new AssetCollectionTemplateRootNode(coll, byTypeAndName);
			root.contents(0, 100, (s, e, t, types) -> check(() -> {
				// Two type nodes: b.xml gives application/xml, and a.txt and notes.txt give
				// text/plain.
				assertEquals("[application/xml, text/plain]", names(types));
				assertEquals("[a.txt, notes.txt]", names(((AssetCollectionTemplateNode) types.get(1)).nodes()));
				// Pages past the last node hold the rest.
				((AssetCollectionTemplateNode) types.get(1)).contents(1, 3,
						(s1, e1, t1, rest) -> assertEquals("[notes.txt]", names(rest)));
				// With two type nodes, the page from 1 to 3 holds only the second.
				root.contents(1, 3, (s2, e2, t2, last) -> check(() -> {
					assertEquals("[text/plain]", names(last));
					// The count must fall from 3 to 0 before the same zip is exploded again below.
					zip.destroyExplodedAssets(destroyed -> zip.countExplodedAssets(n -> check(() -> {
						assertEquals(0L, (long) n);
						byTemplate(zip, coll.namespace().path());
					})));
				}));
			}));
		});
	}

	/**
	 * The explode template takes the docs folder (left out of the paths), the expression only the
	 * text files; an asset without archive content is not exploded.
	 */
	private void byTemplate(AssetRef zip, String ns) {
		ExplodeTransformTemplate.templates().then((List<ExplodeTransformTemplate> ts) -> {
			assertEquals(1, ts.size());
			assertEquals("documents", ts.get(0).name());
			assertEquals("[docs]", ts.get(0).paths().toString());
			// Of the three files only docs/a.txt is both under docs and a .txt file, hence the
			// count of 1.
			zip.explodeArchive(ns + "/docs", null, ".*\\.txt", "documents", false, done -> zip.countExplodedAssets(
					n -> check(() -> {
						assertEquals(1L, (long) n);
						// Created without content, so explodeArchive reports false instead of
						// exploding anything.
						createAsset(ns, "not-a-zip", null, false, null, other -> other.explodeArchive(null, null, null, null,
								false, refused -> check(() -> {
									assertFalse(refused);
									finishTest();
								})));
					})));
		});
	}
}
