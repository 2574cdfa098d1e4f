/*
 * Sends a namespace's metadata templates through asset.namespace.template.set. All of them go
 * inside one template element, with a metadata child for each. The result is true without reading
 * the reply.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.namespace.template.NamespaceTemplate;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class SetNamespaceTemplates extends ObjectMessage<Boolean> {

    private NamespaceRef _ns;
    private List<NamespaceTemplate> _templates;

    public SetNamespaceTemplates(NamespaceRef ns, List<NamespaceTemplate> templates) {

        _ns = ns;
        _templates = templates;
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
        // The single template wrapper is written even for an empty list, which sends an empty
        // template element, while a null list throws inside the loop.
        w.push("template");
        for (NamespaceTemplate t : _templates) {
            w.push("metadata");
            // The definition holds the namespace-qualified type and carries a "requirement"
            // attribute set to the lower-cased name of the requirement constant.
            w.add("definition",
                    new String[] { "requirement",
                            t.requirement().name().toLowerCase() },
                    t.namespaceQualifiedType());
            // The template's own values are written unchanged inside the metadata element.
            w.add(t.templateValues());
            // The scope is sent as the lower-cased name of its enum constant.
            w.add("scope", t.scope().name().toLowerCase());
            w.pop();
        }
        w.pop();
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.template.set";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }

}
