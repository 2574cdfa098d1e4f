/*
 * Collects the world maps offered by one server reply into a single list, in three steps. First it
 * adds the asset-based maps, one per asset in the response. Then it adds one Google map per
 * GoogleMapType when Google maps are enabled. Last it adds one map-server entry for each
 * application property whose name starts with "geoservices.mapserver.". The list stays null if no
 * step produces anything, and map(name) searches it in that order.
 */
package arc.mf.model.geo;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.geo.maps.asset.AssetWorldMap;
import arc.mf.model.geo.maps.geoservices.GeoServicesWorldMap;
import arc.mf.model.geo.maps.google.GoogleMapType;
import arc.mf.model.geo.maps.google.GoogleWorldMap;

import java.util.ArrayList;
import java.util.List;

public class WorldMapSet {

    public static final String TYPE_NAME = "World Maps";

    private List<WorldMap> _maps;

    protected WorldMapSet(XmlElement xe) throws Throwable {

        // Process the reply from a type based asset query
        _maps = xe.elements("reply/response/asset",
                new Transformer<XmlElement, WorldMap>() {

                    @Override
                    protected WorldMap doTransform(XmlElement ae)
                            throws Throwable {

                        return new AssetWorldMap(ae);
                    }
                });

        // Now check for Google Maps
        XmlElement ke = xe.element("reply/response/property[@name='google.maps.key']");
        XmlElement me = xe.element("reply/response/property[@name='google.maps.enable']");
        
        // With no enable property, Google maps are on exactly when a key property exists;
        // otherwise the enable property's boolean value is read, with haveKey passed as the
        // default.
        final boolean haveKey = (ke!=null);
        final boolean mapEnabled;
        if(me==null) {
            if(haveKey) {
                mapEnabled = true;
            } else {
                mapEnabled = false;
            }
        } else {
            mapEnabled=me.booleanValue(null, haveKey);
        }

        if (mapEnabled) {
            if (_maps == null) {
                _maps = new ArrayList<WorldMap>();
            }
            for (GoogleMapType mt : GoogleMapType.values()) {
                _maps.add(new GoogleWorldMap(mt));
            }
        }

        // Now let's check for map server and place the ones we
        // find into the world map list.
        // Look for application properties whose name begins with "geoservices.mapserver"
        final String mapServerNamePrefix = "geoservices.mapserver.";
        // These properties come from the reply to the application.property.list service, a
        // narrower path than the Google lookups above.
        List<XmlElement> pes = xe.elements("reply[@service='application.property.list']/response/property");
        if(pes!=null) {
            for(XmlElement e : pes) {
                String keyName = e.value("@name");
                if(keyName.startsWith(mapServerNamePrefix)) {
                    String keyValue = e.value();
                    // The value is split at the first colon, so any later colons stay in the url
                    // part; "Topo:a:b" gives name "Topo" and url "a:b", which then fails the http
                    // check.
                    int i = keyValue.indexOf(':');
                    // The key value should be a colon seperated pair
                    // of the name of the map server and the URL
                    if(i==-1) {
                        // Malformed !
                        throw new IllegalArgumentException("The application property '"+keyName+"' has the wrong format. It should be {map name}:{map server url}.");
                    }
                    String mapName = keyValue.substring(0, i);
                    String url = keyValue.substring(i+1);
                    // This is only a prefix test, so values starting with either http or https
                    // pass.
                    if(!url.startsWith("http")) {
                        // Malformed !
                        throw new IllegalArgumentException("The application property '"+keyName+"' doesn't appear to contain a map server URL. It should be {map name}:{map server url}.");
                    }
                    if (_maps == null) {
                        _maps = new ArrayList<WorldMap>();
                    }
                    _maps.add(new GeoServicesWorldMap(mapName,url));
                }
            }
        }
    }

    public List<WorldMap> maps() {

        return _maps;
    }

    public WorldMap map(String name) {

        if (_maps == null) {
            return null;
        }
        // The first exact name match wins, so when names repeat, an asset map hides a Google or
        // map-server map of the same name.
        for (WorldMap m : _maps) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        // Hmm. Didn't find the named map!
        return null;
    }

}
