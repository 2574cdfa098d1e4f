/*
 * Turns each "type" value of a reply element into a MetadataDocumentRef, keeping their order.
 */
package arc.mf.model.asset.document;

import arc.mf.client.xml.XmlElement;

import java.util.List;
import java.util.Vector;

public class MetadataDocumentSet {

    private List<MetadataDocumentRef> _docs;

    public MetadataDocumentSet(XmlElement xe) {
        // With no "type" values the list stays null; otherwise each "ns:doc" string becomes one
        // reference.
        List<String> types = xe.values("type");
        if (types == null) {
            _docs = null;
        } else {
            _docs = new Vector<MetadataDocumentRef>(types.size());
            for (int i = 0; i < types.size(); i++) {
                _docs.add(new MetadataDocumentRef(types.get(i)));
            }
        }
    }

    public List<MetadataDocumentRef> documents() {
        return _docs;
    }

}
