/*
 * Lays widgets out left to right in the single row of a Table. Each add appends a cell with the
 * current vertical alignment and 2 pixels of horizontal spacing. Padding, background and border go
 * onto the style of the root element in pixels.
 */
package arc.gui.gwt.widget;

import arc.gui.gwt.widget.table.Table;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

public class HorizontalLayout extends Composite {

	public HorizontalLayout() {
		initWidget(_t);
	}

	/**
	 * Only cells added after this call use the new alignment.
	 */
	public void setVerticalAlignment(VerticalAlignment align) {
		_valign = align;
	}

	public void add(Widget w) {
		Table.Cell c = _r.addCell(w,_valign,null);
		// _spacing is fixed at 2 and nothing here changes it, so this branch always runs.
		if ( _spacing != 0 ) {
			c.setHorizontalSpacing(_spacing);
		}
	}
	
	public Style style() {
		return getElement().getStyle();
	}

	public void setPadding(int p) {
		style().setPadding(p, Style.Unit.PX);
	}

	public void setPaddingTop(int p) {
		style().setPaddingTop(p, Style.Unit.PX);
	}

	public void setPaddingLeft(int p) {
		style().setPaddingLeft(p, Style.Unit.PX);
	}

	public void setPaddingBottom(int p) {
		style().setPaddingBottom(p, Style.Unit.PX);
	}

	public void setPaddingRight(int p) {
		style().setPaddingRight(p, Style.Unit.PX);
	}

	public void setBackgroundColour(String colour) {
		style().setBackgroundColor(colour);
	}

	public void setBorder(String border) {
		style().setProperty("border", border);
	}


	/**
	 * Field initialisers run in order before the constructor body, so _t exists when _r is created
	 * and when initWidget runs.
	 */
	private Table _t = new Table();
	private Table.Row _r = _t.addRow();
	private VerticalAlignment _valign = VerticalAlignment.TOP;
	private int _spacing = 2;

}
