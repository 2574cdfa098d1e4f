/*
 * Stores an application's settings element on a namespace through
 * asset.namespace.application.settings.set. The reply is not read and the result is always true.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

public class ApplicationSettingsSet extends ObjectMessage<Boolean> {

    private NamespaceRef _ns;
    private String _app;
    private XmlElement _se;

    /**
     * Wraps the Namespace in a NamespaceRef and delegates, so only the path and name are used.
     */
    public ApplicationSettingsSet(Namespace ns, String app, XmlElement se) {

        this(new NamespaceRef(ns), app, se);
    }

    public ApplicationSettingsSet(NamespaceRef ns, String app, XmlElement se) {

        _ns = ns;
        _app = app;
        _se = se;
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

        w.add("namespace", _ns.path());
        w.add("app", _app);
        // The caller's element goes inside a "settings" wrapper, and the pop closes that wrapper.
        w.push("settings");
        w.add(_se, false);
        w.pop();
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.application.settings.set";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }

}
