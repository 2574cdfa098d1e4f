/*
 * Models one element of an XML document definition as a tree node that owns ordered lists of child
 * elements, attributes and references, plus a link back to its parent. A tree is built from XML or
 * by name, copied deeply, and edited in place; each structural edit goes through add, remove or
 * move methods that enforce unique names and a 'document' data type before notifying registered
 * listeners. Lookups walk the child lists by name or path, validation and visiting recurse through
 * the same lists, and save writes the tree back out through an XmlWriter.
 */
package arc.mf.xml.defn;

import arc.mf.client.xml.XmlAttribute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlNode;
import arc.mf.client.xml.XmlNodePath;
import arc.mf.client.xml.XmlWriter;
import arc.mf.dtype.DataType;
import arc.mf.dtype.DocType;
import arc.mf.dtype.NullType;
import arc.mf.xml.defn.ValidationReport.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Element extends Node {

	public static final String DEFAULT_NEW_ELEMENT_BASE = "New_Element";
	
	public static final String DEFAULT_NEW_ATTRIBUTE_BASE = "New_Attribute";
	
    public static final String DEFAULT_NEW_REFERENCE_BASE = "New_Reference";

	/**
	 * Parent element; null for a root, which makes depth() return 0 and path() return just the
	 * name.
	 */
	private Element _pe;
	/**
	 * Occurrence bounds; the name-only constructor uses 1 and 1, while XML input defaults to 1 and
	 * Integer.MAX_VALUE when the attributes are missing.
	 */
	private int _minOccurs;
	private int _maxOccurs;
	/**
	 * Read from an "ignore-descendants" child value rather than an attribute, defaulting to false.
	 */
	private boolean _ignoreDescendants;
    private boolean _recurse;	

	/**
	 * Child lists stay null until something is added or loaded; every count method treats null as
	 * zero.
	 */
	private List<Element> _eles;
	private List<Attribute> _attrs;
	private List<Reference> _refs;

	/**
	 * Created on the first addListener call; the notify methods return at once while it is null.
	 */
	private List<ElementListener> _listeners;

	public Element(String name) {
		super(name);
		_minOccurs = 1;
		_maxOccurs = 1;
		_ignoreDescendants = false;
        _recurse = false;		
		_eles = null;
		_attrs = null;
        _refs = null;		
		_listeners = null;
	}

	public Element(Element pe, String name) {
		this(name);
		_pe = pe;
	}

	/**
	 * Deep copy: each child is rebuilt with this new element as its parent, so the copy shares no
	 * child objects with the source; the parent link and listeners are left unset.
	 */
	protected Element(Element e) {
		super(e);
		_minOccurs = e.minOccurs();
		_maxOccurs = e.maxOccurs();
		_ignoreDescendants = e.ignoreDescendants();
	   _recurse = e.recurse();
		List<Element> ses = e.elements();
		if (ses != null) {
			_eles = new ArrayList<Element>(ses.size());
			for (Element se : ses) {
				_eles.add(new Element(this, se));
			}
		}
		List<Attribute> as = e.attributes();
		if (as != null) {
			_attrs = new ArrayList<Attribute>(as.size());
			for (Attribute a : as) {
			    _attrs.add(new Attribute(this, a));
			}
		}
		List<Reference> rs = e.references();
		if (rs != null) {
			_refs = new ArrayList<Reference>(rs.size());
			for (Reference r : rs) {
			    _refs.add(new Reference(this, r));
			}
		}
	}

	/**
	 * Builds a root element, with sub-elements read from "element" tags.
	 */
	public Element(XmlElement xe) throws Throwable {
		this(null, xe);
	}

	public Element(XmlElement xe, String ename) throws Throwable {
		this(null, xe, ename);
	}

	public Element(Element pe, XmlElement xe) throws Throwable {
		this(pe, xe, "element");
	}

	/**
	 * The ename tag selects sub-elements at this level only; nested elements are built through
	 * Element(this, XmlElement), which always reads "element" tags.
	 */
	public Element(Element pe, XmlElement xe, String ename)
			throws Throwable {
		super(xe, true);
		_pe = pe;
		_minOccurs = xe.intValue("@min-occurs", 1);
		_maxOccurs = xe.intValue("@max-occurs", Integer.MAX_VALUE);
		_ignoreDescendants = xe.booleanValue("ignore-descendants", false);
       _recurse = xe.booleanValue("recurse", false);
	   
		_eles = null;
		List<XmlElement> ees = xe.elements(ename);
		if (ees != null) {
			_eles = new ArrayList<Element>(ees.size());
			for (int i = 0; i < ees.size(); i++) {
				_eles.add(new Element(this, ees.get(i)));
			}
		}
		_attrs = null;
		List<XmlElement> as = xe.elements("attribute");
		if (as != null) {
			_attrs = new ArrayList<Attribute>(as.size());
			for (int i = 0; i < as.size(); i++) {
				_attrs.add(new Attribute(this, as.get(i)));
			}
		}
		_refs = null;
		List<XmlElement> refs = xe.elements("reference");
		if (refs != null) {
			_refs = new ArrayList<Reference>(refs.size());
			for (int i = 0; i < refs.size(); i++) {
				_refs.add(new Reference(this, refs.get(i)));
			}
		}
		_listeners = null;
	}

	public Element(Element pe, Element el) {
	    this(el);
	    _pe = pe;
	}

	public Element parent() {
		return _pe;
	}
	
	public void setParent(Element e) {
	    _pe = e;
	}

	/**
	 * Counts parent links up to the root, e.g. root, then a, then b gives b a depth of 2.
	 */
	public int depth() {
		if (_pe == null) {
			return 0;
		}
		return _pe.depth() + 1;
	}

	/**
	 * Joins ancestor names with "/", e.g. root "doc" with child "a" and grandchild "b" gives
	 * "doc/a/b"; a null parent path falls back to the bare name.
	 */
	public String path() {
		if (_pe == null) {
			return name();
		}
		String pp = _pe.path();
		if (pp == null) {
			return name();
		}
		return pp + "/" + name();
	}

	public int minOccurs() {
		return _minOccurs;
	}

	/**
	 * Setters notify listeners through markModified, not addedNode or removedNode.
	 */
	public void setMinOccurs(int minOccurs) {
		_minOccurs = minOccurs;
		markModified();
	}

	public int maxOccurs() {
		return _maxOccurs;
	}

	public void setMaxOccurs(int maxOccurs) {
		_maxOccurs = maxOccurs;
		markModified();
	}

	public boolean ignoreDescendants() {
		return _ignoreDescendants;
	}

	public void setIgnoreDescendants(boolean ignore) {
		_ignoreDescendants = ignore;
		markModified();
	}

    public boolean recurse() {
		return _recurse;
	}

	public void setRecurse(boolean recurse) {
		_recurse = recurse;
		markModified();
	}
	
	public int numberOfElements() {
		if (_eles == null) {
			return 0;
		}
		return _eles.size();
	}

	/**
	 * Counts children whose names are not in names, e.g. children a, b, c with names {b} gives 2;
	 * a null collection counts every child.
	 */
	public int numberOfElementsExcept(Collection<String> names) {
	    if (names == null) {
	        return numberOfElements();
	    }
	    if (_eles == null) {
	        return 0;
	    }
	    int nb = 0;
        for (Element e : _eles) {
            if (names.contains(e.name())) {
                continue;
            }
            nb++;
        }
        return nb;
    }

    /**
     * Returns the internal list itself, or null when empty, so changes made through it bypass the
     * duplicate checks and listener notifications.
     */
    public List<Element> elements() {
		return _eles;
	}

	public int numberOfAttributes() {
		if (_attrs == null) {
			return 0;
		}
		return _attrs.size();
	}

	public List<Attribute> attributes() {
		return _attrs;
	}

	public Attribute attribute(String name) {
		if (_attrs == null) {
			return null;
		}
		for (Attribute a : _attrs) {
			if (a.name().equals(name)) {
				return a;
			}
		}
		return null;
	}

	public List<Reference> references() {
		return _refs;
	}

	public int numberOfReferences() {
		if (_refs == null) {
			return 0;
		}
		return _refs.size();
	}

	/**
	 * An element carries a value unless its type is the document type or the null type.
	 */
	public boolean hasValue() {
		if (type().equals(DocType.DEFAULT)) {
			return false;
		}
		if (type().equals(NullType.DEFAULT)) {
			return false;
		}
		return true;
	}

	public boolean hasSubNodes() {
        if ((numberOfElements() <= 0) && (numberOfAttributes() <= 0) && (numberOfReferences() <= 0)) {
            return false;
        }
        return true;
    }

    public boolean hasSubElements() {
        if (numberOfElements() > 0) {
            return true;
        }
        return false;
    }

    public int numberOfSubNodes() {
        return (numberOfElements() + numberOfAttributes() + numberOfReferences());
    }

    public List<Node> subNodes() {
        if (!hasSubNodes()) {
            return null;
        }
        List<Node> sns = new ArrayList<Node>();
        getSubNodes(sns);
        return sns;
    }

    private void getSubNodes(List<Node> sns) {
        if (_attrs != null) {
            for (Attribute a : _attrs) {
                sns.add(a);
            }
        }
        if (_eles != null) {
            for (Element e : _eles) {
                sns.add(e);
                e.getSubNodes(sns);
            }
        }
        if (_refs != null) {
            for (Reference r : _refs) {
                sns.add(r);
            }
        }
    }

    public boolean containsElementOrReference() {
        if ((numberOfElements() <= 0) && (numberOfReferences() <= 0)) {
            return false;
        }
        return true;
    }
	
	/**
	 * Elements and references share one name space, so both lists are searched.
	 */
	public boolean containsElementOrReference(String name) {
	    if (_eles != null) {
	        for (Element e : _eles) {
	            if (e.name().equals(name)) {
	                return true;
	            }
	        }
	    }
        if (_refs != null) {
            for (Reference r : _refs) {
                if (r.name().equals(name)) {
                    return true;
                }
            }
        }
	    return false;
	}
	
	/**
	 * The copy gets a freshly generated name so that add's duplicate-name check passes.
	 */
	public Attribute duplicateAttribute(Attribute attr) {
        Attribute ta = new Attribute(this, attr);
        String name = generateNewAttributeName();
        ta.setName(name);
        add(ta);
        return ta;
	}
	
	public Attribute createNewAttribute() {
        String name = generateNewAttributeName();
	    Attribute a= new Attribute(this, name);
	    add(a);
	    return a;
	}
	
	/**
	 * Throws AssertionError explicitly, so the duplicate check holds whether or not Java
	 * assertions are enabled.
	 */
	public void add(Attribute a) {
        if (containsAttribute(a.name())) {
            throw new AssertionError("Duplicate attribute '" + a.name() + "' found in element: " + path());
        }
	    if (_attrs == null) {
	        _attrs = new ArrayList<Attribute>();
	    }
	    _attrs.add(a);
	    addedNode(a, _attrs.size() - 1);
	}

    public boolean containsAttribute(String name) {
        if (_attrs == null) {
            return false;
        }
        for (Attribute aa : _attrs) {
            if (aa.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Matches by name rather than identity, then notifies listeners with the argument; throws when
	 * no attribute has that name.
	 */
	public void remove(Attribute a) {
	    if (_attrs != null) {
    	    Iterator<Attribute> it = _attrs.iterator();
    	    while (it.hasNext()) {
    	        Attribute aa = it.next();
    	        if (aa.name().equals(a.name())) {
    	            it.remove();
    	            removedNode(a);
    	            return;
    	        }
    	    }
	    }
	    throw new AssertionError("Element " + path() + " does not contain attribute: " + a.name());
	}
			
	/**
	 * A non-root element is forced to the document type so it can hold children; the new element
	 * is named but not yet added to any list.
	 */
	private Element createNewElement() {
	    if (_pe != null) {
	        DataType pdt = type();
	        if (pdt == null || !pdt.equals(DocType.DEFAULT)) {
	            setDataType(DocType.DEFAULT);
	        }
	    }
        String name = generateNewElementName();
        Element se = new Element(this, name);
        return se;		
	}

	public Element addNewElement() {
		Element se = createNewElement();
		add(se);
		return se;
	}

	public Element addNewElementAfter(Element ae) {
		Element se = createNewElement();
		addAfter(se, ae);
		return se;
	}
	
    public Element addNewElementBefore(Element be) {
        Element se = createNewElement();
        addBefore(se, be);
        return se;
    }	

    /**
     * copyOf leaves the copy without a parent; add then reparents it under this element.
     */
    public Element duplicateElement(Element el) {
        Element te = el.copyOf();
        String name = generateNewElementName();
        te.setName(name);
        add(te);
        return te;
    }
	
    /**
     * Once a non-root element holds no elements or references, its type is cleared to null, which
     * canAddElementOrReference treats as able to take children again.
     */
    public void removeReference(Reference ref) {
        remove(ref);
        // set datatype to null if no more children
        if (_pe != null) {
            if (!containsElementOrReference()) {
                setDataType(null);
            }
        }        
    }

    /**
     * Rejects children unless the type is null or 'document', then optionally rejects a name
     * already used by an element or reference.
     */
    private void checkCanAdd(Element e, boolean checkForDuplicates) {
        if (!canAddElementOrReference()) {
            throw new AssertionError("An element must have a data type of 'document' to have sub elements");
        }
        if (checkForDuplicates) {
            if (containsElementOrReference(e.name())) {
                throw new AssertionError("Duplicate element/reference '" + e.name() + "' found in element: " + path());
            }
        }
    }

    /**
     * A null type counts as acceptable, since add assigns the document type in that case.
     */
    public boolean canAddElementOrReference() {
        DataType dt = type();
        if ((dt != null) && (!dt.name().equals("document"))) {
            return false;
        }
        return true;
    }

    public void add(Element e) {
        add(e, true);
    }

    /**
     * Passing false skips only the duplicate-name check; the type check still runs. The child is
     * reparented before it is appended and listeners receive its final index.
     */
    public void add(Element e, boolean checkForDuplicates) {
        checkCanAdd(e, checkForDuplicates);
        if (type() == null) {
            setDataType(DocType.DEFAULT);
        }
        e.setParent(this);
        if (_eles == null) {
            _eles = new ArrayList<Element>();
        }
        _eles.add(e);
        addedNode(e, _eles.size() - 1);
    }

	/**
	 * Inserts before be, e.g. [a, b, c] before b gives [a, new, b, c] with index 1; if be is
	 * absent the element is appended instead.
	 */
	public void addBefore(Element e, Element be) {
	    checkCanAdd(e, true);
	    if (type() == null) {
	        setDataType(DocType.DEFAULT);
	    }
	    e.setParent(this);
		if (_eles == null) {
		    _eles = new ArrayList<Element>();
			_eles.add(e);
            addedNode(e, _eles.size() - 1);
		} else {
			int idx = _eles.indexOf(be);
			if (idx == -1) {
				_eles.add(e);
                addedNode(e, _eles.size() - 1);
			} else {
				_eles.add(idx, e);
                addedNode(e, idx);
			}
		}
	}

	/**
	 * Inserts after ae, e.g. [a, b, c] after b gives [a, b, new, c] with index 2; an absent ae
	 * also means append.
	 */
	public void addAfter(Element e, Element ae) {
        checkCanAdd(e, true);
        if (type() == null) {
            setDataType(DocType.DEFAULT);
        }	    
	    e.setParent(this);
		if (_eles == null) {
		    _eles = new ArrayList<Element>();
			_eles.add(e);
            addedNode(e, _eles.size() - 1);
		} else {
			int idx = _eles.indexOf(ae);
			if (idx == -1) {
				_eles.add(e);
                addedNode(e, _eles.size() - 1);
			} else {
				_eles.add(idx + 1, e);
                addedNode(e, idx + 1);
			}
		}
	}

	/**
	 * Matches by name, so a different object with the same name is removed; throws when nothing
	 * matches.
	 */
	public void remove(Element e) {
	    if (_eles != null) {
    		Iterator<Element> it = _eles.iterator();
    		while (it.hasNext()) {
    			Element ee = it.next();
    			if (ee.name().equals(e.name())) {
    				it.remove();
                    removedNode(e);
    				return;
    			}
    		}
	    }
	    throw new AssertionError("Element " + path() + " does not contain element: " + e.name());
	}

	public boolean containsReference(String name) {
		if (_refs == null) {
			return false;
		}
		for (Reference r : _refs) {
			if (r.name().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike createNewElement, this also adds the reference; the type is switched to document only
	 * for non-root elements.
	 */
	public Reference createNewReference() {
	    if (_pe != null) {
	        DataType pdt = type();
	        if (pdt == null || !pdt.equals(DocType.DEFAULT)) {
	            setDataType(DocType.DEFAULT);
	        }
	    }
        String name = generateNewReferenceName();
        Reference r = new Reference(this, name);
	    add(r);
	    return r;
	}

    /**
     * The duplicate check spans elements and references; the reference's parent and this element's
     * type are left untouched.
     */
    public void add(Reference r) {
        if (containsElementOrReference(r.name())) {
            throw new AssertionError("Duplicate element/reference '" + r.name() + "' found in element: " + path());
        }
        if (_refs == null) {
            _refs = new ArrayList<Reference>();
        }
        _refs.add(r);
        addedNode(r, _refs.size() - 1);
    }

	public void remove(Reference r) {
	    if (_refs != null) {
    		Iterator<Reference> it = _refs.iterator();
    		while (it.hasNext()) {
    			Reference rr = it.next();
    			if (rr.name().equals(r.name())) {
    				it.remove();
                    removedNode(r);
    				return;
    			}
    		}
	    }
        throw new AssertionError("Element " + path() + " does not contain reference (element): " + r.name());	    
	}

	public Node nodeForPath(String path) {
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		int idx = path.indexOf('/');
		String name;
		if (idx == -1) {
			name = path;
			path = null;
		} else {
			name = path.substring(0, idx);
			path = path.substring(idx + 1);
		}
		if (name.startsWith("@")) {
			// Is to be an attribute, there should be
			// no more path components after this one.
			name = name.substring(1);
			if (_attrs != null) {
				for (Attribute a : _attrs) {
					if (a.name().equals(name)) {
						return a;
					}
				}
			}
			return null;
		}
		// Is to be an element or reference.
		if (_eles != null) {
			for (Element e : _eles) {
				if (e.name().equals(name)) {
					if (path == null) {
						return e;
					} else {
						return e.nodeForPath(path);
					}
				}
			}
		}
		if (_refs != null) {
			for (Reference r : _refs) {
				if (r.name().equals(name)) {
					if (path == null) {
						return r;
					} else {
						// References end the line.
						return null;
					}
				}
			}
		}
		return null;
	}

	public void addListener(ElementListener l) {
		if (_listeners == null) {
			_listeners = new ArrayList<ElementListener>();
		}
		_listeners.add(l);
	}

	public void removeListener(ElementListener l) {
		if (_listeners == null) {
			return;
		}
		_listeners.remove(l);
	}

	/**
	 * Each notifier iterates over a copy, so a listener may add or remove listeners during the
	 * callback without disturbing the loop.
	 */
	protected void markModified() {
		if (_listeners == null) {
			return;
		}
		List<ElementListener> nl = new ArrayList<ElementListener>(_listeners);
		for (ElementListener l : nl) {
			l.modified(this);
		}
	}

	protected void addedNode(Node n, int idx) {
		if (_listeners == null) {
			return;
		}
		List<ElementListener> nl = new ArrayList<ElementListener>(_listeners);
		for (ElementListener l : nl) {
			l.added(this, n, idx);
		}
	}

	protected void removedNode(Node n) {
		if (_listeners == null) {
			return;
		}
		List<ElementListener> nl = new ArrayList<ElementListener>(_listeners);
		for (ElementListener l : nl) {
			l.removed(this, n);
		}
	}

	/**
	 * Produces a detached deep copy through the copy constructor.
	 */
	public Element copyOf() {
		Element ce = new Element(this);
		return ce;
	}

	public Event validate(ValidationReport vr) {
		return validate(vr, true);
	}
	
	/**
	 * self decides whether Node's own checks run for this element; children are always checked in
	 * full. Results merge through Event.worseCase, so the worst event found is returned.
	 */
	public Event validate(ValidationReport vr, boolean self) {
		Event ve;
		if (self) {
			ve = super.validate(vr);
		} else {
			ve = null;
		}
		List<Element> es = elements();
		if ((es != null) && (!es.isEmpty())) {
			if ((type() != null) && (!type().name().equals("document"))) {
				vr.report(Event.ERROR, this,
						"The data type must be 'document' for an element to contain other elements.");
				ve = Event.worseCase(ve, Event.ERROR);
			}
			for (Element e : es) {
				ve = Event.worseCase(ve, e.validate(vr));
			}
		} else {
			// Only sub-elements count here; references alone do not prevent this warning.
			if ((type() != null) && (type().name().equals("document"))) {
				vr.report(Event.WARNING, this,
						"The data type is 'document' but there are no sub-elements.");
				ve = Event.worseCase(ve, Event.WARNING);
			}
		}
		List<Attribute> as = attributes();
		if (as != null) {
			for (Attribute a : as) {
                ve = Event.worseCase(ve, a.validate(vr));
            }
        }
        List<Reference> rs = references();
        if ((rs != null) && (!rs.isEmpty())) {
            if ((type() != null) && (!type().name().equals("document"))) {
                vr.report(Event.ERROR, this, "The data type must be 'document' for an element to contain other reference elements.");
                ve = Event.worseCase(ve, Event.ERROR);
            }
            for (Reference r : rs) {
                ve = Event.worseCase(ve, r.validate(vr));
            }
        }        
		// Warns when attributes exceed elements by more than two, e.g. 3 attributes and 0 elements
		// warns, 2 and 0 does not.
		if (as != null) {
			int nba = as.size();
			int nbe = (es == null ? 0 : es.size());
			if (nba > nbe + 2) {
				vr.report(Event.WARNING, this,
						"Element appears to have more attributes than elements. This is unusual. Perhaps some attributes should be elements?");
				ve = Event.worseCase(ve, Event.WARNING);
			}
		}
		return ve;
	}

	/**
	 * Pre-order walk of attributes, elements, then references; a false from the visitor at any
	 * depth stops the whole walk and is passed up.
	 */
	public boolean visit(NodeVisitor nv) {
		if (!nv.visit(this)) {
			return false;
		}
		if (_attrs != null) {
            for (Attribute a : _attrs) {
                if (!a.visit(nv)) {
                    return false;
                }
            }
        }
        if (_eles != null) {
            for (Element e : _eles) {
                if (!e.visit(nv)) {
                    return false;
                }
            }
        }
        if (_refs != null) {
            for (Reference r : _refs) {
                if (!r.visit(nv)) {
                    return false;
                }
            }
        }        
		return true;
	}

	/**
	 * Keeps elements with children on the document type; a type change that would break this is
	 * rejected before Node stores it.
	 */
	public void setDataType(DataType type) {
	    if (containsElementOrReference() && (!type.equals(DocType.DEFAULT))) {
	        throw new AssertionError("Element with Sub-Element/Reference can only have Document data type.");
	    }
	    super.setDataType(type);
	}

	/**
	 * Tries the bare base and then numbered suffixes, e.g. with New_Element and New_Element-1
	 * taken it returns New_Element-2.
	 */
	private String generateNewElementName() {
        int i = 1;
        String name = DEFAULT_NEW_ELEMENT_BASE;
        while (containsElementOrReference(name)) {
            name = DEFAULT_NEW_ELEMENT_BASE + "-" + i++;
        }
        return name;
    }
	
    private String generateNewAttributeName() {
        int i = 1;
        String name = DEFAULT_NEW_ATTRIBUTE_BASE;
        while (containsAttribute(name)) {
            name = DEFAULT_NEW_ATTRIBUTE_BASE + "-" + i++;
        }
        return name;
    }
    
    private String generateNewReferenceName() {
        int i = 1;
        String name = DEFAULT_NEW_REFERENCE_BASE;
        while (containsReference(name)) {
            name = DEFAULT_NEW_REFERENCE_BASE + "-" + i++;
        }
        return name;
    }

    /**
     * Compares ancestor paths as strings, so any ancestor with an equal path counts even if it is
     * a different object.
     */
    public boolean descendentOf(Element el) {
        String superPath = el.path();
        Element tpn = parent();
        while (tpn != null) {
            if (tpn.path().equals(superPath)) {
                return true;
            }
            tpn = tpn.parent();
        }
        return false;
    }

    /**
     * Checks that index plus increment stays within the list, e.g. in [a, b, c] b can move +1 to
     * index 2 but not +2 to 3.
     */
    public boolean canMove(Element e, int increment) {
        if (increment == 0) {
            return false;
        }
        int idx = _eles.indexOf(e);
        int nidx = idx + increment;
        if (nidx < 0) {
            return false;
        }
        if (nidx >= _eles.size()) {
            return false;
        }
        return true;
    }

    /**
     * nidx is the final position, since insertion happens after removal: in [a, b, c], moving a by
     * +2 leaves [b, c] and inserts at 2, giving [b, c, a]. Listeners see a removal followed by an
     * addition.
     */
    public boolean move(Element e, int increment) {
        if (increment == 0) {
            return false;
        }
        int idx = _eles.indexOf(e);
        int nidx = idx + increment;
        if (nidx < 0) {
            return false;
        }
        if (nidx >= _eles.size()) {
            return false;
        }
        _eles.remove(e);
        _eles.add(nidx, e);
        removedNode(e);
        addedNode(e, nidx);
        return true;
    }

    public boolean canMove(Attribute a, int increment) {
        if (increment == 0) {
            return false;
        }
        int idx = _attrs.indexOf(a);
        int nidx = idx + increment;
        if (nidx < 0) {
            return false;
        }
        if (nidx >= _attrs.size()) {
            return false;
        }
        return true;
    }

    public boolean move(Attribute a, int increment) {
        if (increment == 0) {
            return false;
        }
        int idx = _attrs.indexOf(a);
        int nidx = idx + increment;
        if (nidx < 0) {
            return false;
        }
        if (nidx >= _attrs.size()) {
            return false;
        }
        _attrs.remove(a);
        _attrs.add(nidx, a);
        removedNode(a);
        addedNode(a, nidx);
        return true;
    }

    /**
     * The new parent is checked before the element is detached, so a rejected move leaves the old
     * parent unchanged.
     */
    public void moveTo(Element newPrn) {
        assert newPrn != null : "A valid praent reference must be supplied";
        newPrn.checkCanAdd(this, true);
        Element oldPrn = parent();
        if (oldPrn != null) {
            oldPrn.remove(this);
        }        
        newPrn.add(this);
    }    

    public Node find(XmlNodePath np) {
        return find(np, 0);
    }

    /**
     * Consumes one path step per call from index i; element steps match on qname and recurse, an
     * attribute step ends the search, and an exhausted path returns this element.
     */
    private Node find(XmlNodePath np, int i) {
        if (i >= np.size()) {
            return this;
        }
        XmlNode n = np.node(i);
        if (n instanceof XmlElement) {
            if (_eles != null) {
                String qname = n.qname();
                for (Element e : _eles) {
                    if (e.name().equals(qname)) {
                        return e.find(np, i + 1);
                    }
                }
            }
            return null;
        } else if (n instanceof XmlAttribute) {
            if (_attrs != null) {
                String name = n.name();
                for (Attribute a : _attrs) {
                    if (a.name().equals(name)) {
                        return a;
                    }
                }
            }
        }
        return null;
    }    
	
    /**
     * Unlike nodeForPath, this returns itself when the whole path equals its own name, does not
     * strip a leading "/", rejects an attribute segment followed by more steps, and continues into
     * references through their findByPath.
     */
    public Node findByPath(String path) {
        Node tn = null;
        if (name().equals(path)) {
            return this;
        }
        int idx = path.indexOf('/');
        String name;
        if (idx == -1) {
            name = path;
            path = null;
        } else {
            name = path.substring(0, idx);
            path = path.substring(idx + 1);
        }
        if (name.startsWith("@")) {
            if (path != null) {
                return null;
            }
            name = name.substring(1);
            if (_attrs != null) {
                for (Attribute a : _attrs) {
                    if (a.name().equals(name)) {
                        return a;
                    }
                }
            }
            return null;
        }
        if (_eles != null) {
            for (Element e : _eles) {
                if (e.name().equals(name)) {
                    if (path == null) {
                        return e;
                    }
                    return e.findByPath(path);
                }
            }
        }
        if (_refs != null) {
            for (Reference r : _refs) {
                if (r.name().equals(name)) {
                    if (path == null) {
                        return r;
                    }
                    return r.findByPath(path);
                }
            }
        }
        return null;
    }	

	/**
	 * Looks at elements first, then attributes, then references, so an element wins over an
	 * attribute of the same name.
	 */
	public Node namedNode(String name) {
		if (_eles != null) {
			for (Element e : _eles) {
				if (e.name().equals(name)) {
					return e;
				}
			}
		}
		if (_attrs != null) {
			for (Attribute a : _attrs) {
				if (a.name().equals(name)) {
					return a;
				}
			}
		}
        if (_refs != null) {
            for (Reference r : _refs) {
                if (r.name().equals(name)) {
                    return r;
                }
            }
        }		
		return null;
	}
	
    /**
     * Writes the element's settings as tag attributes, then description, instructions and type
     * restrictions, followed by attributes, references and sub-elements; the final pop closes the
     * tag opened by push.
     */
    @Override
    public void save(XmlWriter w) {
        w.push("element", new String[] { 
                "name", name(), 
                "type", type().name(),
                "min-occurs", String.valueOf(minOccurs()), 
                "max-occurs", String.valueOf(maxOccurs()),
                "index", Boolean.toString(index()),
                "active", Boolean.toString(active()),
                "label", label()
                });
        if (description() != null) {
            w.add("description", description());
        }
        if (instructions() != null) {
            w.add("instructions", instructions());
        }
        type().saveRestrictions(w);

        List<Attribute> attrs = attributes();
        if (attrs != null) {
            for (Attribute a : attrs) {
                a.save(w);
            }
        }
        
        List<Reference> refs = references();
        if (refs != null) {
            for (Reference r : refs) {
                r.save(w);
            }
        }        

        List<Element> subs = elements();
        if (subs != null) {
            for (Element e : subs) {
                e.save(w);
            }
        }
        w.pop();
    }
    
	public String toString() {
		return name();
	}

}
