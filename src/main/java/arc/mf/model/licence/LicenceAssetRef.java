/*
 * An asset reference for a licence that also carries its name, an active flag and whether the
 * caller may administer it, all set by whoever creates the reference rather than loaded.
 * Resolution builds a LicenceAsset from the reply's asset element, which lets future() and
 * referent() be narrowed to that type.
 */
package arc.mf.model.licence;

import arc.mf.client.ServerRoute;
import arc.mf.client.future.Future;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;

public class LicenceAssetRef extends AssetRef {

    private String _name;
    private boolean _active;
    private boolean _canAdmin;

    public LicenceAssetRef(long id, String name, boolean active, boolean canAdmin) {
        super(id);
        _name = name;
        _active = active;
        _canAdmin = canAdmin;

    }

    public LicenceAssetRef(long id, int version, String name, boolean active, boolean canAdmin) {
        super(id, version);
        _name = name;
        _active = active;
        _canAdmin = canAdmin;
    }

    public LicenceAssetRef(ServerRoute route, long id, int version, String name, boolean active,
            boolean canAdmin) {
        super(route, id, version);
        _name = name;
        _active = active;
        _canAdmin = canAdmin;
    }

    public String licenceName() {
        return _name;
    }

    public boolean licenceActive() {
        return _active;
    }

    public boolean canAdminister() {
        return _canAdmin;
    }

    @Override
    public Future<LicenceAsset> future() {
        // The cast holds because instantiate only ever produces a LicenceAsset.
        return (Future<LicenceAsset>) super.future();
    }

    @Override
    public LicenceAsset referent() {
        return (LicenceAsset) super.referent();
    }

    @Override
    protected Asset instantiate(XmlElement xe) throws Throwable {
        // The asset sits inside an asset element in the reply, so it is unwrapped before parsing.
        return new LicenceAsset(xe.element("asset"));
    }

}
