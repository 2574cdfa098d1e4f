/*
 * Holds the display mode, read-only flag and root node of an asset-model tree. The root is an
 * AssetModelRootTreeNode created in the constructor.
 */
package arc.mf.model.asset.model.tree;

import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.gwt.widget.icon.FontAwesomeImage;
import arc.gui.image.Image;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Tree;

public class AssetModelTree implements Tree {

	public static enum DisplayTo {
		MODEL, TEMPLATE, DOCUMENTS_ONLY, DOCUMENT_NODES
	}

	/**
	 * Globe image, 12 by 12, shared by every tree.
	 */
	public static final Image ICON = new FontAwesomeImage(FontAwesomeIcon.Icon.GLOBE.toString(), 12, 12);

	private DisplayTo _display;
	private Container _root;
	private boolean _readOnly;

	public AssetModelTree(DisplayTo display) {
		// The tree is editable by default.
		this(display, false);
	}

	public AssetModelTree(DisplayTo display, boolean readOnly) {
		_display = display;
		// The root gets the flag only here, so a later setReadOnly changes this object's flag and
		// not the nodes.
		_root = new AssetModelRootTreeNode(this, readOnly);
		_readOnly = readOnly;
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

	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;
	}

	public void discard() {
		// Delegates to the root, whose discard does nothing.
		_root.discard();
	}

	public DisplayTo display() {
		return _display;
	}

}
