/*
 * A GWT table widget that builds an HTML table through a private Panel subclass and mirrors each
 * tbody row and cell in Java Row and Cell objects kept in the same order as the DOM. Cells take a
 * widget, a raw element or HTML text; a SimpleHTML widget is copied into the td as text or markup,
 * while other widgets are adopted by both the inner panel and this container. Mouse events are
 * mapped back to Row and Cell by climbing from the event target to a td of this table's tbody and
 * using DOM child indexes as list indexes, so the lists must stay in DOM order. Adding columns
 * sums their widths into the table width, and resized() recomputes that width and notifies
 * listeners, skipping open bulk changes and re-entrant calls and deferring notification until the
 * table is attached. Layout passes re-parent drag responders and resize cell widgets whose
 * preferred width is normalized or fixed.
 */
package arc.gui.gwt.widget.table;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.dimension.Dimension;
import arc.gui.gwt.dimension.FixedDimension;
import arc.gui.gwt.dimension.NormalizedDimension;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.HasElement;
import arc.gui.gwt.widget.HorizontalAlignment;
import arc.gui.gwt.widget.SimpleHTML;
import arc.gui.gwt.widget.TextOverflow;
import arc.gui.gwt.widget.VerticalAlignment;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.mf.client.util.Execute;
import arc.mf.client.util.StringUtil;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.Cursor;
import com.google.gwt.dom.client.Style.Display;
import com.google.gwt.dom.client.Style.FontStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableColElement;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.dom.client.TableSectionElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseEvent;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Table extends ContainerWidget {

	/**
	 * Wraps one td of a Row; clearContent, setWidget and applyMaxHeight together decide what the
	 * td holds and which widget is reported.
	 */
	public static class Cell implements HasElement {

		private Row _row;
		private TableCellElement _td;
		/**
		 * The widget whose content went into the td; null when the content is a raw element or
		 * nothing.
		 */
		private Widget _cw;
		/**
		 * The widget last given to setWidget and returned by widget(); after scroll wrapping it is
		 * the ScrollPanel.
		 */
		private Widget _w;
		private Object _data;
		/**
		 * True while the td holds content that clearContent must remove; HTML written by
		 * Row.addCell(String) does not set it.
		 */
		private boolean _set;
		/**
		 * A negative value means no height limit; -1 is the starting value.
		 */
		private int _maxHeight;
		private boolean _scrollOverflow;
		/**
		 * Number of columns this cell covers; Row.removeCell adds spans to find the cell starting
		 * at a given column.
		 */
		private int _span;

		private Cell(Row row, TableCellElement td) {
			_row = row;
			_td = td;
			_cw = null;
			_w = null;
			_data = null;
			_set = false;
			_maxHeight = -1;
			_scrollOverflow = false;
			_span = 1;
		}

		public void setClassName(String name) {
			td().setClassName(name);
		}

		@Override
		public TableCellElement element() {
			return td();
		}

		public TableCellElement td() {
			return _td;
		}

		/**
		 * Both properties are set together, so turning wrapping off also turns off break-word.
		 */
		public void setWordWrap(boolean wrap) {

			style().setProperty("whiteSpace", wrap ? "normal" : "nowrap");
			style().setProperty("wordWrap", wrap ? "break-word" : "normal");

		}

		public void setTextOverflow(TextOverflow of) {
			style().setProperty("textOverflow", of.cssValue());
		}

		public String verticalAlign() {
			return style().getVerticalAlign();
		}

		public void setVerticalAlign(VerticalAlign valign) {
			style().setVerticalAlign(valign);
		}

		public void setFontSize(int size) {
			style().setFontSize(size, Unit.PX);
		}

		public void setFontFamily(String family) {
			style().setProperty("fontFamily", family);
		}

		public void setFontStyle(FontStyle style) {

			style().setFontStyle(style);

		}

		public void setFontWeight(FontWeight weight) {
			style().setFontWeight(weight);
		}

		public String fontWeight() {
			return style().getFontWeight();
		}

		public int width() {
			return td().getOffsetWidth();
		}

		public int absoluteLeft() {
			return td().getAbsoluteLeft();
		}

		public int absoluteRight() {
			return td().getAbsoluteRight();
		}

		public Widget widget() {
			return _w;
		}

		/**
		 * The public form always applies any stored maximum height after the widget is placed.
		 */
		public void setWidget(Widget w) {
			setWidget(w, true);
		}

		/**
		 * Clears earlier content first; a null element leaves the td empty and does not change
		 * widget().
		 */
		public void setElement(Element e) {
			clearContent();
			if (e != null) {
				_td.appendChild(e);
				_set = true;
			}
		}

		/**
		 * Without a widget every td child is removed; a SimpleHTML was never adopted so it is only
		 * removed, while other widgets are orphaned before their element leaves the td.
		 */
		private void clearContent() {
			if (!_set) {
				return;
			}
			if (_cw == null) {
				while (_td.getChildCount() > 0) {
					_td.removeChild(_td.getFirstChild());
				}
			} else {
				if (_cw instanceof SimpleHTML) {
					_td.removeChild(_cw.getElement());
				} else {
					_row._t.orphan(_cw);
					_td.removeChild(_cw.getElement());
				}
				// Drops the cell from the dynamic list so doLayoutChildren stops resizing a widget
				// that has left it.
				if (_row._t._dynamicCells != null) {
					_row._t._dynamicCells.remove(this);
				}
				_cw = null;
			}
			_set = false;
		}

		/**
		 * applyHeight is false only when applyMaxHeight installs its ScrollPanel, so the wrapper
		 * is not measured and wrapped again.
		 */
		private void setWidget(Widget w, boolean applyHeight) {
			clearContent();
			_w = w;
			if (w != null) {
				// A SimpleHTML is not attached as a widget: only the font settings it reports as
				// explicitly set are copied to the td style, then its text or markup replaces the
				// td content.
				if (w instanceof SimpleHTML) {
					SimpleHTML sh = (SimpleHTML) w;
					if (sh.fontFamilyHasBeenSet()) {
						setFontFamily(sh.fontFamily());
					}
					if (sh.fontSizeHasBeenSet()) {
						setFontSize(sh.fontSize());
					}
					if (sh.fontStyleHasBeenSet()) {
						setFontStyle(sh.fontStyle());
					}
					if (sh.fontWeightHasBeenSet()) {
						setFontWeight(sh.fontWeight());
					}

					if (sh.isText()) {
						_td.setInnerText(sh.text());
					} else {
						_td.setInnerHTML(sh.html());
					}
				} else if (w instanceof BaseWidget) {
					_td.appendChild(w.getElement());
					_row._t.adoptWidget(w);
					BaseWidget bw = (BaseWidget) w;
					bw.setAttached(true, true);
					if (bw.isDragResponder()) {
						_row._t.addDragResponder(bw);
					}
					Dimension pw = bw.preferredWidth();
					if (pw != null) {
						if (pw instanceof NormalizedDimension || pw instanceof FixedDimension) {
							_row._t.addDynamicallySizedCell(this);
						}
					}
				} else {
					_td.appendChild(w.getElement());
					_row._t.adoptWidget(w);
				}
				// Recorded for every non-null widget, SimpleHTML included, so clearContent knows
				// what to remove.
				_cw = w;
				_set = true;
			}
			if (applyHeight) {
				applyMaxHeight();
			}
		}

		/**
		 * Runs only for cells in the dynamic list, so _cw is a BaseWidget. A normalized width is
		 * transformed from the td width, then reduced by the widget's left and right padding and
		 * clamped at 0; if the transform gives 200 and padding is 4 on each side, the widget gets
		 * 192. A fixed width is capped by a laid-out td: 300 in a 250px td gives 250, and with a
		 * td width of 0 it stays 300.
		 */
		private void resized() {
			BaseWidget bw = (BaseWidget) _cw;
			Dimension pw = bw.preferredWidth();
			if (pw != null) {
				if (pw instanceof NormalizedDimension) {
					int w = (int) pw.transform(width());
					w -= bw.paddingLeft();
					w -= bw.paddingRight();
					if (w < 0) {
						w = 0;
					}
					bw.setWidth(w);
				} else if (pw instanceof FixedDimension) {
					int w = width();
					int bwWidth = ((FixedDimension) pw).value();
					if (w > 0 && bwWidth > w) {
						bw.setWidth(w);
					} else {
						bw.setWidth(bwWidth);
					}
				}
			}
		}

		public Style style() {
			return _td.getStyle();
		}

		public void setHorizontalSpacing(int m) {
			style().setPaddingLeft(m, Unit.PX);
		}

		public void setPaddingLeft(int p) {
			style().setPaddingLeft(p, Unit.PX);
		}

		public void setPaddingRight(int p) {
			style().setPaddingRight(p, Unit.PX);
		}

		public void setPaddingTop(int p) {
			style().setPaddingTop(p, Unit.PX);
		}

		public void setPaddingBottom(int p) {
			style().setPaddingBottom(p, Unit.PX);
		}

		public void setPadding(int p) {
			style().setPaddingBottom(p, Unit.PX);
			style().setPaddingTop(p, Unit.PX);
			style().setPaddingLeft(p, Unit.PX);
			style().setPaddingRight(p, Unit.PX);

		}

		public Object data() {
			return _data;
		}

		public void setData(Object data) {
			_data = data;
		}

		public void setWidth(int w) {
			style().setWidth(w, Unit.PX);
		}

		public void setWidth100() {
			style().setWidth(100.0, Unit.PCT);
		}

		public void setMinWidth(int w) {
			style().setProperty("minWidth", w + "px");
		}

		/**
		 * Stores the limit and applies it at once to the current widget; a negative h removes the
		 * limit for later widgets.
		 */
		public void setMaxHeight(int h, boolean scrollOverflow) {
			_maxHeight = h;
			_scrollOverflow = scrollOverflow;
			applyMaxHeight();
		}

		public void setAlignmentLeft() {
			style().setProperty("textAlign", "left");
		}

		public void setAlignmentRight() {
			style().setProperty("textAlign", "right");
		}

		public void setAlignmentCenter() {
			style().setProperty("textAlign", "center");
		}

		public void setColour(Colour c) {
			style().setColor(c.toHTML());
		}

		public void setCursor(Cursor c) {
			style().setCursor(c);
		}

		/**
		 * A BaseWidget reports its own height; any other widget uses the rendered offset height of
		 * its element.
		 */
		private int heightFor(Widget w) {
			if (_w instanceof BaseWidget) {
				return ((BaseWidget) _w).height();
			}

			return _w.getElement().getOffsetHeight();
		}

		/**
		 * Does nothing without a limit, without a widget, or when the widget already fits.
		 */
		private void applyMaxHeight() {
			// A negative maximum height means no limit.
			if (_maxHeight < 0) {
				return;
			}
			if (_w == null) {
				return;
			}
			int height = heightFor(_w);

			if (height <= _maxHeight) {
				return;
			}

			if (_scrollOverflow) {

				// The content is removed first; a SimpleHTML is rebuilt as a Label or HTML widget
				// because it never existed as a real widget inside the td.
				clearContent();
				if (_w instanceof SimpleHTML) {
					SimpleHTML sw = (SimpleHTML) _w;
					if (sw.isText()) {
						_w = new Label(sw.text());
					} else {
						_w = new HTML(sw.html());
					}
				}

				// The vertical scroller is exactly _maxHeight tall and spans the full cell width.
				ScrollPanel sp = new ScrollPanel(_w, ScrollPolicy.VERTICAL);
				sp.setWidth100();

				sp.setHeight(_maxHeight);
				sp.setScrollBarWidth(13);
				setWidget(sp, false);

			} else {
				// Without scrolling, the height cap is left to BaseWidget.setMaxHeight on the
				// widget itself.
				BaseWidget.setMaxHeight(_w, _maxHeight);
			}
		}

		public int span() {
			return _span;
		}

		/**
		 * Writes the colspan attribute and the span that Row.removeCell uses to locate column
		 * starts.
		 */
		public void setSpan(int s) {
			_span = s;
			_td.setAttribute("colspan", String.valueOf(s));

		}

		public void removeBorder() {
			style().setBorderStyle(BorderStyle.NONE);

		}

		public void setBorderLeft(int w, BorderStyle s, Colour colour) {
			style().setProperty("borderLeft", w + "px " + s.getCssName() + " " + colour.toHTML());

		}

		public void removeBorderLeft() {
			style().setProperty("borderLeft", "none");
		}

		public void setBorderRight(int w, BorderStyle s, Colour colour) {
			style().setProperty("borderRight", w + "px " + s.getCssName() + " " + colour.toHTML());

		}

		public void removeBorderRight() {
			style().setProperty("borderRight", "none");
		}

		public void setBorderTop(int w, BorderStyle s, Colour colour) {

			style().setProperty("borderTop", w + "px " + s.getCssName() + " " + colour.toHTML());

		}

		public void removeBorderTop() {
			style().setProperty("borderTop", "none");
		}

		public void setBorderBottom(int w, BorderStyle s, Colour colour) {

			style().setProperty("borderBottom", w + "px " + s.getCssName() + " " + colour.toHTML());

		}

		public void setHeight(int h) {
			style().setHeight(h, Unit.PX);
		}

		public void setHeight100() {
			style().setHeight(100.0, Unit.PCT);
		}

		public void setBackgroundColour(Colour value) {
			style().setBackgroundColor(value.toHTML());
		}

		public void setOverflow(Overflow overflow) {
			style().setOverflow(overflow);
		}
	}

	public interface CellClickHandler {

		void clicked(Row r, Cell c, ClickEvent event);
	}

	public interface CellDoubleClickHandler {

		void doubleClicked(Row r, Cell c, DoubleClickEvent event);
	}

	public interface CellOverHandler {

		void over(Row r, Cell c, MouseEvent event);
	}

	/**
	 * Wraps one col element in the table's colgroup; a width of -1 is left out by
	 * Table.totalColumnWidths.
	 */
	public static class Column implements HasElement {
		private Table _t;
		private TableColElement _ce;
		private int _width;

		public Column(Table t, TableColElement ce, int width) {
			_t = t;
			_ce = ce;
			_width = width;
			ce.setWidth(String.valueOf(width));
		}

		public Style style() {
			return element().getStyle();
		}

		@Override
		public TableColElement element() {
			return _ce;
		}

		public int width() {
			return _width;
		}

		/**
		 * Unchanged widths return early; otherwise the col attribute is updated and the table
		 * recomputes its total width.
		 */
		public void setWidth(int px) {
			if (_width == px) {
				return;
			}

			_width = px;

			_ce.setWidth(String.valueOf(px));
			_t.resized();
		}

		public void setBorderLeft(int w, BorderStyle s, String colour) {
			style().setProperty("borderLeft", w + "px " + s.getCssName() + " " + colour);
		}

		public void removeBorderLeft() {
			style().setProperty("borderLeft", "none");
		}

	}

	/**
	 * The Panel that owns the table element and its single tbody; Table delegates DOM building and
	 * widget adoption to it, and its iterator walks the widgets of Table's rows.
	 */
	private static class DOMTable extends Panel {

		private int _tabIndex = -1;

		private final Table _t;
		private final TableElement _table;
		private TableColElement _colGroup;

		private final TableSectionElement _body;

		/**
		 * Border and outline are turned off on the table element itself.
		 */
		public DOMTable(Table t) {
			_t = t;
			_table = DOCUMENT.createTableElement();
			_body = DOCUMENT.createTBodyElement();
			_table.appendChild(_body);
			setElement(_table);
			Style s = _table.getStyle();
			s.setProperty("border", "none");
			s.setProperty("outline", "none");
		}

		public void setWidth(int w) {
			super.setWidth(w + "px");
		}

		public void setBorderCollapse(BorderCollapse bc) {
			Style s = _table.getStyle();
			s.setProperty("borderCollapse", bc.cssName());
		}

		public void setLayoutToFixedWidth(boolean fixed) {
			String p = (fixed ? "fixed" : "auto");
			_table.getStyle().setProperty("tableLayout", p);
		}

		public void setCellPadding(int padding) {
			_table.setCellPadding(padding);
		}

		public void setCellSpacing(int spacing) {
			_table.setCellSpacing(spacing);
		}

		/**
		 * The colgroup is created on the first column and inserted before the tbody, since col
		 * elements must come before the body rows.
		 */
		public Column addColumn(Table table, int width) {

			TableColElement tc = DOCUMENT.createColElement();

			if (_colGroup == null) {
				_colGroup = DOCUMENT.createColGroupElement();
				_table.insertBefore(_colGroup, _body);
			}
			_colGroup.appendChild(tc);

			Column c = new Column(table, tc, width);
			return c;
		}

		/**
		 * Expects a colgroup, which exists once addColumn has run.
		 */
		public void removeColumn(TableColElement ce) {

			_colGroup.removeChild(ce);

		}

		/**
		 * Only builds the DOM row and its Row; Table inserts the Row into _rows at the matching
		 * index.
		 */
		public Row addRow(Table table) {

			TableRowElement tr = DOCUMENT.createTRElement();

			_body.appendChild(tr);

			Row r = new Row(table, tr);

			return r;
		}

		public Row addRowBefore(Table table, Row r) {

			TableRowElement tr = DOCUMENT.createTRElement();

			_body.insertBefore(tr, r.tr());

			Row rr = new Row(table, tr);

			return rr;

		}

		public Row addRowAfter(Table table, Row r) {

			TableRowElement tr = DOCUMENT.createTRElement();

			_body.insertAfter(tr, r.tr());

			Row rr = new Row(table, tr);

			return rr;

		}

		/**
		 * Climbs from the target through its ancestors and returns the first td whose grandparent
		 * is this table's tbody, so a td of a table nested in a cell is passed over; for example a
		 * span in a nested td climbs past that td to the enclosing td of this table. Reaching the
		 * tbody or running out of parents gives null.
		 */
		public Element eventTargetCell(EventTarget target) {
			for (Element td = (Element) target.cast(); td != null; td = DOM.getParent(td)) {
				if (StringUtil.equalsIgnoreCase(DOM.getElementProperty(td, "tagName"), "td")) {
					Element tr = DOM.getParent(td);
					Element body = DOM.getParent(tr);
					if (body == _body.cast()) {
						return td;
					}
				}

				if (td == _body.cast()) {
					return null;
				}
			}

			return null;
		}

		public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
			return addDomHandler(handler, MouseMoveEvent.getType());
		}

		public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
			return addDomHandler(handler, MouseOutEvent.getType());
		}

		public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
			return addDomHandler(handler, MouseOverEvent.getType());
		}

		public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
			return addDomHandler(handler, MouseDownEvent.getType());
		}

		public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
			return addDomHandler(handler, MouseUpEvent.getType());
		}

		public HandlerRegistration addMouseWheelHandler(MouseWheelHandler handler) {
			return addDomHandler(handler, MouseWheelEvent.getType());
		}

		public HandlerRegistration addClickHandler(ClickHandler handler) {
			return addDomHandler(handler, ClickEvent.getType());
		}

		private HandlerRegistration addContextMenuHandler(ContextMenuHandler handler) {
			return addDomHandler(handler, ContextMenuEvent.getType());
		}

		@Override
		public Iterator<Widget> iterator() {
			return new WidgetIterator(_t._rows.iterator());
		}

		/**
		 * Always refuses, so children cannot be removed through the Panel API.
		 */
		@Override
		public boolean remove(Widget child) {
			return false;
		}

		/**
		 * Expose the protected Panel adopt and orphan calls to the enclosing Table.
		 */
		protected void adoptWidget(Widget w) {
			super.adopt(w);
		}

		protected void orphanWidget(Widget w) {
			super.orphan(w);
		}

	}

	public interface RowClickHandler {
		void clicked(Row row, ClickEvent event);
	}

	public interface RowContextMenuHandler {
		void showMenu(Row row, Cell cell, ContextMenuEvent event);
	}

	public interface RowDoubleClickHandler {
		void doubleClicked(Row row, DoubleClickEvent event);
	}

	public interface RowOverHandler {
		void over(Row row, MouseEvent event);
	}

	/**
	 * Wraps one tr; _cells is created on the first added cell and keeps the same order as the td
	 * children, which event lookups rely on when they use a td's child index as a list index.
	 */
	public static class Row implements HasElement {

		private Table _t;
		private TableRowElement _tr;
		private List<Cell> _cells;
		private Object _data;
		private Style _style;

		private Row(Table t, TableRowElement tr) {

			_t = t;
			_tr = tr;
			_cells = null;
			_data = null;
			_style = tr.getStyle();

		}

		@Override
		public TableRowElement element() {
			return tr();
		}

		private TableRowElement tr() {
			return _tr;
		}

		/**
		 * Client height of the tr, so borders are not included.
		 */
		public int height() {
			return tr().getClientHeight();
		}

		public int absoluteTop() {
			return tr().getAbsoluteTop();
		}

		public int absoluteBottom() {
			return tr().getAbsoluteBottom();
		}

		public int cellCount() {
			if (_cells == null) {
				return 0;
			} else {
				return _cells.size();
			}
		}

		public Row addRowBefore() {
			return _t.addRowBefore(this);
		}

		public Row addRowAfter() {
			return _t.addRowAfter(this);
		}

		public Cell addCell() {
			return addCell((Widget) null);
		}

		public Cell addCell(Widget w) {
			return addCell(w, null, null);
		}

		/**
		 * Creates the td, places the widget (applying any height limit) and then lets the table
		 * recompute its size.
		 */
		public Cell addCell(Widget w, VerticalAlignment va, HorizontalAlignment ha) {
			Cell c = createCell(va, ha);
			c.setWidget(w);
			_t.resized();
			return c;

		}

		/**
		 * Alignment attributes are written only when given; the td is appended to the tr and the
		 * Cell to the list together so their positions stay matched.
		 */
		private Cell createCell(VerticalAlignment va, HorizontalAlignment ha) {
			TableCellElement td = DOCUMENT.createTDElement();
			if (va != null) {
				td.setVAlign(va.cssValue());
			}

			if (ha != null) {
				td.setAlign(ha.cssValue());
			}

			_tr.appendChild(td);

			Cell c = new Cell(this, td);
			if (_cells == null) {
				_cells = new Vector<Cell>();
			}
			_cells.add(c);
			return c;
		}

		public Cell addCell(Element e) {
			return addCell(e, null, null);
		}

		public Cell addCell(Element e, VerticalAlignment va, HorizontalAlignment ha) {
			Cell c = createCell(va, ha);
			c.setElement(e);
			_t.resized();
			return c;

		}

		/**
		 * The markup is written straight into the td rather than through setWidget, so no
		 * SimpleHTML handling or widget adoption takes place.
		 */
		public Cell addCell(String html) {

			TableCellElement td = DOCUMENT.createTDElement();
			_tr.appendChild(td);
			td.setInnerHTML(html);

			Cell c = new Cell(this, td);
			if (_cells == null) {
				_cells = new Vector<Cell>();
			}
			_cells.add(c);
			_t.resized();
			return c;

		}

		/**
		 * Orphans every cell widget and removes every td; the list is emptied but stays non-null,
		 * so cellCount() becomes 0.
		 */
		public void clear() {
			if (_cells == null) {
				return;
			}

			for (Cell c : _cells) {
				Widget w = c.widget();
				if (w != null) {
					_t.orphanWidget(w);
				}
				c.td().removeFromParent();
			}

			_cells.clear();
			_t.resized();
		}

		/**
		 * Null when no cell was ever added, otherwise a read-only view that follows later changes
		 * to the row.
		 */
		public List<Cell> cells() {
			if (_cells == null) {
				return null;
			} else {
				return Collections.unmodifiableList(_cells);
			}
		}

		/**
		 * Returns null rather than an empty list when no cell has a widget; WidgetIterator relies
		 * on this to skip such rows.
		 */
		public List<Cell> cellsWithWidgets() {
			if (_cells == null) {
				return null;
			}

			Vector<Cell> cww = null;
			for (Cell c : _cells) {
				if (c.widget() != null) {
					if (cww == null) {
						cww = new Vector<Cell>(_cells.size());
					}
					cww.add(c);
				}
			}
			return cww;
		}

		/**
		 * Indexes by list position, not by spanned column, and gives null past the end.
		 */
		public Cell cell(int column) {

			if (_cells == null || column >= _cells.size()) {
				return null;
			} else {
				return _cells.get(column);
			}

		}

		/**
		 * The cast is unchecked, so a wrong type only fails where the caller assigns the result.
		 */
		@SuppressWarnings("unchecked")
		public <X> X data() {
			return (X) _data;
		}

		public void setData(Object data) {
			_data = data;
		}

		public Style style() {
			return _style;
		}

		public void setWidth(int w) {
			_style.setWidth(w, Unit.PX);
		}

		public void setWidth100() {
			_style.setWidth(100.0, Unit.PCT);

		}

		public void setHeight(int h) {
			_style.setHeight(h, Unit.PX);
		}

		public void setVerticalAlignment(VerticalAlign align) {
			_style.setVerticalAlign(align);
		}

		public void setBackgroundImage(Image i) {
			Image.applyToBackground(tr(), i);
		}

		public void setBackgroundColour(String c) {
			_style.setBackgroundColor(c);
		}

		/**
		 * Showing clears the display property so the default row display applies again.
		 */
		public void setVisible(boolean visible) {
			if (visible) {
				_style.setProperty("display", "");
			} else {
				_style.setDisplay(Display.NONE);
			}

		}

		public void remove() {
			_t.removeRow(this);
		}

		/**
		 * Detaches the tr and orphans every non-SimpleHTML widget; it does not touch _rows, which
		 * callers update themselves.
		 */
		private void removed() {
			tr().removeFromParent();
			if (_cells != null) {
				for (Cell c : _cells) {
					Widget w = c.widget();
					if (w != null) {
						if (!(w instanceof SimpleHTML)) {
							_t.orphanWidget(w);
						}
					}

				}
			}
		}

		/**
		 * Cell numbers count list positions; a visitor returning false stops the walk and makes
		 * this return false.
		 */
		public boolean visit(int r, TableCellVisitor v) {
			if (_cells == null) {
				return true;
			}

			int c = 0;
			for (Cell cell : _cells) {
				if (!v.visit(r, c++, this, cell)) {
					return false;
				}
			}
			return true;

		}

		public void visitAfter(TableRowVisitor v) {
			_t.visitAfter(this, v);
		}

		public void setMarginTop(int m) {
			_style.setPaddingTop(m, Unit.PX);
		}

		public void setBorderTop(int w, BorderStyle s, Colour colour) {
			_style.setProperty("borderTop", w + "px " + s.getCssName() + " " + colour.toHTML());
		}

		public void setBorderBottom(int w, BorderStyle s, Colour colour) {
			_style.setProperty("borderBottom", w + "px " + s.getCssName() + " " + colour.toHTML());

		}

		// Removes the cell that starts at column i, taking spans into account.
		public void removeCell(int i) {
			if (_cells == null) {
				return;
			}
			// idx tracks the list position and c the column where each cell starts. With spans 2,
			// 1, 1 and i = 2 the second cell is removed; i = 1 falls inside the first cell's span
			// and removes nothing.
			int idx = 0;
			int c = 0;
			for (Cell cell : _cells) {
				if (c == i) {
					cell.element().removeFromParent();
					_cells.remove(idx);
					break;
				}
				idx++;
				c += cell.span();

			}
		}

	}

	private static class RowAndCell {
		public final Row r;
		public final Cell c;

		public RowAndCell(Row r, Cell c) {
			this.r = r;
			this.c = c;
		}
	}

	/**
	 * Flattens the widgets of all rows into one sequence; hasNext moves on to the next row that
	 * has widgets, and next returns null unless hasNext has set up a cell iterator.
	 */
	private static class WidgetIterator implements Iterator<Widget> {

		private Iterator<Row> _rit;
		private Iterator<Cell> _cit;

		private WidgetIterator(Iterator<Row> rit) {
			_rit = rit;
			_cit = null;
		}

		@Override
		public boolean hasNext() {
			if (_cit != null) {
				if (_cit.hasNext()) {
					return true;
				} else {
					_cit = null;
				}
			}

			while (_rit.hasNext()) {
				Row r = _rit.next();
				// A non-null list always holds at least one cell, so returning true here is
				// correct.
				List<Cell> cells = r.cellsWithWidgets();
				if (cells != null) {
					_cit = cells.iterator();
					return true;
				}
			}
			return false;
		}

		@Override
		public Widget next() {
			if (_cit == null) {
				return null;
			}
			return _cit.next().widget();
		}

		@Override
		public void remove() {
		}

	}

	private final static Document DOCUMENT = Document.get();

	private DOMTable _table;
	private List<Column> _columns;
	private List<Row> _rows;
	/**
	 * Count of open beginBulkChange calls; resized does nothing while it is above 0.
	 */
	private int _bulkChangeLevel;
	/**
	 * Guards against re-entry, since setTotalWidth sets widths that can call resized again.
	 */
	private boolean _resizing = false;
	/**
	 * Marks a resize that happened while detached, so onAttach can send the notification.
	 */
	private boolean _resized = false;

	/**
	 * Cells whose BaseWidget preferred width follows the td width; created on first use.
	 */
	private List<Cell> _dynamicCells;
	/**
	 * Drag-responding widgets from cells, re-parented to this table on each layout pass.
	 */
	private List<BaseWidget> _drs;

	/**
	 * Spacing and padding are set on the DOM table before initWidget wraps it.
	 */
	public Table() {
		_table = new DOMTable(this);

		setCellSpacing(0);
		setCellPadding(0);

		_columns = null;
		_rows = new ArrayList<Row>();
		_bulkChangeLevel = 0;
		_dynamicCells = null;
		_drs = null;
		initWidget(_table);
	}

	/**
	 * The base call runs without layout, and layout goes through resized() so bulk changes and the
	 * re-entry guard apply; a false result from the base call skips layout.
	 */
	@Override
	protected boolean setWidth(int px, boolean doLayout) {
		if (!super.setWidth(px, false)) {
			return false;
		}

		if (doLayout) {
			resized();
		}

		return true;
	}

	public void setBorderCollapse(BorderCollapse bc) {
		_table.setBorderCollapse(bc);
	}

	public void setCellPadding(int padding) {
		_table.setCellPadding(padding);
	}

	public void setCellSpacing(int spacing) {

		_table.setCellSpacing(spacing);

	}

	public boolean bulkChange() {

		if (_bulkChangeLevel > 0) {
			return true;
		} else {
			return false;
		}

	}

	public void beginBulkChange() {
		_bulkChangeLevel++;
	}

	/**
	 * Every begin needs a matching end; when the last one closes, one resized() runs
	 * asynchronously instead of one per change.
	 */
	public void endBulkChange() {
		if (--_bulkChangeLevel == 0) {
			Execute.async(new Runnable() {

				@Override
				public void run() {
					resized();
				}
			});

		}
	}

	public boolean haveSpecifiedColumns() {

		if (_columns == null) {
			return false;
		}
		if (_columns.isEmpty()) {
			return false;
		}

		return true;

	}

	public int numberOfColumns() {
		if (_columns == null) {
			return 0;
		} else {
			return _columns.size();
		}
	}

	public Column column(int i) {
		if (_columns == null) {
			return null;
		}
		if (i >= _columns.size()) {
			return null;
		} else {
			return _columns.get(i);
		}
	}

	/**
	 * Gives -1 when there are no columns; otherwise sums widths other than -1 and adds the
	 * widget's left and right padding, so widths 100, -1 and 50 with padding 2 and 2 give 154.
	 */
	private int totalColumnWidths() {
		if (_columns == null || _columns.isEmpty()) {
			return -1;
		} else {
			int tw = 0;
			for (Column c : _columns) {
				if (c.width() != -1) {
					tw += c.width();
				}
			}
			tw += paddingLeft() + paddingRight();
			return tw;
		}

	}

	/**
	 * The layout decision is taken before any width changes. The first column switches the table
	 * to fixed layout and sets the width to that column's width; each later one grows the current
	 * width, so a 200px table gains an 80px column and becomes 280px.
	 */
	public Column addColumn(int width) {

		boolean layout = !bulkChange();

		int tw = totalColumnWidths();
		if (tw == -1) {
			_table.setLayoutToFixedWidth(true);

			setWidth(width, false);

		} else {
			int w = width();
			_table.setWidth(w + width);
			setWidth(w + width, false);

		}

		Column c = _table.addColumn(this, width);

		if (_columns == null) {
			_columns = new ArrayList<Column>();
		}

		_columns.add(c);
		if (layout) {
			resized();
		}

		return c;

	}

	public void removeColumn(int i) {

		Column col = _columns.get(i);
		removeColumn(col);

	}

	/**
	 * The index is found before removal and passed to each row, which removes the cell starting at
	 * that column; an unknown column gives -1, which matches no cell.
	 */
	public void removeColumn(Column col) {

		int i = _columns.indexOf(col);

		_columns.remove(col);

		_table.removeColumn(col._ce);
		for (Row row : _rows) {
			row.removeCell(i);
		}

		resized();

	}

	public void clear() {
		clear(false);
	}

	/**
	 * With removeColumns the layout returns to auto and the width to 0; with no rows the method
	 * returns before resized() is called.
	 */
	public void clear(boolean removeColumns) {

		if (removeColumns && _columns != null) {

			removeAllColumns();
			setWidth(0);
		}

		if (_rows.isEmpty()) {
			return;
		}

		for (Row r : _rows) {
			r.removed();
		}

		_rows.clear();

		setTop(0);

		resized();

	}

	/**
	 * Removes every col element, drops the list so haveSpecifiedColumns() turns false and switches
	 * the table back to automatic layout.
	 */
	public void removeAllColumns() {
		if (_columns != null) {
			for (Column c : _columns) {
				_table.removeColumn(c.element());
			}

			_columns = null;
			_table.setLayoutToFixedWidth(false);

		}

	}

	/**
	 * end is clamped to the row count but start is not; clearing the subList view also removes the
	 * rows from _rows.
	 */
	public void clearRange(int start, int end) {
		if (end > _rows.size()) {
			end = _rows.size();
		}
		List<Row> rows = _rows.subList(start, end);
		for (Row r : rows) {
			r.removed();
		}
		rows.clear();
		resized();
	}

	public int numberOfRows() {
		return _rows.size();
	}

	public Row row(int idx) {
		if (idx >= _rows.size()) {
			return null;
		} else {
			return _rows.get(idx);
		}

	}

	public Row addRow() {

		Row r = _table.addRow(this);

		_rows.add(r);
		resized();

		return r;

	}

	/**
	 * The DOM row is inserted first, then the Row goes into _rows at the same position so both
	 * orders stay matched.
	 */
	public Row addRowBefore(Row r) {
		Row rr = _table.addRowBefore(this, r);

		int idx = indexOf(r);

		_rows.add(idx, rr);
		resized();
		return rr;

	}

	public Row addRowAfter(Row r) {
		Row rr = _table.addRowAfter(this, r);

		int idx = indexOf(r);

		_rows.add(idx + 1, rr);
		resized();
		return rr;
	}

	/**
	 * Linear search by identity, since Row does not override equals; -1 when absent.
	 */
	public int indexOf(Row r) {
		for (int i = 0; i < _rows.size(); i++) {
			Row rr = _rows.get(i);
			if (r.equals(rr)) {
				return i;
			}
		}

		return -1;
	}

	public Row addRow(List<Widget> cells) {
		return addRow(cells.toArray(new Widget[cells.size()]));
	}

	/**
	 * Each addCell already triggers resized(), and one more follows once all cells are in.
	 */
	public Row addRow(Widget... cells) {

		Row tr = addRow();

		for (Widget cell : cells) {
			tr.addCell(cell);
		}
		resized();
		return tr;
	}

	/**
	 * Rows not in this table are ignored.
	 */
	private void removeRow(Row r) {

		int idx = indexOf(r);
		if (idx == -1) {
			return;
		}

		_rows.remove(idx);
		r.removed();

		resized();

	}

	public boolean isEmpty() {
		return _rows.isEmpty();
	}

	public int rowCount() {
		return _rows.size();
	}

	public HandlerRegistration addMouseWheelHandler(MouseWheelHandler handler) {
		return addDomHandler(handler, MouseWheelEvent.getType());
	}

	private HandlerRegistration addContextMenuHandler(ContextMenuHandler handler) {

		return addDomHandler(handler, ContextMenuEvent.getType());
	}

	/**
	 * Mouse over reports the row and stops the event; every move reports the row again; mouse out
	 * reports nulls, which can fire when the pointer passes between elements inside the table
	 * before a new row is reported.
	 */
	public void addRowOverHandler(final RowOverHandler roh) {
		addMouseOverHandler(new MouseOverHandler() {

			@Override
			public void onMouseOver(MouseOverEvent event) {
				RowAndCell rac = getRowAndCellForEvent(event);
				if (rac != null) {

					roh.over(rac.r, event);

					event.preventDefault();
					event.stopPropagation();

				}
			}
		});
		addMouseMoveHandler(new MouseMoveHandler() {

			@Override
			public void onMouseMove(MouseMoveEvent event) {
				Row r = getRowForEvent(event);
				if (r != null) {
					roh.over(r, event);
				}
			}
		});
		addMouseOutHandler(new MouseOutHandler() {

			@Override
			public void onMouseOut(MouseOutEvent event) {
				roh.over(null, null);
			}
		});

	}

	/**
	 * Only right-clicks that land on a cell of this table reach the handler, and then the browser
	 * menu is suppressed.
	 */
	public void addRowContextMenuHandler(final RowContextMenuHandler cmh) {
		addContextMenuHandler(new ContextMenuHandler() {
			public void onContextMenu(ContextMenuEvent event) {
				RowAndCell row = getRowAndCellForEvent(event);
				if (row != null) {
					cmh.showMenu(row.r, row.c, event);
					event.stopPropagation();
					event.preventDefault();
				}
			}

		});
	}

	public void addRowClickHandler(final RowClickHandler rch) {

		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Row r = getRowForEvent(event);
				if (r != null) {
					rch.clicked(r, event);
				}
			}
		}, false);

	}

	public void addRowDoubleClickHandler(final RowDoubleClickHandler rch) {
		super.addDoubleClickHandler(new DoubleClickHandler() {
			@Override
			public void onDoubleClick(DoubleClickEvent event) {
				Row r = getRowForEvent(event);
				if (r != null) {
					rch.doubleClicked(r, event);
				}
			}
		}, false);

	}

	/**
	 * Same pattern as row over handling, but reports the cell as well and does not stop the over
	 * event.
	 */
	public void addCellOverHandler(final CellOverHandler coh) {

		addMouseOverHandler(new MouseOverHandler() {

			@Override
			public void onMouseOver(MouseOverEvent event) {
				RowAndCell rac = getRowAndCellForEvent(event);
				if (rac != null) {
					coh.over(rac.r, rac.c, event);
				}
			}
		});

		addMouseMoveHandler(new MouseMoveHandler() {

			@Override
			public void onMouseMove(MouseMoveEvent event) {
				Table.this.getRowForEvent(event);
				RowAndCell rac = getRowAndCellForEvent(event);
				if (rac != null) {
					coh.over(rac.r, rac.c, event);
				}
			}
		});

		addMouseOutHandler(new MouseOutHandler() {

			@Override
			public void onMouseOut(MouseOutEvent event) {
				coh.over(null, null, null);
			}
		});

	}

	public void addCellClickHandler(final CellClickHandler cch) {
		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				RowAndCell rac = getRowAndCellForEvent(event);
				if (rac != null) {
					cch.clicked(rac.r, rac.c, event);
				}
			}
		}, false);

	}

	public void addCellDoubleClickHandler(final CellDoubleClickHandler cch) {
		super.addDoubleClickHandler(new DoubleClickHandler() {
			@Override
			public void onDoubleClick(DoubleClickEvent event) {
				RowAndCell rac = getRowAndCellForEvent(event);
				if (rac != null) {
					cch.doubleClicked(rac.r, rac.c, event);
				}
			}
		}, false);

	}

	private Row getRowForEvent(DomEvent event) {
		return getRowForEvent(event.getNativeEvent().getEventTarget());
	}

	/**
	 * The tr's position in the tbody is used directly as an index into _rows, which holds only
	 * while _rows follows DOM order.
	 */
	private Row getRowForEvent(EventTarget target) {

		Element td = eventTargetCell(target);
		if (td == null) {
			return null;
		}
		Element tr = DOM.getParent(td);
		Element body = DOM.getParent(tr);

		int row = DOM.getChildIndex(body, tr);

		Row r = _rows.get(row);

		return r;

	}

	private RowAndCell getRowAndCellForEvent(DomEvent event) {
		return getRowAndCellForEvent(Event.as(event.getNativeEvent()));
	}

	/**
	 * The td's position within its tr selects the cell; Row.cell gives null past the end, so c may
	 * be null.
	 */
	private RowAndCell getRowAndCellForEvent(Event event) {

		Element td = eventTargetCell(event.getEventTarget());
		if (td == null) {
			return null;
		}
		Element tr = DOM.getParent(td);
		Element body = DOM.getParent(tr);

		int row = DOM.getChildIndex(body, tr);

		Row r = _rows.get(row);

		int cell = DOM.getChildIndex(tr, td);

		Cell c = r.cell(cell);
		return new RowAndCell(r, c);

	}

	/**
	 * Row numbers count from 0 in list order; a row visit returning false ends the whole walk.
	 */
	public void visit(TableCellVisitor v) {
		if (_rows == null) {
			return;
		}

		int r = 0;
		for (Row row : _rows) {
			if (!row.visit(r, v)) {
				return;
			}
			r++;
		}
	}

	// Visits the rows until the visitor asks to stop.
	// Returns true if the visitor stopped early, false otherwise.
	public boolean visit(TableRowVisitor v) {
		if (_rows == null) {
			return false;
		}

		int r = 0;
		for (Row row : _rows) {
			if (!v.visit(r, row)) {
				return true;
			}
			r++;
		}

		return false;
	}

	/**
	 * Starts at the given row itself; visitAfter starts at the row after it. An unknown row visits
	 * nothing.
	 */
	public void visitFrom(Row from, TableRowVisitor v) {
		if (_rows == null) {
			return;
		}

		int idx = indexOf(from);

		if (idx == -1) {
			return;
		}

		for (int r = idx; r < _rows.size(); r++) {
			Row row = _rows.get(r);
			if (!v.visit(r, row)) {
				break;
			}
		}

	}

	public void visitAfter(Row from, TableRowVisitor v) {
		if (_rows == null) {
			return;
		}

		int idx = indexOf(from);

		if (idx == -1) {
			return;
		}

		for (int r = idx + 1; r < _rows.size(); r++) {
			Row row = _rows.get(r);
			if (!v.visit(r, row)) {
				break;
			}
		}

	}

	public Row rowForEvent(Event event) {
		return rowForTarget(event.getEventTarget());
	}

	/**
	 * Public form of the row lookup: null when the target is not inside a cell of this table.
	 */
	public Row rowForTarget(EventTarget target) {

		Element td = eventTargetCell(target);
		if (td == null) {
			return null;
		}
		Element tr = DOM.getParent(td);
		Element body = DOM.getParent(tr);

		int row = DOM.getChildIndex(body, tr);
		return _rows.get(row);

	}

	public Cell cellForEvent(Event event) {
		return cellForTarget(event.getEventTarget());
	}

	/**
	 * Column is the td's child position, so with spans it can differ from the column number.
	 */
	public Cell cellForTarget(EventTarget target) {

		Element td = eventTargetCell(target);
		if (td == null) {
			return null;
		}
		Element tr = DOM.getParent(td);
		Element body = DOM.getParent(tr);

		int row = DOM.getChildIndex(body, tr);
		int column = DOM.getChildIndex(tr, td);

		Row r = _rows.get(row);
		return r.cell(column);

	}

	private Element eventTargetCell(EventTarget event) {

		return _table.eventTargetCell(event);

	}

	/**
	 * After attaching, the width is raised to the minimum, recomputed from the columns, and any
	 * resize recorded while detached is sent.
	 */
	@Override
	protected void onAttach() {
		super.onAttach();

		if (width() < minWidth()) {

			// trigger width change
			setWidth(minWidth());

		}

		setTotalWidth();

		if (_resized) {
			_resized = false;
			notifyOfResize();
		}

	}

	@Override
	protected void onDetach() {

		super.onDetach();

	}

	/**
	 * When columns exist, sets both the widget width and the table element width from the column
	 * total and padding.
	 */
	private void setTotalWidth() {
		int tw = totalColumnWidths();

		if (tw != -1) {
			tw += paddingLeft() + paddingRight();
			setWidth(tw);
			_table.setWidth(tw);
		}
	}

	/**
	 * Skipped during bulk changes and re-entry; the width is recomputed, then listeners are told
	 * at once if attached, or on the next attach.
	 */
	@Override
	protected void resized() {
		if (bulkChange()) {
			return;
		}

		if (_resizing) {
			return;
		}
		_resizing = true;
		try {
			setTotalWidth();
		} finally {

			_resizing = false;
		}

		if (isAttached()) {
			notifyOfResize();
		} else {
			_resized = true;
		}
	}

	/**
	 * Called from setWidget for BaseWidgets with normalized or fixed preferred widths;
	 * clearContent removes the cell again.
	 */
	private void addDynamicallySizedCell(Cell c) {
		if (_dynamicCells == null) {
			_dynamicCells = new ArrayList<Cell>();
		}

		_dynamicCells.add(c);

	}

	private void addDragResponder(BaseWidget w) {
		if (_drs == null) {

			_drs = new ArrayList<BaseWidget>();

		}

		_drs.add(w);
	}

	/**
	 * The widget is adopted by both the inner panel and this container; orphanWidget undoes both
	 * in the same order.
	 */
	protected void adoptWidget(Widget w) {
		_table.adoptWidget(w);
		super.adopt(w);
	}

	protected void orphanWidget(Widget w) {
		_table.orphanWidget(w);
		super.orphan(w);

	}

	/**
	 * Drag responders are re-parented first, then every dynamic cell resizes its widget to the
	 * current td width.
	 */
	@Override
	protected void doLayoutChildren() {
		if (_drs != null) {
			for (BaseWidget w : _drs) {
				w.setParent(this);
			}
		}

		if (_dynamicCells != null) {
			for (Cell c : _dynamicCells) {
				c.resized();
			}
		}
	}

	/**
	 * Switches the table element to automatic layout.
	 */
	public void setAutoColumnWidths(boolean acw) {
		_table.setLayoutToFixedWidth(false);

	}

}
