/*
 * Builds an asset.doc.namespace.create message whose arguments the MetadataNamespace writes, and
 * answers with a MetadataNamespaceRef made from the namespace name.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.MetadataNamespace;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.object.ObjectMessage;

public class CreateNamespace extends ObjectMessage<MetadataNamespaceRef> {

    private MetadataNamespace _ns;

    public CreateNamespace(MetadataNamespace ns) {

        _ns = ns;
    }

    @Override
    protected String idToString() {

        return _ns.name();
    }

    @Override
    protected MetadataNamespaceRef instantiate(XmlElement xe) throws Throwable {

        // The reply content is not read; the result comes only from the name held before the call.
        return new MetadataNamespaceRef(_ns.name());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        _ns.createServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {

        return "asset.doc.namespace.create";
    }

    @Override
    protected String objectTypeName() {

        // Unlike the other namespace messages here, this type name contains a space.
        return "Metadata Namespace";
    }
}
