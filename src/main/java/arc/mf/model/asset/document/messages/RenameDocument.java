/*
 * Builds an asset.doc.type.rename message that names the old and new type paths, and answers with
 * a MetadataDocumentRef.
 */
package arc.mf.model.asset.document.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.object.ObjectMessage;

public class RenameDocument extends ObjectMessage<MetadataDocumentRef> {

    private MetadataDocumentRef _doc;
    private String _newPath;

    public RenameDocument(MetadataDocumentRef doc, String newPath) {

        _doc = doc;
        _newPath = newPath;
    }

    @Override
    protected String idToString() {

        return _doc.path();
    }

    @Override
    protected MetadataDocumentRef instantiate(XmlElement xe) throws Throwable {

        // The result is built from the path held before the rename, not from _newPath, and the
        // reply is not read.
        return new MetadataDocumentRef(_doc.path());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        // Both paths go in as plain arguments, old first.
        w.add("old-type", _doc.path());
        w.add("new-type", _newPath);
    }

    @Override
    protected String messageServiceName() {

        return "asset.doc.type.rename";
    }

    @Override
    protected String objectTypeName() {

        return "MetadataDocument";
    }
}
