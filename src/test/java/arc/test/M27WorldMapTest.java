package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.mf.client.xml.XmlDoc;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.image.pyramid.GeoServicesImagePyramid;
import arc.mf.model.asset.image.pyramid.GeoServicesMapParameters;
import arc.mf.model.dictionary.DictionaryRef;
import arc.mf.model.dictionary.TermRef;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.geo.WorldMap;
import arc.mf.model.geo.WorldMapSet;
import arc.mf.model.geo.WorldMapSetRef;
import arc.mf.model.geo.maps.asset.AssetWorldMap;
import arc.mf.model.geo.maps.geoservices.GeoServicesWorldMap;

import com.google.gwt.core.client.GWT;

/**
 * M27: the world maps: an asset tagged as a map, the Google map types that the application
 * properties enable, and the map server they name, whose parameters come by JSONP and whose tiles
 * are found at the URLs the pyramid builds.
 */
public class M27WorldMapTest extends AssetTestCase {

	public void testWorldMaps() {
		String name = unique("m27_map");
		// East, west, north, south: longitudes 140 to 150, latitudes -40 to -30.
		GeoRectangle bounds = new GeoRectangle(150, 140, -30, -40);
		// The tag is what puts the asset in the map set under its name, so the set is resolved
		// only once tagging is done.
		withSession(() -> shaped(unique("/m27_"), name, bounds, a -> a.addTag(new TermRef(new DictionaryRef("maps"),
				"GEO-REFERENCE-MAP"), null, tagged -> new WorldMapSetRef().resolve(set -> check(() -> maps(set, a, name, bounds))))));
	}

	private void maps(WorldMapSet set, AssetRef a, String name, GeoRectangle bounds) {
		AssetWorldMap am = (AssetWorldMap) set.map(name);
		assertEquals(a.id(), am.asset().id());
		assertEquals(bounds, am.boundingBox());
		assertEquals("google.normal", set.map("Google - Normal").type());
		GeoServicesWorldMap gm = (GeoServicesWorldMap) set.map("Blank world");
		// The URL is the message, so a failure shows it.
		assertTrue(gm.url(), gm.url().startsWith("http") && gm.url().endsWith("/mapserver"));
		new GeoServicesMapParameters().load(gm.url(), p -> check(() -> tiles(p)));
	}

	/**
	 * The pyramid of the map server's levels (finest first), and a tile of it that the server
	 * serves.
	 */
	private void tiles(GeoServicesMapParameters p) {
		assertNotNull(p);
		assertEquals("Blank world", p.name());
		assertEquals("A blank map of the world", p.description());
		assertEquals(4326, p.wkid());
		GeoServicesImagePyramid pyramid = new GeoServicesImagePyramid(p);
		assertEquals(3, pyramid.nbLevels());
		assertEquals(2048, pyramid.levelZeroWidth());
		assertEquals(256, pyramid.level(2).height());
		// Level 0 is the finest, which the server numbers 2 of its levels 0 to 2; with 256-pixel
		// tiles x 256 is column 1 of row 0, so the path ends /tile/2/0/1.
		String url = pyramid.level(0).tile(256, 0).image().path();
		assertEquals(p.baseUrl() + "/tile/2/0/1", url);
		get(url, r -> {
			assertEquals(200, r.getStatusCode());
			assertEquals("image/png", r.getHeader("Content-Type"));
			finishTest();
		});
	}

	/**
	 * A map server that does not answer: after the timeout, the map has no parameters.
	 */
	public void testSilentMapServer() {
		// Thirty seconds must outlast the load's own timeout, which is what calls back with null.
		delayTestFinish(30000);
		// Nothing answers at this path under the module's base URL.
		new GeoServicesMapParameters().load(GWT.getModuleBaseURL() + "mapserver/none", p -> {
			assertNull(p);
			finishTest();
		});
	}

	/**
	 * The set as built from a reply: Google maps by the enable property, else by a key; a map
	 * server property must hold a name and an http URL.
	 */
	public void testMapSetRules() throws Throwable {
		// The enable property set to false wins over a key.
		assertEquals("[]", names("<property name='google.maps.enable'>false</property><property name='google.maps.key'>k</property>"));
		// A key alone, with no enable property, gives four Google map types.
		assertEquals(4, new Set("<property name='google.maps.key'>k</property>").maps().size());
		// An unrelated property gives no map.
		assertEquals("[]", names("<property name='x.y'>true</property>"));
		assertEquals("[Local]", names("<property name='geoservices.mapserver.a'>Local:https://host/m</property>"));
		// A value with no name before the colon, or with a URL that is not http, is refused, and
		// the message names the property.
		for (String bad : new String[] { "no name", "Local:ftp://host/m" }) {
			try {
				new Set("<property name='geoservices.mapserver.a'>" + bad + "</property>");
				fail(bad);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage().contains("geoservices.mapserver.a"));
			}
		}
	}

	private static String names(String properties) throws Throwable {
		List<String> ns = new ArrayList<String>();
		List<WorldMap> ms = new Set(properties).maps();
		// maps() may be null; it then counts as an empty list, written [].
		for (WorldMap m : ms == null ? new ArrayList<WorldMap>() : ms) {
			ns.add(m.name());
		}
		return ns.toString();
	}

	private static class Set extends WorldMapSet {
		Set(String properties) throws Throwable {
			// The properties are wrapped as the reply of application.property.list, the form the
			// set is built from.
			super(XmlDoc.parse("<reply service='application.property.list'><response>" + properties
					+ "</response></reply>"));
		}
	}
}
