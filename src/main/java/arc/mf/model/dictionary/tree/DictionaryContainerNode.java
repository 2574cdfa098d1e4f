/*
 * A tree container for one dictionary, whose children are its terms. They are fetched as an
 * ordered set through dictionary.entries.list, with each term element turned into a TermRef.
 * contents() resolves a range, slices the list and wraps each ref in a DictionaryTermLeafNode that
 * shares this node's read-only flag. The node never checks containment, ignores add and remove
 * requests, and has no event subscriptions.
 */
package arc.mf.model.dictionary.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.dictionary.DictionaryRef;
import arc.mf.model.dictionary.TermRef;
import arc.mf.object.CollectionResolveHandler;
import arc.mf.object.OrderedSetRef;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.RemoteNode;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;

import java.util.List;
import java.util.Vector;

public class DictionaryContainerNode
        extends
            OrderedSetRef<TermRef> implements Container, RemoteNode {

    /**
     * The same dictionary image is used for both the closed and open icons.
     */
    public static final Image ICON = new Image(
            "resources/images/xml/Dictionary.png", 16L, 16L);

    /**
     * Passed on to every term child node created in contents().
     */
    private DictionaryTree _tree;
    private DictionaryRef _dict;
    /**
     * Fixed at construction and copied to every child term node.
     */
    private boolean _readOnly;

    public DictionaryContainerNode(DictionaryTree tree, DictionaryRef dict,
            boolean readOnly) {

        _tree = tree;
        _dict = dict;
        _readOnly = readOnly;
    }

    @Override
    protected boolean contains(XmlElement xe, TermRef entry) throws Throwable {
        // Always false, so no remote containment check is made.
        return false;
    }

    @Override
    protected void containsServiceArgs(XmlStringWriter w, TermRef entry) {
        // Does Nothing
    }

    @Override
    protected String containsServiceName() {
        // Null together with the empty containsServiceArgs leaves no containment service defined.
        return null;
    }

    @Override
    protected TermRef instantiate(XmlElement xe) throws Throwable {
        // Each term element's text becomes one TermRef in this dictionary.
        return new TermRef(_dict, xe.value());
    }

    @Override
    protected String[] objectElementNames() {
        // Only elements named term in the list reply are turned into entries.
        return new String[] { "term" };
    }

    @Override
    protected String referentTypeName() {
        return "Dictionary";
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
            boolean count) {
        w.add("dictionary", _dict.name());
        // The idx argument is sent only after the first position, so a request from 0 relies on
        // the service's default start.
        if (start > 0l) {
            w.add("idx", start);
        }
        // A size of zero or less sends no size limit.
        if (size > 0) {
            w.add("size", size);
        }
        // Count is always sent, so the service is told explicitly whether to return a total.
        w.add("count", count);
    }

    @Override
    protected String resolveServiceName() {
        return "dictionary.entries.list";
    }

    @Override
    public void add(Node n, TreeNodeAddHandler ah) {
    }

    @Override
    public void contents(final long start, final long end,
            final TreeNodeContentsHandler ch) {
        // Loads children by resolving the requested range and handing the wrapped nodes to the
        // handler.
        resolve(start, end, new CollectionResolveHandler<TermRef>() {

            @Override
            public void resolved(List<TermRef> refs) throws Throwable {
                if (refs == null) {
                    // A null result is reported as zero children with a null list.
                    ch.loaded(start, end, 0, null);
                    return;
                }
                // The total is taken before slicing, so the handler sees the full count even when
                // given one page.
                long total = refs.size();
                // Both bounds are clamped to the list size, so a range past the end cannot throw.
                // For example, with 40 refs and a range of 10 to 100, subList(10, 40) gives 30
                // nodes and a total of 40. With a range of 0 to 100 no slice is made.
                if (start > 0l || end < refs.size()) {
                    refs = refs.subList((int) Math.min(start, refs.size()),
                            (int) Math.min(end, refs.size()));
                }
                List<Node> tns = new Vector<Node>(refs.size());
                for (TermRef n : refs) {
                    // Each child takes this node's current readOnly() value.
                    tns.add(new DictionaryTermLeafNode(_tree, n,
                            DictionaryContainerNode.this.readOnly()));
                }
                ch.loaded(start, end, total, tns);
                return;
            }
        });
    }

    @Override
    public Image openIcon() {
        return ICON;
    }

    @Override
    public void remove(Node n, TreeNodeRemoveHandler rh) {
    }

    @Override
    public boolean sorted() {
        return true;
    }

    @Override
    public void description(TreeNodeDescriptionHandler dh) {
        // The name is indented below a "Dictionary:" heading, written as HTML line breaks.
        String d = "Dictionary:<br/><br/>" + HTMLUtil.indentLeft(_dict.name(), 2);
        dh.description(d);
    }

    @Override
    public void discard() {
        // Does nothing.
    }

    @Override
    public Image icon() {
        return ICON;
    }

    @Override
    public String name() {
        return _dict.name();
    }

    @Override
    public Object object() {
        return _dict;
    }

    @Override
    public String path() {
        return _dict.name();
    }

    @Override
    public boolean readOnly() {
        return _readOnly;
    }

    @Override
    public Object subscribe(DynamicBoolean descend, NodeListener l) {
        // No subscription is made, so system events never update this node.
        return null;
    }

    @Override
    public String type() {
        return this.getClass().getName();
    }

    @Override
    public void unsubscribe(Object key) {
        // Does Nothing.
    }

    @Override
    public void process(SystemEvent se, NodeListener nl) {
        // Does nothing.
    }

    @Override
    public Filter systemEventFilter(DynamicBoolean descend) {
        return null;
    }

    @Override
    public Fuzzy hasChildren() {
        // MAYBE is returned without fetching, so whether terms exist is known only after
        // contents() runs.
        return Fuzzy.MAYBE;
    }

    @Override
    public List<BaseWidget> adornments() {
        return null;
    }

}
