/*
 * Resolves the children of one namespace on demand. It calls "asset.namespace.list" with that
 * namespace's path and then builds a NamespaceSet, which joins the same path with each returned
 * child name.
 */
package arc.mf.model.asset.namespace;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

public class NamespaceSetRef extends ObjectRef<NamespaceSet> {

	private NamespaceRef _ns;

	public NamespaceSetRef(NamespaceRef ns) {
		_ns = ns;
	}

	public NamespaceRef namespace() {
		return _ns;
	}

	public String name() {
		return namespace().name();
	}

	public String path() {
		return namespace().path();
	}

	/**
	 * Passes the same path used in the request so the child names can be made absolute.
	 */
	protected NamespaceSet instantiate(XmlElement xe) throws Throwable {
		return new NamespaceSet(_ns.path(), xe);
	}

	protected void resolveServiceArgs(XmlStringWriter w) {
		w.add("namespace", _ns.path());
	}

	protected String resolveServiceName() {
		return "asset.namespace.list";
	}

	@Override
	public String idToString() {
		return namespace().path();
	}

	@Override
	public String referentTypeName() {
		return "NamespaceSet";
	}
}
