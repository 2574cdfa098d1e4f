/*
 * Spatial filter that matches against the geoshape of one other asset, identified by id. query
 * writes a geoshape clause naming that asset. boundingBox asks the asset.geo.bounding.box service
 * and caches the reply. The XML constructor and save round-trip only the asset id.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.Output;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.geo.GeoMatch;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class GeoAssetSpatialFilter implements GeoSpatialFilter {

    public static final ServiceRef ASSET_GEO_BOUNDING_BOX = new ServiceRef("asset.geo.bounding.box");

    public static final String TYPE = "asset";

    private AssetRef _a;
    /**
     * Filled by the first bounding box reply that has bounds, and returned directly afterwards.
     */
    private GeoRectangle _bb;

    public GeoAssetSpatialFilter(AssetRef a) {
        _a = a;
    }

    public GeoAssetSpatialFilter(XmlElement xe) throws Throwable {
        _a = new AssetRef(xe.longValue("asset"));
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public boolean equals(GeoSpatialFilter filter) {
        // Two filters are equal when their asset refs are equal; the cached bounding box plays no
        // part.
        if (filter instanceof GeoAssetSpatialFilter) {
            if (ObjectUtil.equals(_a, ((GeoAssetSpatialFilter) filter)._a)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canComputeBoundingBox() {
        return true;
    }

    @Override
    public Future<GeoRectangle> boundingBox() {
        if (_bb != null) {
            return new CompletedFuture<GeoRectangle>(_bb);
        }
        XmlStringWriter w = new XmlStringWriter();
        w.add("id", _a.id());
        return ASSET_GEO_BOUNDING_BOX.call(w.document(), new ServiceTransform<GeoRectangle>() {

            @Override
            public GeoRectangle transform(XmlElement se, List<Output> outputs) throws Throwable {
                XmlElement be = se.element("asset/bounds");
                // A reply without bounds yields null and leaves the cache empty, so the next call
                // asks the service again.
                if (be == null) {
                    return null;
                }
                _bb = GeoRectangle.bounds(be);
                return _bb;
            }
        });
    }

    @Override
    public String query(GeoMatch match, boolean inclusive, long margin) {
        // For asset 42 with margin 100, the clause ends in "asset id 42 margin 100"; a zero margin
        // adds nothing.
        String where = queryForShape(_a, match, inclusive);
        if (margin != 0)
            where += " margin " + margin;
        return where;
    }

    private static String queryForShape(AssetRef a, GeoMatch match, boolean inclusive) {
        // @formatter:off
        return                  "geoshape "
										+ match.toString().toLowerCase()
										+ " "
										+ (inclusive ? GeoQueryUtil.Boundary.INCLUSIVE
														: GeoQueryUtil.Boundary.EXCLUSIVE).toString().toLowerCase()
										+ " " + "asset id " + a.id();
        // @formatter:on
    }

    @Override
    public void save(XmlWriter w) {
        // Only the id is written, and the XML constructor rebuilds the ref from that id alone.
        w.add("asset", _a.id());
    }

    @Override
    public boolean isServerSide() {
        return true;
    }
}
