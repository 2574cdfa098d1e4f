/*
 * Represents one version of an asset. The first constructor wraps an AssetRef and leaves creation
 * time, creator and labels null. The second parses a version element into a new AssetRef pinned to
 * that version number, together with the creation time, creator and labels. destroy sends a
 * destroy-version message and reports its response through the listener.
 */
package arc.mf.model.asset;

import arc.mf.client.util.ActionListener;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.label.AssetLabelTypeRef;
import arc.mf.model.asset.messages.AssetDestroyVersion;
import arc.mf.model.asset.messages.AssetUpdateResponse;
import arc.mf.model.authentication.UserRef;
import arc.mf.object.CanBeDestroyed;

import java.util.Date;
import java.util.List;

public class AssetVersion implements CanBeDestroyed {

    private AssetRef _a;
    private Date _ctime;
    private UserRef _createdBy;
    private List<AssetLabelTypeRef> _ls;

    public AssetVersion(AssetRef asset) {
        _a = asset;
        _ctime = null;
        _createdBy = null;
        _ls = null;
    }

    public AssetVersion(AssetRef asset, XmlElement xe) throws Throwable {

        int nb = xe.intValue("@n");
        // Route and id come from the given asset and the version comes from @n, so id() and
        // version() read this new reference, not the one passed in.
        _a = new AssetRef(asset.serverRoute(), asset.id(), nb);
        _ctime = xe.dateValue("ctime");
        _createdBy = UserRef.create(xe.element("creator"));
        _ls = xe.elements("label", new Transformer<XmlElement, AssetLabelTypeRef>() {
            @Override
            protected AssetLabelTypeRef doTransform(XmlElement le)
                    throws Throwable {
                return new AssetLabelTypeRef(le);
            }
        });
    }

    public AssetRef asset() {
        return _a;
    }

    public long id() {
        return _a.id();
    }

    public int version() {
        return _a.version();
    }

    public Date createTime() {
        return _ctime;
    }

    public UserRef createdBy() {
        return _createdBy;
    }

    public List<AssetLabelTypeRef> labels() {
        return _ls;
    }

    @Override
    public void destroy(ActionListener l) {
        new AssetDestroyVersion(this).send(new AssetUpdateResponse(_a, l));
    }

}
