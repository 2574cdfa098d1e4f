/*
 * Extends an asset query filter with geographic conditions and turns them into a query where
 * clause. Each setter changes one field, calls notifyOfChange only when the value differs, and
 * returns whether it changed. where joins the base clause with geoQueryWhere. geoQueryWhere fills
 * an unset match and inclusive from a parent geo filter, then builds a default shape clause, the
 * OR of the spatial filters' queries, a viewport clause and an exclusion of world-boundary shapes.
 * The XML constructor and save persist the filters, search space, margin and match.
 */
package arc.mf.model.asset.geo;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.filter.AssetQueryFilter;
import arc.mf.model.asset.filter.AssetSetFilter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.query.AssetQueryClause;
import arc.mf.model.geo.GeoMatch;
import arc.mf.model.geo.GeoPoint;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.geo.GeoShape;
import arc.mf.model.geo.PersistentGeoShape;

import java.util.ArrayList;
import java.util.List;

public class AssetGeoQueryFilter extends AssetQueryFilter {

    public static final GeoRectangle FULL_WORLD = new GeoRectangle(-180.0, 180.0, 90.0, -90.0);

    private GeoShape _searchSpace;
    private long _searchMargin;
    private GeoMatch _match;
    private Boolean _inclusive;
    private GeoRectangle _vpr;
    private boolean _includeWorld;
    /**
     * Stays null until the first addSearchFilter, so readers must treat null as no filters.
     */
    private List<GeoSpatialFilter> _filters;

    public AssetGeoQueryFilter() {
        this(null, true, null);
    }

    public AssetGeoQueryFilter(NamespaceRef ns) {
        this(ns, true, null);
    }

    public AssetGeoQueryFilter(NamespaceRef ns, boolean deep) {
        this(ns, deep, null);
    }

    public AssetGeoQueryFilter(NamespaceRef ns, boolean deep, String where) {
        super(where);
        setContainer(ns);
        if (ns != null) {
            setDeepSearch(deep);
        }
        _filters = null;
        _searchMargin = 0;
        _match = null; // Default is intersects
        _inclusive = null; // Default is true
        _vpr = null;
        _includeWorld = true; // Default is include world
    }

    @Override
    public AssetQueryFilter duplicate() {

        AssetGeoQueryFilter df = new AssetGeoQueryFilter();
        // copyFrom assigns references, so the duplicate shares the same filter list object and
        // shape instances as this filter.
        df.copyFrom(this);
        return df;
    }

    protected void copyFrom(AssetGeoQueryFilter of) {

        super.copyFrom(of);
        _filters = of._filters;
        _searchSpace = of._searchSpace;
        _searchMargin = of._searchMargin;
        _match = of._match;
        _inclusive = of._inclusive;
        _vpr = of._vpr;
        _includeWorld = of._includeWorld;
    }

    public boolean setSearchSpace(GeoShape shape) {

        if (ObjectUtil.equals(_searchSpace, shape)) {
            return false;
        }
        _searchSpace = shape;
        notifyOfChange();
        return true;
    }

    public List<GeoSpatialFilter> spatialFilters() {
        return _filters;
    }

    public boolean addSearchFilter(GeoSpatialFilter filter) {

        // Returns false when the list already contains the filter; otherwise the list is created
        // on first use.
        if ((_filters != null) && (_filters.contains(filter))) {
            return false;
        }
        if (_filters == null) {
            _filters = new ArrayList<GeoSpatialFilter>();
        }
        _filters.add(filter);
        notifyOfChange();
        return true;
    }

    public boolean removeSpatialFilter(GeoSpatialFilter filter) {

        if (_filters == null) {
            return false;
        }
        if (_filters.remove(filter)) {
            notifyOfChange();
            return true;
        }
        return false;
    }

    public long searchMarginInMetres() {
        return _searchMargin;
    }

    public boolean setSearchMarginInMetres(long marginInMetres) {

        if (_searchMargin == marginInMetres) {
            return false;
        }
        _searchMargin = marginInMetres;
        notifyOfChange();
        return true;
    }

    public GeoMatch match() {
        return _match;
    }

    public boolean setGeoMatch(GeoMatch match) {

        if (ObjectUtil.equals(_match, match)) {
            return false;
        }
        _match = match;
        notifyOfChange();
        return true;
    }

    public boolean inclusive() {
        // Unset means the default, which is inclusive
        return _inclusive == null || _inclusive;
    }

    public boolean setInclusive(boolean inclusive) {

        // A null _inclusive means unset, so the first call always stores a value and notifies,
        // even when that value equals the default true.
        if ((_inclusive != null) && (_inclusive == inclusive)) {
            return false;
        }
        _inclusive = inclusive;
        notifyOfChange();
        return true;
    }

    public boolean setRestrictToViewport(GeoRectangle vpr) {

        if (ObjectUtil.equals(_vpr, vpr)) {
            return false;
        }
        _vpr = vpr;
        notifyOfChange();
        return true;
    }

    public boolean includeEntireWorld() {
        return _includeWorld;
    }

    public boolean setIncludeEntireWorld(boolean includeWorld) {

        if (_includeWorld == includeWorld) {
            return false;
        }
        _includeWorld = includeWorld;
        notifyOfChange();
        return true;
    }

    @Override
    public String where(boolean includeText, List<String> excludeOther) {

        String where = super.where(includeText, excludeOther);
        where = AssetQueryClause.andComplex(where, geoQueryWhere());
        return where;
    }

    public boolean haveParentGeoFilter() {
        if (parentGeoFilter() == null)
            return false;
        return true;
    }

    public AssetGeoQueryFilter parentGeoFilter() {
        AssetSetFilter pf = parentFilter();
        if (pf == null)
            return null;
        if (pf instanceof AssetGeoQueryFilter)
            return (AssetGeoQueryFilter) pf;
        return null;
    }

    public boolean haveGeoSpatialFilter() {

        if (ListUtil.isEmpty(_filters))
            return false;
        return true;
    }

    /**
     * True when something besides the search space narrows the query: spatial filters, a
     * world-boundary exclusion, or a viewport.
     */
    private boolean haveGeoSpatialQualifier(Boolean inclusive, GeoMatch match) {

        if (haveGeoSpatialFilter())
            return true;
        if (filterOutWorldBoundaries(inclusive, match))
            return true;
        if (_vpr != null)
            return true;
        return false;
    }

    /**
     * Returns true, meaning shapes on the world edges are excluded, when include-world is off,
     * except when exclusive INSIDE matching is used against spatial filters.
     */
    private boolean filterOutWorldBoundaries(Boolean inclusive, GeoMatch match) {

        if (includeEntireWorld()) {
            return false;
        }
        // inclusive and match are unboxed and dereferenced here, so both must be non-null;
        // geoQueryWhere resolves both before calling.
        if ((inclusive == false) && (!ListUtil.isEmpty(_filters)) && (match.equals(GeoMatch.INSIDE))) {
            return false;
        }
        return true;
    }

    public String geoQueryWhere() {

        // An unset match or inclusive falls back to the parent geo filter's value, then to
        // INTERSECTS and true. For example, own match null with parent INSIDE gives INSIDE, and
        // both null gives INTERSECTS.
        AssetGeoQueryFilter pf = parentGeoFilter();
        GeoMatch match = _match;
        Boolean inclusive = _inclusive;
        Long margin = _searchMargin;
        if (match == null) {
            if (pf != null) {
                match = pf._match;
            }
            if (match == null) {
                match = GeoMatch.INTERSECTS;
            }
        }
        if (inclusive == null) {
            if (pf != null) {
                inclusive = pf._inclusive;
            }
            if (inclusive == null) {
                inclusive = true;
            }
        }
        if (margin == null) {
            if (pf != null) {
                margin = pf._searchMargin;
            }
            if (margin == null) {
                margin = 0L;
            }
        }

        //
        // Construct the query where clause
        //
        String where = null;

        // The default clause applies only to a top-level filter with no other qualifier; otherwise
        // the spatial filters, viewport and boundary clauses carry the geography.
        if ((pf == null) && (!this.haveGeoSpatialQualifier(inclusive, match))) {
            where = this.defaultQueryClause(match, inclusive);
        }

        // Spatial filter clauses are ORed together, then ANDed with what has been built so far.
        if (haveGeoSpatialFilter()) {
            String fw = null;
            for (GeoSpatialFilter filter : _filters) {
                fw = AssetQueryClause.or(fw, filter.query(match, inclusive, margin));
            }
            if (fw != null) {
                where = AssetQueryClause.andComplex(where, fw);
            }
        }
        // The viewport adds an inclusive INSIDE rectangle unless spatial filters exist and the
        // match is INSIDE.
        if ((_vpr != null) && (!haveGeoSpatialFilter() || (!match.equals(GeoMatch.INSIDE)))) {
            where = AssetQueryClause.andComplex(where,
                    GeoQueryUtil.convertToQuery(GeoMatch.INSIDE, GeoQueryUtil.Boundary.INCLUSIVE, _vpr));
        }
        // Only a top-level filter adds the boundary exclusion, so nested filters do not repeat it.
        if ((pf == null) && (this.filterOutWorldBoundaries(inclusive, match))) {
            where = AssetQueryClause.andComplex(where, "geoshape inside exclusive rectangle [(-90,-180),(90,180)]");
        }
        return where;
    }

    /**
     * Without a search space, any asset with a geoshape matches. Otherwise, an inclusive point
     * search space with margin 500 ends in "inclusive point (-34.13,151.25) margin 500". The
     * margin comes from this filter's own field, not from the parent.
     */
    private String defaultQueryClause(GeoMatch match, boolean inclusive) {

        if (_searchSpace == null) {
            return "asset has geoshape";
        }

        // geoshape <geoshape-clause> where <geoshape-clause> contains a type specification, boundary
        // specification and a shape specification, e.g. point (-34.13,151.25), where the point
        // type is expressed as (latitude,longitude). Coordinate bounds are +/-90 degrees north/south
        // and +/-180 degrees east/west.

        String where = "geoshape " + match.toString().toLowerCase() + " ";

        if (inclusive) {
            where += "inclusive ";
        } else {
            where += "exclusive ";
        }
        where += convertShapeToQuery(_searchSpace);
        if (_searchMargin != 0) {
            where += " margin " + _searchMargin;
        }
        return where;
    }

    private static String convertShapeToQuery(GeoShape s) {

        // NOTE: Doesn't handle poly line or polygon shapes.
        if (s instanceof GeoPoint) {
            GeoPoint gp = (GeoPoint) s;
            return "point (" + gp.latitude() + "," + gp.longitude() + ")";
        } else if (s instanceof GeoRectangle) {
            GeoRectangle gr = (GeoRectangle) s;
            // Corners are written as (south,west) then (north,east), each in (latitude,longitude)
            // order.
            return "rectangle [(" + gr.south() + "," + gr.west() + "),(" + gr.north() + "," + gr.east() + ")]";
        }
        // Other shape types return null.
        return null;
    }

    /**
     * Rebuilds from what save writes. Each filter child is created through
     * GeoSpatialFilterRegistry by its type attribute, and children for which the registry returns
     * null are dropped.
     */
    public AssetGeoQueryFilter(XmlElement xe) throws Throwable {

        super(xe);

        List<XmlElement> ses = xe.elements("filter");
        if (ListUtil.isEmpty(ses)) {
            _filters = null;
        } else {
            _filters = new ArrayList<GeoSpatialFilter>(ses.size());
            for (XmlElement se : ses) {
                String type = se.value("@type");
                GeoSpatialFilter f = GeoSpatialFilterRegistry.create(type, se);
                if (f != null) {
                    _filters.add(f);
                }
            }
        }
        _searchSpace = PersistentGeoShape.restore("search-space", xe);
        _searchMargin = xe.longValue("margin", 0);
        // Inclusive and viewport are not restored, so they keep their field defaults; include-world
        // is not saved, so it takes the default of the other constructors.
        _match = GeoMatch.matchFor(xe.value("match"));
        _includeWorld = true;
    }

    @Override
    public void save(XmlWriter w) {

        super.save(w);
        if (_filters != null) {
            for (GeoSpatialFilter f : _filters) {
                // Each filter goes in its own filter element with a type attribute, which the XML
                // constructor uses to pick the filter class.
                w.push("filter", new String[] { "type", f.type() });
                f.save(w);
                w.pop();
            }
        }
        if (_searchSpace != null) {
            PersistentGeoShape.save("search-space", _searchSpace, w);
        }
        // A zero margin is left out; the XML constructor reads a missing margin back as 0.
        if (_searchMargin != 0) {
            w.add("margin", _searchMargin);
        }
        if (_match != null) {
            w.add("match", _match.name().toLowerCase());
        }
    }
}
