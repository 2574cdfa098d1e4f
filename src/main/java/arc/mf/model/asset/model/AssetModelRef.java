/*
 * Refers to an asset model by name and loads it on demand. It calls asset.model.describe with the
 * name and the template format, then builds an AssetModel from the model element of the reply. The
 * name also serves as its id and its display text.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

public class AssetModelRef extends ObjectRef<AssetModel> {

    private String _name;
    private String _desc;

    /**
     * Copies name and description from a model that is already loaded.
     */
    public AssetModelRef(AssetModel m) {
        super(m);
        _name = m.name();
        _desc = m.description();
    }

    public AssetModelRef(String name) {
        _name = name;
        _desc = null;
    }
    
    public AssetModelRef(String name, String description) {
        _name = name;
        _desc = description;
    }

    public String name() {
        return _name;
    }

    public String description() {
        return _desc;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        w.add("name", _name);
        w.add("format", "template");
    }

    @Override
    protected String resolveServiceName() {
        return "asset.model.describe";
    }

    @Override
    protected AssetModel instantiate(XmlElement xe) throws Throwable {
        // A missing reply or missing model element yields null rather than an error.
        if (xe == null) {
            return null;
        }
        XmlElement me = xe.element("model");
        if (me == null) {
            return null;
        }
        return new AssetModel(me);
    }

    @Override
    public String referentTypeName() {
        return "Asset Model";
    }

    @Override
    public String idToString() {
        return name();
    }

    @Override
    public String toString() {
        return name();
    }
}
