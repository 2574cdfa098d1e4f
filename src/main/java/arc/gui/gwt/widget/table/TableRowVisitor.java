package arc.gui.gwt.widget.table;

/**
 * Visit table rows.
 */
public interface TableRowVisitor {
	
	/**
	 * Visit a table row.
	 * @param index The row index.
	 * @param row The row instance.
	 * @return True if visiting should continue.
	 */
	boolean visit(int index,Table.Row row);
}
