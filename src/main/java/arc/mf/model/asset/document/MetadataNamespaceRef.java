/*
 * Overrides the ObjectRef hooks that name the describe service, write its namespace argument and
 * read the reply into a MetadataNamespace, and gives the name as the reference's id.
 */
package arc.mf.model.asset.document;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

/**
 * Reference to a metadata namespace by name, resolved with asset.doc.namespace.describe. The
 * global namespace is named ":".
 */
public class MetadataNamespaceRef extends ObjectRef<MetadataNamespace> {

    public static final String GLOBAL_NAMESPACE = ":";

    private String _name;

    public MetadataNamespaceRef(String name) {
        _name = name;
    }

    public String name() {
        return _name;
    }

    /**
     * True for ":", and for a missing or empty name.
     */
    public boolean isGlobalNamespace() {
        return _name == null || _name.length() == 0 || _name.equals(GLOBAL_NAMESPACE);
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        // A null or empty name is sent as ":", so a name of "" writes <namespace>:</namespace> and
        // asks for the global namespace.
        w.add("namespace", isGlobalNamespace() ? GLOBAL_NAMESPACE : _name);
    }

    @Override
    protected String resolveServiceName() {
        return "asset.doc.namespace.describe";
    }

    @Override
    protected MetadataNamespace instantiate(XmlElement xe) throws Throwable {
        // The first namespace child of the reply is read; a reply without one resolves to null
        // rather than throwing.
        XmlElement ne = xe.element("namespace");
        return ne == null ? null : new MetadataNamespace(ne);
    }

    @Override
    public String referentTypeName() {
        return "Metadata Namespace";
    }

    @Override
    public String idToString() {
        return _name;
    }

}
