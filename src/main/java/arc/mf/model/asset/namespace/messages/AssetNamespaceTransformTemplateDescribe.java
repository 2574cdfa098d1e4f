/*
 * Fetches namespace transform templates with asset.namespace.transform.template.describe, covering
 * one named template or all of them. Each template element in the reply is parsed through
 * NamespaceTransformTemplate.createFromElement.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceTransformTemplate;
import arc.mf.object.ObjectMessage;

import java.util.ArrayList;
import java.util.List;

public class AssetNamespaceTransformTemplateDescribe extends
        ObjectMessage<List<NamespaceTransformTemplate>> {

    /**
     * A null value means every template is described.
     */
    private String _template;

    /**
     * Creates a new message. If <code>template</code> is supplied, simply the
     * specified template is described, otherwise all templates are described.
     * 
     * @param template
     *            The name of the template, or <code>null</code>.
     */
    public AssetNamespaceTransformTemplateDescribe(String template) {
        _template = template;
    }

    @Override
    protected String idToString() {

        // Returns null when every template is being described.
        return _template;
    }

    @Override
    protected List<NamespaceTransformTemplate> instantiate(XmlElement xe) throws Throwable {

        // The list is created only when the first template parses, so the result is null, not an
        // empty list, if the reply has no template elements or none of them parse. For example,
        // three elements where the middle one parses to null give a list of two.
        List<NamespaceTransformTemplate> templates = null;
        List<XmlElement> xts = xe.elements("template");
        for (XmlElement xt : xts) {
            NamespaceTransformTemplate ntt = NamespaceTransformTemplate.createFromElement(xt);
            if (ntt != null) {
                if (templates == null) {
                    templates = new ArrayList<NamespaceTransformTemplate>();
                }
                templates.add(ntt);
            }
        }
        return templates;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // The argument is left out when no name was given, which asks for every template.
        if (_template != null) {
            w.add("template", _template);
        }
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.transform.template.describe";
    }

    @Override
    protected String objectTypeName() {

        return "namespace.transform.template";
    }

}
