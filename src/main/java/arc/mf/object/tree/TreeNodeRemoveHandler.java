/*
 * Called back with the node once a remove has completed.
 */
package arc.mf.object.tree;

public interface TreeNodeRemoveHandler {

    public void removed(Node n);
}
