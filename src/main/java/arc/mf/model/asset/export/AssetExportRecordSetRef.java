/*
 * Queries the export records of an asset, newest first, and turns each result row into an
 * AssetExportRecordRef. Records are found either through the export-of relationship to the asset
 * id or, when the asset's model has an export entity and a CID hierarchy, by cid and that entity's
 * type. Both queries leave out re-export records. The getSetForAsset overloads resolve the model
 * asynchronously when one is given, then call createFor to choose the query.
 */
package arc.mf.model.asset.export;

import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.DerivativeFuture;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.CiteableId;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetRefFactory;
import arc.mf.model.asset.AssetSetRef;
import arc.mf.model.asset.filter.AssetQueryFilter;
import arc.mf.model.asset.model.AssetModel;
import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.model.asset.model.AssetModelRef;

public class AssetExportRecordSetRef extends
        AssetSetRef<AssetExportRecordRef> {

    /**
     * For example, id 42 yields "related to{'export-of'} (id=42)" combined with the type test.
     */
    public AssetExportRecordSetRef(long id) {
        super(new AssetQueryFilter("related to{'export-of'} (id="
                + id + ") and (xpath(mf-export-record/type) != 're-export')"), new Factory());
    }

    public AssetExportRecordSetRef(CiteableId id, AssetModelEntity entity) {
        // The cid is inserted between single quotes, and the model is restricted to the entity's
        // qualified type.
        super(new AssetQueryFilter("cid in '" + id.toString() + "' and model='"
                + entity.qualifiedType() + "' and (xpath(mf-export-record/type) != 're-export')"),
                new Factory());
    }

    /**
     * Adds a get-values action, a descending ctime sort and four xpath values. Each value is named
     * through ename as ctime, stime, creator or type, the names AssetExportRecordRef reads.
     */
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
            boolean count) {
        super.resolveServiceArgs(w, start, size, count);
        w.add("action", "get-values");
        w.push("sort").add("key", "ctime").add("order", "desc").pop();
        w.add("xpath", new String[] { "ename", "ctime" }, "ctime");
        w.add("xpath", new String[] { "ename", "stime" },
                "meta/mf-export-record/stime");
        w.add("xpath", new String[] { "ename", "creator" }, "creator");
        w.add("xpath", new String[] { "ename", "type" },
                "meta/mf-export-record/type");
    }

    /**
     * Shared by both constructors: it turns every asset element into an AssetExportRecordRef and
     * adds no query arguments.
     */
    static class Factory implements AssetRefFactory {

        public Factory() {
            // default constructor
        }

        public String topLevelElementName() {
            return "asset";
        }

        public AssetRef instantiate(XmlElement xe) throws Throwable {
            return new AssetExportRecordRef(xe);
        }

        public boolean willExecute() {
            return true;
        }

        public void arguments(AssetSetRef set, XmlStringWriter w,
                boolean useNames) {
            // Nothing to add
        }
    }

    /**
     * No model is passed, so this form always uses the id-based query.
     */
    public static AssetExportRecordSetRef getSetForAsset(Asset asset) {
        return createFor(asset, null);
    }

    public static Future<AssetExportRecordSetRef> getSetForAsset(
            final Asset asset, Future<AssetModelRef> futureRef) {
        // Without a model future, the result is already complete and id-based.
        if (futureRef == null) {
            return new CompletedFuture<AssetExportRecordSetRef>(
                    createFor(asset, null));
        }

        return futureRef.then(new DerivativeFuture<AssetModelRef, AssetExportRecordSetRef>() {

            protected void doFutureWork() throws Throwable {
                AssetModelRef modelRef = past().result();
                // A null model ref falls back to the id-based set. Otherwise the resolve chain
                // runs, and its result is passed on through setResult.
                if (modelRef != null) {
                    getSetForAsset(asset, modelRef).then(
                            new FutureResult<AssetExportRecordSetRef>() {

                                @Override
                                public void result(AssetExportRecordSetRef r)
                                        throws Throwable {
                                    setResult(r);
                                }
                            });
                } else {
                    setResult(createFor(asset, null));
                }
            }
        });
    }

    public static Future<AssetExportRecordSetRef> getSetForAsset(
            final Asset asset, AssetModelRef modelRef) {
        // modelRef must not be null here. If the resolved model is null, createFor falls back to
        // the id query.
        return modelRef.resolve().then(
                new DerivativeFuture<AssetModel, AssetExportRecordSetRef>() {

                    protected void doFutureWork() throws Throwable {
                        AssetModel model = past().result();
                        setResult(createFor(asset, model));
                    }
                });
    }

    /**
     * The cid query is used only when the model is not null, has an entity named "export" and has
     * a CID hierarchy. A model with that entity but another hierarchy still gets the id query.
     */
    static AssetExportRecordSetRef createFor(Asset asset, AssetModel model) {
        AssetExportRecordSetRef setRef = null;
        if (model != null) {
            AssetModelEntity entity = model
                    .entity(AssetExportRecord.MODEL_ENTITY);
            if (entity != null) {
                if (model.hierarchy() == AssetModel.Hierarchy.CID) {
                    setRef = new AssetExportRecordSetRef(asset.cid(), entity);
                }
            }
        }
        if (setRef == null) {
            setRef = new AssetExportRecordSetRef(asset.id());
        }
        return setRef;
    }

}
