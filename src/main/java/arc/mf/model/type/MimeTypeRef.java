/*
 * References a MIME type by its type string and resolves it through the type.describe service into
 * a MimeType. Equality and hashing use the type string. parent and isA work on the string alone
 * and need no service call, cutting at the last slash to climb the hierarchy.
 */
package arc.mf.model.type;

import arc.mf.client.future.Future;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MimeTypeRef extends ObjectRef<MimeType> {

    /**
     * Starts a resolve on every reference at once and combines the resulting futures with
     * Future.rendezvous into one future for the list.
     */
    public static Future<List<MimeType>> resolveMany(final Collection<MimeTypeRef> refs) {

        List<Future<MimeType>> fs = new ArrayList<Future<MimeType>>();
        for (MimeTypeRef ref : refs) {
            fs.add(ref.resolve());
        }
        return Future.<MimeType> rendezvous(fs).thenReturn();

    }

    private String _type;

    public MimeTypeRef(String type) {

        _type = type;
    }

    public String type() {

        return _type;
    }

    public String name() {

        return _type;
    }

    @Override
    public int hashCode() {

        return _type.hashCode();
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof MimeTypeRef) {
            MimeTypeRef omt = (MimeTypeRef) o;
            return omt.type().equals(type());
        }
        return false;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {

        w.add("type", _type);
    }

    @Override
    protected String resolveServiceName() {

        return "type.describe";
    }

    @Override
    protected MimeType instantiate(XmlElement xe) throws Throwable {

        // The service response wraps the description in a type element, and MimeType reads that
        // element.
        return new MimeType(xe.element("type"));
    }

    @Override
    public String referentTypeName() {

        return "Mime Type";
    }

    @Override
    public String idToString() {

        return _type;
    }

    @Override
    public String toString() {

        return _type;
    }

    public MimeTypeRef parent() {

        // Builds a new unresolved reference for the parent, so "text/plain" gives "text" and
        // "text" gives null.
        int idx = _type.lastIndexOf('/');
        if (idx == -1) {
            return null;
        }
        return new MimeTypeRef(_type.substring(0, idx));
    }

    public boolean isA(MimeTypeRef mt) {

        return this.isA(mt.type());
    }

    public boolean isA(String type) {

        // Compares type strings up the chain; "text/plain".isA("text") matches on the parent step,
        // while "text".isA("text/plain") reaches null and fails.
        if (this.type().equals(type)) {
            return true;
        }
        MimeTypeRef pt = this.parent();
        if (pt == null) {
            return false;
        }
        return pt.isA(type);
    }

}
