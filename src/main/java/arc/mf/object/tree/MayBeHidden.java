/*
 * Marks objects that can report whether they should be hidden.
 */
package arc.mf.object.tree;

public interface MayBeHidden {

    public boolean hidden();
}
