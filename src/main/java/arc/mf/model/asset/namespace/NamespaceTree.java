/*
 * Presents the namespace hierarchy as a tree rooted at a chosen namespace. Both root() and
 * contents() build new node objects that take the current read-only flag and adorner. Changes to
 * either therefore affect only nodes built afterwards.
 */
package arc.mf.model.asset.namespace;

import arc.gui.image.Image;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Tree;
import arc.mf.object.tree.TreeNodeContentsHandler;

public class NamespaceTree implements Tree {

	private NamespaceTreeRef _root;

	private boolean _readOnly;

	private NamespaceAdorner _adorner;

	public NamespaceTree() {
		this(NamespaceTreeRef.ROOT);
	}

	public NamespaceTree(NamespaceRef root) {
		_root = new NamespaceTreeRef(root);
		_readOnly = false;
	}

	public void setAdorner(NamespaceAdorner nsa) {
		_adorner = nsa;
	}

	@Override
	public Image icon() {
		return null;
	}

	@Override
	public Container root() {
		// A new root node is built on each call rather than cached.
		return new NamespaceTreeRootNode(_root, readOnly(), _adorner);
	}

	/**
	 * Loads only the children in the start to end range of the namespace at the given path,
	 * through a temporary node.
	 */
	public void contents(String path, long start, long end, TreeNodeContentsHandler ch) {
		NamespaceTreeNode ns = new NamespaceTreeNode(new NamespaceTreeRef(path), readOnly(), _adorner);
		ns.contents(start, end, ch);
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

	}

}
