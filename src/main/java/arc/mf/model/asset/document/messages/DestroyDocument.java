/*
 * Builds an asset.doc.type.destroy message for a document ref and returns that same ref as its
 * result.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.object.ObjectMessage;

public class DestroyDocument extends ObjectMessage<MetadataDocumentRef> {

    private MetadataDocumentRef _document = null;

    public DestroyDocument(MetadataDocumentRef doc) {

        _document = doc;
    }

    @Override
    protected String idToString() {

        return _document.name();
    }

    @Override
    protected MetadataDocumentRef instantiate(XmlElement xe) throws Throwable {

        return _document;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        // Must rebuild the document name...
        String type = _document.namespace();
        // Rebuilds the qualified type from namespace and name: a namespace of cmt and name movie
        // give cmt:movie, while a null namespace or one equal to a lone colon leaves just the
        // name.
        if (type == null || type.equals(":")) {
            type = _document.name();
        } else {
            type = type + ":" + _document.name();
        }
        w.add("type", null, type);
    }

    @Override
    protected String messageServiceName() {

        return "asset.doc.type.destroy";
    }

    @Override
    protected String objectTypeName() {

        return "MetadataDocument";
    }
}
