/*
 * Builds the list of namespace templates from a templates element. Each metadata child becomes a
 * NamespaceTemplate, whose scope and binding are looked up by type name in the matching
 * settings/metadata entry. A null element, or no metadata list, makes templates() return null
 * rather than an empty list.
 */
package arc.mf.model.asset.namespace.template;

import arc.mf.client.xml.XmlElement;

import java.util.List;
import java.util.Vector;

public class NamespaceTemplateSet {

	private List<NamespaceTemplate> _templates;

	public NamespaceTemplateSet(XmlElement xe) throws Throwable {
		if (xe == null) {
			_templates = null;
		} else {
			List<XmlElement> mes = xe.elements("metadata");
			if (mes == null) {
				_templates = null;
			} else {
				_templates = new Vector<NamespaceTemplate>(mes.size());
				for (XmlElement me : mes) {
					String typeName = me.value("@type");
					// The type name is placed inside single quotes in the path predicate. A
					// missing setting gives null, which parses to SELF scope and DEFAULT binding.
					String scope = xe.value("settings/metadata[@type='" + typeName + "']/scope");
					String binding = xe.value("settings/metadata[@type='" + typeName + "']/binding");
					_templates.add(new NamespaceTemplate(me, scope, binding, null));
				}
			}
		}
	}

	public List<NamespaceTemplate> templates() {
		return _templates;
	}
}
