/*
 * Single-method callback that receives a NamespaceTreeNode to decorate.
 */
package arc.mf.model.asset.namespace;

public interface NamespaceAdorner {

	void adorn(NamespaceTreeNode treeNode);
	
}
