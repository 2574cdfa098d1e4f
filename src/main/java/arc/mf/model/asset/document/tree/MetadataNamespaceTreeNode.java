/*
 * Represents one metadata namespace in the tree, with the document types of that namespace as
 * children, listed by the "asset.doc.type.list" service through the inherited OrderedSetRef
 * resolve mechanism. contents() resets the inherited state, resolves the type refs, slices the
 * requested window and builds either leaf or container nodes according to the owning
 * MetadataTree's display mode; nodeForEvent() makes the same choice, so nodes added from events
 * match those loaded from the list. process() reacts to updates of this namespace and to document
 * create and destroy events whose namespace equals path(). The global namespace is shown as
 * "--GLOBAL--" but sent to the service as ":".
 */
package arc.mf.model.asset.document.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.model.asset.document.events.MetadataNamespaceEvent;
import arc.mf.object.CollectionResolveHandler;
import arc.mf.object.OrderedSetRef;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeEventMonitor;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;

import java.util.List;
import java.util.Vector;

public class MetadataNamespaceTreeNode extends OrderedSetRef<MetadataDocumentRef> implements MetadataContainer, RemoteNode {

    /**
     * Same image as the namespace root node, used both open and closed.
     */
    public static final Image ICON = new Image("resources/images/xml/Namespace.png", 16, 16);
    
    /**
     * Shown in name() and description() in place of the global namespace's own name.
     */
    public static final String GLOBAL_NAMESPACE_NAME_DISPLAY = "--GLOBAL--";

    /**
     * Sent as the namespace argument for the global namespace, and recognised in event objects by
     * nodeForEvent().
     */
    public static final String GLOBAL_NAMESPACE_NAME_SYSTEM = ":";

    /**
     * Supplies the display mode that decides whether children are leaves or containers.
     */
    private MetadataTree _tree;
    private MetadataNamespaceRef _ns;
    private boolean _readOnly;

    public MetadataNamespaceTreeNode(MetadataTree tree, MetadataNamespaceRef ns, boolean readOnly) {
        assert tree != null;
        assert ns != null;
        _tree = tree;
        _ns = ns;
        _readOnly = readOnly;
    }

    public void contents(final long start, final long end, final TreeNodeContentsHandler ch) {
        // The inherited reset() is called ahead of every resolve here, which the namespace root
        // does not do.
        reset();
        resolve(start, end, new CollectionResolveHandler<MetadataDocumentRef>() {
            public void resolved(List<MetadataDocumentRef> dds) {
                if (dds == null) {
                    ch.loaded(start, end, 0, null);
                    return;
                }
                long total = dds.size();
                if (start > 0 || end < dds.size()) {
                    // Example: with 4 types, start 1 and end 3 give subList(1, 3), two nodes,
                    // while total stays 4.
                    dds = dds.subList((int) start, (int) Math.min(end, dds.size()));
                }
                List<Node> tns = new Vector<Node>(dds.size());
                // DOCUMENTS_ONLY gives leaf nodes that also receive the tree; any other mode gives
                // container nodes built without it.
                if (_tree.display().equals(MetadataTree.DisplayTo.DOCUMENTS_ONLY)) {
                    for (MetadataDocumentRef n : dds) {
                        tns.add(new MetadataDocumentLeafNode(_tree, n, readOnly()));
                    }
                }
                else {
                    for (MetadataDocumentRef n : dds) {
                        tns.add(new MetadataDocumentContainerNode(n, readOnly()));
                    }
                }
                ch.loaded(start, end, total, tns);
            }
        });
    }

    public void add(Node n, TreeNodeAddHandler ah) {

    }

    public void remove(Node n, TreeNodeRemoveHandler rh) {

    }

    public boolean sorted() {
        return true;
    }

    public String type() {
        return getClass().getName();
    }

    public Image icon() {
        return ICON;
    }

    public Image openIcon() {
        return ICON;
    }

    public String name() {
        // Display name only; path() keeps the raw name for event matching.
        String nsn = _ns.isGlobalNamespace() ? GLOBAL_NAMESPACE_NAME_DISPLAY : _ns.name();
        return nsn;
    }

    public String path() {
        return _ns.name();
    }

    public void description(TreeNodeDescriptionHandler dh) {
        String path = _ns.isGlobalNamespace() ? GLOBAL_NAMESPACE_NAME_DISPLAY : _ns.name();
        // The description is HTML: a heading, a blank line, then the display name indented by 2
        // via HTMLUtil.
        String d = "XML metadata namespace:<br/><br/>" + HTMLUtil.indentLeft(path, 2);
        dh.description(d);
    }

    /**
     * Each "type" element in the list reply, selected by objectElementNames(), becomes a document
     * ref built from the element's text.
     */
    protected MetadataDocumentRef instantiate(XmlElement xe) throws Throwable {
        return new MetadataDocumentRef(xe.value());
    }

    protected String[] objectElementNames() {
        return new String[] { "type" };
    }

    protected String referentTypeName() {
        return "Metadata Namespace";
    }

    protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
        // The global namespace is requested as ":", any other by its own name; "for" is always
        // sent as "any".
        String nsn = _ns.isGlobalNamespace() ? GLOBAL_NAMESPACE_NAME_SYSTEM : _ns.name();
        w.add("namespace", nsn);
        w.add("for", "any");
    }

    protected String resolveServiceName() {
        return "asset.doc.type.list";
    }

    public Object object() {
        // Unlike the root, the object behind this node is the namespace ref rather than the node.
        return _ns;
    }

    public Object subscribe(DynamicBoolean descend, NodeListener l) {
        return NodeEventMonitor.subscribe(this, descend, l);
    }

    public void unsubscribe(Object key) {
        NodeEventMonitor.unsubscribe(key);
    }

    protected boolean contains(XmlElement xe, MetadataDocumentRef entry) throws Throwable {
        return false;
    }

    protected void containsServiceArgs(XmlStringWriter w, MetadataDocumentRef entry) {

    }

    protected String containsServiceName() {
        return null;
    }

    public boolean readOnly() {
        return _readOnly;
    }

    public void process(SystemEvent se, NodeListener nl) {
        // The cast assumes only MetadataNamespaceEvent instances arrive through this node's
        // filter.
        MetadataNamespaceEvent mne = (MetadataNamespaceEvent) se;
        if (mne.isNamespaceCreateEvent()) { // Created namespace shouldn't
                                            // be a descendent of this node.
            assert false : "This event shouldn't have occured";
        } else if (mne.isNamespaceUpdateEvent()) { // This node should take
                                                    // the update of it self.
            String namespace = mne.object();
            // Compared against the raw name, so an update for the global namespace matches the
            // name the event carries rather than the display name "--GLOBAL--".
            if (path().equals(namespace)) {
                // Only an update whose event object equals this node's raw name marks the node
                // modified.
                nl.modified(this);
            }
        } else if (mne.isNamespaceDestroyEvent()) { // This shouldn't
                                                    // occure
            assert false : "This event shouldn't have occured";
        } else if (mne.isNamespaceRenameEvent()) { // Wont occure as it
                                                    // will up date the
                                                    // parent (namespace
                                                    // root's) node
            assert false : "This event shouldn't have occured";
        } else if (mne.isDocumentCreateEvent()) {
            // For document events, the event object is the namespace name and the parameter is the
            // document type name.
            if (isSameNamespace(mne.object())) {
                Node n = nodeForEvent(mne);
                nl.added(this, n, -1);
            }
        } else if (mne.isDocumentUpdateEvent()) {
            assert false : "This event shouldn't have occured";
        } else if (mne.isDocumentDestoryEvent()) {
            if (isSameNamespace(mne.object())) {
                Node n = nodeForEvent(mne);
                // A freshly built node describing the destroyed type is passed to the listener
                // rather than an existing child instance.
                nl.removed(this, n);
            }
        } else if (mne.isDocumentRenameEvent()) {
            assert false : "This event shouldn't have occured";
        }
    }

    /**
     * An exact string comparison of the event's namespace with the raw name from path().
     */
    private boolean isSameNamespace(String namespace) {
        if (path().equals(namespace)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a child node from an event's namespace and type name, applying the same
     * leaf-or-container rule as contents().
     */
    private Node nodeForEvent(MetadataNamespaceEvent mne) {
        String namespace = mne.object();
        // The system form ":" becomes null before the path is built, so the global namespace is
        // passed to getPath as no namespace.
        if (namespace.equals(GLOBAL_NAMESPACE_NAME_SYSTEM)) {
            namespace = null;
        }
        String type = MetadataDocumentRef.getPath(namespace, mne.parameter());
        Node n = null;
        if (_tree.display().equals(MetadataTree.DisplayTo.DOCUMENTS_ONLY)) {
            n = new MetadataDocumentLeafNode(_tree, new MetadataDocumentRef(type), readOnly());
        } else {
            n = new MetadataDocumentContainerNode(new MetadataDocumentRef(type), readOnly());
        }
        return n;
    }

    /**
     * Events are filtered by this namespace's raw name; the descend flag is ignored.
     */
    public Filter systemEventFilter(DynamicBoolean desend) {
        return new Filter("metadata-namespace", _ns.name());
    }

    public void discard() {

    }

    /**
     * Whether document types exist is only learned by calling contents(), so this reports UNKNOWN.
     */
    public Fuzzy hasChildren() {
        return Fuzzy.UNKNOWN;
    }

    public List<BaseWidget> adornments() {
        return null;
    }
}
