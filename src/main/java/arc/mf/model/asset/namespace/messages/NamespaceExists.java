/*
 * Asks asset.namespace.exists whether a namespace path exists and returns the reply's "exists"
 * boolean.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

public class NamespaceExists extends ObjectMessage<Boolean> {

    private NamespaceRef _ns;

    public NamespaceExists(NamespaceRef ns) {

        _ns = ns;
    }

    @Override
    protected String idToString() {

        return _ns.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {

        // Unlike most messages in this package, the result is read from the reply rather than
        // fixed at true.
        return xe.booleanValue("exists");
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        w.add("namespace", _ns.path());
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.exists";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }

}
