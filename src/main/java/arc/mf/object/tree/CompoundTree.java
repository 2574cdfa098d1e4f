/*
 * Combines several named trees under one synthetic root and exposes them as children in insertion
 * order. Each call to root() builds a new CompoundTreeRoot, which calls back into contents,
 * subscribe and unsubscribe here. contents wraps each child tree in a CompoundTreeNode. The
 * displayRoots flag decides whether each child shows its tree's root as a single node or lists
 * that root's contents directly. It is read when contents runs, so it should be set before
 * contents are requested.
 */
package arc.mf.object.tree;

import arc.gui.image.Image;
import arc.mf.client.util.DynamicBoolean;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CompoundTree implements Tree {

    private static class NamedTree {

        private String _name;
        private Tree _tree;

        public NamedTree(String name, Tree tree) {

            _name = name;
            _tree = tree;
        }

        public String name() {

            return _name;
        }

        public Tree tree() {

            return _tree;
        }

        public void discard() {
            _tree.discard();
        }

    }

    private String _name;
    /**
     * Names are not checked for uniqueness, so duplicates are allowed, and remove by name drops
     * only the first entry that matches.
     */
    private List<NamedTree> _trees;
    private List<NodeListener> _listeners;
    private boolean _displayRoots;
    private boolean _readOnly;
    private boolean _sorted;

    public CompoundTree() {

        this(null, false);
    }

    public CompoundTree(boolean sorted) {

        this(null, sorted);
    }

    public CompoundTree(String name, boolean sorted) {

        _name = name;
        _trees = new Vector<NamedTree>();
        _listeners = null;
        _displayRoots = false;
        _readOnly = false;
        _sorted = sorted;
    }

    public String name() {

        return _name;
    }

    public Image icon() {

        return null;
    }

    public boolean sorted() {

        return _sorted;
    }

    public Container root() {

        return new CompoundTreeRoot(this, readOnly(), sorted());
    }

    public void setDisplayRoots(boolean display) {

        _displayRoots = display;
    }

    public void add(Tree tree, String name) {

        _trees.add(new NamedTree(name, tree));
    }

    public void remove(String name) {

        Iterator<NamedTree> it = _trees.iterator();
        while (it.hasNext()) {
            NamedTree t = it.next();
            if (t.name().equals(name)) {
                it.remove();
                return;
            }
        }
    }

    public void remove(Tree tree) {

        Iterator<NamedTree> it = _trees.iterator();
        while (it.hasNext()) {
            NamedTree t = it.next();
            if (t.tree().equals(tree)) {
                it.remove();
                return;
            }
        }
    }

    public boolean readOnly() {
        return _readOnly;
    }

    public void setReadOnly(boolean readOnly) {

        /* Protected */
        _readOnly = true;
    }

    protected void contents(long start, long end, TreeNodeContentsHandler ch) {

        // Clamps end to the child count, so a request past the end returns only what exists. For
        // example, start 1 and end 10 with three trees yields children 1 and 2 and a total of 3.
        if (end > _trees.size()) {
            end = _trees.size();
        }
        List<NamedTree> trees = _trees.subList((int) start, (int) end);
        Vector<Node> contents = new Vector<Node>(trees.size());
        for (NamedTree t : trees) {
            // With roots displayed, every child node uses this compound tree's sorting. Otherwise
            // the node takes the sorting of the child tree's own root, whose contents it will
            // show.
            boolean sorted = _displayRoots ? sorted() : t.tree().root()
                    .sorted();
            contents.add(new CompoundTreeNode(t.name(), t.tree(), _displayRoots,
                    readOnly(), sorted));
        }

        // Reports the clamped end and the full child count so the handler can ask for further
        // pages.
        ch.loaded(start, end, _trees.size(), contents);
    }

    protected Object subscribe(final DynamicBoolean descend,
            final NodeListener l) {

        if (_listeners == null) {
            _listeners = new Vector<NodeListener>();
        }
        _listeners.add(l);

        /*
         * The listener itself is the key. It is passed back to
         * unsubscribe() which uses it to remove l from our list of
         * listeners.
         */
        return l;
    }

    protected void unsubscribe(final Object listener) {

        _listeners.remove((NodeListener) listener);
    }

    public void discard() {

        // Discards every child tree but leaves them in the list, so a later contents call still
        // returns them.
        for (NamedTree tree : _trees) {
            tree.discard();
        }
    }

}
