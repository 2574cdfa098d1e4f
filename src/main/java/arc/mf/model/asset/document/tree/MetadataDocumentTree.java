/*
 * Presents a metadata document reference as a tree whose root is a MetadataDocumentTreeRootNode
 * built at construction with the given read-only flag. setReadOnly changes only this tree's flag,
 * not the one the root node was created with.
 */
package arc.mf.model.asset.document.tree;

import arc.gui.image.Image;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Tree;

public class MetadataDocumentTree implements Tree {

	public static final Image ICON = new Image(
			"resources/images/xml/Metadata.png", 16, 16);

	private MetadataDocumentTreeRootNode _rn;

	private boolean _readOnly;

	public MetadataDocumentTree(MetadataDocumentRef doc) {
		// Defaults to an editable tree.
		this(doc, false);
	}

	public MetadataDocumentTree(MetadataDocumentRef doc, boolean readOnly) {

		assert doc != null : "doc can't be null";

		_rn = new MetadataDocumentTreeRootNode(doc, readOnly);
		_readOnly = readOnly;

	}

	@Override
	public Image icon() {
		return ICON;
	}

	@Override
	public Container root() {
		return _rn;
	}

	@Override
	public boolean readOnly() {
		return _readOnly;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;

	}

	@Override
	public void discard() {
		// Discarding the tree passes the call on to its root node.
		_rn.discard();

	}

}
