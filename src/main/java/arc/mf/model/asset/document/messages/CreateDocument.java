/*
 * Builds an asset.doc.type.create message whose arguments the MetadataDocument writes itself, and
 * answers with a new MetadataDocumentRef for the document's path.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.MetadataDocument;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.object.ObjectMessage;

public class CreateDocument extends ObjectMessage<MetadataDocumentRef> {

    private MetadataDocument _doc;

    public CreateDocument(MetadataDocument doc) {

        _doc = doc;
    }

    @Override
    protected String idToString() {

        return _doc.path();
    }

    @Override
    protected MetadataDocumentRef instantiate(XmlElement xe) throws Throwable {

        // The reply content is not read; the ref is built solely from the path the document
        // already had.
        return new MetadataDocumentRef(_doc.path());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        _doc.createServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {

        return "asset.doc.type.create";
    }

    @Override
    protected String objectTypeName() {

        return "MetadataDocument";
    }
}
