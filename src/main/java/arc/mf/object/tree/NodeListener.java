/*
 * Receives changes under a subscribed node: children added or removed, a node modified, or a
 * change in its members.
 */
package arc.mf.object.tree;

public interface NodeListener {

    public void added(final Node parent, final Node node, final int index);

    public void removed(final Node parent, final Node node);

    public void modified(final Node node);

    public void changeInMembers(final Node node);
}
