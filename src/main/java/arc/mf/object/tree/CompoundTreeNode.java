/*
 * Node that stands for one child tree inside a compound tree and works in one of two modes. With
 * displayRoot set, it acts as a label whose only child is the child tree's root, and adding,
 * removing, object and subscriptions are disabled. Otherwise it forwards most calls to that root,
 * so the child tree's contents appear directly under this node's name. Icon, type, description,
 * hasChildren and discard go to the child tree or its root in both modes.
 */
package arc.mf.object.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;

import java.util.List;
import java.util.Vector;

public class CompoundTreeNode implements Container {

    private String _name;
    private Tree _tree;
    private boolean _displayRoot;
    private boolean _readOnly;
    private boolean _sorted;

    public CompoundTreeNode(String name, Tree tree) {

        // The short form shows the root, is writable and is sorted.
        this(name, tree, true, false, true);
    }

    public CompoundTreeNode(String name, Tree tree, boolean displayRoot,
            boolean readOnly, boolean sorted) {

        _name = name;
        _tree = tree;
        _displayRoot = displayRoot;
        _readOnly = readOnly;
        _sorted = sorted;
    }

    public boolean displayRoot() {

        return _displayRoot;
    }

    public void setDisplayRoot(boolean display) {

        _displayRoot = display;
    }

    public void add(Node n, TreeNodeAddHandler ah) {

        // Adding is ignored in display-root mode, so ah is never called then; remove behaves the
        // same way.
        if (!_displayRoot) {

            _tree.root().add(n, ah);
        }
    }

    public void contents(long start, long end, TreeNodeContentsHandler ch) {

        if (_displayRoot) {

            List<Node> contents = new Vector<Node>(1);
            contents.add(_tree.root());
            // Returns the single root node whatever range was asked for, reporting start and end
            // as 0 and the total as 1.
            ch.loaded(0, 0, 1, contents);
        } else {

            _tree.root().contents(start, end, ch);
        }
    }

    public void remove(Node n, TreeNodeRemoveHandler rh) {

        if (!_displayRoot) {

            _tree.root().remove(n, rh);
        }
    }

    public Tree tree() {

        return _tree;
    }

    public boolean sorted() {

        return _sorted;
    }

    public Image icon() {

        return _tree.icon();
    }

    public Image openIcon() {

        return _tree.icon();
    }

    public String name() {

        return _name;
    }

    public Object object() {

        if (_displayRoot) {

            return null;
        }
        return _tree.root().object();
    }

    public String type() {

        return _tree.root().type();
    }

    public String path() {

        // In display-root mode the path is this node's own name; otherwise it is the root's path.
        if (_displayRoot) {
            return name();
        }
        return _tree.root().path();
    }
    
    public void description(TreeNodeDescriptionHandler dh) {
    	_tree.root().description(dh);
    }

    public Object subscribe(final DynamicBoolean descend, final NodeListener l) {

        // Returns a null key in display-root mode, and unsubscribe returns early in that mode. A
        // key therefore reaches the root that issued it only if the mode has not changed since
        // subscribing.
        if (_displayRoot) {

            return null;
        }
        return _tree.root().subscribe(descend, l);
    }

    public void unsubscribe(final Object key) {

        if (_displayRoot) {

            return;
        }
        _tree.root().unsubscribe(key);
    }

    public boolean readOnly() {

        return _readOnly;
    }

    public void discard() {

        // Discards the child tree's root in either mode.
        _tree.root().discard();
    }

    public Fuzzy hasChildren() {

        return _tree.root().hasChildren();
    }

    public List<BaseWidget> adornments() {
        return null;
    }

}
