/*
 * Builds an asset.doc.type.usage message for a document ref and turns the reply element into
 * DocumentUsageStatistics.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.DocumentUsageStatistics;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.object.ObjectMessage;

public class GetDocumentUsageStatistics extends ObjectMessage<DocumentUsageStatistics> {

    private MetadataDocumentRef _document = null;

    public GetDocumentUsageStatistics(MetadataDocumentRef doc) {

        _document = doc;
    }

    @Override
    protected String idToString() {
        // Reads the ref, so idToString needs a non-null ref.
        return _document.idToString();
    }

    @Override
    protected DocumentUsageStatistics instantiate(XmlElement xe) throws Throwable {

        // The whole reply element is passed to the statistics constructor, which does the parsing.
        return new DocumentUsageStatistics(xe);
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        // With a null ref no type argument is written.
        if (_document != null) {
            // Must rebuild the document name...
            String type = _document.namespace();
            // Joins namespace and name with a colon, e.g. cmt and movie give cmt:movie; a null
            // namespace leaves the bare name.
            if (type == null) {
                type = _document.name();
            } else {
                type = type + ":" + _document.name();
            }
            w.add("type", null, type);
        }
    }

    @Override
    protected String messageServiceName() {

        return "asset.doc.type.usage";
    }

    @Override
    protected String objectTypeName() {

        return "MetadataDocument";
    }
}
