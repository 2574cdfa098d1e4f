/*
 * Builds an asset.doc.type.update message whose arguments the MetadataDocument writes through
 * updateServiceArgs, and answers with a fresh MetadataDocumentRef.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.MetadataDocument;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.object.ObjectMessage;

public class UpdateDocument extends ObjectMessage<MetadataDocumentRef> {

    private MetadataDocument _document = null;

    public UpdateDocument(MetadataDocument doc) {

        _document = doc;
    }

    @Override
    protected String idToString() {

        // The document's path is this message's id text, so the document must be non-null.
        return _document.path();
    }

    @Override
    protected MetadataDocumentRef instantiate(XmlElement xe) throws Throwable {

        // The reply is not read; the new ref is made from the document's path alone.
        return new MetadataDocumentRef(_document.path());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        _document.updateServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {

        return "asset.doc.type.update";
    }

    @Override
    protected String objectTypeName() {

        return "MetadataDocument";
    }
}
