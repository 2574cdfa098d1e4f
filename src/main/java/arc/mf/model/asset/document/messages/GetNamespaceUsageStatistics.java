/*
 * Builds an asset.doc.namespace.usage message for a namespace ref and passes the reply element to
 * NamespaceUsageStatistics to parse.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.model.asset.document.NamespaceUsageStatistics;
import arc.mf.object.ObjectMessage;

public class GetNamespaceUsageStatistics extends ObjectMessage<NamespaceUsageStatistics> {

	private MetadataNamespaceRef _namespace = null;

	public GetNamespaceUsageStatistics(MetadataNamespaceRef ns) {
		_namespace = ns;
	}

	@Override
	protected String idToString() {
		// Uses the ref's own idToString, so the ref must be non-null here.
		return _namespace.idToString();
	}

	@Override
	protected NamespaceUsageStatistics instantiate(XmlElement xe) throws Throwable {

		// The reply element is handed over whole; no values are read from it here.
		return new NamespaceUsageStatistics(xe);
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {

		// A null ref writes no namespace argument.
		if (_namespace != null) {
			w.add("namespace", null, _namespace.name());
		}
	}

	@Override
	protected String messageServiceName() {

		return "asset.doc.namespace.usage";
	}

	@Override
	protected String objectTypeName() {

		return "MetadataNamespace";
	}
}
