package arc.mf.model.service;

import arc.mf.client.file.FileUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetQueryWhereClause;
import arc.mf.model.asset.namespace.Namespace;

public class Target {

    /*
     * Represents one or more assets. Can be specified as a free form 'where'
     * clause, a single id or a path.
     */

    public static Target forPath(String path) {
        // Path-only target. addTo sends it as the id "path=" followed by the path.
        Target t = new Target();
        t._path = path;
        return t;
    }

    private String _where;
    private String _path;

    /**
     * -1 marks "no single id", and isSingleAsset() relies on this value.
     */
    private long _id = -1;
    private int _version = -1;
    private Asset _asset;
    private boolean _asCollection;
    private Namespace _namespace;
    private String _licenceWhere;
    private boolean _appendLicenceWhere = true;

    /**
     * The version is read from the copied asset object, not from the source's version field.
     */
    public Target(Target t) {
        _where = t._where;
        _path = t._path;
        _id = t._id;
        _asset = t._asset;
        if (_asset != null) {
            _version = _asset.version();
        }
        _asCollection = t._asCollection;
    }

    public Target(String where) {
        _where = where;
    }

    public Target(AssetQueryWhereClause where) {
        _where = where.where();
    }

    public Target(Asset asset) {
        _id = asset.id();
        _asset = asset;
    }

    public Target(long id) {
        _id = id;
    }

    public Target(Asset a, boolean asCollection) {
        this(a);
        _asCollection = asCollection;
        if (asCollection) {
            // Selects the collection's members, so id 42 gives "asset in collection 42". The id is
            // kept, so isSingleAsset() still returns true.
            _where = "asset in collection " + _id;
        }
    }

    public Target(Namespace n) {
        this(n, true);
    }

    public Target(Namespace n, boolean deep) {
        _namespace = n;
        // A deep search uses >= and a shallow one uses =. Quotes in the path are escaped with a
        // backslash, so /a with deep gives namespace >= '/a'.
        _where = "namespace " + (deep ? ">=" : "=") + " '" + StringUtil.escapeQuotes(n.path(), "\\", '\'') + "'";
    }

    private Target() {

    }

    public Target addTo(XmlWriter args) {
        // The where clause wins over the path, then over the asset with its version, then over the
        // bare id. A target with none of these sends id -1.
        if (_where != null) {
            args.add("where", _where);
        } else if (_path != null) {
            args.add("id", "path=" + _path);
        } else if (_asset != null) {
            args.add("id", new String[] { "version", String.valueOf(_asset.version())}, _id);
        } else {
            args.add("id", _id);
        }
        return this;
    }

    /**
     * Return the where clause to use to describe this target. You can specify
     * whether to append the "licence where" clause. where(true) appends the
     * licence clause (when one is set), whereas where(false) returns only the
     * actual "target where".
     * 
     * Note: By default "licence where" is used so to override call the setAppendLicenceWhere
     * method.
     * 
     * @param append whether to append the "licence where" clause
     */
    public String where(boolean append) {
        if (_where != null) {
            // The target clause is put in parentheses and the licence clause is appended with no
            // separator, so the licence clause must carry its own leading operator.
            return appendLicenceWhere(append) ? "(" + _where + ")" + _licenceWhere : _where;
        }
        String where = "";
        if (_path != null) {
            // The path is split into namespace and name, and each part is quote-escaped.
            FileUtil.PathAndName path = FileUtil.pathAndName(_path);
            where = "namespace='" + escape(path.path()) + "' and name='" + escape(path.name()) + "'";
        } else {
            where = "id=" + _id;
        }
        return appendLicenceWhere(append) ? "(" + where + ")" + _licenceWhere : where;
    }

    // Escapes single quotes so the value can be embedded in a quoted where clause term.
    private static String escape(String value) {
        return value == null ? null : StringUtil.escapeQuotes(value, "\\", '\'');
    }

    public String where() {
        // The licence clause is appended only when the flag is on and a non-empty clause is set.
        return where(appendLicenceWhere(_appendLicenceWhere));
    }

    public void setWhere(String q) {
        _where = q;
    }

    public String licenceWhere() {
        // Never returns null. An unset licence clause becomes empty and stays stored as empty.
        if (_licenceWhere == null) {
            _licenceWhere = "";
        }
        return _licenceWhere;
    }

    public void setLicenceWhere(String licenceWhere) {
        _licenceWhere = licenceWhere;
    }

    public boolean isSingleAsset() {
        return _id != -1;
    }

    public long id() {
        return _id;
    }

    public Asset asset() {
        return _asset;
    }

    public String path() {
        return _path;
    }

    public boolean asCollection() {
        return _asCollection;
    }

    public Namespace namespace() {
        return _namespace;
    }

    public void setAppendLicenceWhere(boolean content) {
        _appendLicenceWhere = content;
    }
    
    private boolean appendLicenceWhere(boolean append) {
        // An empty or unset licence clause is never appended, whatever the append argument says.
        return !StringUtil.isEmptyOrNull(_licenceWhere)  && append;
    }
}
