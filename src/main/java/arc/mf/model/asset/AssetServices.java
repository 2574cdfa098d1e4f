/*
 * Holds shared references to server services, each built from a dotted service name such as
 * "asset.query", for other classes to call. Classes such as AssetSetRef and AssetUtil call
 * ASSET_QUERY directly. declare() registers a fixed subset of these references with
 * AccessControlledResourceCache, then runs the metadata and namespace declarations. A static flag
 * makes every later call return at once, but only after a first run that completes.
 */
package arc.mf.model.asset;

import arc.mf.model.asset.document.MetadataServices;
import arc.mf.model.asset.namespace.NamespaceServices;
import arc.mf.model.authorization.AccessControlledResourceCache;
import arc.mf.model.service.ServiceRef;

public class AssetServices {

    /**
     * Set only as the last step of declare(), so if any declaration throws, the next call runs the
     * whole sequence again.
     */
    private static boolean _init = false;

    /**
     * Each constant wraps one service name and is created once at class load. Every caller that
     * reads the field shares the same instance.
     */
    public static final ServiceRef ASSET_CREATE = new ServiceRef(
            "asset.create");
    public static final ServiceRef ASSET_GET = new ServiceRef(
            "asset.get");
    public static final ServiceRef ASSET_SET = new ServiceRef("asset.set");
    public static final ServiceRef ASSET_MOVE = new ServiceRef("asset.move");
    public static final ServiceRef ASSET_DESTROY = new ServiceRef(
            "asset.destroy");
    public static final ServiceRef ASSET_RELATIONSHIP_ADD = new ServiceRef(
            "asset.relationship.add");
    public static final ServiceRef ASSET_RELATIONSHIP_REMOVE = new ServiceRef(
            "asset.relationship.remove");
    public static final ServiceRef ASSET_COLLECTION_ADD = new ServiceRef(
            "asset.collection.add");
    public static final ServiceRef ASSET_COLLECTION_REMOVE = new ServiceRef(
            "asset.collection.remove");
    public static final ServiceRef ASSET_LICENCE_ADD = new ServiceRef(
            "asset.licence.add");
    public static final ServiceRef ASSET_LICENCE_REMOVE = new ServiceRef(
            "asset.licence.remove");
    public static final ServiceRef ASSET_LABEL_ADD = new ServiceRef(
            "asset.label.add");
    public static final ServiceRef ASSET_LABEL_REMOVE = new ServiceRef(
            "asset.label.remove");
    public static final ServiceRef ASSET_TAG_ADD = new ServiceRef(
            "asset.tag.add");
    public static final ServiceRef ASSET_TAG_REMOVE = new ServiceRef(
            "asset.tag.remove");
    public static final ServiceRef ASSET_IMPORT_METADATA_CSV = new ServiceRef(
            "asset.import.metadata.csv");
    public static final ServiceRef ASSET_IMPORT = new ServiceRef(
            "asset.import");
    public static final ServiceRef GEO_SHAPEFILE_CREATE_ASSETS = new ServiceRef(
            "geo.shapefile.create.assets");
    public static final ServiceRef ASSET_SERVICE_DESCRIBE = new ServiceRef(
            "asset.service.describe");
    public static final ServiceRef ASSET_QUERY = new ServiceRef("asset.query");
    public static final ServiceRef ASSET_LICENCE_ACCEPT = new ServiceRef(
            "asset.licence.accept");
    public static final ServiceRef ASSET_LICENCE_CAN_OVERRIDE = new ServiceRef(
            "asset.licence.can.override");
    public static final ServiceRef ASSET_MODEL_LIST = new ServiceRef(
            "asset.model.list");
    public static final ServiceRef ASSET_MODEL_DESCRIBE = new ServiceRef(
            "asset.model.describe");
    public static final ServiceRef ASSET_CONTENT_ANNOTATION_ADD = new ServiceRef(
            "asset.content.annotation.add");
    public static final ServiceRef ASSET_CONTENT_ANNOTATION_REMOVE = new ServiceRef(
            "asset.content.annotation.remove");
    public static final ServiceRef ASSET_CONTENT_REMOVE = new ServiceRef(
    		"asset.content.remove");
    public static final ServiceRef ASSET_NAMESPACE_TRANSFORM_TEMPLATE_DESCRIBE =
    		new ServiceRef("asset.namespace.transform.template.describe");
    public static final ServiceRef SYSTEM_SERVICE_DESCRIBE = new ServiceRef(
            "system.service.describe");
    
    public static final ServiceRef ASSET_ARCHIVE_CREATE = new ServiceRef(
    		"asset.archive.create");
    public static final ServiceRef ASSET_ARCHIVE_ASSET_CREATE = new ServiceRef(
    		"asset.archive.asset.create");
    
    public static final ServiceRef ASSET_EXPLODE_TRANSFORM_TEMPLATE_DESCRIBE = 
    		new ServiceRef("asset.explode.transform.template.describe");

    /**
     * Not every constant is passed to the cache. ASSET_GET, ASSET_LICENCE_ADD,
     * ASSET_LICENCE_REMOVE, ASSET_LICENCE_CAN_OVERRIDE, ASSET_MODEL_DESCRIBE, ASSET_CONTENT_REMOVE
     * and SYSTEM_SERVICE_DESCRIBE are left out of the declaration below.
     */
    public static void declare() {
        // Early return keeps repeated calls from declaring the same resources again.
        if (_init)
            return;
        AccessControlledResourceCache.declare(ASSET_CREATE, ASSET_SET,
                ASSET_MOVE, ASSET_DESTROY, ASSET_RELATIONSHIP_ADD,
                ASSET_RELATIONSHIP_REMOVE, ASSET_COLLECTION_ADD,
                ASSET_COLLECTION_REMOVE, ASSET_LABEL_ADD,
                ASSET_LABEL_REMOVE, ASSET_TAG_ADD, ASSET_TAG_REMOVE, ASSET_IMPORT, ASSET_IMPORT_METADATA_CSV,
                GEO_SHAPEFILE_CREATE_ASSETS, ASSET_SERVICE_DESCRIBE, ASSET_QUERY,
                ASSET_LICENCE_ACCEPT, ASSET_MODEL_LIST,
                ASSET_CONTENT_ANNOTATION_ADD, ASSET_CONTENT_ANNOTATION_REMOVE,
                ASSET_NAMESPACE_TRANSFORM_TEMPLATE_DESCRIBE,
                ASSET_ARCHIVE_CREATE, ASSET_ARCHIVE_ASSET_CREATE,
                ASSET_EXPLODE_TRANSFORM_TEMPLATE_DESCRIBE);
        // The metadata and namespace service declarations run only after the asset services have
        // been declared, and only on a first run.
        MetadataServices.declare();
        NamespaceServices.declare();
        // Marked done only after all three declarations have returned without throwing.
        _init = true;
    }

}
