/*
 * Visitor given each row's index and value; it returns a boolean to its caller.
 */
package arc.gui.gwt.widget.list;

public interface ListGridRowVisitor<T> {

	boolean visit(int i, T row);

}
