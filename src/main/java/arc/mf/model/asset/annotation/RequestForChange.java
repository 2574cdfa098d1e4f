/*
 * Annotation for a change request that carries only a note, stored and searched like Comment; its
 * public constructor leaves the colour null.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class RequestForChange extends Annotation {

    private String _note;

    public RequestForChange(String note) {
        super(Annotation.Type.REQUEST_FOR_CHANGE);
        _note = note;
    }

    /**
     * Reads the shared header through Annotation, then the note text.
     */
    protected RequestForChange(XmlElement ae) throws Throwable {
        super(Annotation.Type.REQUEST_FOR_CHANGE, ae);
        _note = ae.value("note");
    }

    @Override
    protected void doSave(XmlWriter w) {
        if (_note != null) {
            w.add("note", _note);
        }
    }

    @Override
    public String summary() {
        // Same truncation rule as Comment: over 97 characters becomes 97 plus " ..". A null note
        // gives null.
        if (_note != null && _note.length() > 97) {
            return _note.substring(0, 97) + " ..";
        }
        return _note;
    }

    @Override
    public boolean containsText(String text) {
        if (_note == null) {
            return false;
        }
        // Case is ignored on both sides, and a null note never matches.
        return _note.toLowerCase().contains(text.toLowerCase());
    }
}
