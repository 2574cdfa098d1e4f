/*
 * Destroys a namespace, identified by its path, through asset.namespace.destroy. The reply is not
 * read and the result is always true.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

public class DestroyNamespace extends ObjectMessage<Boolean> {

    private NamespaceRef _ns;

    /**
     * Wraps the Namespace in a NamespaceRef so that both constructors send only the path.
     */
    public DestroyNamespace(Namespace ns) {

        this(new NamespaceRef(ns));
    }

    public DestroyNamespace(NamespaceRef ns) {

        _ns = ns;
    }

    @Override
    protected String idToString() {

        return _ns.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {

        // The reply content is not inspected, so this true carries no status from the server.
        return true;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        w.add("namespace", _ns.path());
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.destroy";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }

}
