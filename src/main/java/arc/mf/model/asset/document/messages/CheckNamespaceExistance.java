/*
 * Builds a message for the asset.doc.namespace.exists service carrying a namespace name, and reads
 * a Boolean from the reply's exists value.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.object.ObjectMessage;

/**
 * Objective is to check for existence.
 * 
 * 
 */
public class CheckNamespaceExistance extends ObjectMessage<Boolean> {
	private String _namespace = null;

	public CheckNamespaceExistance(String name) {
		_namespace = name;

	}

	@Override
	protected String idToString() {
		return _namespace;
	}

	@Override
	protected Boolean instantiate(XmlElement xe) throws Throwable {

		// False is the fallback when the reply has no exists value.
		Boolean exists = xe.booleanValue("exists", false);

		return exists;

	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		// With a null name no namespace argument is written.
		if (_namespace != null) {
			w.add("namespace", null, _namespace);
		}
	}

	@Override
	protected String messageServiceName() {

		return "asset.doc.namespace.exists";
	}

	@Override
	protected String objectTypeName() {

		return "MetadataNamespace";
	}

}
