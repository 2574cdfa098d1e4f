/*
 * Decides per object whether tree nodes may be edited.
 */
package arc.gui.gwt.widget.tree;

public interface TreeNodeReadOnlyPolicy {

	public boolean isReadOnly(Object o);

}
