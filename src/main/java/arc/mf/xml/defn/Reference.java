/*
 * Reference is a named definition node under an Element parent that records a reference kind and
 * occurrence bounds instead of a data type. Node setters and setReferenceType notify registered
 * ReferenceListeners through markModified. Its path extends the parent's path, and save writes it
 * as a reference element.
 */
package arc.mf.xml.defn;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.List;
import java.util.Vector;

public class Reference extends Node {

	public static enum ReferenceType {

		ELEMENT, DOCUMENT;

		/**
		 * Matching ignores case, so "document" yields DOCUMENT; an unknown or null string throws.
		 */
		public static ReferenceType fromString(String typeString) throws Throwable {
			for (ReferenceType t : ReferenceType.values()) {
				if (t.name().equalsIgnoreCase(typeString)) {
					return t;
				}
			}
			throw new Exception("There is no Reference type: " + typeString);
		}
	}

	private Element _pe;
	private int _minOccurs;
	private int _maxOccurs;
	private ReferenceType _refType;

	private List<ReferenceListener> _listeners;

	public Reference(Element pe, String name) {

		super(name);
		_minOccurs = 1;
		_maxOccurs = Integer.MAX_VALUE;
		_refType = null;
		_listeners = null;
		_pe = pe;
	}

	public Reference(Element pe, XmlElement xe) throws Throwable {

		super(xe, false);
		_pe = pe;
		_minOccurs = xe.intValue("@min-occurs", 1);
		_maxOccurs = xe.intValue("@max-occurs", Integer.MAX_VALUE);
		setDataType(null);
		String type = xe.value("@type");
		if (type != null) {
			_refType = ReferenceType.fromString(type);
		}
		_listeners = null;
	}

	protected Reference(Element pe, Reference r) {

		super(r);

		_pe = pe;
		_minOccurs = r.minOccurs();
		_maxOccurs = r.maxOccurs();
		_refType = r.referenceType();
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
	}

	public int maxOccurs() {

		return _maxOccurs;
	}

	public void setMaxOccurs(int max) {

		_maxOccurs = max;
	}

	public ReferenceType referenceType() {

		return _refType;
	}

	public void setReferenceType(ReferenceType type) {

		_refType = type;
		markModified();
	}

	@Override
	public String path() {

		if (_pe == null) {
			return name();
		}

		// Joins with a slash, e.g. parent path "a/b" and name "c" give "a/b/c"; with no parent or
		// no parent path, the name alone is the path.
		String pp = _pe.path();
		if (pp == null) {
			return name();
		}

		return pp + "/" + name();
	}

	public void addListener(ReferenceListener l) {

		// The list is created on first add, so markModified and removeListener treat null as
		// having no listeners.
		if (_listeners == null)
			_listeners = new Vector<ReferenceListener>();
		_listeners.add(l);
	}

	public void removeListener(ReferenceListener l) {

		if (_listeners == null) {
			return;
		}
		_listeners.remove(l);
	}

	@Override
	protected void markModified() {

		if (_listeners == null)
			return;
		for (ReferenceListener l : _listeners)
			l.modified(this);
	}

	public void moveTo(Element newPrn) {

		// remove is called on the current parent while _pe still points to it, then _pe is
		// reassigned before add is called on the new parent.
		assert newPrn != null : "A valid parent reference must be supplied";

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
	public ValidationReport.Event validate(ValidationReport vr) {

		ValidationReport.Event ve = null;

		if (name() == null) {
			vr.report(ValidationReport.Event.ERROR, this, "Node has no name");
			ve = ValidationReport.Event.ERROR;
		}
		if (referenceType() == null) {
			vr.report(ValidationReport.Event.ERROR, this, "Node has no type");
			ve = ValidationReport.Event.ERROR;
		}

		return ve;
	}

	@Override
	public void save(XmlWriter w) {

		w.push("reference", new String[] { "name", name(), "type", referenceType().name(), "min-occurs",
				String.valueOf(minOccurs()), "max-occurs", String.valueOf(maxOccurs()), "label", label() });
		if (description() != null) {
			w.add("description", description());
		}
		if (instructions() != null) {
			w.add("instructions", instructions());
		}
		Value val = value();
		if (val != null) {
			w.add("value", val.value().toString());
		}
		w.pop();
	}
}
