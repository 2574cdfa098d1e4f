/*
 * Builds the header row of a list grid as a one-row table. Each grid column takes two table
 * columns: a title cell at 2i and a narrow resize-handle cell at 2i+1. Titles are drag sources and
 * drop targets for reordering, and a drop is turned into a call on the reorder listener set by
 * setCanReorder. Handles resize the header column, the paired body column and the ListGridColumn,
 * and notify resize listeners when the drag ends. createBackgroundWidget must run before
 * setBackground or resetBackground, since both use the panel it creates.
 */
package arc.gui.gwt.widget.list;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.dnd.DragHandler;
import arc.gui.gwt.dnd.DragOverResponder;
import arc.gui.gwt.dnd.DragResponder;
import arc.gui.gwt.dnd.DragWidget;
import arc.gui.gwt.dnd.DropCheck;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropListener;
import arc.gui.gwt.dnd.DropTarget;
import arc.gui.gwt.dnd.Transferable;
import arc.gui.gwt.dnd.TransferableFactory;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.Div;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.ResizeListener;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.table.Table;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.util.StringUtil;
import arc.mf.client.util.Transform;

import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class ListGridHeader extends ContainerWidget {
	public static final Colour HEADER_COLOUR_LIGHT = new RGB(199, 199, 199);
	public static final Colour HEADER_COLOUR_DARK = RGB.GREY_AAA;

	public static final Colour BORDER_NO_HIGHLIGHT = RGB.GREY_EEE;
	public static final Colour BORDER_WITH_HIGHLIGHT = RGB.BLUE;

	/**
	 * Light-at-top to dark-at-bottom gradient, used by createBackgroundWidget and resetBackground.
	 */
	private static final Image DEFAULT_BACKGROUND = new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, HEADER_COLOUR_LIGHT, HEADER_COLOUR_DARK);

	/**
	 * Pixel width of each resize-handle cell; body columns add it so that they line up with a
	 * title plus its handle.
	 */
	public static final int SEPARATOR_WIDTH = 2;
	public static final int HEIGHT = 18;

	/**
	 * Passes drag-over pointer positions to its Title relative to the title's top-left corner, and
	 * hands drops to that Title.
	 */
	private static class TitleDropTarget implements DropTarget, DragOverResponder {
		private Title _title;
		/**
		 * -1 means the absolute offset has not been cached for the current drag-over.
		 */
		private int _tx = -1;
		private int _ty = -1;

		public TitleDropTarget(Title t) {
			_title = t;
		}

		@Override
		public BaseWidget widget() {
			return _title;
		}

		@Override
		public DragResponder dragResponderAt(int x, int y, EventTarget target) {
			// The offset is read once per pass and kept until dragIsOut resets it; e.g. a title at
			// absolute left 120 and pointer x 150 gives _dx 30.
			if (_tx == -1) {
				_tx = _title.getAbsoluteLeft();
				_ty = _title.getAbsoluteTop();
			}
			_title.setDragOver(x - _tx, y - _ty);
			return this;
		}

		@Override
		public void dragIsOver(int x, int y, EventTarget target) {
		}

		@Override
		public void dragIsOut() {
			_tx = -1;
			_ty = -1;
			// Removes any insertion border when the pointer leaves, so no stale highlight remains.
			_title.dehighlightInsertionPoint();
		}

		@Override
		public DropHandler dropHandler() {
			return _title;
		}
	}

	/**
	 * Side of the title cell that shows the 3px insertion border, i.e. where a dropped column will
	 * go.
	 */
	private enum InsertionPoint {
		BEFORE, AFTER;
	}

	/**
	 * Title content for one column: a copy-drag source carrying that column, and a drop handler
	 * placing dropped columns before or after it.
	 */
	private class Title extends SimplePanel implements DropHandler {
		public static final int MARGIN_LEFT = 4;
		public static final int MARGIN_RIGHT = 2;

		private ListGridColumn _c;
		private Table.Cell _tc;
		/**
		 * Side highlighted now, or null; dropColumns also reads it to choose the target index.
		 */
		private InsertionPoint _ip;
		/**
		 * Pointer x within the title, set through setDragOver and compared with half the cell
		 * width.
		 */
		private int _dx;
		private int _dy;

		public Title(ListGridColumn c) {
			_c = c;
			// Assigned later by setCell in add; the highlight methods need it set before any drag
			// reaches them.
			_tc = null;
			dehighlightInsertionPoint();
			if (!StringUtil.isEmptyOrNull(c.description())) {
				setToolTip(c.description());
			}
			BaseWidget t = c.title();
			super.setContent(t);
			t.setColour(RGB.GREY_111);
			if (t instanceof HTML) {
				((HTML) t).setTextShadow(0, 1, 1, RGB.GREY_EEE);
			}
			t.setFontWeight(Style.FontWeight.NORMAL);
			t.setFontSize(11);
			setMarginLeft(MARGIN_LEFT);
			setMarginRight(MARGIN_RIGHT);
			setOverflow(Style.Overflow.HIDDEN);
			// The factory returns null when no reorder listener is set. Otherwise the drag label
			// is the title's HTML, or "Column: " plus the column index.
			enableDragCopy(new TransferableFactory() {
				@Override
				public Transferable transferable(Event e) {
					if (!canReorder()) {
						return null;
					}
					BaseWidget title = _c.title();
					String l;
					if (title instanceof HTML) {
						l = ((HTML) title).html();
					} else {
						l = "Column: " + indexOf(_c);
					}
					HTML hl = new HTML(l);
					hl.setFontSize(11);
					hl.setFontWeight(Style.FontWeight.BOLD);
					DragWidget tw = new DragWidget(hl);

					List<ListGridColumn> cs = new ArrayList<>(1);
					cs.add(_c);
					return new Transferable(tw, cs);
				}
			});
			// The same target is registered on the panel and on the title widget, so a drag over
			// either one reaches this Title.
			TitleDropTarget tdt = new TitleDropTarget(this);
			addDragResponder(tdt);
			t.addDragResponder(tdt);
		}

		protected void setCell(Table.Cell tc) {
			_tc = tc;
		}

		private void setDragOver(int x, int y) {
			_dx = x;
			_dy = y;
		}

		/**
		 * Moves an AFTER highlight to BEFORE; when BEFORE is already shown nothing changes, so the
		 * border is not applied twice.
		 */
		private void highlightLeftInsertionPoint() {
			if (_ip != null && _ip.equals(InsertionPoint.AFTER)) {
				dehighlightInsertionPoint();
			}
			if (_ip == null) {
				_tc.setBorderLeft(3, Style.BorderStyle.SOLID, RGB.GREY_444);
				_ip = InsertionPoint.BEFORE;
			}
		}

		/**
		 * Mirror of highlightLeftInsertionPoint for the right border.
		 */
		private void highlightRightInsertionPoint() {
			if (_ip != null && _ip.equals(InsertionPoint.BEFORE)) {
				dehighlightInsertionPoint();
			}
			if (_ip == null) {
				_tc.setBorderRight(3, Style.BorderStyle.SOLID, RGB.GREY_444);
				_ip = InsertionPoint.AFTER;
			}
		}

		/**
		 * Removes only the border that _ip records, then clears _ip.
		 */
		private void dehighlightInsertionPoint() {
			if (_ip == null) {
				return;
			}
			switch (_ip) {
			case BEFORE:
				_tc.removeBorderLeft();
				break;
			case AFTER:
				_tc.removeBorderRight();
				break;
			}
			_ip = null;
		}

		/**
		 * o is this title's index minus the dragged column's index. At -1 this title sits just
		 * left of the dragged column, so only "before" would change the order; for example,
		 * dragging index 3 onto index 2 gives -1. At 1 only "after" would. An o of 0 (the same
		 * column, an unknown column or reordering disabled) gives CANNOT.
		 */
		@Override
		public DropCheck checkCanDrop(Object data) {
			if (data instanceof ListGridColumn) {
				ListGridColumn cc = (ListGridColumn) data;
				int o = orderOf(cc, _c);
				if (o != 0) {
					if (o == -1) {
						highlightLeftInsertionPoint();
						return new DropCheck(Fuzzy.YES, "Position before this column");
					} else if (o == 1) {
						highlightRightInsertionPoint();
						return new DropCheck(Fuzzy.YES, "Position after this column");
					} else {
						// For columns further away, the pointer half decides: with width 100 and
						// _dx 30, the column goes before.
						int cw = _tc.width();
						if (_dx < cw / 2) {
							highlightLeftInsertionPoint();
							return new DropCheck(Fuzzy.YES, "Position before this column");
						} else {
							highlightRightInsertionPoint();
							return new DropCheck(Fuzzy.YES, "Position after this column");
						}
					}
				}
				return DropCheck.CANNOT;
			}
			return DropCheck.CANNOT;
		}

		@Override
		public void drop(BaseWidget target, List<Object> data, DropListener dl) {
			// The result is passed to the drop listener as CAN or CANNOT.
			if (!dropColumns(data)) {
				dl.dropped(DropCheck.CANNOT);
				return;
			}
			dl.dropped(DropCheck.CAN);
		}

		/**
		 * Keeps only ListGridColumn entries and repositions each one relative to this title, using
		 * the current _ip.
		 */
		private boolean dropColumns(List<Object> os) {
			List<ListGridColumn> cs = Transform.filter(os, ListGridColumn.class);
			if (cs == null || cs.isEmpty()) {
				return true;
			}
			for (ListGridColumn cc : cs) {
				recorder(cc, _c, _ip);
			}
			return true;
		}
	}

	/**
	 * Separator div after each title; when resizing is enabled, dragging it sideways sets the
	 * column widths.
	 */
	private class ResizeHandle extends BaseWidget {
		private Div _d = new Div();
		private int _ix;
		private int _iw;

		public ResizeHandle(final ListGridColumn c, final Table.Column hc, final Table.Column tc) {
			_d.setWidth(SEPARATOR_WIDTH);
			_d.setHeight(HEIGHT);
			_d.setBackgroundColour(RGB.GREY_888);
			_d.setBorderRight(1, Style.BorderStyle.SOLID, BORDER_NO_HIGHLIGHT);
			initWidget(_d);

			// _columnResize is read here, so setColumnResize only affects handles created
			// afterwards.
			if (!_columnResize) {
				return;
			}

			setCursor(Style.Cursor.COL_RESIZE);
			enableDragMove(new DragHandler() {
				@Override
				public boolean isDragDown(MouseDownEvent event) {
					return true;
				}

				@Override
				public Style.Cursor beginDrag(int x, int y) {
					// Records the start x and width; for example, start x 200 with width 80, moved
					// to 230, gives nw 110 and a body column of 110+2+1=113.
					_ix = x;
					_iw = hc.width();
					return Style.Cursor.COL_RESIZE;
				}

				@Override
				public void moveTo(int x, int y) {
					int dx = x - _ix;
					int nw = _iw + dx;
					// Widths of zero or less are ignored, so the last positive width stays.
					if (nw <= 0) {
						return;
					}
					hc.setWidth(nw);
					tc.setWidth(nw + SEPARATOR_WIDTH + 1);
					c.setWidth(nw);
				}

				@Override
				public void endDrag() {
					// Listeners are told once, at the end of the drag, not on every move.
					if (_ls != null) {
						for (ListGridColumnResizeListener l : _ls) {
							l.resized();
						}
					}
				}

				@Override
				public boolean willBeDropped() {
					// Returns false: this move drag only resizes and never leads to a drop.
					return false;
				}
			});
		}
	}

	private Table _t;
	private Table.Row _r;
	/**
	 * Grid columns in display order; index i maps to table columns 2i and 2i+1.
	 */
	private List<ListGridColumn> _cols;
	private SimplePanel _sp;
	private ColumnContextMenuHandler _ccmh;
	/**
	 * Null means reordering is disabled, in orderOf, recorder and the drag factory.
	 */
	private ListGridColumnReorderListener _reorderListener;
	/**
	 * Created on the first addColumnResizeListener call; null until then.
	 */
	private List<ListGridColumnResizeListener> _ls;
	private boolean _columnResize = true;
	/**
	 * Null until createBackgroundWidget is called.
	 */
	private SimplePanel _hb;

	public ListGridHeader() {
		ListGridStyles.createStyles();
		_t = new Table();
		// Title cells carry their column as cell data, set in add, and that column is passed to
		// the handler.
		_t.addRowContextMenuHandler(new Table.RowContextMenuHandler() {
			@Override
			public void showMenu(Table.Row r, Table.Cell c, ContextMenuEvent event) {
				if (_ccmh != null) {
					_ccmh.show((ListGridColumn) c.data(), event);
				}
			}
		});
		_t.fitToParent();
		_r = _t.addRow();
		_cols = new ArrayList<ListGridColumn>();
		_sp = new SimplePanel();
		_sp.setContent(_t);
		_t.addResizeListener(new ResizeListener() {
			@Override
			public Widget widget() {
				return null;
			}

			@Override
			public void resized(long w, long h) {
				// Keeps the outer panel as wide as the table.
				setWidth(_sp, (int) w, false);
			}
		});
		initWidget(_sp);
		setHeight(HEIGHT);
		_reorderListener = null;
	}

	/**
	 * The caller places the returned panel; absolute positioning lets it sit behind the header.
	 */
	public BaseWidget createBackgroundWidget() {
		_hb = new SimplePanel();
		_hb.setWidth100();
		_hb.setHeight(HEIGHT);
		_hb.setBackgroundImage(DEFAULT_BACKGROUND);
		_hb.setPosition(Style.Position.ABSOLUTE);
		return _hb;
	}

	public void setBackground(Image image) {
		_hb.setBackgroundImage(image);
	}

	public void resetBackground() {
		_hb.setBackgroundImage(DEFAULT_BACKGROUND);
	}

	protected void setCanReorder(ListGridColumnReorderListener rl) {
		_reorderListener = rl;
	}

	protected boolean canReorder() {
		if (_reorderListener == null) {
			return false;
		}
		return true;
	}

	/**
	 * Signed distance from c to to in _cols; 0 when reordering is disabled, c is not listed, or
	 * both are the same column.
	 */
	protected int orderOf(ListGridColumn c, ListGridColumn to) {
		if (!canReorder()) {
			return 0;
		}
		int ci = _cols.indexOf(c);
		if (ci == -1) {
			return 0;
		}
		int ti = _cols.indexOf(to);
		if (ti == ci) {
			return 0;
		}
		return ti - ci;
	}

	/**
	 * Turns an insertion side into a target index, where AFTER adds one: c at 1 dropped after
	 * index 4 calls reposition(c, 1, 5). Returns false when reordering is disabled, c is not
	 * listed, or both are the same column.
	 */
	private boolean recorder(ListGridColumn c, ListGridColumn to, InsertionPoint ip) {
		if (!canReorder()) {
			return false;
		}
		int ci = _cols.indexOf(c);
		if (ci == -1) {
			return false;
		}
		int ti = _cols.indexOf(to);
		if (ci == ti) {
			return false;
		}
		if (ip.equals(InsertionPoint.AFTER)) {
			ti++;
		}

		_reorderListener.reposition(c, ci, ti);
		return true;
	}

	protected void beginBulkChange() {
		_t.beginBulkChange();
	}

	protected void endBulkChange() {
		_t.endBulkChange();
	}

	public ListGridColumn column(int i) {
		return _cols.get(i);
	}

	/**
	 * A handle column follows every title column, which keeps the 2i / 2i+1 layout.
	 */
	private void addResizeHandle(final ListGridColumn c, final Table.Column hc, final Table.Column tc) {
		// add column to handle separation and resize of columns
		_t.addColumn(SEPARATOR_WIDTH);
		_r.addCell(new ResizeHandle(c, hc, tc));
	}

	/**
	 * Adds the title and handle cells inside a bulk change; finally ends the bulk change even if a
	 * step throws. The body column tc is set to the column width plus SEPARATOR_WIDTH.
	 */
	protected void add(final ListGridColumn c, final Table.Column tc) {
		_t.beginBulkChange();
		Table.Column hc;
		try {

			hc = _t.addColumn(c.width());
			Title title = new Title(c);
			Table.Cell tcell = _r.addCell(title);
			tcell.setData(c);
			title.setCell(tcell);
			addResizeHandle(c, hc, tc);
			tc.setWidth(c.width() + SEPARATOR_WIDTH);
			_cols.add(c);
		} finally {
			_t.endBulkChange();
		}
		// Measured after endBulkChange, so the width includes the new columns.
		int tw = _t.width();
		setWidth(tw);
		_sp.setWidth(tw);
		// Later width changes on the column resize both the header column and the body column.
		c.addListener(new ListGridColumnListener() {
			@Override
			public void updated(ListGridColumn column) {
				int cw = column.width();
				hc.setWidth(cw);
				tc.setWidth(cw + SEPARATOR_WIDTH);
			}
		});
	}

	protected void remove(ListGridColumn c) {
		int i = _cols.indexOf(c);
		// Removing the title column at 2i shifts its handle into 2i, so the same index is removed
		// twice; for example, i=2 removes table columns 4 and 5.
		_t.removeColumn(i * 2);
		_t.removeColumn(i * 2);
		_cols.remove(c);
	}

	private int indexOf(ListGridColumn c) {
		return _cols.indexOf(c);
	}

	/**
	 * Empties the table columns, the row cells and _cols together, so that the index mapping stays
	 * consistent.
	 */
	protected void clear() {
		_t.removeAllColumns();
		_r.clear();
		_cols.clear();
	}

	public void setColumnContextMenuHandler(ColumnContextMenuHandler ccmh) {
		_ccmh = ccmh;
	}

	public void addColumnResizeListener(ListGridColumnResizeListener l) {
		if (_ls == null) {
			_ls = new ArrayList<ListGridColumnResizeListener>();
		}
		_ls.add(l);
	}

	/**
	 * Only handles built after this call see the new setting.
	 */
	public void setColumnResize(boolean enable) {
		_columnResize = enable;
	}

	/**
	 * Receives the column under a right-click on a header title cell.
	 */
	public static interface ColumnContextMenuHandler {
		void show(ListGridColumn c, ContextMenuEvent event);
	}
}
