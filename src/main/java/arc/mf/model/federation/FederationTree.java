/*
 * Supplies the tree model for a server federation view. Each call to root() builds a new root
 * node: a single-server node when a server was given that is not flagged as the federation root,
 * and the federation root node otherwise, such as when the server is null.
 */
package arc.mf.model.federation;

import arc.gui.image.Image;
import arc.mf.model.asset.namespace.NamespaceAdorner;
import arc.mf.model.server.ServerRef;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Tree;

public class FederationTree implements Tree {

	private ServerRef _s;
	private NamespaceAdorner _nsa;

	public FederationTree(ServerRef s) {
		_s = s;
	}

	/**
	 * Nodes receive the adorner only when root() builds them, so a root built before this call
	 * keeps the adorner it was given.
	 */
	public void setNamespaceAdorner(NamespaceAdorner nsa) {
		_nsa = nsa;
	}

	@Override
	public Image icon() {
		return null;
	}

	@Override
	public Container root() {
		if (_s != null && !_s.isFederationRoot()) {
			return new ServerTreeNode(_s, readOnly(), _nsa);
		}
		return new FederationTreeRootNode(readOnly(), _nsa);
	}

	@Override
	public boolean readOnly() {
		return false;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		// Do nothing
	}

	@Override
	public void discard() {
		// Do nothing
	}

}
