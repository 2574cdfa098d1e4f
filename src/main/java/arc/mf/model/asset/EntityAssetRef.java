/*
 * Refers to a server-side entity asset by id and version, and fetches it on demand through the
 * inherited ObjectRef machinery. resolveServiceName names "asset.get", resolveServiceArgs writes
 * its arguments, and instantiate turns the reply's "asset" element into an EntityAsset bound to
 * the stored model entity. Locking works through a second argument writer that can add a lock
 * request. instantiateLockToken turns the locked reply into an AssetLockToken.
 */
package arc.mf.model.asset;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.CiteableId;
import arc.mf.model.asset.impl.AssetLockToken;
import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.object.ObjectRef;
import arc.mf.object.lock.LockToken;

public class EntityAssetRef extends ObjectRef<EntityAsset> {

    private CiteableId _cid;
    private long _id;
    private int _version;
    private String _name;
    private String _namespace;
    private String _description;
    /**
     * Handed to each EntityAsset built by instantiate, so the resolved asset uses the definition
     * given at construction.
     */
    private AssetModelEntity _entityDefnition;

    /**
     * The version is set to 0, and resolveServiceArgs sends that as the version attribute. The
     * cid, name, namespace and description stay null.
     */
    public EntityAssetRef(long id, AssetModelEntity me) {
        this(null, id, 0, null, null, null, me);
    }

    public EntityAssetRef(CiteableId cid, long id, int version, AssetModelEntity me) {
        this(cid, id, version, null, null, null, me);
    }

    private EntityAssetRef(CiteableId cid, long id, int version, String name, String description, String namespace, AssetModelEntity me) {
        _cid = cid;
        _id = id;
        _version = version;
        _name = name;
        _namespace = namespace;
        _description = description;
        _entityDefnition = me;
    }

    /**
     * Copies cid, id, version and definition from an asset that is already loaded. The name,
     * namespace and description are left null.
     */
    public EntityAssetRef(EntityAsset ma) {
        super(ma);
        _cid = ma.cid();
        _id = ma.id();
        _version = ma.version();
        _entityDefnition = ma.definition();
    }

    public CiteableId cid() {
        return _cid;
    }

    public long id() {
        return _id;
    }

    public int version() {
        return _version;
    }

    public String name() {
        return _name;
    }

    public String namespace() {
        return _namespace;
    }

    public String description() {
        return _description;
    }

    public AssetModelEntity entityDefinition() {
        return _entityDefnition;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {

        // Writes an id element holding the id with a version attribute. For example, id 42 at
        // version 3 gives 42 with version="3".
        w.add("id", new String[] { "version", String.valueOf(_version) }, _id);
        w.add("format", "template");
    }

    @Override
    protected String resolveServiceName() {

        return "asset.get";
    }

    @Override
    protected EntityAsset instantiate(XmlElement xe) throws Throwable {

        return new EntityAsset(xe.element("asset"), _entityDefnition);
    }

    public String referentTypeName() {

        return "Model:asset";
    }

    public String idToString() {

        return String.valueOf(_id);
    }

    @Override
    public boolean supportLocking() {
        return true;
    }

    /**
     * Unlike the one-argument form, this writes no version attribute. When lock is true, a
     * transient lock element is added after the format argument.
     */
    protected void resolveServiceArgs(XmlStringWriter w, boolean lock) {
        w.add("id", _id);
        w.add("format", "template");
        if (lock) {
            w.add("lock", new String[] { "type", "transient", "timeout", "60" }, true);
        }
    }

    protected LockToken instantiateLockToken(XmlElement xe) throws Throwable {
        ServerRoute route = ServerRoute.create(xe.value("asset/@proute"));
        String id = xe.value("asset/@id");
        XmlElement le = xe.element("asset/lock");
        // The lock element is checked before the id is parsed, so a reply without one fails with
        // an exception naming the raw id.
        if (le == null) {
            throw new Exception("Lock failed for asset " + id + ": no lock token");
        }
        // Only the text after the last dot is kept before parsing. For example, "10.7" becomes 7,
        // and an id with no dot is parsed whole.
        int idx = id.lastIndexOf('.');
        if (idx != -1) {
            id = id.substring(idx + 1);
        }
        return new AssetLockToken(route, Long.parseLong(id));
    }
}
