package arc.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import arc.mf.client.ExServiceError;
import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.geo.AssetGeoQueryFilter;
import arc.mf.model.asset.geo.AssetGeoRef;
import arc.mf.model.asset.geo.AssetGeoSetRef;
import arc.mf.model.asset.geo.GeoAssetSpatialFilter;
import arc.mf.model.asset.geo.GeoNamespaceSpatialFilter;
import arc.mf.model.asset.geo.GeoQuerySpatialFilter;
import arc.mf.model.asset.geo.GeoSpatialFilterRegistry;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.geo.GeoCompound;
import arc.mf.model.geo.GeoFeature;
import arc.mf.model.geo.GeoFeatureSetRef;
import arc.mf.model.geo.GeoMatch;
import arc.mf.model.geo.GeoPoint;
import arc.mf.model.geo.GeoPolygon;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.geo.GeoShape;
import arc.mf.model.geo.PersistentGeoShape;
import arc.mf.model.geo.filter.GeoFeatureFilter;
import arc.mf.model.geo.text.GeoTextSuggestionsRef;
import arc.gui.text.TextSuggestion;

/**
 * M28: assets found by their shapes (search space, match, margin, spatial filters restored through
 * the registry, the bounding box of a namespace), and gazetteer features found and suggested by
 * text within bounds.
 */
public class M28GeoSearchTest extends AssetTestCase {

	/** South Australia and the Northern Territory, roughly. */
	private static final GeoRectangle CENTRE = new GeoRectangle(141, 129, -10, -38);

	private interface Made {
		void made(String ns, long adelaide, long perth, long darwin) throws Throwable;
	}

	/**
	 * A namespace with a point at Adelaide, a rectangle at Perth, a polygon at Darwin and an asset
	 * without shape.
	 */
	private void places(Made m) {
		String ns = unique("/m28_");
		shaped(ns, "adelaide", new GeoPoint(-34.93, 138.6), a -> shaped(ns, "perth", new GeoRectangle(116.5, 115.5,
				-31.5, -32.5), p -> shaped(ns, "darwin", new GeoPolygon(new GeoPoint[] { new GeoPoint(-12, 130),
						new GeoPoint(-12, 131.5), new GeoPoint(-13, 131) }), d -> shaped(ns, "none", null,
								x -> m.made(ns, a.id(), p.id(), d.id())))));
	}

	private interface Found {
		void found(List<Long> ids, List<AssetGeoRef> refs) throws Throwable;
	}

	private void find(AssetGeoQueryFilter f, Found h) {
		new AssetGeoSetRef(f).resolve(0, 100, refs -> check(() -> {
			List<Long> ids = new ArrayList<Long>();
			for (AssetGeoRef r : refs == null ? new ArrayList<AssetGeoRef>() : refs) {
				ids.add(r.id());
			}
			h.found(ids, refs);
		}));
	}

	public void testFindAssetsByShape() {
		withSession(() -> places((ns, adelaide, perth, darwin) -> {
			AssetGeoQueryFilter f = new AssetGeoQueryFilter(new NamespaceRef(ns));
			f.setSearchSpace(CENTRE);
			find(f, (ids, refs) -> {
				assertEquals("[" + adelaide + ", " + darwin + "]", ids.toString());
				GeoPoint p = (GeoPoint) refs.get(0).shape();
				assertEquals(-34.93, p.latitude());
				assertEquals(GeoShape.Type.POLYGON, refs.get(1).shape().shapeType());
				// The box around the namespace's shapes, through a filter restored from its saved form.
				XmlStringWriter w = new XmlStringWriter();
				new GeoNamespaceSpatialFilter(new NamespaceRef(ns), false).save(w);
				GeoSpatialFilterRegistry.create("namespace", XmlDoc.parse(w.document())).boundingBox()
						.then((GeoRectangle bb) -> check(() -> {
							assertEquals(-34.93, bb.south());
							assertEquals(115.5, bb.west());
							assertEquals(-12.0, bb.north());
							assertEquals(138.6, bb.east());
							finishTest();
						}));
			});
		}));
	}

	public void testMatchMarginAndFilters() {
		withSession(() -> places((ns, adelaide, perth, darwin) -> {
			// Over Perth's east edge: intersecting, not inside; outside it are the others.
			AssetGeoQueryFilter f = new AssetGeoQueryFilter(new NamespaceRef(ns));
			f.setSearchSpace(new GeoRectangle(120, 116, -30, -33));
			find(f, (ids, r1) -> {
				assertEquals("[" + perth + "]", ids.toString());
				f.setGeoMatch(GeoMatch.INSIDE);
				find(f, (none, r2) -> {
					assertTrue(none.isEmpty());
					f.setGeoMatch(GeoMatch.OUTSIDE);
					find(f, (others, r3) -> {
						assertEquals("[" + adelaide + ", " + darwin + "]", others.toString());
						// A point 5 km off Adelaide: found only with a margin around it.
						AssetGeoQueryFilter m = new AssetGeoQueryFilter(new NamespaceRef(ns));
						m.setSearchSpace(new GeoPoint(-34.975, 138.6));
						find(m, (missed, r4) -> {
							assertTrue(missed.isEmpty());
							m.setSearchMarginInMetres(10000);
							find(m, (near, r5) -> {
								assertEquals("[" + adelaide + "]", near.toString());
								shaped(ns, "world", new GeoRectangle(180, -180, 90, -90), world -> filters(ns, world.id(), perth));
							});
						});
					});
				});
			});
		}));
	}

	/**
	 * A search saved with a spatial filter on an asset and restored through the registry finds the
	 * assets that meet that asset's shape, the whole world's too; a bad query clause is refused.
	 */
	private void filters(String ns, long world, long perth) throws Throwable {
		AssetGeoQueryFilter f = new AssetGeoQueryFilter();
		f.addSearchFilter(new GeoAssetSpatialFilter(new AssetRef(perth)));
		XmlStringWriter w = new XmlStringWriter();
		f.save(w);
		AssetGeoQueryFilter restored = new AssetGeoQueryFilter(XmlDoc.parse(w.document()));
		assertEquals(1, restored.spatialFilters().size());
		restored.setContainer(new NamespaceRef(ns));
		find(restored, (ids, refs) -> {
			assertEquals("[" + perth + ", " + world + "]", ids.toString());
			new GeoQuerySpatialFilter("geoshape near (1,2)").boundingBox().then(new FutureResultOrError<GeoRectangle>() {
				public void result(GeoRectangle r) {
					fail("A bad clause gave " + r);
				}

				public boolean error(Throwable e) {
					assertEquals("args", ((ExServiceError) e).type());
					finishTest();
					return true;
				}
			});
		});
	}

	/**
	 * Rectangle containment, bounds and elevation overlap; a point with elevation saved, restored
	 * and found in a hash set; a compound saved and restored.
	 */
	public void testShapes() throws Throwable {
		GeoRectangle a = new GeoRectangle(130, 120, -20, -30);
		assertTrue(a.insideRectangle(new GeoRectangle(150, 110, -10, -40)));
		assertEquals(new GeoRectangle(150, 120, -10, -40), GeoRectangle.boundingBox(a, new GeoRectangle(150, 140, -10, -40)));
		GeoRectangle high = new GeoRectangle(new GeoPoint[] { new GeoPoint(-30, 120, 10), new GeoPoint(-20, 130, 100) });
		assertTrue(high.intersectsRectangle(new GeoRectangle(new GeoPoint[] { new GeoPoint(-30, 120, 0),
				new GeoPoint(-20, 130, 50) }), true));
		GeoPoint p = new GeoPoint(-34.93, 138.6, 50);
		XmlStringWriter w = new XmlStringWriter();
		PersistentGeoShape.save("shape", p, w);
		GeoShape restored = PersistentGeoShape.restore("shape", XmlDoc.parse(w.document()));
		assertEquals(p, restored);
		assertTrue(new HashSet<GeoShape>(Arrays.asList(restored)).contains(p));
		w = new XmlStringWriter();
		PersistentGeoShape.save("shape", new GeoCompound(Arrays.<GeoShape>asList(a, p)), w);
		GeoCompound c = (GeoCompound) PersistentGeoShape.restore("shape", XmlDoc.parse(w.document()));
		assertEquals(Arrays.asList(a, p), c.shapes());
	}

	public void testGazetteer() {
		withSession(() -> {
			GeoFeatureFilter ff = new GeoFeatureFilter();
			ff.setText("port");
			ff.setBounds(CENTRE, 0);
			GeoFeatureSetRef fs = new GeoFeatureSetRef(ff);
			fs.setCountMembers(true);
			fs.resolve(0, 10, features -> check(() -> {
				assertEquals(3, fs.totalNumberOfMembers());
				GeoFeature pa = features.get(0);
				assertEquals("Port Augusta", pa.name());
				assertEquals("Port Pirie", features.get(2).name());
				assertEquals("South Australia", pa.region().name());
				assertEquals("PPL", pa.classification());
				assertEquals("populated place", pa.classificationDescription());
				assertEquals(-32.49, ((GeoPoint) pa.shape()).latitude());
				assertNotNull(pa.revisionDate());
				// Suggestions of names within the same bounds.
				GeoTextSuggestionsRef s = new GeoTextSuggestionsRef(CENTRE);
				s.setText("Port");
				s.resolve(0, 10, ts -> check(() -> {
					List<String> names = new ArrayList<String>();
					for (TextSuggestion t : ts) {
						names.add(t.text());
					}
					assertEquals("[Port Augusta, Port Lincoln, Port Pirie]", names.toString());
					finishTest();
				}));
			}));
		});
	}
}
