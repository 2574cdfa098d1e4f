package arc.gui.gwt.widget.list;

import arc.gui.gwt.widget.table.Table;

/**
 * Allow the application to colour and style records by
 * styling the row.
 */
public interface ListRowStyler {

	/**
	 * Called to apply an application's colour or style to a table row.
	 */
	void styleRow(Table.Row row);

}
