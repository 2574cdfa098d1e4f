/*
 * Builds an asset.doc.namespace.update message whose arguments the MetadataNamespace writes
 * through updateServiceArgs, and answers with a MetadataNamespaceRef.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.MetadataNamespace;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.object.ObjectMessage;

public class UpdateNamespace extends ObjectMessage<MetadataNamespaceRef> {

    private MetadataNamespace _namespace = null;

    public UpdateNamespace(MetadataNamespace ns) {

        _namespace = ns;
    }

    @Override
    protected String idToString() {

        // The namespace name serves as this message's id text, so the namespace must be non-null.
        return _namespace.name();
    }

    @Override
    protected MetadataNamespaceRef instantiate(XmlElement xe) throws Throwable {

        // The reply is not read; the ref is built from the namespace name alone.
        return new MetadataNamespaceRef(_namespace.name());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        _namespace.updateServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {

        return "asset.doc.namespace.update";
    }

    @Override
    protected String objectTypeName() {

        return "MetadataNamespace";
    }
}
