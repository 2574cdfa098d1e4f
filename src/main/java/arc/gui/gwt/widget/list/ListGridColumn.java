/*
 * Describes one list grid column: a key used to look up row values, a title widget, a description,
 * a formatter that turns values into widgets, and an optional sort key. Width is kept in pixels
 * with optional minimum and maximum bounds. Every width change is clamped to those bounds, and
 * registered listeners are told only when the stored width actually changes. No-wrap and vertical
 * alignment are plain settings read by whatever renders the column.
 */
package arc.gui.gwt.widget.list;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.format.IdentityFormatter;
import arc.gui.gwt.widget.format.WidgetFormatter;
import arc.gui.util.HTMLUtil;

import com.google.gwt.dom.client.Style;

import java.util.ArrayList;
import java.util.List;

public class ListGridColumn<T> {

	private BaseWidget _title;
	private Object _key;
	private String _description;
	private WidgetFormatter _formatter;

	/**
	 * Width, minimum and maximum all use -1 to mean unset; the *HasBeenSet methods test for that
	 * value.
	 */
	private int _w;
	private boolean _widthToFill;
	private int _minWidth;
	private int _maxWidth;

	/**
	 * Created on the first addListener call, so it stays null for columns nobody listens to.
	 */
	private List<ListGridColumnListener<T>> _ls;

	private boolean _noWrap;
	
	/**
	 * Null until setVerticalAlign is called.
	 */
	private Style.VerticalAlign _va;
	
	// this string allows you to define the property by which the grid can be
	// sorted
	private String _sortKey;

	/**
	 * Uses an empty description, the identity text formatter and an empty sort key.
	 */
	public ListGridColumn(Object key, String title) {

		this(key, title, "");

	}
	
	
	public ListGridColumn(Object key, String title, String description, String sortKey) {

		this(key, title, description, IdentityFormatter.TEXT_INSTANCE, sortKey);

	}
	

	public ListGridColumn(Object key, String title, String description) {

		this(key, title, description, IdentityFormatter.TEXT_INSTANCE, "");

	}
	
	public ListGridColumn(Object key, BaseWidget title, String description, String sortKey) {

		this(key, title, description, IdentityFormatter.TEXT_INSTANCE, sortKey);

	}

	public ListGridColumn(Object key, BaseWidget title, String description) {

		this(key, title, description, IdentityFormatter.TEXT_INSTANCE, "");

	}

	public ListGridColumn(Object key, String title, String description,
			WidgetFormatter formatter, String sortKey) {

		// A string title becomes non-wrapping HTML. It is made bold only after delegation, because
		// title() returns nothing until the main constructor has stored the widget.
		this(key, new HTML(HTMLUtil.noWrap(title)), description, formatter, sortKey);
		
		title().setFontWeight(Style.FontWeight.BOLD);

	}

	public ListGridColumn(Object key, String title, String description,
			WidgetFormatter formatter) {

		this(key, title, description, formatter, "");

	}


	public ListGridColumn(Object key, BaseWidget title, String description,
			WidgetFormatter formatter, String sortKey) {

		_title = title;
		_key = key;
		_description = description;
		_formatter = formatter;

		_w = -1;
		_widthToFill = false;
		_minWidth = -1;
		_maxWidth = -1;
		
		_ls = null;
		
		_sortKey = sortKey;
	}

	public ListGridColumn(Object key, BaseWidget title, String description,
			WidgetFormatter formatter) {

		// Passes a null sort key, whereas the other shorter constructors pass an empty string.
		this(key, title, description, formatter, null);
		
	}
	
	public void addListener(ListGridColumnListener<T> l) {
		
		if (_ls == null) {
			
			_ls = new ArrayList<ListGridColumnListener<T>>(1);
			
		}
		
		_ls.add(l);
	}
	
	public void removeListener(ListGridColumnListener<T> l) {
		
		if (_ls == null) {
			
			return;
		}
		
		_ls.remove(l);
	}

	public BaseWidget title() {

		return _title;
	}

	public Object key() {

		return _key;
	}

	public String description() {

		return _description;
	}

	public WidgetFormatter formatter() {

		return _formatter;
	}

	/**
	 * Hands both the row object and the cell value to the column's formatter, which builds the
	 * cell widget.
	 */
	public BaseWidget format(T c, Object o) {

		return formatter().format(c, o);
	}

	public boolean widthHasBeenSet() {

		if (_w == -1) {

			return false;
		}

		return true;
	}

	public int width() {

		return _w;
	}

	public int setWidth(int px) {

		return setWidth(px, true);
	}

	/**
	 * Clamps to the minimum first and then the maximum, so the maximum wins if min exceeds max.
	 * With min 50 and max 200, 30 becomes 50 and 300 becomes 200. The clamped value is returned.
	 */
	public int setWidth(int px, boolean fireEvent) {

		if (minWidthHasBeenSet() && (px < _minWidth)) {

			px = _minWidth;
		}

		if (maxWidthHasBeenSet() && (px > _maxWidth)) {

			px = _maxWidth;
		}

		// An unchanged width returns early, so listeners are not notified of no-op changes.
		if (_w == px) {

			return px;
		}

		_w = px;

		if (fireEvent) {

			notifyOfChange();
		}

		return px;
	}

	public boolean minWidthHasBeenSet() {

		if (_minWidth == -1) {

			return false;
		}

		return true;
	}

	public int minWidth() {

		return _minWidth;
	}

	/**
	 * Raises the current width when it is narrower than the new value; a wider width is left
	 * alone and an unset width stays unset.
	 */
	public void setMinWidth(int w) {

		_minWidth = w;

		if (widthHasBeenSet() && (_w < _minWidth)) {

			setWidth(_minWidth);
		}
	}
	
	public boolean maxWidthHasBeenSet() {

		if (_maxWidth == -1) {

			return false;
		}

		return true;
	}

	public int maxWidth() {

		return _maxWidth;
	}

	public void setMaxWidth(int w) {

		_maxWidth = w;

		// An unset width of -1 is below any maximum of zero or more, so it stays unset. Only a set
		// width wider than the new maximum is narrowed, which fires a change event.
		if (_maxWidth < _w) {

			setWidth(_maxWidth);
		}
	}

	/**
	 * Both bounds are set before setWidth, so the clamp yields exactly w and listeners hear at
	 * most one change.
	 */
	public void setFixedWidth(int w) {

		_minWidth = w;
		_maxWidth = w;
		setWidth(w);
	}
	
	/**
	 * Calls each listener in the order it was added, passing this column.
	 */
	private void notifyOfChange() {

		if (_ls == null) {
			
			return;
		}
		
		for (ListGridColumnListener<T> l : _ls) {
			
			l.updated(this);
		}
	}
	
	public boolean noWrap() {
		
		return _noWrap;
	}
	
	public void setNoWrap(boolean noWrap) {
		
		_noWrap = noWrap;
	}
	
	public Style.VerticalAlign verticalAlign() {
		
		return _va;
	}
	
	public void setVerticalAlign(Style.VerticalAlign va) {
		
		_va = va;
	}
	
	public String sortKey() {

		return _sortKey;
	}
	
}
