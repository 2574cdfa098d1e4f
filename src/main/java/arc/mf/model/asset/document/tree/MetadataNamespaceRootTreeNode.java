/*
 * Builds the top node of a metadata tree, whose children are the metadata namespaces returned by
 * the "asset.doc.namespace.list" service through the inherited OrderedSetRef resolve mechanism.
 * contents() resolves the namespace refs, cuts out the requested start..end window in memory and
 * wraps each ref in a MetadataNamespaceTreeNode that shares this node's MetadataTree and read-only
 * flag. Listeners registered through subscribe() are told about namespace create and destroy
 * events by process(), which receives events matching the "metadata-namespace" filter keyed on the
 * "." root.
 */
package arc.mf.model.asset.document.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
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

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MetadataNamespaceRootTreeNode extends
        OrderedSetRef<MetadataNamespaceRef> implements MetadataContainer,
        RemoteNode {

    /**
     * Returned by both icon() and openIcon(), so the node looks the same whether expanded or
     * collapsed.
     */
    public final static Image ICON = new Image(
            "resources/images/xml/Namespace.png", 16, 16);

    /**
     * Key given to the "metadata-namespace" event filter so that this root receives
     * namespace-level events.
     */
    public final static String DOCUMENT_NAMESPACE_ROOT = ".";

    /**
     * Owning tree, handed to every child namespace node so that the children can read its display
     * mode.
     */
    private MetadataTree _tree;

    /**
     * Fixed at construction and passed to each child; MetadataTree.setReadOnly changes only the
     * tree's own flag, not this one.
     */
    private boolean _readOnly;

    public MetadataNamespaceRootTreeNode(MetadataTree tree, boolean readOnly) {
        assert tree != null;
        _tree = tree;
        _readOnly = readOnly;
    }

    public void contents(final long start, final long end,
            final TreeNodeContentsHandler ch) {
        // The service returns the whole list, so paging is done locally in the callback below
        // rather than by the server.
        resolve(start, end, new CollectionResolveHandler<MetadataNamespaceRef>() {
            public void resolved(List<MetadataNamespaceRef> nss) {
                // A null result is still reported to the handler, as zero total and no nodes, so
                // the caller is never left waiting.
                if (nss == null) {
                    ch.loaded(start, end, 0, null);
                    return;
                }
                // Total is taken before slicing so the handler sees the full namespace count, not
                // the page size.
                long total = nss.size();
                // Both bounds are clamped to the list size: with 5 namespaces, start 3 and end 10
                // give subList(3, 5), two nodes and total 5; start 7 gives subList(5, 5), an empty
                // page.
                if (start > 0 || end < nss.size()) {
                    nss = nss.subList((int) Math.min(start, nss.size()), (int) Math.min(end, nss.size()));
                }
                final List<Node> tns = new Vector<Node>(nss.size());
                Iterator<MetadataNamespaceRef> i = nss.iterator();
                while (i.hasNext()) {
                    MetadataNamespaceRef n = i.next();
                    // Each child gets this node's read-only flag, so a read-only root yields
                    // read-only namespace nodes.
                    tns.add(new MetadataNamespaceTreeNode(_tree, n, readOnly()));
                }
                ch.loaded(start, end, total, tns);
            }
        });
    }

    public void remove(Node n, TreeNodeRemoveHandler rh) {

    }

    public void add(Node n, TreeNodeAddHandler ah) {

    }

    /**
     * The fully qualified class name serves as the node type.
     */
    public String type() {
        return getClass().getName();
    }

    public boolean sorted() {
        return true;
    }

    public Image icon() {
        return ICON;
    }

    public Image openIcon() {
        return ICON;
    }

    public String name() {
        return "Metadata Namespaces";
    }

    public String path() {
        return null;
    }

    public void description(TreeNodeDescriptionHandler dh) {
        dh.description("XML metadata definitions.");
    }

    /**
     * Each "namespace" element in the list reply, selected by objectElementNames(), becomes a ref
     * built from the element's text value.
     */
    protected MetadataNamespaceRef instantiate(XmlElement xe) throws Throwable {
        return new MetadataNamespaceRef(xe.value());
    }

    protected String[] objectElementNames() {
        return new String[] { "namespace" };
    }

    protected String referentTypeName() {
        return "Metadata Namespace";
    }

    /**
     * Adds no arguments, so the list service returns every namespace whatever start and size are.
     */
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
            boolean count) {

    }

    protected String resolveServiceName() {
        return "asset.doc.namespace.list";
    }

    /**
     * The root has no underlying namespace ref, so the node itself is returned as its object.
     */
    public Object object() {
        return this;
    }

    /**
     * The returned key is what unsubscribe() needs later to remove the same registration.
     */
    public Object subscribe(DynamicBoolean descend, NodeListener l) {
        return NodeEventMonitor.subscribe(this, descend, l);
    }

    public void unsubscribe(Object key) {
        NodeEventMonitor.unsubscribe(key);
    }

    protected boolean contains(XmlElement xe, MetadataNamespaceRef entry)
            throws Throwable {
        return false;
    }

    protected void containsServiceArgs(XmlStringWriter w,
            MetadataNamespaceRef entry) {

    }

    protected String containsServiceName() {
        return null;
    }

    public boolean readOnly() {
        return _readOnly;
    }

    /**
     * The cast assumes the filter only delivers MetadataNamespaceEvent instances; any other event
     * type would raise ClassCastException.
     */
    public void process(SystemEvent se, NodeListener nl) {
        MetadataNamespaceEvent mne = (MetadataNamespaceEvent) se;
        if (mne.isNamespaceCreateEvent()) {
            // The event parameter carries the new namespace name; the listener receives a freshly
            // built node for it and an index of -1.
            nl.added(this, new MetadataNamespaceTreeNode(_tree,
                    new MetadataNamespaceRef(mne.parameter()), _readOnly), -1);
        } else if (mne.isNamespaceUpdateEvent()) { // Node
                                                    // shouldn't
                                                    // change
                                                    // behaviour
            assert false : "This event shouldn't have occured";
        } else if (mne.isNamespaceDestroyEvent()) { // Node gets
                                                    // destroyed
            nl.removed(this, new MetadataNamespaceTreeNode(_tree,
                    new MetadataNamespaceRef(mne.parameter()), _readOnly));
        } else if (mne.isNamespaceRenameEvent()) { // Node shoudn't
                                                    // be renamed.
            assert false : "This event shouldn't have occured";
        } else if (mne.isDocumentCreateEvent()) {
            // With Java assertions disabled, these branches do nothing and the event is ignored.
            assert false : "This event shouldn't have occured";
        } else if (mne.isDocumentUpdateEvent()) {
            assert false : "This event shouldn't have occured";
        } else if (mne.isDocumentDestoryEvent()) {
            assert false : "This event shouldn't have occured";
        } else if (mne.isDocumentRenameEvent()) {
            assert false : "This event shouldn't have occured";
        }
    }

    /**
     * The descend flag is not consulted; the filter is the same whether or not descendants are
     * watched.
     */
    public Filter systemEventFilter(DynamicBoolean desend) {
        return new Filter("metadata-namespace", DOCUMENT_NAMESPACE_ROOT);
    }

    public void discard() {
    }

    /**
     * Whether namespaces exist is only learned by calling contents(), so this reports UNKNOWN.
     */
    public Fuzzy hasChildren() {
        return Fuzzy.UNKNOWN;
    }

    public List<BaseWidget> adornments() {
        return null;
    }
}
