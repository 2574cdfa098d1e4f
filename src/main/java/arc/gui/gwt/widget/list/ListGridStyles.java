package arc.gui.gwt.widget.list;

import com.google.gwt.dom.client.StyleInjector;

/**
 * Holds all the style name used by components and widgets.
 */
public class ListGridStyles {
	public static String STYLE_LIST_GRID_HEADER = "arc_list_grid_header";
	public static String STYLE_LIST_GRID_MESSAGE = "arc_list_grid_message";
	public static String STYLE_LIST_GRID_CELL = "arc_list_grid_cell";

	private static boolean _createdStyles = false;

	/**
	 * Create styles. Only injects them the first time it is called.
	 */
	public static void createStyles() {
		// The flag is set only after injection, so a failed inject is retried on the next call.
		if (_createdStyles) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Header
		sb.append(".");
		sb.append(STYLE_LIST_GRID_HEADER);
		sb.append(" { padding-left: 3px; padding-top: 3px; font-size: 10px; font-style: italic; cursor: default; }");
		sb.append("\n");

		// Message
		sb.append(".");
		sb.append(STYLE_LIST_GRID_MESSAGE);
		sb.append(" { padding-left: 3px; padding-top: 3px; font-size: 10px; font-style: italic; cursor: default; }");
		sb.append("\n");

		// Cell
		sb.append(".");
		sb.append(STYLE_LIST_GRID_CELL);
		// The cell rule is last, so no trailing newline is needed.
		sb.append(" { padding-left: 5px; padding-right: 5px; overflow: hidden; font-size: 10px; cursor: default; }");

		// Inject into CSS
		StyleInjector.inject(sb.toString());
		_createdStyles = true;
	}
}
