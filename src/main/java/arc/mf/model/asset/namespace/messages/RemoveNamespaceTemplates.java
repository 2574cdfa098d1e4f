/*
 * Removes the templates attached to a namespace through asset.namespace.template.remove.
 * SetNamespaceTemplates attaches them. The reply is not read and the result is true.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

public class RemoveNamespaceTemplates extends ObjectMessage<Boolean> {

    private NamespaceRef _ns;

    public RemoveNamespaceTemplates(NamespaceRef ns) {

        _ns = ns;
    }

    @Override
    protected String idToString() {

        return _ns.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {

        return true;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // Only the namespace path is sent, with no way to name single templates, so the call
        // applies to the namespace as a whole.
        w.add("namespace", _ns.path());
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.template.remove";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }
}
