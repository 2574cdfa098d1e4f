/*
 * Client-side reference to an asset by id and version, with an optional server route, that
 * ObjectRef resolves into an Asset. Resolution calls "asset.get" with arguments from
 * resolveServiceArgs, and instantiate builds the Asset from the reply's "asset" element while
 * recording whether it is a collection. Most changing operations wrap a message object and send it
 * with an AssetUpdateResponse tied to this ref and the caller's listener. Equality, hashing,
 * ordering and transferable state never use the route. A static flag shared by all refs adds
 * service summaries to every resolution.
 */
package arc.mf.model.asset;

import arc.mf.client.HasServerRoute;
import arc.mf.client.RemoteServer;
import arc.mf.client.ServerRoute;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.ConditionalOutcome;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.StateMonitor;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.document.MetadataDefinition;
import arc.mf.model.asset.filter.AssetQueryFilter;
import arc.mf.model.asset.impl.AssetLockToken;
import arc.mf.model.asset.label.AssetLabelTypeRef;
import arc.mf.model.asset.messages.ArchiveCountExplodedAssets;
import arc.mf.model.asset.messages.AssetArchiveAssetCreate;
import arc.mf.model.asset.messages.AssetArchiveAssetDestroy;
import arc.mf.model.asset.messages.AssetCanRelate;
import arc.mf.model.asset.messages.AssetCanUnrelate;
import arc.mf.model.asset.messages.AssetExists;
import arc.mf.model.asset.messages.AssetLabelAdd;
import arc.mf.model.asset.messages.AssetLabelRemove;
import arc.mf.model.asset.messages.AssetLicenceAdd;
import arc.mf.model.asset.messages.AssetMemberQuery;
import arc.mf.model.asset.messages.AssetMembersAdd;
import arc.mf.model.asset.messages.AssetMembersRemove;
import arc.mf.model.asset.messages.AssetMembersRemoveAll;
import arc.mf.model.asset.messages.AssetMove;
import arc.mf.model.asset.messages.AssetRelate;
import arc.mf.model.asset.messages.AssetRename;
import arc.mf.model.asset.messages.AssetTagAdd;
import arc.mf.model.asset.messages.AssetTagRemove;
import arc.mf.model.asset.messages.AssetTemplateMetaGet;
import arc.mf.model.asset.messages.AssetUnrelate;
import arc.mf.model.asset.messages.AssetUpdateResponse;
import arc.mf.model.asset.messages.AssetVersionsGet;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.relationship.RelationshipTypeRef;
import arc.mf.model.asset.state.AssetStateChangeMonitor;
import arc.mf.model.dictionary.TermRef;
import arc.mf.model.licence.LicenceAssetRef;
import arc.mf.model.server.ServiceUsage;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.ObjectRef;
import arc.mf.object.lock.LockToken;

import java.util.List;

public class AssetRef extends ObjectRef<Asset> implements HasServerRoute, Comparable<AssetRef>, TransferableObject {

    public static final String OBJECT_TYPE = "Asset";
    public static final String PERSISTENT_TYPE = "asset";
    public static final String TRANSFER_TYPE = "arc:asset";

    /**
     * Version 0 stands for the latest version; the single-argument constructor uses it, and
     * resolution sends it as the version attribute.
     */
    public static final int VERSION_LATEST = 0;

    private ServerRoute _route;
    private long _id;
    private int _version;
    /**
     * Transferable state is built lazily by transferableState and then reused; every constructor
     * starts it as null.
     */
    private TransferableState _ts;
    /**
     * When true, resolution also asks for the full geo shape, as it always does when locking.
     */
    private boolean _fullGeoShape = false;
    private boolean _isCollection = false;
    /**
     * This is static, so setResolveServices changes the resolve arguments of every AssetRef at
     * once.
     */
    private static boolean _getServices = false;

    public AssetRef(long id) {
        this(id, VERSION_LATEST);
    }

    public AssetRef(long id, int version) {
        this(null, id, version);
    }

    public AssetRef(ServerRoute route, long id, int version) {
        _route = route;
        _id = id;
        _version = version;
        _ts = null;
    }

    /**
     * This writes the same field as setRetrieveFullGeoShape.
     */
    public void setFullGeoShape(boolean fullGeoShape) {
        _fullGeoShape = fullGeoShape;
    }

    protected AssetRef(XmlElement xe) throws Throwable {
        _route = ServerRoute.create(xe.value("@proute"));
        _id = xe.longValue();
        _version = xe.intValue("@version");
        _ts = null;
    }

    /**
     * Takes id and version from an already loaded Asset; _route is not set here, so it stays null.
     */
    public AssetRef(Asset a) {
        super(a);
        _id = a.id();
        _version = a.version();
        _ts = null;
    }

    public static void setResolveServices(boolean resolve) {
        _getServices = resolve;
    }

    @Override
    public ServerRoute serverRoute() {
        return _route;
    }

    public long id() {
        return _id;
    }

    public int version() {
        return _version;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AssetRef) {
            return equals((AssetRef) o);
        }
        return false;
    }

    /**
     * Two refs are equal when both id and version match; the route is ignored. The id-only
     * hashCode stays consistent with this, with versions of one asset sharing a hash.
     */
    public boolean equals(AssetRef o) {
        if (id() != o.id()) {
            return false;
        }
        if (version() != o.version()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the id.
        return (int) id();
    }

    public void setRetrieveFullGeoShape(boolean full) {
        _fullGeoShape = full;
    }

    /**
     * Returns a URL to an icon for this asset.
     * 
     * @param size
     *            size of the icon.
     * @return a URL referencing the icon.
     */
    public String iconURL(int size) {
        return RemoteServer.iconUrl(id(), version(), size);
    }

    public String contentURL() {
        return RemoteServer.inlineContentUrl(id(), version());
    }

    /**
     * For example, id 42 at version 3 gives "42 [3]".
     */
    @Override
    public String idToString() {
        /*
         * This does not include the server route.
         */
        return id() + " [" + version() + "]";
    }

    public boolean isCollection() {
        return _isCollection;
    }

    @Override
    protected Asset instantiate(XmlElement xe) throws Throwable {
        // The collection flag is stored as a side effect of resolving, before the Asset is built
        // from the nested "asset" element.
        _isCollection = xe.booleanValue("asset/@collection", false);
        return new Asset(xe.element("asset"));
    }

    @Override
    protected arc.mf.object.lock.LockToken instantiateLockToken(XmlElement xe) throws Throwable {
        ServerRoute route = ServerRoute.create(xe.value("asset/@proute"));
        /*
         * Note: the id may be a . separated string; only the last part is used.
         */
        String id = xe.value("asset/@id");
        XmlElement le = xe.element("asset/lock");
        if (le == null) {
            throw new Exception("Lock failed for asset " + id + ": no lock token");
        }
        // A route-qualified id such as "7.42" keeps only the part after the last dot, 42; a plain
        // "42" is used as it is. The lock check above runs first, so a reply without a lock
        // element throws before any parsing.
        int idx = id.lastIndexOf('.');
        if (idx != -1) {
            id = id.substring(idx + 1);
        }
        return new AssetLockToken(route, Long.parseLong(id));
    }

    @Override
    public String referentTypeName() {
        return OBJECT_TYPE;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        resolveServiceArgs(w, false);
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w, boolean lock) {
        // This sends the id element with a version attribute; version 0 asks for the latest.
        w.add("id", new String[] { "version", String.valueOf(_version) }, _id);
        if (lock) {
            // A lock request is transient, with the timeout value "60" passed to the service as
            // given.
            w.add("lock", new String[] { "type", "transient", "timeout", "60" }, true);
        }
        // Locking implies the full geo shape, as does the _fullGeoShape flag.
        if (lock || _fullGeoShape) {
            w.add("get-full-geo-shape", true);
        }
        // Content status is requested on every resolve, whether or not a lock is taken.
        w.add("get-content-status", true);

        // Service summaries are added only while the static flag is on, with one service-usage
        // element per entry. A null usage list adds none.
        if (_getServices) {
            w.add("service-format", "summary");
            if (ServiceUsage.serviceUsage() != null) {
                for (String usage : ServiceUsage.serviceUsage()) {
                    w.add("service-usage", usage);
                }
            }
        }
    }

    @Override
    protected String resolveServiceName() {
        return "asset.get";
    }

    @Override
    public boolean supportLocking() {
        return true;
    }

    public StateMonitor monitor(StateChangeListener l) {
        return AssetStateChangeMonitor.add(this, l);
    }

    public static void exists(String path, ObjectMessageResponse<Boolean> rh) {
        new AssetExists(path).send(rh);
    }

    public void rename(String to) {
    }

    /**
     * Like the other changing methods below, this builds a message and sends it with an
     * AssetUpdateResponse that links the reply to this ref and the listener.
     */
    public void rename(String to, ActionListener al) {
        new AssetRename(_route, _id, to).send(new AssetUpdateResponse(this, al));
    }

    /**
     * The single-argument form passes a null listener.
     */
    public void moveTo(NamespaceRef to) {
        moveTo(to, null);
    }

    public void moveTo(NamespaceRef to, ActionListener l) {
        new AssetMove(_route, _id, to).send(new AssetUpdateResponse(this, l));
    }

    public void templateMetadata(ObjectMessageResponse<List<MetadataDefinition>> rh) {
        new AssetTemplateMetaGet(this).send(rh);
    }

    /**
     * Wraps the callback form as a Future: the future's work sends the request, and the response
     * handler sets the result when the list arrives.
     */
    public Future<List<MetadataDefinition>> templateMetadata() {
        return new Future<List<MetadataDefinition>>() {

            @Override
            protected void doFutureWork() throws Throwable {
                templateMetadata(new ObjectMessageResponse<List<MetadataDefinition>>() {
                    @Override
                    public void responded(List<MetadataDefinition> r) {
                        setResult(r);
                    }
                });
            }
        };
    }

    public void addMembers(List<AssetRef> to, ActionListener l) {
        new AssetMembersAdd(this, to).send(new AssetUpdateResponse(this, l));
    }

    public void addMembers(String where, ActionListener l) {
        new AssetMembersAdd(this, where).send(new AssetUpdateResponse(this, l));
    }

    public void removeMembers(List<AssetRef> to, ActionListener l) {
        new AssetMembersRemove(this, to).send(new AssetUpdateResponse(this, l));
    }

    public void removeMembers(String where, ActionListener l) {
        new AssetMembersRemove(this, where).send(new AssetUpdateResponse(this, l));
    }

    public void removeAllMembers(ActionListener l) {
        new AssetMembersRemoveAll(this).send(new AssetUpdateResponse(this, l));
    }

    /**
     * Packs the query text and name into an Asset.MemberQuery; the response delivers an Integer
     * instead of going through AssetUpdateResponse.
     */
    public void addMemberQuery(String query, String name, ObjectMessageResponse<Integer> l) {
        addMemberQuery(new Asset.MemberQuery(query, name), l);
    }

    public void addMemberQuery(Asset.MemberQuery query, ObjectMessageResponse<Integer> l) {
        new AssetMemberQuery.Add(this, query).send(l);
    }

    public void setMemberQuery(Asset.MemberQuery query, ActionListener l) {
        new AssetMemberQuery.Set(this, query).send(new AssetUpdateResponse(this, l));
    }

    /**
     * The member query's id() is passed on as the index to remove.
     */
    public void removeMemberQuery(Asset.MemberQuery query, ActionListener l) {
        removeMemberQuery(query.id(), l);
    }

    public void removeMemberQuery(int index, ActionListener l) {
        new AssetMemberQuery.Remove(this, index).send(new AssetUpdateResponse(this, l));
    }

    public void canRelate(RelationshipTypeRef rt, List<AssetRef> to, ObjectMessageResponse<ConditionalOutcome> rh) {
        new AssetCanRelate(this, rt, to).send(rh);
    }

    public void relate(RelationshipTypeRef rt, List<AssetRef> to, ActionListener l) {
        new AssetRelate(this, rt, to).send(new AssetUpdateResponse(this, l));
    }

    public void canUnrelate(RelationshipTypeRef rt, AssetRef to, ObjectMessageResponse<ConditionalOutcome> rh) {
        new AssetCanUnrelate(this, rt, to).send(rh);
    }

    public void unrelate(RelationshipTypeRef rt, AssetRef to, ActionListener al) {
        new AssetUnrelate(this, rt, to).send(new AssetUpdateResponse(this, al));
    }

    public void versions(ObjectMessageResponse<List<AssetVersion>> rh) {
        new AssetVersionsGet(this).send(rh);
    }

    public void addLicences(List<AssetRef> lics, ActionListener l) {
        new AssetLicenceAdd(this, lics).send(new AssetUpdateResponse(this, l));
    }

    public void addLabel(AssetLabelTypeRef label, ActionListener al) {
        new AssetLabelAdd(this, label).send(new AssetUpdateResponse(this, al));
    }

    public void removeLabel(AssetLabelTypeRef label) {
        removeLabel(label, null);
    }

    public void removeLabel(AssetLabelTypeRef label, ActionListener al) {
        new AssetLabelRemove(this, label).send(new AssetUpdateResponse(this, al));
    }

    public void addTag(TermRef tag, String description) {
        addTag(tag, description, null);
    }

    public void addTag(TermRef tag, String description, ActionListener al) {
        new AssetTagAdd(this, tag, description).send(new AssetUpdateResponse(this, al));
    }

    public void countExplodedAssets(ObjectMessageResponse<Long> rh) {
        new ArchiveCountExplodedAssets(this).send(rh);
    }

    public void destroyExplodedAssets(ActionListener al) {
        new AssetArchiveAssetDestroy(this).send(new AssetUpdateResponse(this, al));
    }

    public void explodeArchive(String path, String suffix, String expression, String template, boolean inherit,
            ActionListener al) {
        new AssetArchiveAssetCreate(this, path, suffix, expression, template, inherit)
                .send(new AssetUpdateResponse(this, al));
    }

    public void removeTag(AssetTag tag) {
        removeTag(tag, null);
    }

    public void removeTag(AssetTag tag, ActionListener al) {
        new AssetTagRemove(this, tag).send(new AssetUpdateResponse(this, al));
    }

    public void removeLicence(LicenceAssetRef la, ActionListener al) {
        // Adapts the Future form to an ActionListener: a result calls executed(true) and an error
        // calls executed(false).
        removeLicence(la).then(new FutureResultOrError<Void>() {

            public void result(Void r) throws Throwable {
                al.executed(true);
            }

            public boolean error(Throwable e) {
                al.executed(false);
                return false;
            }

        });
    }

    /**
     * Calls the licence-remove service directly with only the asset id and the licence id; the
     * version and route are not sent.
     */
    public Future<Void> removeLicence(LicenceAssetRef la) {
        XmlStringWriter w = new XmlStringWriter();
        w.add("id", _id);
        w.add("licence", la.id());
        return AssetServices.ASSET_LICENCE_REMOVE.call(w.document());
    }

    @Override
    public int compareTo(AssetRef oa) {
        // Orders by id, then by version. For example, (5, v2) against (5, v4) gives -2, and id 3
        // against id 5 gives -1 whatever the versions.
        if (id() == oa.id()) {
            return version() - oa.version();
        }
        if (id() < oa.id()) {
            return -1;
        }
        return 1;
    }

    @Override
    public String toString() {
        // For example, id 42 at version 3 gives "id=42 [v=3]".
        return "id=" + id() + " [v=" + version() + "]";
    }

    public static void declareTransferable() {
        TransferableObjectRegistry.declare(TRANSFER_TYPE, new TransferableObjectFactory() {
            @Override
            public TransferableObject create(TransferableState s) {
                // Slots 0 and 1 must match transferableState; the route is not carried, so the
                // rebuilt ref has a null route.
                return new AssetRef(s.longValue(0), s.intValue(1));
            }
        });
    }

    @Override
    public String transferableObjectType() {
        return TRANSFER_TYPE;
    }

    @Override
    public TransferableState transferableState() {
        // The state is built once and then reused. Id and version are set only in constructors, so
        // the cached values always match them.
        if (_ts == null) {
            _ts = new TransferableState(transferableObjectType());
            _ts.set(0, _id);
            _ts.set(1, _version);
        }
        return _ts;
    }

    public AssetSetRef members() {
        // Members are selected with the query "asset in collection <id>", so the version of this
        // ref plays no part.
        return new AssetSetRef<AssetRef>(new AssetQueryFilter("asset in collection " + _id), AssetIdRefFactory.INSTANCE);
    }

}
