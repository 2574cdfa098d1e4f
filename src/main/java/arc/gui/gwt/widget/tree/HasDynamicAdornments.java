/*
 * Lets listeners register for, and unregister from, adornment-change callbacks.
 */
package arc.gui.gwt.widget.tree;

public interface HasDynamicAdornments {

	public void addAdornmentChangeListener(
			AdornmentChangeListener acl);
	
	public void removeAdornmentChangeListener(
			AdornmentChangeListener acl);
}
