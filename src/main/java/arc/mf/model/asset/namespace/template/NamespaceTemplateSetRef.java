/*
 * Lazily fetches a namespace's template set by calling asset.namespace.template.metadata.generate
 * with the namespace path. The set is then built from the reply's templates element. The namespace
 * path also serves as the reference's identifier text.
 */
package arc.mf.model.asset.namespace.template;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectRef;

public class NamespaceTemplateSetRef extends ObjectRef<NamespaceTemplateSet> {

	private NamespaceRef _ns;
	private boolean _forNamespace;

	public NamespaceTemplateSetRef(NamespaceRef ns) {
		this(ns, false);
	}

	/**
	 * When forNamespace is true, "for" is sent as "namespace". The one-argument constructor leaves
	 * this argument out.
	 */
	public NamespaceTemplateSetRef(NamespaceRef ns, boolean forNamespace) {
		_ns = ns;
		_forNamespace = forNamespace;
	}

	@Override
	protected NamespaceTemplateSet instantiate(XmlElement xe) throws Throwable {
		// If element() gives null, the set constructor stores a null template list.
		return new NamespaceTemplateSet(xe.element("templates"));
	}

	@Override
	public String referentTypeName() {
		return "NamespaceTemplateSet";
	}

	@Override
	protected String resolveServiceName() {
		return "asset.namespace.template.metadata.generate";
	}

	@Override
	public String idToString() {
		return _ns.path();
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w) {
		w.add("namespace", _ns.path());
		if (_forNamespace) {
			w.add("for", "namespace");
		}
	}

}
