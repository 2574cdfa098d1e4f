/*
 * Resolves the full set of world maps with a single service.execute call that runs two nested
 * services: an asset query for geo-referenced map assets and a listing of the application's
 * properties. The combined reply is passed to WorldMapSet to build the referent, and the referent
 * is always identified as "all".
 */
package arc.mf.model.geo;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

public class WorldMapSetRef extends ObjectRef<WorldMapSet> {

    public WorldMapSetRef() {
        super();
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {

        /*
         * Get maps from asset
         */
        w.push("service", new String[] { "name", "asset.query" });
        // Only assets that have both a geoshape and the map tag are returned, with full shapes so
        // that their bounding boxes are available.
        w.add("where", "asset has geoshape and tag='GEO-REFERENCE-MAP'");
        w.add("action", "get-meta");
        w.add("get-full-geo-shape", true);
        w.pop();

        /*
         * Get maps from application properties
         */
        w.push("service", new String[] { "name", "application.property.list" });
        w.add("app", "adesktop");
        w.pop();
    }

    @Override
    protected String resolveServiceName() {
        return "service.execute";
    }

    @Override
    protected WorldMapSet instantiate(XmlElement xe) throws Throwable {
        return new WorldMapSet(xe);
    }

    @Override
    public String referentTypeName() {
        return "World Maps";
    }

    @Override
    public String idToString() {
        return "all";
    }
}
