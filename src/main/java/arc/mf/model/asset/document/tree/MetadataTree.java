/*
 * Holds a metadata tree's root node, display mode and read-only flag. Without a namespace the root
 * lists every namespace, and with one the root is that namespace's node; either way the root gets
 * this tree so that descendants can read display(). The read-only flag is copied to the root only
 * at construction.
 */
package arc.mf.model.asset.document.tree;

import arc.gui.image.Image;
import arc.mf.model.asset.document.MetadataNamespaceRef;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Tree;

public class MetadataTree implements Tree {

    public final static Image ICON = new Image("resources/images/xml/Metadata.png", 16, 16);
    
    
    public enum DisplayTo {
        /**
         * Documents are displayed as leaf nodes.
         */
        DOCUMENTS_ONLY,
        
        /**
         * Documents are displayed as container nodes.
         */
        DOCUMENT_NODES
    }
    
    /**
     * Read by namespace nodes to choose leaf or container nodes for documents.
     */
    private DisplayTo _display;

    private MetadataContainer _root;

    private boolean _readOnly;

    public MetadataTree(DisplayTo display) {
        this(display, false);
    }

    public MetadataTree(DisplayTo display, boolean readOnly) {
        _display = display;
        // The root keeps its own copy of readOnly from here on.
        _root = new MetadataNamespaceRootTreeNode(this, readOnly);
        _readOnly = readOnly;
    }

    public MetadataTree(MetadataNamespaceRef ns, DisplayTo display) {
        this(ns, display, false);
    }

    public MetadataTree(MetadataNamespaceRef ns, DisplayTo display, boolean readOnly) {
        _display = display;
        _root = new MetadataNamespaceTreeNode(this, ns, readOnly);
        _readOnly = readOnly;
    }

    public DisplayTo display() {
        return _display;
    }

    public Image icon() {
        return ICON;
    }

    public Container root() {
        return _root;
    }

    public boolean readOnly() {
        return _readOnly;
    }

    /**
     * Changes only this tree's flag; the root and nodes already built keep the value given at
     * construction.
     */
    public void setReadOnly(boolean readOnly) {
        _readOnly = readOnly;
    }

    /**
     * Discarding the tree passes straight on to the root node.
     */
    public void discard() {
        _root.discard();
    }
}
