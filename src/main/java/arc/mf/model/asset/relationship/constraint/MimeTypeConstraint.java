/*
 * Holds a pair of MIME type references, one for the source and one for the target. A pair is built
 * either directly or from the "from" and "to" values of an XML element.
 */
package arc.mf.model.asset.relationship.constraint;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.type.MimeTypeRef;

public class MimeTypeConstraint{

    private MimeTypeRef _from;
    private MimeTypeRef _to;

    public MimeTypeConstraint(MimeTypeRef from, MimeTypeRef to) {
        _from = from;
        _to = to;
    }

    public MimeTypeConstraint(XmlElement xe) {
        _from = new MimeTypeRef(xe.value("from"));
        _to = new MimeTypeRef(xe.value("to"));
    }

    public MimeTypeRef from() {
        return _from;
    }

    public MimeTypeRef to() {
        return _to;
    }

}
