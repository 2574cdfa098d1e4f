/*
 * Provides a tree over the local file system that always reports itself read-only. Its root is a
 * LocalDirectoryNode for the given directory, or a LocalDirectoryRootNode when none is given.
 */
package arc.mf.model.file.tree;

import arc.gui.image.Image;
import arc.mf.client.file.LocalFile;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Tree;

public class LocalDirectoryTree implements Tree {

	private Container _root;

	public LocalDirectoryTree() {
		this(null);
	}

	public LocalDirectoryTree(LocalFile dir) {
		// The root is built once here, so root() returns the same node on every call and discard()
		// releases that node.
		_root = dir == null ? new LocalDirectoryRootNode()
				: new LocalDirectoryNode(dir);
	}

	@Override
	public boolean readOnly() {
		/*
		 * Local directory, force nodes to readonly
		 */
		return true;
	}

	@Override
	public Image icon() {
		// No icons for now
		return null;
	}

	@Override
	public Container root() {
		return _root;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		// NO-OP
	}

	@Override
	public void discard() {
		_root.discard();
	}

}
