/*
 * Keeps one ServiceRef per namespace and document type service, and hands all seven to
 * AccessControlledResourceCache.declare on the first call to declare.
 */
package arc.mf.model.asset.document;

import arc.mf.model.authorization.AccessControlledResourceCache;
import arc.mf.model.service.ServiceRef;

/**
 * The metadata namespace and document type services, registered once with the access cache so
 * that permission checks can include them.
 */
public class MetadataServices {

    /**
     * Set only once the cache call returns, so later calls return at once; if that call throws,
     * the flag stays false and the next declare tries again.
     */
    private static boolean _init = false;

    public static final ServiceRef NAMESPACE_CREATE = new ServiceRef("asset.doc.namespace.create");

    public static final ServiceRef NAMESPACE_UPDATE = new ServiceRef("asset.doc.namespace.update");

    public static final ServiceRef NAMESPACE_DESTROY = new ServiceRef("asset.doc.namespace.destroy");

    public static final ServiceRef TYPE_CREATE = new ServiceRef("asset.doc.type.create");

    public static final ServiceRef TYPE_UPDATE = new ServiceRef("asset.doc.type.update");

    public static final ServiceRef TYPE_RENAME = new ServiceRef("asset.doc.type.rename");

    public static final ServiceRef TYPE_DESTROY = new ServiceRef("asset.doc.type.destroy");

    public static void declare() {
        if (_init) {
            return;
        }
        // Every constant above is listed here, so a new service reference must also be added to
        // this call.
        AccessControlledResourceCache.declare(NAMESPACE_CREATE, NAMESPACE_UPDATE, NAMESPACE_DESTROY, TYPE_CREATE,
                TYPE_UPDATE, TYPE_RENAME, TYPE_DESTROY);
        _init = true;
    }

}
