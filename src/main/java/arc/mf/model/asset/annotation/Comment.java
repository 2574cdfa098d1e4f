/*
 * Free-text annotation: a note with an optional colour, saved as a "note" element and searched
 * ignoring case.
 */
package arc.mf.model.asset.annotation;

import arc.gui.gwt.colour.Colour;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class Comment extends Annotation {

    private String _note;

    /**
     * The colour stays null.
     */
    public Comment(String note) {
        this(note, null);
    }

    public Comment(String note, Colour c) {
        super(Type.COMMENT);
        _note = note;
        setColour(c);
    }

    /**
     * Reads the shared header through Annotation, then the note text.
     */
    protected Comment(XmlElement ae) throws Throwable {
        super(Type.COMMENT, ae);
        _note = ae.value("note");
    }

    public String comment() {
        return _note;
    }

    @Override
    protected void doSave(XmlWriter w) {
        // A null note writes no note element.
        if (_note != null) {
            w.add("note", _note);
        }
    }

    @Override
    public String summary() {
        // Notes longer than 97 characters are cut to 97 plus " ..", giving 100 characters. A null
        // note is returned as null.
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
        // Case is ignored on both sides; for example, "Fix" matches the note "needs a fix".
        return _note.toLowerCase().contains(text.toLowerCase());
    }

}
