/*
 * A non-root node in a read-only tree built from a collection's namespace transform, holding its
 * children in memory and describing itself as an asset query. Each node keeps a query fragment;
 * pathComponents gathers the fragments from the root down, and path turns them into either a
 * namespace prefix test or a function expression, depending on whether a template was used.
 * Children arrive only through add, contents pages over that in-memory list, and subscribe does
 * nothing.
 */
package arc.mf.model.asset.collection.template;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.util.StringUtil;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;

import java.util.ArrayList;
import java.util.List;

public class AssetCollectionTemplateNode implements Container {

    private AssetRef _ar;
    private String _name;
    private Node _parent;
    private List<Node> _nodes;
    private String _query;
    /**
     * True when the tree was built with a template, so fragments are joined with and inside
     * function( ) instead of forming a slash-separated namespace.
     */
    private boolean _hasTemplate;

    public AssetCollectionTemplateNode(AssetRef asset, String name, Node parent, String query, boolean hasTemplate) {

        _ar = asset;
        _name = name;
        _parent = parent;
        _query = query;
        _hasTemplate = hasTemplate;
    }

    @Override
    public String type() {

        return null;
    }

    @Override
    public Image icon() {

        return AssetCollectionTemplateRootNode.ICON_CLOSED;
    }

    @Override
    public Image openIcon() {

        return AssetCollectionTemplateRootNode.ICON_OPEN;
    }

    @Override
    public String name() {

        return _name;
    }

    /**
     * Recurses through parents while they are template nodes, so fragments come out root first and
     * this node's last; a node without a fragment adds nothing, and the result is null when no
     * node on the chain has one.
     */
    public List<String> pathComponents() {

        List<String> components = null;
        if (_parent != null && _parent instanceof AssetCollectionTemplateNode) {
            AssetCollectionTemplateNode p = (AssetCollectionTemplateNode) _parent;
            components = p.pathComponents();
        }
        if (_query != null) {
            if (components == null) {
                components = new ArrayList<String>();
            }
            components.add(_query);
        }
        return components;
    }

    @Override
    public String path() {

        List<String> components = pathComponents();
        // Example: for id 12 with fragments a and b and no template, the result is asset in
        // collection 12 and namespace>='/a/b'; with a template and fragments f = 'x' and g = 'y',
        // it ends in and function( f = 'x' and g = 'y' ).
        String query = "asset in collection " + _ar.id() + " ";
        if (components == null) {
            return query;
        }
        if (!_hasTemplate) {
            query += "and namespace>='/" + StringUtil.escapeSingleQuotes(StringUtil.join(components.iterator(), "/")) + "'";
        } else {
            query += "and function( " + StringUtil.join(components.iterator(), " and ") + " )";
        }
        return query;
    }

    @Override
    public void description(TreeNodeDescriptionHandler dh) {

        dh.description(path());
    }

    @Override
    public List<BaseWidget> adornments() {

        return null;
    }

    @Override
    public Object object() {

        // The query built by path is stored as the layout node's path.
        return new LayoutNode(_ar, name(), path());
    }

    @Override
    public boolean readOnly() {

        return true;
    }

    @Override
    public Object subscribe(DynamicBoolean descend, NodeListener l) {

        return null;
    }

    @Override
    public void unsubscribe(Object key) {

        return;
    }

    @Override
    public void discard() {

        _nodes = null;
    }

    @Override
    public boolean sorted() {

        return false;
    }

    @Override
    public Fuzzy hasChildren() {

        // Yes only after at least one add; discard drops the list and turns this back to No.
        return _nodes != null && _nodes.size() > 0 ? Fuzzy.YES : Fuzzy.NO;
    }

    public List<Node> nodes() {

        return _nodes;
    }

    /**
     * Counts every descendant, not only direct children: two children, one of which holds three
     * more, gives 5.
     */
    public long size() {

        long size = 0;
        if (hasChildren() == Fuzzy.YES) {
            size = _nodes.size();
            for (Node n : _nodes) {
                if (n instanceof AssetCollectionTemplateNode) {
                    size += ((AssetCollectionTemplateNode) n).size();
                }
            }
        }
        return size;
    }

    @Override
    public void contents(final long start, final long end, final TreeNodeContentsHandler ch) {

        // A node with no children reports an empty page, whatever window was requested.
        if (_nodes == null) {
            ch.loaded(0, 0, 0, null);
            return;
        }
        List<Node> nodes = null;
        long total = _nodes.size();
        // A window covering the whole list hands over the list itself, not a copy.
        if (start <= 0 && end >= total) {
            nodes = _nodes;
        } else {
            // A partial window is a view onto the live list; a page past the last child holds the
            // rest.
            nodes = _nodes.subList((int) (start), (int) Math.min(end, total));
        }
        if (ch != null) {
            ch.loaded(start, end, total, nodes);
        }
    }

    @Override
    public void add(Node n, TreeNodeAddHandler ah) {

        // The list is created on the first add, so hasChildren stays No until then.
        if (_nodes == null) {
            _nodes = new ArrayList<Node>();
        }
        _nodes.add(n);
        if (ah != null) {
            ah.added(n);
        }
    }

    @Override
    public void remove(Node n, TreeNodeRemoveHandler rh) {

        if (_nodes != null) {
            _nodes.remove(n);
            if (rh != null) {
                rh.removed(n);
            }
        }
    }
}
