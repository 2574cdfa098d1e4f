package arc.gui.gwt.widget.grid;

import arc.gui.config.BehaviourConfig;
import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.DataSource;
import arc.gui.gwt.data.LocalDataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.gui.gwt.dnd.CopyDragSource;
import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.dnd.DragResponder;
import arc.gui.gwt.dnd.DragWidget;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropTarget;
import arc.gui.gwt.dnd.Transferable;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.ResizeListener;
import arc.gui.gwt.widget.event.MultiSelectConfig;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.scroll.ScrollableView;
import arc.gui.gwt.widget.table.Table;
import arc.gui.gwt.widget.table.TableCellVisitor;
import arc.gui.object.register.ObjectGUI;
import arc.gui.object.register.ObjectGUIRegistry;
import arc.gui.object.register.SystemObjectGUIRegistry;
import arc.mf.client.util.BitMask;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;

import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TileGrid<T> extends ContainerWidget implements HasHandlers {

	public static final int DEFAULT_CURSOR_SIZE = 10;
	public static final int TILE_SPACING = 4;

	private DataSource<T> _ds;
	private TileGUIFactory<T> _gf;
	private int _viewWidth;
	private int _tileWidth;
	private int _tileHeight;
	private int _tileSpacing;
	private int _cellWidth;
	private int _cellHeight;
	private int _lastNbTilesWide;
	private long _total;
	private boolean _totalSet;

	private Table _t;
	private ScrollPanel _sp;
	private TableBuilder _tb;
	private TableBuildRequest<T> _tbr;
	private int _nbRowsInCursor;
	private List<ResizeListener> _rls;

	private TileClickHandler<T> _ch;
	private TileDoubleClickHandler<T> _dch;
	private TileFocusHandler<T> _fh;
	private TileGridContextMenuHandler _mh;
	private TileContextMenuHandler<T> _tmh;
	private TileSelectHandler<T> _tsh;
	private TileTapHandler<T> _th;
	private boolean _showContextMenu;
	private boolean _canSelect;
	private boolean _multiSelect;
	private List<T> _selected;
	private T _focus;

	private DropHandler _dropHandler;
	private DropTarget _dropTarget;
	private boolean _tileDrop;
	private boolean _highlightTilesOnHover;

	private ObjectGUIRegistry _ogr;

	private Tile _ht;
	private TileAdorner<T> _adorner;
	private TileStyler<T> _styler;

	/**
	 * Create a tile grid given a generator for tiles. The generator contains all of
	 * the logic in creating a tile given an item to represent.
	 * 
	 * @param gf Tile GUI generator.
	 */
	public TileGrid(TileGUIFactory<T> gf) {
		this(null, gf);
	}

	/**
	 * Create a tile grid given a data-source and a generator for tiles. The
	 * generator contains all of the logic in creating a tile given an item to
	 * represent.
	 * 
	 * @param ds Data source of items to represent as tiles.
	 * @param gf Tile GUI generator.
	 */
	public TileGrid(DataSource<T> ds, TileGUIFactory<T> gf) {
		_ds = ds;
		_gf = gf;
		_rls = null;
		_highlightTilesOnHover = true;
		_totalSet = false;
		_ht = null;

		_t = new Table();
		_tbr = null;
		_sp = new ScrollPanel(new ScrollableView() {
			@Override
			public void scrollTo(long x, long y, int width, int height, Direction xd, Direction yd) {
				TileGrid.this.scrollTo(x, y, width, height, xd, yd);
			}

			@Override
			public Widget widget() {
				return TileGrid.this._t;
			}

			@Override
			public void addResizeListener(ResizeListener l) {
				TileGrid.this.addScrollResizeListener(l);
			}

			@Override
			public int height() {
				return TileGrid.this.height();
			}

			@Override
			public void removeResizeListener(ResizeListener l) {
				TileGrid.this.removeScrollResizeListener(l);
			}

			@Override
			public int width() {
				return TileGrid.this.width();
			}

			@Override
			public void setWidth(int w) {
				TileGrid.this.setViewportWidth(w);
			}

			@Override
			public void setHeight(int h) {
				// Not supported.
			}
		}, ScrollPolicy.VERTICAL);
		_sp.setViewportWidth100();

		_tileWidth = 100;
		_tileHeight = 100;
		_nbRowsInCursor = DEFAULT_CURSOR_SIZE;
		_lastNbTilesWide = 0;
		_total = 0;
		_viewWidth = -1;

		// Tile handlers
		_ch = null;
		_dch = null;
		_fh = null;
		_mh = null;
		_tmh = null;
		_tsh = null;
		_th = null;
		_canSelect = true;
		_selected = null;
		_focus = null;
		_showContextMenu = false;
		_multiSelect = false;

		// support for drag and drop.
		_dropHandler = null;
		_dropTarget = null;
		_tileDrop = false;

		/*
		 * Use the system object registry
		 */
		_ogr = SystemObjectGUIRegistry.get();

		/*
		 * Set default size
		 */
		setTileSpacing(TILE_SPACING);

		initWidget(_sp);
	}

	public boolean multiSelect() {
		return _multiSelect;
	}

	public void setMultiSelect(boolean enabled) {
		_multiSelect = enabled;
	}

	public void enableTileDrag() {
		/*
		 * Make the tile grid draggable
		 */
		DragAndDrop.makeDraggable(new CopyDragSource() {

			@Override
			public Transferable transferable(Event e) {
				Table.Cell cell = _t.cellForEvent(e);
				if (cell == null) {
					return null;
				}
				Tile<T> t = (Tile<T>) cell.widget();
				T data = t.data();
				if (data == null) {
					return null;
				}
				// Dragging an unselected tile first selects it, adding to the selection when the
				// multi-select modifier is held.
				if (!isSelected(data)) {
					/* select the tile */
					select(t, BehaviourConfig.multiSelect(e));
				}
				Object o = objectFor(data);
				if (o == null) {
					return null;
				}
				// Use drag-source to produce drag widget
				DragWidget tw = null;
				ObjectGUI og = objectGUI(o);
				if (og != null) {
					tw = og.dragWidget(o);
				}
				if (tw == null) {
					String id = og == null ? "data" : og.idToString(o);
					tw = new DragWidget(new Label(id));
				}
				// When there is a selection, every selected item is transferred, not only the tile
				// under the pointer.
				List<T> selected = selections();
				if (selected == null) {
					return new Transferable(tw, o);
				}
				List<Object> sos = Transform.transform(selected, new Transformer<T, Object>() {
					@Override
					protected Object doTransform(T data) throws Throwable {
						return objectFor(data);
					}
				});
				return new Transferable(tw, sos);
			}

			@Override
			public Widget widget() {
				return TileGrid.this._sp;
			}

			@Override
			public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
				return TileGrid.this._sp.addMouseDownHandler(handler);
			}

			public void fireEvent(GwtEvent<?> event) {
				TileGrid.this._sp.fireEvent(event);
			}

			@Override
			public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
				return TileGrid.this._sp.addMouseMoveHandler(handler);
			}

			@Override
			public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
				return TileGrid.this._sp.addMouseUpHandler(handler);
			}

			@Override
			public boolean isDragDown(MouseDownEvent event) {
				return true;
			}

			@Override
			public boolean willBeDropped() {
				return true;
			}

		});
	}

	public void enableDropTarget(boolean tileDrop) {
		if (_dropTarget != null) {
			/* already enabled */
			return;
		}

		_sp.listenForDragOn(this);
		_tileDrop = tileDrop;
		_dropTarget = new DropTarget() {

			@Override
			public BaseWidget widget() {
				return TileGrid.this._sp;
			}

			@Override
			public DragResponder dragResponderAt(int x, int y, EventTarget target) {
				// Without tile drops the grid is one drop region; with them, a tile whose object
				// GUI gives a drop handler becomes its own target.
				if (!_tileDrop) {
					// Still the whole drop region, even when over tiles
					return this;
				}
				Table.Cell cell = _t.cellForTarget(target);
				if (cell != null) {
					Tile<T> t = (Tile<T>) cell.widget();
					T data = t.data();
					if (data == null) {
						return this;
					}
					Object o = objectFor(data);
					if (o == null) {
						return this;
					}
					ObjectGUI og = objectGUI(o);
					if (og != null) {
						DropHandler dh = og.dropHandler(o);
						if (dh != null) {
							BaseWidget bw = (BaseWidget) cell.widget();
							return new TileDropTarget<T>(t, bw, dh);
						}
					}
				}
				return this;
			}

			@Override
			public DropHandler dropHandler() {
				return _dropHandler;
			}
		};
		addDropTarget(_dropTarget);
	}

	public void setObjectRegistry(ObjectGUIRegistry ogr) {
		_ogr = ogr;
	}

	private ObjectGUI objectGUI(Object o) {
		if (_ogr != null) {
			ObjectGUI og = _ogr.guiFor(o);
			if (og != null) {
				return og;
			}
		}
		return null;
	}

	public void disableDropTarget() {
		if (_dropTarget == null) {
			return; // already disabled
		}
		DragAndDrop.deregisterDropTarget(_dropTarget);
		_dropTarget = null;
		_dropHandler = null;
	}

	/**
	 * Tell the grid whether to allow tiles to be 'selected'. Default value is
	 * 'true'
	 */
	public void setCanSelect(boolean select) {
		_canSelect = select;
	}

	/**
	 * Set the handler for drops onto the grid as a whole, used by the drop target
	 * arranged with 'enableDropTarget'.
	 */
	public void setDropHandler(DropHandler dh) {
		_dropHandler = dh;
	}

	public void setCursorSize(int size) {
		_nbRowsInCursor = size;
	}

	private long viewWidth() {
		if (_viewWidth == -1) {
			return width();
		}
		return _viewWidth;
	}

	@Override
	public boolean setWidth(int px) {
		if (super.setWidth(px)) {
			if (_viewWidth == -1) {
				/*
				 * change the width of the scrolling panel - subtract 14 for the scroller-bar,
				 * and another 4 for an over-flow.
				 */
				setViewportWidth(px - 14 - 4);
			}
			return true;
		} else {
			return false;
		}
	}

	private void setViewportWidth(int w) {
		_viewWidth = w;
		refreshIfChanged(true);
	}

	public long viewHeight() {
		if (_total <= 0) {
			return 0;
		}
		long nbRows = totalNumberOfRows();
		// Rows are rounded up: 10 items over 4 columns is 3 rows, giving 3*114+4 = 346 for default
		// sizes.
		long h = (nbRows * _cellHeight) + _tileSpacing;
		// The cast to int truncates heights past the int range.
		return (int) h;
	}

	private long totalNumberOfRows() {
		int nbTilesWide = nbTilesWide();
		long nbRows = _total / nbTilesWide;
		if ((_total % nbTilesWide) > 0) {
			nbRows = nbRows + 1;
		}
		return nbRows;
	}

	/**
	 * Set the space between tiles in pixels
	 */
	public void setTileSpacing(int s) {
		_t.setCellSpacing(s);
		_tileSpacing = s;
		computeCellSize();
	}

	/**
	 * Get the width of a tile.
	 */
	public int tileWidth() {
		return _tileWidth;
	}

	/**
	 * Get the height of a tile.
	 */
	public int tileHeight() {
		return _tileHeight;
	}

	/**
	 * Set tile width and height to size (with a refresh)
	 */
	public void setTileSize(int size) {
		setTileSize(size, size);
	}

	public void setTileSize(int width, int height) {
		setTileSize(width, height, true);
	}

	public void setTileSize(int width, int height, boolean refresh) {
		_tileWidth = width;
		_tileHeight = height;
		computeCellSize();
		if (refresh) {
			_lastNbTilesWide = nbTilesWide();
			refresh();
		}
	}

	public void setHighlightTilesOnHover(boolean highlight) {
		_highlightTilesOnHover = highlight;
	}

	public void setTileClickHandler(TileClickHandler<T> ch) {
		_ch = ch;
	}

	public void setTileDoubleClickHandler(TileDoubleClickHandler<T> dch) {
		_dch = dch;
	}

	public void setTileFocusHandler(TileFocusHandler<T> fh) {
		_fh = fh;
	}

	public void setTileSelectHandler(TileSelectHandler<T> tsh) {
		_tsh = tsh;
	}

	public void setContextMenuHandler(TileGridContextMenuHandler mh) {
		_mh = mh;
		_showContextMenu = true;
	}

	public void setTileContextMenuHandler(TileContextMenuHandler<T> mh) {
		_tmh = mh;
		_showContextMenu = true;
	}

	/**
	 * Set to true to enable popup context menu's over the tile grid.
	 */
	public void setShowContextMenu(boolean show) {
		_showContextMenu = show;
	}

	/**
	 * Convenience method to translate the number of horizontal cells to an
	 * estimated width.
	 * 
	 */
	public int widthForNbColumns(int nb) {
		// The 14 for a scrollbar, 4 for some over-flow
		int w = (_cellWidth * nb) + 14 + 4;
		return w;
	}

	/**
	 * Convenience method to translate the number of vertical cells to an estimated
	 * height
	 */
	public int heightForNbCells(int nb) {
		int h = _cellHeight * nb;
		return h;
	}

	private void computeCellSize() {
		/*
		 * Over-estimate the cell size to allow for the cell spacing and the tile
		 * padding.
		 */
		_cellWidth = _tileWidth + _tileSpacing + 10;
		_cellHeight = _tileHeight + _tileSpacing + 10;
	}

	private int nbTilesWide() {
		int width = (_viewWidth == -1) ? width() : _viewWidth;
		if (width <= 0) {
			return 1;
		}
		if (_viewWidth == -1) {
			/*
			 * Reduce the view width by the width of the scroll bar plus some over-flow
			 */
			width = width - 14 - 4;
		}
		// Always at least one column, even when the width is unknown or narrower than one cell, so
		// the division by it elsewhere is safe.
		int nbTilesWide = width / _cellWidth;
		if (nbTilesWide == 0) {
			nbTilesWide = 1;
		}
		return nbTilesWide;
	}

	/**
	 * Clear the table grid and scroll back to the top.
	 */
	public void clear() {
		// A zero total means listeners get a 0x0 size, except when the total was already 0. They
		// are told before clearNoNotify zeroes the total.
		notifyOfResize(0);
		clearNoNotify();
		_sp.resetToOrigin();
		// zero selections
		_selected = null;
	}

	private void clearNoNotify() {
		_t.clear();
		_total = 0;
		_totalSet = false;
	}

	/**
	 * Rebuilds only when the column count changes; a width change that keeps the same number of
	 * tiles per row keeps the current table.
	 */
	private void refreshIfChanged(boolean force) {
		int ntw = nbTilesWide();
		if (ntw != _lastNbTilesWide) {
			// changed
			_lastNbTilesWide = ntw;
			// The total is never set to -1 in this class, so a column change always refreshes
			// here.
			if (force || (_total != -1)) {
				refresh();
			}
		}
	}

	public void setData(java.util.List<T> data) {
		_ds = new LocalDataSource<T>(data);
		int ntw = nbTilesWide();
		if (ntw != _lastNbTilesWide) {
			// changed
			_lastNbTilesWide = ntw;
		}
		refresh();
	}

	public void refresh() {
		refresh(null, false);
	}

	public void refresh(boolean preservePosition) {
		refresh(null, preservePosition);
	}

	/**
	 * Completely re-create the table from the data-source
	 */
	public void refresh(Filter f, boolean preservePosition) {
		// The width is set only once sized; until then the column count is unknown, so refreshes
		// are ignored. setViewportWidth forces the first real build.
		if (_viewWidth == -1) {
			/*
			 * not attached yet (more precisely, the width has not been set)..ignore
			 * request.
			 */
			return;
		}
		/*
		 * Figure out start row based on scroller position
		 */
		int start = 0;
		if (preservePosition) {
			clearNoNotify();
			// The viewport top is zero or negative while scrolled down, so it is negated to get a
			// pixel offset, then divided into a start row.
			int offset = -_sp.viewportTop();
			start = offset / _cellHeight;
		} else {
			clear();
		}
		if (_ds == null) {
			return; // nothing to load
		}
		// The cursor size is the number of rows fetched per build and also the builder's minimum
		// fetch size.
		int end = (start + _nbRowsInCursor) - 1;
		_tb = new TableBuilder(_ds, _t, _tileWidth, _tileHeight, _lastNbTilesWide, _gf, _nbRowsInCursor);
		_tb.build(start, end, ScrollableView.Direction.INCREASING);
	}

	private void addScrollResizeListener(ResizeListener l) {
		if (_rls == null) {
			_rls = new Vector<ResizeListener>(2);
		}
		_rls.add(l);
	}

	private void removeScrollResizeListener(ResizeListener l) {
		if (_rls == null) {
			return;
		}
		_rls.remove(l);
	}

	public boolean isSelected(T t) {
		if (_selected == null) {
			return false;
		}
		return _selected.contains(t);
	}

	public List<T> selections() {
		return _selected;
	}

	public List<Tile<T>> selectedTiles() {
		return Transform.transform(_selected, new Transformer<T, Tile<T>>() {
			@Override
			protected Tile<T> doTransform(T d) throws Throwable {
				return _tb.tileFor(d);
			}
		});
	}

	private void scrollTo(long x, long y, int width, int height, ScrollableView.Direction xd, ScrollableView.Direction yd) {
		if (_tb == null) {
			return;
		}
		/*
		 * Figure out the row start and stop from the request
		 */
		long top = y - _tileSpacing;
		long bottom = y + height;
		// The tile spacing is taken off the top so a partly visible row above is still built.
		// Example: cell height 114, y 230 gives top 226 and row 1.
		int topRow = (int) (top / _cellHeight);
		if (topRow < 0) {
			topRow = 0;
		}
		int bottomRow = (int) (bottom / _cellHeight);
		// Rounds the bottom row up so a partly visible last row is included.
		if ((bottom % _cellHeight) > 0) {
			bottomRow = bottomRow + 1;
		}

		/*
		 * Sanity - don't end outside our rows
		 */
		long totalRows = totalNumberOfRows();
		if (bottomRow > totalRows) {
			bottomRow = (int) totalRows;
		}

		/*
		 * Move the view port to the requested vertical position.
		 */
		_sp.setViewport(0, -(int) y);

		/*
		 * Schedule a table build
		 */
		if (_tbr != null) {
			/*
			 * drop the old request if it has already run, or abort it if it does not
			 * cover the requested rows
			 */
			if (_tbr.aborted()) {
				_tbr = null;
			} else if (!_tbr.overlaps(topRow, bottomRow)) {
				_tbr.abort();
				_tbr = null;
			}
		}
		if (_tbr == null) {
			_tbr = new TableBuildRequest<T>(_tb, topRow, bottomRow, yd);
			/*
			 * schedule to run in 200 milliseconds.
			 */
			_tbr.schedule(200);
		}
	}

	private void notifyOfResize(long total) {
		if (_rls == null) {
			return;
		}
		// Only a changed total is announced; with no listeners the total is not recorded at all.
		if (total == _total) {
			return;
		}

		_total = total;
		_totalSet = true;

		long w;
		long h;
		if (_total <= 0) {
			w = 0;
			h = 0;
		} else {
			w = viewWidth();
			h = viewHeight();
		}
		for (ResizeListener l : _rls) {
			l.resized(w, h);
		}
	}

	private class TableBuilder implements TileFocusHandler<T>, Tile.TileClickHandler<T>,
			Tile.TileDoubleClickHandler<T>, TileContextMenuHandler<T>, Tile.TileTapHandler<T> {

		private DataSource<T> _ds;
		private Table _t;
		private int _nbCols;
		private BitMask _rows;
		private int _tileWidth;
		private int _tileHeight;
		private TileGUIFactory<T> _gf;
		private int _minFetchSize;

		public TableBuilder(DataSource<T> ds, Table t, int tileWidth, int tileHeight, int nbCols,
				TileGUIFactory<T> gf, int minFetchSize) {
			_ds = ds;
			_t = t;
			_nbCols = nbCols;
			_rows = new BitMask(100);
			_tileWidth = tileWidth;
			_tileHeight = tileHeight;
			_gf = gf;
			_minFetchSize = minFetchSize;
		}

		/*
		 * Builds the table between two rows (inclusive). Rows already loaded are
		 * skipped, and the remaining range is expanded up to the minimum fetch size
		 * in the scrolling direction first.
		 */
		public void build(int start, int end, ScrollableView.Direction yd) {
			/*
			 * Contract the range if rows already appear to have been loaded
			 */
			while (start < end) {
				if (_rows.isSet(start)) {
					start++;
				} else {
					break;
				}
			}
			while (end >= start) {
				if (_rows.isSet(end)) {
					end--;
				} else {
					break;
				}
			}
			if (end < start) {
				return; // already loaded
			}
			// The direction of travel is expanded first, so the minimum fetch size is spent on the
			// rows the user is moving towards. Scrolling up pulls the start back first; otherwise
			// the end goes forward first.
			if (yd.equals(ScrollableView.Direction.DECREASING)) {
				start = expandStartRange(start, end);
				end = expandEndRange(start, end);
			} else {
				end = expandEndRange(start, end);
				start = expandStartRange(start, end);
			}

			/*
			 * Ensure we don't ask for more than the total !
			 */
			_rows.setRange(start, end);
			// Marks the rows as loaded before the asynchronous load returns, so overlapping scroll
			// requests skip them instead of fetching them twice. Positions count tiles, not rows:
			// with 4 columns, rows 2..5 give positions 8 to 24 (end exclusive).
			long startPos = start * _nbCols;
			long endPos = ((end + 1) * _nbCols);
			// The total is only clamped once a load or clear has set it; before that the request
			// may run past the end, and the data source decides what to return.
			if (_totalSet && endPos > _total) {
				endPos = _total;
			}
			_ds.load(null, startPos, endPos, new DataLoadHandler<T>() {
				@Override
				public void loaded(long start, long end, long total, List<T> entries, DataLoadAction action) {
					TableBuilder.this.setVisibleData(start, end, total, entries, action);
				}

				@Override
				public void updateTotal(long total) {
					notifyOfResize(total);
				}
			});
		}

		private class FindTileVisitor implements TableCellVisitor {
			private T _data;
			private Tile<T> _tile;

			public FindTileVisitor(T data) {
				_data = data;
				_tile = null;
			}

			public Tile<T> tile() {
				return _tile;
			}

			@Override
			public boolean visit(int r, int c, Table.Row row, Table.Cell cell) {
				Tile<T> tile = (Tile<T>) cell.widget();
				T data = tile.data();
				if (data == null) {
					/* some place-holder tile - keep looking */
					return true;
				}
				if (data.equals(_data)) {
					_tile = tile;
					/* done */
					return false;
				}
				/* keep looking */
				return true;
			}
		}

		public Tile<T> tileFor(T data) {
			FindTileVisitor ftv = new FindTileVisitor(data);
			_t.visit(ftv);
			return ftv.tile();
		}

		/*
		 * Given a desired start row, expand it as long as the range of rows is < min
		 * fetch size.
		 */
		private int expandStartRange(int start, int end) {
			if (start == 0) {
				return start;
			}
			// Growth stops at the first row already loaded, so a fetch never reloads rows from an
			// earlier build. Row 0 is the floor, so the range can stay smaller than the minimum
			// near the top.
			while (((end - start) + 1) < _minFetchSize) {
				if (_rows.isSet(start - 1)) {
					// this is the last set we could get
					break;
				} else {
					start = start - 1;
					if (start == 0) {
						break;
					}
				}
			}
			return start;
		}

		private int expandEndRange(int start, int end) {
			// Nothing caps the end here; it is bounded only by loaded rows and the later clamp to
			// the total.
			while (((end - start) + 1) < _minFetchSize) {
				if (_rows.isSet(end + 1)) {
					// this is the last set we could get
					break;
				} else {
					end = end + 1;
				}
			}
			return end;
		}

		private void padTo(int to) {
			while (_t.rowCount() < to) {
				Table.Row r = _t.addRow();
				for (int i = 0; i < _nbCols; i++) {
					r.addCell(createPlaceHolderTile());
				}
			}
		}

		/*
		 * Populates the tiles for the loaded entries, padding with place-holder rows
		 * up to the start row.
		 */
		private void setVisibleData(long start, long end, long total, List<T> es, DataLoadAction action) {
			// The old selection is copied first because it is cleared and deselection is announced
			// on every load. Only entries present in this batch are re-selected below, so
			// selections outside the loaded range are lost.
			List<T> selected = _selected;
			if (_selected != null) {
				/* Notify deselections */
				notifyDeselectAll();
				_selected = null;
			}
			if ((es == null) || es.isEmpty()) {
				return;
			}

			// Assumes start is a multiple of the column count; the rows before it are filled with
			// place-holder tiles so row indices match data positions.
			int startRow = (int) (start / _nbCols);
			padTo(startRow);
			Table.Row row = null;
			int r = startRow;
			int c = 0;
			for (T e : es) {
				if (row == null) {
					if (_t.rowCount() <= r) {
						row = _t.addRow();
					} else {
						row = _t.row(r);
					}
				}
				Table.Cell cell = (row.cellCount() <= c) ? row.addCell() : row.cell(c);
				Tile<T> t;
				// Existing cells, place-holders included, are reused by swapping their content, so
				// the table only grows.
				if (cell.widget() == null) {
					t = createTile(createTileContent(e));
					cell.setWidget(t);
				} else {
					t = (Tile<T>) cell.widget();
					t.setWidget(createTileContent(e));
				}
				t.setData(e);
				if (_adorner != null) {
					List<BaseWidget> adorns = _adorner.adornments(e);
					if (adorns != null) {
						t.setAdornments(adorns);
					}
				}
				if (_styler != null) {
					_styler.styleTile(t);
				}
				if ((selected != null) && selected.contains(e)) {
					/*
					 * preserve selection
					 */
					TileGrid.this.select(t, true);
				}
				c++;
				if (c == _nbCols) {
					/*
					 * Full row reset and next row
					 */
					row = null;
					c = 0;
					r++;
				}
			}
			// The reported total is at least the count of items seen so far, so the scroll height
			// never falls below the loaded data even if the source gives a smaller total.
			long ptotal = start + es.size();
			if (total > ptotal) {
				ptotal = total;
			}
			notifyOfResize(ptotal);
		}

		private Widget createPlaceHolderTile() {
			return createTile(null);
		}

		private Tile<T> createTile(Widget w) {
			Tile<T> t = new Tile<T>(TileGrid.this, w, null, this, this, this, this, this);
			t.setHighlight(_highlightTilesOnHover);
			t.setWidth(_tileWidth);
			t.setHeight(_tileHeight);
			return t;
		}

		private Widget createTileContent(T e) {
			Widget tw = _gf.tile(Tile.widgetWidth(_tileWidth), Tile.widgetHeight(_tileHeight), e);
			return tw;
		}

		@Override
		public void focusOff() {
			TileGrid.this.focusOff();
		}

		@Override
		public void focusOn(T t) {
			TileGrid.this.focusOn(t);
		}

		@Override
		public void show(T t, ContextMenuEvent event) {
			TileGrid.this.showMenu(t, event);
		}

		@Override
		public void clicked(Tile<T> tile, ClickEvent event) {
			TileGrid.this.clicked(tile, event);
		}

		@Override
		public void doubleClicked(Tile<T> tile, DoubleClickEvent event) {
			TileGrid.this.doubleClicked(tile, event);
		}

		@Override
		public void dragFocusOn(T t) {
			TileGrid.this.dragFocusOn(t);
		}

		@Override
		public void tapped(Tile<T> tile) {
			TileGrid.this.tapped(tile);
		}
	}

	private class TableBuildRequest<T> extends Timer {

		private TableBuilder _tb;
		private int _start;
		private int _end;

		private ScrollableView.Direction _d;
		private boolean _aborted;

		public TableBuildRequest(TableBuilder tb, int start, int end, ScrollableView.Direction d) {
			_tb = tb;
			_start = start;
			_end = end;
			_d = d;
		}

		public boolean overlaps(int start, int end) {
			// Despite the name this is true only when the pending range lies fully within the new
			// one, not for a partial overlap.
			if ((_start >= start) && (_end <= end)) {
				return true;
			} else {
				return false;
			}
		}

		public boolean aborted() {
			return _aborted;
		}

		@Override
		public void run() {
			if (_aborted) {
				return;
			}
			// The request marks itself aborted before building, so scrollTo sees it as spent and
			// schedules a fresh one next time.
			abort();
			_tb.build(_start, _end, _d);
		}

		public void abort() {
			if (_aborted) {
				return;
			}
			_aborted = true;
			super.cancel();
		}
	}

	private void clicked(Tile<T> t, ClickEvent event) {
		if (_ch != null) {
			_ch.clicked(t.data(), event);
			// Focus is cleared only when a handler exists, so focusOff stops reporting after a
			// click.
			_focus = null;
		}
		if (multiSelect() && MultiSelectConfig.multiSelect(event.getNativeEvent())) {
			toggleSelect(t);
		} else {
			select(t, false);
		}
	}

	private void doubleClicked(Tile<T> t, DoubleClickEvent event) {
		if (_dch != null) {
			_dch.doubleClicked(t.data(), event);
			_focus = null;
		}
		if (multiSelect() && MultiSelectConfig.multiSelect(event.getNativeEvent())) {
			toggleSelect(t);
		} else {
			select(t, false);
		}
	}

	private void tapped(Tile<T> t) {
		if (_th != null) {
			_th.tapped(t.data());
			_focus = null;
		}
	}

	private void select(Tile<T> t, boolean add) {
		if (!_canSelect) {
			return;
		}
		if (_selected == null) {
			if (_multiSelect) {
				_selected = new ArrayList<T>(8);
			} else {
				_selected = new ArrayList<T>(1);
			}
		}

		T data = t.data();
		// In single mode, or without add, every other visible selected tile is deselected and
		// notified. A tile already selected stays selected and is not announced again.
		if (!_multiSelect || !add) {
			T selected = null;
			for (T td : _selected) {
				// Items whose tiles are not in the table are dropped from the selection without a
				// deselect notice.
				Tile<T> st = _tb.tileFor(td);
				if (st != null) {
					if (ObjectUtil.equals(st.data(), data)) {
						selected = st.data();
					} else {
						st.setSelected(false);
						if (_tsh != null) {
							_tsh.deselected(st.data());
						}
					}
				}
			}
			_selected.clear();
			if (selected != null) {
				_selected.add(selected);
				/* The selected tile is already selected */
				return;
			}
		}

		if (_selected.contains(data)) {
			return; // already selected
		}
		_selected.add(data);
		t.setSelected(true);
		if (_tsh != null) {
			_tsh.selected(data);
		}
	}

	private void deselect(Tile<T> t) {
		if (_selected == null) {
			return;
		}
		T data = t.data();
		if (_selected.remove(data)) {
			if (_tsh != null) {
				_tsh.deselected(data);
			}
		}
		t.setSelected(false);
	}

	private void notifyDeselectAll() {
		if (_selected == null) {
			return;
		}
		if (_tsh == null) {
			return; // no handler.
		}
		for (T t : _selected) {
			_tsh.deselected(t);
		}
	}

	private void toggleSelect(Tile<T> t) {
		if (isSelected(t.data())) {
			deselect(t);
		} else {
			select(t, true);
		}
	}

	private void focusOn(T t) {
		if (_fh != null) {
			_fh.focusOn(t);
			_focus = t;
		}
	}

	private void focusOff() {
		// focusOff is reported only after a handler-backed focusOn.
		if ((_fh != null) && (_focus != null)) {
			_fh.focusOff();
		}
	}

	private void showMenu(T t, ContextMenuEvent event) {
		if (!_showContextMenu) {
			return;
		}
		if (_tmh != null) {
			_tmh.show(t, event);
		}
	}

	protected void hoverOn(Tile t) {
		if (_ht != null) {
			_ht.hoverOff();
		}
		_ht = t;
		if (_ht != null) {
			_ht.hoverOn();
		}
		// Repeats the assignment above.
		_ht = t;
	}

	public void clearSelections() {
		if (_selected == null) {
			return;
		}
		/* clear the tile select style for all selections */
		for (T td : _selected) {
			Tile t = _tb.tileFor(td);
			if (t != null) {
				t.setSelected(false);
			}
		}
		notifyDeselectAll();
		_selected = null;
	}

	protected Object objectFor(T data) {
		return data;
	}

	protected void dragFocusOn(T data) {
	}

	/**
	 * Set the adorner that supplies extra widgets shown on each tile.
	 * 
	 * @param a
	 */
	public void setAdorner(TileAdorner<T> a) {
		_adorner = a;
	}

	public void setStyler(TileStyler<T> s) {
		_styler = s;
	}

	public Tile<T> tileFor(T d) {
		return _tb.tileFor(d);
	}

	public void setTileTapHandler(TileTapHandler<T> th) {
		_th = th;
	}
}
