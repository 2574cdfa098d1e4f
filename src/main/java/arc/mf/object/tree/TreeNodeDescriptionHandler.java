/*
 * Receives a node's description text, which may be null.
 */
package arc.mf.object.tree;

public interface TreeNodeDescriptionHandler {

    public void description(String description);
}
