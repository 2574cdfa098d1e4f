/*
 * The top of a dictionary browsing tree. It keeps a display option and a read-only flag, and
 * creates its root node once in the constructor with that flag. root() always returns that same
 * node, and discard() is passed on to it.
 */
package arc.mf.model.dictionary.tree;

import arc.gui.image.Image;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Tree;

public class DictionaryTree implements Tree {

    /**
     * DictionaryTree display options
     * 
     */
    public static enum DisplayTo {
        /**
         * The two display options: dictionaries only, or dictionaries together with their terms.
         */
        DICTIONARY_ONLY, DICTIONARY_TERMS
    };

    public static final Image ICON = new Image(
            "resources/images/xml/Metadata.png", 16L, 16L);

    private DisplayTo _display;
    private DictionaryTreeRootNode _root;
    private boolean _readOnly;

    public DictionaryTree(DisplayTo display) {

        // Defaults to an editable tree.
        this(display, false);
        
    }

    public DictionaryTree(DisplayTo display, boolean readOnly) {

        _display = display;
        // The root gets the read-only value at construction time.
        _root = new DictionaryTreeRootNode(this, readOnly);
        _readOnly = readOnly;
    }

    /**
     * DictionaryTree display
     */
    public DisplayTo display() {
        return _display;
    }

    @Override
    public Image icon() {
        return ICON;
    }

    @Override
    public Container root() {
        return _root;
    }

    @Override
    public boolean readOnly() {
        return _readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Changes only the tree's own flag; the root node keeps the value it was given when it was
        // created.
        _readOnly = readOnly;
    }

    @Override
    public void discard() {
        // The tree holds no resources of its own, so discarding means discarding the root.
        _root.discard();
    }

}
