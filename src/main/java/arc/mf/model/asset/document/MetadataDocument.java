/*
 * Client-side model of a metadata document type: its namespace, name, label, text fields, access
 * tokens and an owned MetadataDefinition. An instance is built empty for creation, from an XML
 * description, or as a copy; property setters notify subscribed listeners, and create and update
 * turn the fields into service arguments through CreateDocument and UpdateDocument. Path lookups
 * and template merges are passed on to the definition, and destroy goes through a
 * MetadataDocumentRef.
 */
package arc.mf.model.asset.document;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessToken;
import arc.mf.access.LocalAccessToken;
import arc.mf.access.Permission;
import arc.mf.client.util.ActionListener;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.document.messages.CreateDocument;
import arc.mf.model.asset.document.messages.UpdateDocument;
import arc.mf.object.CanBeDestroyed;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.xml.defn.Node;
import arc.mf.xml.defn.ValidationReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MetadataDocument implements AccessControlledResource, CanBeDestroyed {

    public static final String RESOURCE_TYPE = "document";

    /**
     * Records what produced the document type; only USER reports that a user may create one.
     */
    public static enum GeneratedBy {
        USER, SYSTEM, APPLICATION, ANALYZER;

        public boolean userCanCreate() {
            switch (this) {
                case USER:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * -1 marks a document not yet stored; hasId tests this.
     */
    private long _id;
    private MetadataNamespaceRef _ns;
    private String _type;
    private int _version;
    private String _label;
    private String _description;
    private String _instructions;
    private Collection<String> _tags;
    private AccessToken _publish;
    private AccessToken _administer;
    private MetadataDefinition _defn;
    /**
     * Created on the first subscribe; null means no listeners.
     */
    private List<MetadataDocumentListener> _listeners;
    private GeneratedBy _genBy;
    private Boolean _sourceOfTruth;
    private DocumentFor _for;

    /**
     * New, unsaved document: id -1, version 1, made by USER, for DocumentFor.DEFAULT, with an
     * empty definition.
     */
    public MetadataDocument(MetadataNamespaceRef ns, String type) {
        _id = -1;
        _ns = ns;
        _type = type;
        _version = 1;
        _label = null;
        _description = null;
        _tags = null;
        _publish = null;
        _administer = null;
        _defn = new MetadataDefinition(null, ns, type);
        _listeners = null;
        _genBy = GeneratedBy.USER;
        _sourceOfTruth = null;
        _for = DocumentFor.DEFAULT;
    }

    /**
     * Reads a describe reply; a name without a colon is placed in the ":" namespace, and "for"
     * defaults to "asset".
     */
    public MetadataDocument(XmlElement xe) throws Throwable {
        _id = xe.longValue("@id");
        String name = xe.value("@name");
        String namespace = namespacePart(name);
        if (namespace == null) {
            namespace = ":"; // Global namespace
        }
        _for = DocumentFor.byName(xe.stringValue("@for", DocumentFor.ASSET.valueName()));
        _ns = new MetadataNamespaceRef(namespace);
        _type = namePart(name);
        _version = xe.intValue("@version");
        // The label falls back to the bare type name when no label element is present.
        _label = xe.stringValue("label", _type);
        _description = xe.value("description");
        // Left null when absent, so createServiceArgs and updateServiceArgs then leave it out.
        String sot = xe.value("source-of-truth");
        if (sot != null) {
            _sourceOfTruth = Boolean.parseBoolean(sot);
        }
        _administer = new LocalAccessToken(RESOURCE_TYPE, _type, Permission.ADMINISTER,
                xe.booleanValue("access/administer"));
        _publish = new LocalAccessToken(RESOURCE_TYPE, _type, Permission.ADMINISTER,
                xe.booleanValue("access/publish"));
        _instructions = xe.value("instructions");
        _tags = xe.values("tag");
        // Upper-cased and matched by valueOf, so a value other than the four GeneratedBy names
        // throws.
        _genBy = GeneratedBy.valueOf(xe.value("generated-by").toUpperCase());
        // A reply without a definition gets an empty root named after the type.
        XmlElement mDef = xe.element("definition");
        if (mDef == null) {
            _defn = new MetadataDefinition(null, _ns, _type);
        } else {
            _defn = new MetadataDefinition(null, _ns, _type, mDef);
        }
        // The definition keeps its own copies of these values, so later setters on this document
        // don't reach it.
        _defn.setInstructions(_instructions);
        _defn.setSourceOfTruth(_sourceOfTruth);
        _defn.setDocumentFor(_for);
        _listeners = null;
    }

    /**
     * The definition is deep-copied through copyOf, while the access tokens and the tag collection
     * are the same objects as the source's; listeners are not carried over.
     */
    protected MetadataDocument(MetadataDocument md) {
        _id = md.id();
        _ns = md.namespace();
        _type = md.type();
        _version = md.version();
        _label = md.label();
        _description = md.description();
        _instructions = md.instructions();
        _administer = md.administerToken();
        _publish = md.publishToken();
        _sourceOfTruth = md.sourceOfTruth();
        _tags = md.tags();
        _defn = md.definition() == null ? null : md.definition().copyOf();
        _listeners = null;
        _for = md.documentFor();
    }

    public boolean hasId() {
        if (_id == -1) {
            return false;
        }
        return true;
    }

    public long id() {
        return _id;
    }

    public GeneratedBy generatedBy() {
        return _genBy;
    }

    /**
     * "ns:doc" gives "ns" and a name with no colon gives null; only the first colon splits, so
     * "a:b:c" gives "a".
     */
    public static String namespacePart(String name) {
        if (name == null) {
            return null;
        }
        int idx = name.indexOf(":");
        if (idx == -1) {
            return null;
        } else {
            return name.substring(0, idx);
        }
    }

    /**
     * "ns:doc" gives "doc", "doc" stays "doc", and "a:b:c" gives "b:c".
     */
    public static String namePart(String name) {
        if (name == null) {
            return null;
        }
        int idx = name.indexOf(":");
        if (idx == -1) {
            return name;
        } else {
            return name.substring(idx + 1);
        }
    }

    public MetadataNamespaceRef namespace() {
        return _ns;
    }

    public String type() {
        return _type;
    }

    /**
     * Keeps the definition root name in step with the type before notifying.
     */
    public void setType(String type) {
        _type = type;
        _defn.root().setName(type);
        notifyUpdateOfProperties();
    }

    /**
     * In the global namespace or with no namespace the bare type is returned, otherwise e.g.
     * "ns:doc".
     */
    public String namespaceQualifiedTypeName() {
        if (_ns == null || _ns.isGlobalNamespace()) {
            return _type;
        } else {
            return _ns.name() + ":" + _type;
        }
    }

    public AccessToken publishToken() {
        return _publish;
    }

    public AccessToken administerToken() {
        return _administer;
    }

    public int version() {
        return _version;
    }

    public String label() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
        notifyUpdateOfProperties();
    }

    public String description() {
        return _description;
    }

    public void setDescription(String desc) {
        _description = desc;
        notifyUpdateOfProperties();
    }

    public String instructions() {
        return _instructions;
    }

    public void setInstructions(String instructions) {
        _instructions = instructions;
        notifyUpdateOfProperties();
    }

    public Boolean sourceOfTruth() {
        return _sourceOfTruth;
    }

    /**
     * A null value is ignored, so the flag can't be cleared here; any non-null value notifies,
     * even if unchanged.
     */
    public void setSourceOfTruth(Boolean sourceOfTruth) {
        if (sourceOfTruth != null) {
            _sourceOfTruth = sourceOfTruth;
            notifyUpdateOfProperties();
        }
    }

    public DocumentFor documentFor() {
        return _for;
    }

    /**
     * Listeners hear only of a real change; null or the current value does nothing.
     */
    public void setDocumentFor(DocumentFor dfor) {
        if ((dfor != null) && (_for != dfor)) {
            _for = dfor;
            notifyUpdateOfProperties();
        }
    }

    public Collection<String> tags() {
        return _tags;
    }

    public MetadataDefinition definition() {
        return _defn;
    }

    public MetadataDocument copyOf() {
        return new MetadataDocument(this);
    }

    public String path() {
        return qualifiedName();
    }

    /**
     * Same rule as namespaceQualifiedTypeName; path uses it too.
     */
    public String qualifiedName() {
        if (_ns == null || _ns.isGlobalNamespace()) {
            return _type;
        } else {
            return _ns.name() + ":" + _type;
        }
    }

    /**
     * The listener itself is the key to pass to unsubscribe.
     */
    public Object subscribe(MetadataDocumentListener l) {
        if (_listeners == null) {
            _listeners = new ArrayList<MetadataDocumentListener>();
        }
        _listeners.add(l);
        return l;
    }

    public void unsubscribe(Object key) {
        if (_listeners == null) {
            return;
        }
        _listeners.remove(key);
    }

    /**
     * Iterates over a copy so a listener may subscribe or unsubscribe during the callback without
     * a ConcurrentModificationException.
     */
    private void notifyUpdateOfProperties() {
        if (_listeners != null) {
            List<MetadataDocumentListener> listeners = new ArrayList<MetadataDocumentListener>(
                    _listeners);
            for (MetadataDocumentListener l : listeners) {
                l.changeInProperties(this);
            }
        }
    }

    private void notifyUpdateOfDefinition() {
        if (_listeners != null) {
            List<MetadataDocumentListener> listeners = new ArrayList<MetadataDocumentListener>(
                    _listeners);
            for (MetadataDocumentListener l : listeners) {
                l.changeInDefinition(this);
            }
        }
    }

    public void validate(ValidationReport vr) {
        _defn.validate(vr);
    }

    /**
     * Null fields are omitted; the definition follows the scalar fields as a "definition" element.
     */
    public void createServiceArgs(XmlWriter w) {
        w.add("type", namespaceQualifiedTypeName());
        if (_description != null) {
            w.add("description", _description);
        }
        if (_label != null) {
            w.add("label", _label);
        }
        if (_instructions != null) {
            w.add("instructions", _instructions);
        }
        if (_sourceOfTruth != null) {
            w.add("source-of-truth", _sourceOfTruth);
        }
        if (_for != null) {
            w.add("for", _for.valueName());
        }
        if (_defn != null) {
            _defn.save(w);
        }
    }

    /**
     * Same arguments as createServiceArgs except that "for" is not written.
     */
    public void updateServiceArgs(XmlWriter w) {
        w.add("type", namespaceQualifiedTypeName());
        if (_description != null) {
            w.add("description", _description);
        }
        if (_label != null) {
            w.add("label", _label);
        }
        if (_instructions != null) {
            w.add("instructions", _instructions);
        }
        if (_sourceOfTruth != null) {
            w.add("source-of-truth", _sourceOfTruth);
        }
        if (_defn != null) {
            _defn.save(w);
        }
    }

    public void create(final ObjectMessageResponse<MetadataDocumentRef> rh) {
        new CreateDocument(this).send(rh);
    }

    public void update(final ObjectMessageResponse<MetadataDocumentRef> rh) {
        new UpdateDocument(this).send(rh);
    }

    /**
     * Only ADMINISTER and PUBLISH have tokens; a null or any other permission gives null.
     */
    public AccessToken accessToken(Permission p) {
        if (p == null) {
            return null;
        }
        if (p.equals(Permission.ADMINISTER)) {
            return this._administer;
        } else if (p.equals(Permission.PUBLISH)) {
            return this._publish;
        }
        return null;
    }

    /**
     * A permission without a token fails the assertion, or with assertions off fails on the null
     * token.
     */
    public boolean have(Permission p) {
        AccessToken t = accessToken(p);
        assert t != null : "Permission not supported: " + p;
        return t.haveAccess();
    }

    public String resourceName() {
        return RESOURCE_TYPE + " " + type();
    }

    /**
     * The first path segment must be the qualified type, as in "ns:doc/a/b".
     */
    public Node findByPath(String path) {
        return findByPath(path, true);
    }

    public Node findByPath(String path, boolean includeDocType) {
        return definition().findByPath(path, includeDocType);
    }

    public void mergeTemplate(XmlElement template) {
        _defn.mergeTemplate(template);
    }

    /**
     * Destruction is sent through a reference built from this document, with the listener wrapped
     * as the message response.
     */
    @Override
    public void destroy(ActionListener l) {
        MetadataDocumentRef docRef = new MetadataDocumentRef(this);
        docRef.destroy(new ActionMessageResponse<MetadataDocumentRef>(l));
    }
}
