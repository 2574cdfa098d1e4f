/*
 * Embedded fragment that also records the document definition named at options/document in its
 * XML.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

public class EmbeddedAsset extends EmbeddedFragment {

    private String _docDef;

    public EmbeddedAsset(XmlElement xe) {
        super(xe);
        _docDef = xe.value("options/document");
    }

    public String docDef() {
        return _docDef;
    }
}
