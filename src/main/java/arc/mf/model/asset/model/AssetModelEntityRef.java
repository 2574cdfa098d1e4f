/*
 * A reference to an asset model entity, identified by a model reference and an unqualified type.
 * Resolution asks asset.model.describe for the qualified name in template format. It then builds
 * the entity from the reply's entity element and ties it to this reference's model.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

public class AssetModelEntityRef extends ObjectRef<AssetModelEntity> {

    private AssetModelRef _model;
    private String _type;
    
    /**
     * E.g. with model "m", the type "m:doc" is stored as "doc", while "x:doc" is kept whole.
     */
    public AssetModelEntityRef(AssetModelRef model, String type) {
        _model = model;
        _type = type;
        // If type is namespace qualified (modelname:type)
        // then strip the model name from the type.
        if (type.startsWith(_model.name() + ":")) {
            int idx = type.indexOf(':');
            _type = type.substring(idx+1);
        }
   }

    /**
     * Splits at the first colon, so "m:doc" gives model "m" and type "doc".
     */
    public AssetModelEntityRef(String qualifiedType) {
        int idx = qualifiedType.indexOf(':');
        if(idx == -1) {
            // Unqualified: use the string as both the model name and the type.
            _model = new AssetModelRef(qualifiedType);
            _type = qualifiedType;
        } else {
            _model = new AssetModelRef(qualifiedType.substring(0,idx));
            _type = qualifiedType.substring(idx+1);
        }
    }

    public AssetModelRef model() { return _model; }
    
    public String type() { return _type; }
    
    public String qualifiedType() { return model().name() + ":" + type(); }
 
    /**
     * Sends the qualified name, e.g. "m:doc", rather than the bare type.
     */
    protected void resolveServiceArgs(XmlStringWriter w) {
        w.add("name", qualifiedType());
        w.add("format", "template");
    }

    protected String resolveServiceName() {
        return "asset.model.describe";
    }

    /**
     * Reads the entity child of the reply and passes this reference's model, so the entity's
     * qualified type uses the same model name.
     */
    protected AssetModelEntity instantiate(XmlElement xe) throws Throwable {
        return  new AssetModelEntity(_model,xe.element("entity"));
    }

    public String referentTypeName() {
        return "Asset Model Entity";
    }
    
    public String idToString() {
        return type();
    }

    public String toString() {
        return type();
    }

}
