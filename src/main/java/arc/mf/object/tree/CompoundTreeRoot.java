/*
 * Container that serves as the top node of a CompoundTree and delegates contents, subscriptions
 * and discard back to that tree. It takes its name, path and icon from the compound tree, and its
 * type is the tree's runtime class name. Its read-only and sorted flags are fixed when root()
 * creates it.
 */
package arc.mf.object.tree;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.image.Image;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;

import java.util.List;

public class CompoundTreeRoot implements Container {

    private CompoundTree _tree;
    private boolean _readOnly;
    private boolean _sorted;

    public CompoundTreeRoot(CompoundTree tree, boolean readOnly, boolean sorted) {

        _tree = tree;
        _readOnly = readOnly;
        _sorted = sorted;
    }

    public Fuzzy hasChildren() {

        // Always MAYBE, without looking at the tree's child list.
        return Fuzzy.MAYBE;
    }

    /**
     * Adds and removes are ignored and their handlers are never called; children change only
     * through CompoundTree.add and remove.
     */
    public void add(Node n, TreeNodeAddHandler ah) {

        return;
    }

    public void contents(long start, long end, TreeNodeContentsHandler ch) {

        _tree.contents(start, end, ch);
    }

    public void remove(Node n, TreeNodeRemoveHandler rh) {

        return;
    }

    public boolean sorted() {

        return _sorted;
    }

    public String type() {

        return _tree.getClass().getName();
    }

    public Tree tree() {

        return _tree;
    }

    public Image icon() {

        return _tree.icon();
    }

    public Image openIcon() {

        return _tree.icon();
    }

    public String name() {

        return _tree.name();
    }

    public Object object() {

        return null;
    }

    public String path() {

        return name();
    }

    public void description(TreeNodeDescriptionHandler dh) {

        // Calls the handler at once with a null description.
        dh.description(null);
    }

    public Object subscribe(final DynamicBoolean descend, final NodeListener l) {

        return _tree.subscribe(descend, l);
    }

    public void unsubscribe(final Object key) {

        _tree.unsubscribe(key);
    }

    public boolean readOnly() {

        return _readOnly;
    }

    public void discard() {

        _tree.discard();
    }

    @Override
    public List<BaseWidget> adornments() {
        return null;
    }


}
