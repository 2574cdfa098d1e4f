/*
 * Creates the namespace a Namespace describes, through asset.namespace.create. The Namespace
 * writes its own service arguments, and the returned reference is built from the local path.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

public class CreateNamespace extends ObjectMessage<NamespaceRef> {

    private Namespace _ns;

    public CreateNamespace(Namespace ns) {

        _ns = ns;
    }

    @Override
    protected String idToString() {

        return _ns.name();
    }

    @Override
    protected NamespaceRef instantiate(XmlElement xe) throws Throwable {

        // The reply is ignored, and the reference comes only from the path of the Namespace passed
        // in.
        return new NamespaceRef(_ns.path());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        // Namespace.createServiceArgs owns the argument layout, so new creation arguments are
        // added there.
        _ns.createServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.create";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }

}
