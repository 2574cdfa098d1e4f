/*
 * Holds a metadata document type's definition as an Element tree whose root name is the
 * namespace-qualified type. All constructors funnel into the one taking an Element, which
 * qualifies the root name, sets its data type and resets the requirement. The tree is written as a
 * "definition" element for service calls, searched by path, and filled with default values from a
 * template through mergeTemplate, which walks the template and sets matching nodes.
 */
package arc.mf.model.asset.document;

import arc.mf.client.util.ObjectUtil;
import arc.mf.client.xml.LocalXmlElement;
import arc.mf.client.xml.XmlAttribute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlNodePath;
import arc.mf.client.xml.XmlWriter;
import arc.mf.dtype.DocType;
import arc.mf.xml.defn.Element;
import arc.mf.xml.defn.Node;
import arc.mf.xml.defn.NodeVisitor;
import arc.mf.xml.defn.Reference;
import arc.mf.xml.defn.ValidationReport;
import arc.mf.xml.defn.Value;

import java.util.List;

public class MetadataDefinition {

    public static enum Requirement {
        OPTIONAL, MANDATORY;

        /**
         * Case-insensitive match on the constant name; no match, including a null value, returns
         * null.
         */
        public static Requirement requirement(String value) {
            Requirement[] rs = Requirement.values();
            for (Requirement r : rs) {
                if (r.name().equalsIgnoreCase(value)) {
                    return r;
                }
            }
            return null;
        }

        public static Requirement defaultValue() {
            return MANDATORY;
        }
    }

    /**
     * Source, tag and namespace strings fixed at construction; sourceQualifier reads the source
     * part.
     */
    public static class Qualifiers {
        private String _source;
        private String _tag;
        private String _ns;

        public Qualifiers(String source, String tag, String ns) {
            _source = source;
            _tag = tag;
            _ns = ns;
        }

        public String source() {
            return _source;
        }

        public String tag() {
            return _tag;
        }

        public String ns() {
            return _ns;
        }
    }

    /**
     * Equal to Integer.MAX_VALUE, 2147483647.
     */
    public static final int INFINITY = 0x7FFFFFFF;

    private MetadataNamespaceRef _ns;
    private Qualifiers _qs;

    private String _description;

    private Element _root;

    private Requirement _requirement;

    private String _instructions;

    private Boolean _sourceOfTruth;
    
    private DocumentFor _for;

    /**
     * The type string is split on its first colon, "ns:doc" into namespace "ns" and name "doc",
     * and the XML is parsed as a root Element without a parent.
     */
    public MetadataDefinition(Qualifiers qs, String type, XmlElement xe) throws Throwable {
        this(qs, new MetadataNamespaceRef(MetadataDocument.namespacePart(type)),
                MetadataDocument.namePart(type), new Element(null, xe));
    }

    public MetadataDefinition(Qualifiers qs, MetadataNamespaceRef ns, String type) {
        this(qs, ns, type, new Element((String) null));
    }

    public MetadataDefinition(Qualifiers qs, MetadataNamespaceRef ns, String type, XmlElement xe)
            throws Throwable {
        this(qs, ns, type, new Element(null, xe));
    }

    /**
     * Root name rule: with namespace "ns", type "doc" becomes "ns:doc" and "ns:doc" stays
     * "ns:doc"; in the global namespace the type is kept as given.
     */
    public MetadataDefinition(Qualifiers qs, MetadataNamespaceRef ns, String type, Element e) {
        _qs = qs;
        _ns = ns;

        _root = e;
        String rns = null;
        // Only text before the first colon counts as the type's own prefix, so "other:doc" under
        // namespace "ns" becomes "ns:other:doc".
        int idx = type.indexOf(':');
        if (idx != -1) {
            rns = type.substring(0, idx);
        }
        String rootType = type;
        if (ns.isGlobalNamespace()) {
            rootType = type;
        } else if (!ObjectUtil.equals(ns.name(), rns)) {
            rootType = ns.name() + ":" + type;
        }
        if (!ObjectUtil.equals(_root.name(), rootType)) {
            _root.setName(rootType);
        }
        // Whatever Element is passed in, its data type is overwritten and the requirement resets
        // to MANDATORY.
        _root.setDataType(DocType.DEFAULT);
        _requirement = Requirement.defaultValue();
    }

    public Qualifiers qualifiers() {
        return _qs;
    }

    /**
     * Null when no qualifiers were given, as with definitions built by MetadataDocument.
     */
    public String sourceQualifier() {
        if (_qs == null) {
            return null;
        }
        return _qs.source();
    }

    public MetadataNamespaceRef namespace() {
        return _ns;
    }

    public String type() {
        return _root.name();
    }

    public String description() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String instructions() {
        return _instructions;
    }

    public void setInstructions(String instructions) {
        _instructions = instructions;
    }

    public Boolean sourceOfTruth() {
        return _sourceOfTruth;
    }

    public void setSourceOfTruth(Boolean value) {
        _sourceOfTruth = value;
    }
    
    public DocumentFor documentFor() {
        return _for;
    }

    public void setDocumentFor(DocumentFor dfor) {
        _for = dfor;
    }

    public Requirement requirement() {
        return _requirement;
    }

    public void setRequirement(Requirement r) {
        _requirement = r;
    }

    // The root name already carries the namespace prefix.
    public String namespaceQualifiedType() {
        return type();
    }

    public Element root() {
        return _root;
    }

    /**
     * Rebuilt through the main constructor, so the root name and data type are reapplied and the
     * requirement is MANDATORY; of the settable fields only instructions are carried over.
     */
    public MetadataDefinition copyOf() {
        Element cp = _root.copyOf();

        MetadataDefinition md = new MetadataDefinition(_qs, _ns, type(), cp);

        md.setInstructions(_instructions);

        return md;
    }

    public Object validate(ValidationReport vr) {
        return root().validate(vr, false);
    }

    /**
     * Writes the root's child elements, then its references, inside one "definition" element; the
     * root itself is not written, and a null root still yields an empty "definition".
     */
    public void save(XmlWriter w) {

        w.push("definition");

        Element rt = root();
        if (rt == null) {
            w.pop();
            return;
        }

        List<Element> els = rt.elements();
        if (els != null) {
            for (Element e : els) {
                e.save(w);
            }
        }
        List<Reference> refs = rt.references();
        if (refs != null) {
            for (Reference r : refs) {
                r.save(w);
            }
        }

        w.pop();
    }

    public void visit(NodeVisitor nv) {
        root().visit(nv);
    }

    public Node find(XmlNodePath path) {
        return root().find(path);
    }

    /**
     * With includeSelf the first segment must equal the qualified type: for type "ns:doc",
     * "ns:doc/a/b" looks up "a/b" in the root, while "other/a/b" or a path with no slash gives
     * null.
     */
    public Node findByPath(String path, boolean includeSelf) {
        if (includeSelf) {
            int idx = path.indexOf("/");
            if (idx == -1) {
                return null;
            }
            String type = path.substring(0, idx);
            if (!type.equals(type())) {
                return null;
            }
            return root().findByPath(path.substring(idx + 1));
        } else {
            return root().findByPath(path);
        }
    }

    /**
     * Starts from the template's children with an empty path, so the template root's own name is
     * never part of a path.
     */
    public void mergeTemplate(XmlElement template) {
        List<XmlElement> els = template.elements();
        mergeTemplate("", els);
    }

    private void mergeTemplate(String path, List<XmlElement> els) {
        if (els == null) {
            return;
        }
        for (XmlElement el : els) {
            List<XmlAttribute> attrs = el.attributes();
            if (attrs != null) {
                for (XmlAttribute attr : attrs) {
                    // The attribute value is wrapped in an element so it goes through the same
                    // Value conversion as leaf elements.
                    XmlElement xv = new LocalXmlElement("v", attr.value());
                    mergeValueToNode(path + el.name() + "/@" + attr.qname(), xv);
                }
            }
            // Elements with children are only descended into; values are set on leaf nodes and
            // attributes alone.
            if (el.hasElements()) {
                mergeTemplate(path + el.name() + "/", el.elements());
            } else {
                mergeValueToNode(path + el.name(), el);
            }
        }
    }

    /**
     * Template entries with no matching node, or whose value can't be converted to the node's
     * type, are skipped without error.
     */
    private void mergeValueToNode(String name, XmlElement value) {
        Node n = _root.findByPath(name);
        if (n == null) {
            return;
        }
        Value v = null;
        try {
            v = new Value(value, n.type());
        } catch (Throwable e) {
            return;
        }
        n.setValue(v);
    }
}
