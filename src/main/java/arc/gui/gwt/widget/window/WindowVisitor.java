/*
 * Callback for walking window handles; returning false from visit stops the walk.
 */
package arc.gui.gwt.widget.window;

public interface WindowVisitor {

	public boolean visit(WindowHandle w);

}
