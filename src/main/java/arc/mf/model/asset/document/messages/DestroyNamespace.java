/*
 * Builds an asset.doc.namespace.destroy message for a namespace ref and returns that same ref as
 * its result, ignoring the reply content.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.object.ObjectMessage;

public class DestroyNamespace extends ObjectMessage<MetadataNamespaceRef> {

    private MetadataNamespaceRef _namespace = null;

    public DestroyNamespace(MetadataNamespaceRef ns) {

        _namespace = ns;
    }

    @Override
    protected String idToString() {

        return _namespace.name();
    }

    @Override
    protected MetadataNamespaceRef instantiate(XmlElement xe) throws Throwable {

        return _namespace;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        // The namespace name goes in as the single argument; the ref must be non-null here and in
        // idToString, which both call name() on it.
        w.add("namespace", _namespace.name());
    }

    @Override
    protected String messageServiceName() {

        return "asset.doc.namespace.destroy";
    }

    @Override
    protected String objectTypeName() {

        return "MetadataNamespace";
    }
}
