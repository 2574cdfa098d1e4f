/*
 * Local reference to an AssetVersion whose id text joins asset id and version, so asset 42 at
 * version 3 gives "42:3".
 */
package arc.mf.model.asset;

import arc.mf.object.LocalObjectRef;

public class AssetVersionRef extends LocalObjectRef<AssetVersion> {

    public static final String OBJECT_TYPE = "Asset Version";

    public AssetVersionRef(AssetVersion version) {
        super(version);
    }

    /**
     * Wraps a version with no creation time, creator or labels.
     */
    public AssetVersionRef(AssetRef asset) {
        this(new AssetVersion(asset));
    }

    public String referentTypeName() {
        return OBJECT_TYPE;
    }

    public String idToString() {
        return referent().id() + ":" + referent().version();
    }

}
