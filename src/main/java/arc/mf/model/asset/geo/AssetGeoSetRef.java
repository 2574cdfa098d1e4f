/*
 * Asset set reference whose members are AssetGeoRef objects built from asset elements. The shared
 * factory requests each asset's geo shape with an image check, and adds resolution and clipping
 * arguments taken from the set. setPointResolution and setClipping must be called before the
 * arguments are written for them to take effect.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.AssetRefFactory;
import arc.mf.model.asset.AssetSetRef;
import arc.mf.model.asset.filter.AssetSetFilter;
import arc.mf.model.geo.GeoPointResolution;
import arc.mf.model.geo.GeoRectangle;

public class AssetGeoSetRef extends AssetSetRef<AssetGeoRef> {

    private static class GeoRefFactory implements AssetRefFactory<AssetGeoRef> {

        @Override
        public String topLevelElementName() {
            return "asset";
        }

        @Override
        public AssetGeoRef instantiate(XmlElement xe) throws Throwable {
            return new AssetGeoRef(xe);
        }

        @Override
        public boolean willExecute() {
            return true;
        }

        @Override
        public void arguments(AssetSetRef s, XmlStringWriter w, boolean useNames) {
            // The cast relies on this factory being used only by AssetGeoSetRef, which holds the
            // one static instance.
            AssetGeoSetRef gs = (AssetGeoSetRef) s;
            w.add("action", "get-geo-shape");
            w.add("check-if-image", true);
            GeoPointResolution pr = gs.pointResolution();
            GeoRectangle clip = gs.clipping();
            // A geo-shape element is written only when a resolution or a clip is set, and
            // min-points only when it is positive. For example, a resolution alone gives geo-shape
            // holding resolution with latitude and longitude, and no clip.
            if ((pr != null) || (clip != null)) {
                w.push("geo-shape");
                if (pr != null) {
                    w.push("resolution");
                    w.add("latitude", pr.latitude());
                    w.add("longitude", pr.longitude());
                    if (pr.minPoints() > 0)
                        w.add("min-points", pr.minPoints());
                    w.pop();
                }
                if (clip != null) {
                    w.push("clip");
                    w.add("east", clip.east());
                    w.add("west", clip.west());
                    w.add("north", clip.north());
                    w.add("south", clip.south());
                    w.pop();
                }
                w.pop();
            }
        }
    }

    /**
     * One stateless factory serves all sets; per-set values are read from the set passed to
     * arguments.
     */
    private static final GeoRefFactory REF_FACTORY = new GeoRefFactory();

    private GeoPointResolution _pr;
    private GeoRectangle _clip;

    public AssetGeoSetRef() {
        this(null);
    }

    public AssetGeoSetRef(AssetSetFilter filter) {
        super(filter, REF_FACTORY);
    }

    public GeoPointResolution pointResolution() {
        return _pr;
    }

    public void setPointResolution(GeoPointResolution pr) {
        _pr = pr;
    }

    public GeoRectangle clipping() {
        return _clip;
    }

    public void setClipping(GeoRectangle clip) {
        _clip = clip;
    }

}
