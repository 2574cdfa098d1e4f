/*
 * Called back with the node once an add has completed.
 */
package arc.mf.object.tree;

public interface TreeNodeAddHandler {

    public void added(Node n);
}
