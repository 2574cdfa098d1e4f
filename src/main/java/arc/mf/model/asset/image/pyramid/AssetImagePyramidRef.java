/*
 * Lazily resolves an asset's image pyramid through the asset.image.pyramid.describe service. It
 * sends the asset id with its version as an attribute, then builds an AssetImagePyramid from the
 * pyramid element of the reply.
 */
package arc.mf.model.asset.image.pyramid;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectRef;

public class AssetImagePyramidRef extends ObjectRef<AssetImagePyramid> {
    
    private AssetRef _ar;

    public AssetImagePyramidRef(AssetRef ar) {
        _ar = ar;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        w.add("id", new String[] { "version", String.valueOf(_ar.version())}, _ar.id());
    }

    @Override
    protected String resolveServiceName() {
        return "asset.image.pyramid.describe";
    }

    @Override
    protected AssetImagePyramid instantiate(XmlElement xe) throws Throwable {
        return new AssetImagePyramid(_ar, xe.element("pyramid"));
    }

    @Override
    public String referentTypeName() {
        return AssetImagePyramid.TYPE_NAME;
    }
    
    @Override
    public String idToString() {
        // Identifies the reference by the asset's own id string.
        return _ar.idToString();
    }
}
