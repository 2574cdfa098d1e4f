package arc.mf.model.asset.document;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

/**
 * A namespace of metadata document types, with its description.
 */
public class MetadataNamespace {

    private String _name;
    private String _description;

    public MetadataNamespace(String name, String description) {
        _name = name;
        _description = description;
    }

    /**
     * Built from a namespace element: the name in @name, the description in "description".
     */
    public MetadataNamespace(XmlElement xe) throws Throwable {
        // A missing name or description gives null.
        this(xe.value("@name"), xe.value("description"));
    }

    public String name() {
        return _name;
    }

    public String description() {
        return _description;
    }

    public void createServiceArgs(XmlWriter w) {
        // The name goes in a "namespace" element; a null description is left out rather than
        // written empty.
        w.add("namespace", _name);
        if (_description != null) {
            w.add("description", _description);
        }
    }

    /**
     * The update sends the same arguments as the create; a null description leaves it unchanged.
     */
    public void updateServiceArgs(XmlWriter w) {
        createServiceArgs(w);
    }

}
