/*
 * Builds a message for the asset.doc.type.exists service carrying a document type path, and reads
 * a Boolean from the reply.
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
public class CheckDocumentExistance extends ObjectMessage<Boolean> {
	private String _path;

	public CheckDocumentExistance(String path) {
		_path = path;
	}

	@Override
	protected String idToString() {
		return _path;
	}

	@Override
	protected Boolean instantiate(XmlElement xe) throws Throwable {
		// A reply without an exists value yields false, the fallback given here.
		Boolean exists = xe.booleanValue("exists", false);
		return exists;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		// A null path writes no type argument.
		if (_path != null) {
			w.add("type", null, _path);
		}
	}

	@Override
	protected String messageServiceName() {

		return "asset.doc.type.exists";
	}

	@Override
	protected String objectTypeName() {

		return "MetadataDocument";
	}

}
