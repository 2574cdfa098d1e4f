/*
 * Grid entry shown as a one-pixel grey horizontal line; gui returns the same line widget on every
 * call.
 */
package arc.gui.gwt.widget.list;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.line.HorizontalLine;

public class ListGridSeparator<T> extends ListGridEntry<T> {
	private HorizontalLine _hl = new HorizontalLine(1, RGB.GREY_AAA);

	@Override
	public BaseWidget gui() {
		return _hl;
	}
}
