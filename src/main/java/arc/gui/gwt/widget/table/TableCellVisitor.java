package arc.gui.gwt.widget.table;

/**
 * Visit table cells.
 */
public interface TableCellVisitor {
	
	/**
	 * Visit a table cell.
	 * @param row The row index.
	 * @param col The column index.
	 * @param r The row instance.
	 * @param cell The cell instance.
	 * @return True if visiting should continue.
	 */
	boolean visit(int row,int col,Table.Row r,Table.Cell cell);
}
