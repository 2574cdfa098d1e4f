/*
 * Defines one attribute of an Element in an XML definition. Its minimum occurrence is read from
 * @min-occurs (default 1), and its maximum is fixed at one. Its path is the parent's path followed
 * by "/@name", and save writes it back as an attribute element with its description, instructions
 * and type restrictions. The listener list is created on the first addListener and notified by
 * markModified, which setMinOccurs calls.
 */
package arc.mf.xml.defn;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Attribute extends Node {

    private Element _pe;
    private int _minOccurs = 1;
    private List<AttributeListener> _listeners;

	private final int MAX_OCCURANCE = 1;
	
    public Attribute(Element pe, String name) {
        super(name);
        _pe = pe;
    }

    public Attribute(Element pe, XmlElement xe) throws Throwable {
        super(xe, true);
        _pe = pe;
        _minOccurs = xe.intValue("@min-occurs", 1);
        _listeners = null;
    }

    // Copy constructor
    protected Attribute(Element pe, Attribute a) {
        super(a);
        _pe = pe;
        _minOccurs = a.minOccurs();
        _listeners = null;
    }

    @Override
    public Element parent() {
        return _pe;
    }

    public int minOccurs() {
        return _minOccurs;
    }

    public void setMinOccurs(int min) {
        _minOccurs = min;
        markModified();
    }

    public int maxOccurs() {
        return MAX_OCCURANCE;
    }

    @Override
    public String path() {
        return _pe.path() + "/@" + name();
    }

    public void addListener(AttributeListener l) {
        if (_listeners == null) {
            _listeners = new Vector<AttributeListener>();
        }
        _listeners.add(l);
    }

    public void removeListener(AttributeListener l) {
        if (_listeners == null) {
            return;
        }
        _listeners.remove(l);
    }

    @Override
    protected void markModified() {
        if (_listeners == null) {
            return;
        }
        // Iterates over a snapshot so that a listener may add or remove listeners during its
        // callback without disturbing the loop.
        List<AttributeListener> nl = new ArrayList<AttributeListener>(_listeners);
        for (AttributeListener l : nl) {
            l.modified(this);
        }
    }

    /**
     * Detaches from the old parent first, then sets _pe before newPrn.add is called.
     */
    public void moveTo(Element newPrn) {
        assert newPrn != null : "A valid praent reference must be supplied";
        Element oldPrn = parent();
        if (oldPrn != null) {
            oldPrn.remove(this);
        }
        _pe = newPrn;
        newPrn.add(this);
    }

    public Node findByPath(String path) {
        if (path().equals(path)) {
            return this;
        }
        return null;
    }

    @Override
    public void save(XmlWriter w) {

        w.push("attribute", new String[] { "name", name(), "type", type().name(), "min-occurs", String.valueOf(_minOccurs), "index", Boolean.toString(index()),
                "active", Boolean.toString(active()), "label", label() });
        if (description() != null) {
            w.add("description", description());
        }
        if (instructions() != null) {
            w.add("instructions", instructions());
        }
        type().saveRestrictions(w);
        w.pop();

    }

    @Override
    public String toString() {
        return "@" + name();
    }
}
