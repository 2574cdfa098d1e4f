/*
 * Moves a namespace through asset.namespace.move by sending its path and the path of the
 * destination reference. The result is always true because the reply is not read.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

public class NamespaceMove extends ObjectMessage<Boolean> {

    private NamespaceRef _ns;
    private NamespaceRef _to;

    public NamespaceMove(NamespaceRef ns, NamespaceRef to) {

        _ns = ns;
        _to = to;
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

        // Both references must be non-null, and only their paths are sent.
        w.add("namespace", _ns.path());
        w.add("to", _to.path());
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.move";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }

}
