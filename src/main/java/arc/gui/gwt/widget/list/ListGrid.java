/*
 * Shows a list of entries as a table of rows and columns, with a column header, optional
 * scrolling, row selection, hover and tool tips, context menus, keyboard navigation and drag and
 * drop. Entries come from a data source: each refresh asks the source for a range of rows, and its
 * reply fills the table through setVisibleData, unless a newer request has replaced it. Selections
 * are held as table rows in the order they were made, and a reload selects again the new rows
 * whose data equals the old ones. Any row without an entry, such as a message or separator row, is
 * skipped by the hover, click, selection and lookup code.
 */
package arc.gui.gwt.widget.list;

import arc.gui.config.BehaviourConfig;
import arc.gui.gwt.colour.RGB;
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
import arc.gui.gwt.dnd.ObjectTransferableFactory;
import arc.gui.gwt.dnd.Transferable;
import arc.gui.gwt.dnd.WidgetDropTarget;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.theme.ThemeRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.SimpleHTML;
import arc.gui.gwt.widget.TextOverflow;
import arc.gui.gwt.widget.event.HoverHandler;
import arc.gui.gwt.widget.event.MultiSelectConfig;
import arc.gui.gwt.widget.event.SelectionHandler;
import arc.gui.gwt.widget.format.WidgetFormatter;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.menu.ActionContextMenu;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.scroll.ScrollableView;
import arc.gui.gwt.widget.scroll.ScrollableWidget;
import arc.gui.gwt.widget.style.Display;
import arc.gui.gwt.widget.table.BorderCollapse;
import arc.gui.gwt.widget.table.Table;
import arc.gui.gwt.widget.table.TableRowVisitor;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.menu.Menu;
import arc.gui.object.register.ObjectGUI;
import arc.gui.object.register.ObjectGUIRegistry;
import arc.gui.object.register.SystemObjectGUIRegistry;
import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;
import arc.mf.client.util.Execute;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.dtype.DataType;

import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The widget tree is an absolute panel holding the header background and a vertical panel; the
 * vertical panel holds the header container above the table, or above the scroll panel that wraps
 * it. Each data row stores its ListGridEntry as row data, and each data cell stores its
 * ListGridColumn.
 */
public class ListGrid<T> extends ContainerWidget {

    static {
        // Gives the grid a focus style with no outline, because the key handler relies on the
        // outer panel taking focus when a row is selected.
        StyleRegistry.register(ListGrid.class) //
                .defineFocus() //
                .setOutline(0, Style.OutlineStyle.NONE, null) //
                .parent();
    }

    /**
     * Number of rows the first load asks for when no explicit range has been set.
     */
    public static final int DEFAULT_CURSOR_SIZE = 10;

    public static final int DEFAULT_COLUMN_WIDTH = 100;

    public static final int DEFAULT_MIN_ROW_HEIGHT = 20;

    /**
     * Shown by the refresh timer when a load has not answered within 500 ms.
     */
    public static final String LOADING_MESSAGE = "Loading..";

    public static final String FORMATTING_MESSAGE = "Formatting..";

    /**
     * Shown in a single spanning row whenever a load or clear leaves no entries.
     */
    public static final String EMPTY_MESSAGE = "No data";

    /**
     * REMOVE is triggered by the Delete key with the selected data; EMPTY is triggered with a null
     * payload when the grid is cleared or a replacing load returns nothing.
     */
    public static enum Events {
        REMOVE, EMPTY
    }

    /**
     * When true, moving up from the first row selects the last row, and moving down from the last
     * row selects the first.
     */
    private boolean _cursorWrap = true;

    private VerticalPanel _vp;

    private Table _t;

    private DataSource<ListGridEntry<T>> _ds;

    /**
     * Incremented by each refresh that reaches the data source; a load reply whose id differs from
     * the current value is dropped as out of date.
     */
    private int _loadReqId;

    private List<ListGridColumn> _cols;

    private int _cursorSize;

    /**
     * Row currently under the mouse, used to remove the rollover style when the mouse moves to
     * another row.
     */
    private Table.Row _over;

    /**
     * Tool tip on screen for the hovered row, or null; hideToolTip hides it and resets this field.
     */
    private ToolTipController.VisibleTip _tt;

    private AbsolutePanel _ap;

    /**
     * Header background widget, placed in the absolute panel behind the vertical panel; its height
     * is used as the header offset when scrolling rows into view.
     */
    private BaseWidget _hbw;

    /**
     * Null when the grid was built with no scroll policy, so every use checks for null first.
     */
    private ScrollPanel _sp;

    private String _loadingText;

    private String _emptyText;

    private boolean _displayHeader;

    private boolean _displayRowSeparator;

    private ContainerWidget _hcp;

    private ListGridHeader _header;

    /**
     * Start index of the rows in the last load, as the data source reported it.
     */
    private long _offset;

    /**
     * Total number of entries reported by the last load; zero means only a message or nothing is
     * shown, and the mouse, key and menu handlers then ignore input.
     */
    private long _total;

    /**
     * Selected rows in the order they were selected; null until the first selection, and keyboard
     * navigation starts from the first element.
     */
    private List<Table.Row> _selections;

    private boolean _clearSelectionsOnRefresh;

    /**
     * Called before the click handler; returning false from it stops the click before the click
     * handler and the selection change run.
     */
    private ListGridRowPreClickHandler<T> _pch;

    private ListGridRowClickHandler<T> _ch;

    private ListGridRowDoubleClickHandler<T> _dch;

    private ListGridRowContextMenuHandler<T> _cmh;

    private ListGridRowOverHandler<T> _roh;

    private ListGridRowEnterHandler<T> _eh;

    private boolean _multiSelect;

    private boolean _selectOnDoubleClick = true;

    private SelectionHandler<T> _sh;

    private HoverHandler<T> _hh;

    private ToolTip<T> _rtt;

    /**
     * Maximum cell height in pixels for long text cells; zero turns the limit off.
     */
    private int _limitTextToHeight;

    private boolean _showContextMenu;

    private int _minRowHeight;

    private DropHandler _dropHandler;

    private DropTarget _dropTarget;

    private boolean _rowDrop;

    private Table.Column _lastSeparator;

    private ObjectGUIRegistry _ogr;

    /**
     * Created lazily by events(); until then trigger() has no emitter and drops its events.
     */
    private EventEmitter<List<T>> _events;

    private ListRowStyler _styler;

    /**
     * When false, clicks on column titles are ignored and the sort key stays as it was.
     */
    private boolean _sortByColumn = true;

    /**
     * Sort key of the last clicked column title; loadNow passes it to a sortable data source only
     * once it is non-null.
     */
    private Object _sortKey;

    private Object _lastSortKey;

    /**
     * Sort direction that loadNow passes to a sortable data source; clicking the same title twice
     * in a row flips it.
     */
    private boolean _sortOrder;

    /**
     * Store the data sources sort order, so when switching sort columns, the last defined sort order in the data
     * source is used for the new column. Without this, if a previous refresh set {@code _sortOrder} to false, changing
     * sort columns would cause that statefulness to carry over to the new column, when in fact we probably want to use
     * the default/original sort order, as defined by {@code _ds.sortOrder()}.
     */
    private Boolean _originalSortOrder;

    /**
     * -1 means no range has been requested yet; loadNow then sets start to 0 and end to the cursor
     * size. _end is exclusive.
     */
    private long _start = -1;

    private long _end = -1;

    /**
     * Pending timer that shows the loading message if a load takes more than 500 ms; the load
     * reply cancels it.
     */
    private Timer _clearTableTimer;

    public ListGrid() {
        this(ScrollPolicy.BOTH);
    }

    public ListGrid(ScrollPolicy sp) {
        this((List<ListGridEntry<T>>) null, sp);
    }

    /**
     * Uses the three-argument constructor, which does not set or refresh the data source, so a
     * load only happens here when the list has entries. A cursor size of Integer.MAX_VALUE makes
     * the first load ask for every entry.
     */
    public ListGrid(List<ListGridEntry<T>> es, ScrollPolicy sp) {
        this(listDataSource(es), Integer.MAX_VALUE, sp);
        _cursorSize = Integer.MAX_VALUE;
        if (!ListUtil.isEmpty(es)) {
            refresh();
        }
    }

    public ListGrid(DataSource<ListGridEntry<T>> ds, ScrollPolicy sp) {
        this(ds, sp, true);
    }

    /**
     * Unlike the constructor with a cursor size, this one goes through setDataSource, so it either
     * loads at once or only clears the table.
     */
    public ListGrid(DataSource<ListGridEntry<T>> ds, ScrollPolicy sp, boolean refresh) {
        this(ds, DEFAULT_CURSOR_SIZE, sp);
        setDataSource(ds, refresh);
    }

    /**
     * Builds the table, the header and the panels and wires the table's row events, but never
     * loads; the data source is only stored.
     */
    public ListGrid(DataSource<ListGridEntry<T>> ds, int cursorSize, ScrollPolicy sp) {

        super();

        ListGridStyles.createStyles();

        _t = new Table() {
            @Override
            protected boolean setWidth(int px, boolean doLayout) {
                return super.setWidth(px, doLayout);
            }

            @Override
            protected boolean setHeight(int px, boolean doLayout) {
                return super.setHeight(px, doLayout);
            }
        };
        _t.setBorderCollapse(BorderCollapse.COLLAPSE);
        _ds = ds;
        _cursorSize = cursorSize;
        _over = null;
        _loadingText = LOADING_MESSAGE;
        _emptyText = EMPTY_MESSAGE;
        _displayHeader = true;
        _displayRowSeparator = true;
        _header = null;
        _offset = 0;
        _total = 0;
        _selections = null;
        _clearSelectionsOnRefresh = true;
        _ch = null;
        _dch = null;
        _roh = null;
        _cmh = null;
        _sh = null;
        _multiSelect = false;
        _hh = null;
        _rtt = null;
        _limitTextToHeight = 0;
        _minRowHeight = DEFAULT_MIN_ROW_HEIGHT;
        _tt = null;
        _dropTarget = null;
        _dropHandler = null;
        _rowDrop = false;
        // Object GUIs from this registry supply drag widgets and drop handlers for row data;
        // setObjectRegistry can replace it.
        _ogr = SystemObjectGUIRegistry.get();

        // Moving over a row drives the hover handler, the rollover style, the tool tip and the row
        // over handler. A null row means the mouse has left the rows.
        _t.addRowOverHandler(new Table.RowOverHandler() {

            public void over(Table.Row r, MouseEvent event) {
                // With no data, only the message row can be under the mouse, so nothing reacts to
                // it.
                if (_total == 0) {
                    return;
                }
                // If row has no data don't treat as over
                if (r != null) {
                    if (r.data() == null) {
                        return;
                    }
                }
                // The hover handler gets over() on every move across a data row, even within the
                // same row, and notOver() only when the mouse leaves the rows while a row was last
                // hovered.
                if (_hh != null) {
                    if (r == null) {
                        if (_over != null) {
                            ListGridEntry<T> lge = _over.data();
                            if (lge != null) {
                                _hh.notOver(lge.data());
                            }
                        }
                    } else {
                        ListGridEntry<T> lge = r.data();
                        if (lge != null) {
                            _hh.over(lge.data());
                        }
                    }
                }
                // Everything below runs only when the hovered row changes. The row over handler
                // first gets a null data value, then the data of the new row if that row has an
                // entry.
                if (_over != r) {
                    // Moved to a different row
                    if (_roh != null) {
                        _roh.over(null, event);
                    }
                    if (_over != null) {
                        ThemeRegistry.current().listRollover().revokeFrom(_over);
                    }
                    // A selected row keeps its selection style and does not take the rollover
                    // style.
                    if (!isSelected(r)) {
                        if (r != null) {
                            ThemeRegistry.current().listRollover().applyTo(r);
                        }
                    }
                    _over = r;
                    hideToolTip();

                    if (r != null) {
                        ListGridEntry<T> lge = r.data();
                        if (lge != null) {
                            // The grid-wide tool tip wins over a tool tip on the entry. It is
                            // placed at the row's right edge and the mouse's vertical position,
                            // both scaled by RootPanel.scale.
                            if ((_rtt != null) || (lge.toolTip() != null)) {

                                ToolTip<T> tt = _rtt == null ? lge.toolTip() : _rtt;
                                _tt = ToolTipController.displayToolTip(Event.as(event.getNativeEvent()),
                                        RootPanel.scale(r.element().getAbsoluteRight()),
                                        RootPanel.scale(event.getClientY()), tt, lge.data());
                            }
                            if (_roh != null) {
                                _roh.over(lge.data(), event);
                            }
                        }
                    }
                }
            }
        });

        // The rollover style is removed before the click is handled so it does not stay on a row
        // that is about to be selected.
        _t.addRowClickHandler(new Table.RowClickHandler() {

            public void clicked(Table.Row r, ClickEvent event) {
                ThemeRegistry.current().listRollover().revokeFrom(r);
                ListGrid.this.clicked(r, event);
            }
        });

        _t.addRowDoubleClickHandler(new Table.RowDoubleClickHandler() {
            @Override
            public void doubleClicked(Table.Row r, DoubleClickEvent event) {
                ThemeRegistry.current().listRollover().revokeFrom(r);
                ListGrid.this.doubleClicked(r, event);
            }
        });

        // A message or separator row has no data and gets no menu. A null row is passed on to
        // showContextMenu.
        _t.addRowContextMenuHandler(new Table.RowContextMenuHandler() {

            public void showMenu(Table.Row r, Table.Cell c, ContextMenuEvent event) {
                if (r != null) {
                    if (r.data() == null) {
                        return;
                    }
                }
                showContextMenu(r, event);
            }
        });

        /*
         * If a horizontal or vertical scrollbar is required on the table, wrap it in a scrollpanel, otherwise there's no
         * need
         */
        BaseWidget cw;
        // With no scroll policy the table is placed directly and its overflow is hidden. _sp stays
        // null in this mode.
        if ((sp == null) || sp.equals(ScrollPolicy.NONE)) {
            cw = _t;
            _t.setOverflow(Style.Overflow.HIDDEN);
        } else {
            // Keeps the header in line with horizontal scrolling: scrolling the content to x moves
            // the header left by x pixels.
            _sp = new ScrollPanel(new ScrollableWidget(_t) {
                @Override
                public void scrollTo(long x, long y, int width, int height, ScrollableView.Direction xd,
                        ScrollableView.Direction yd) {
                    super.scrollTo(x, y, width, height, xd, yd);
                    if (_header != null) {
                        _header.setLeft((int) -x);
                    }
                }
            }, sp);
            // HORIZONTAL fills the width, VERTICAL fills the height, and any other policy makes
            // the scroll panel fit its parent.
            if (sp != null) {
                switch (sp) {
                case HORIZONTAL:
                    _sp.setWidth100();
                    break;
                case VERTICAL:
                    _sp.setHeight100();
                    break;
                default:
                    _sp.fitToParent();
                }
            }
            _sp.setFitContentToViewport(false);
            cw = _sp;
        }

        // The header is put in an 18 pixel container above the content; addColumn adds a header
        // cell for each table column.
        _header = new ListGridHeader() {
            @Override
            protected boolean setWidth(int px, boolean doLayout) {
                return super.setWidth(px, doLayout);
            }

            @Override
            public HasStyle setDisplay(Display display) {
                return super.setDisplay(display);
            }
        };

        _vp = new VerticalPanel();
        _vp.setFixedSize(true);
        _vp.fitToParent();
        _vp.setOverflow(Style.Overflow.HIDDEN);

        _hcp = new SimplePanel();
        _hcp.setHeight(18);
        _hcp.add(_header);
        _vp.add(_hcp);
        _vp.add(cw);

        // Focus goes to this outer panel (tab index 0), so the key handler added below receives
        // the arrow, Delete and Enter keys.
        _ap = new AbsolutePanel();
        _hbw = _header.createBackgroundWidget();
        _ap.add(_hbw);
        _ap.add(_vp);
        initWidget(_ap);
        // The grid's own size follows the scroll policy as the scroll panel's does, except that
        // NONE leaves the grid unsized.
        if (sp != null) {
            switch (sp) {
            case HORIZONTAL:
                setWidth100();
                break;
            case VERTICAL:
                setHeight100();
                break;
            case BOTH:
                fitToParent();
                break;
            default:
                // Not sized
            }
        }
        _ap.setTabIndex(0);
        _ap.addKeyDownHandler(new KeyDownHandler() {

            public void onKeyDown(KeyDownEvent event) {
                int kc = event.getNativeEvent().getKeyCode();

                // Up and Down move a single selection; Delete triggers REMOVE with the selected
                // data values; Enter calls the enter handler only when one is set.
                switch (kc) {

                case KeyCodes.KEY_UP:
                    selectNextRowUp();
                    break;
                case KeyCodes.KEY_DOWN:
                    selectNextRowDown();
                    break;
                case KeyCodes.KEY_DELETE:
                    trigger(ListGrid.Events.REMOVE, selections());
                    break;
                case KeyCodes.KEY_ENTER:
                    if (_eh != null) {
                        onEnter();
                    }
                default:
                    break;
                }
            }
        }, false);
    }

    public void scrollToTop() {
        if (_sp != null) {
            _sp.setVerticalScrollPosition(0);
        }
    }

    /**
     * Does nothing when no tool tip is showing; otherwise hides it and resets the field so it is
     * not hidden twice.
     */
    public void hideToolTip() {
        if (_tt == null) {
            return;
        }
        _tt.hide();
        _tt = null;
    }

    public boolean sortByColumn() {
        return _sortByColumn;
    }

    public void enableSortByColumn(boolean flag) {
        _sortByColumn = flag;
    }

    /**
     * The cursor size is read only when no range has been set yet, so after the first load a new
     * size has no effect unless refresh(start, end) sets a range.
     */
    public void setCursorSize(int size) {
        _cursorSize = size;
    }

    /**
     * Read while cells are built, so it affects only rows added by later loads.
     */
    public void setLimitTextHeightTo(int height) {
        _limitTextToHeight = height;
    }

    public void setCellSpacing(int s) {
        _t.setCellSpacing(s);
    }

    public void setCellPadding(int p) {
        _t.setCellPadding(p);
    }

    public HasStyle setFontSize(int s) {
        _t.setFontSize(s);
        return this;
    }

    public HasStyle setFontFamily(String f) {
        _t.setFontFamily(f);
        return this;
    }

    public int minRowHeight() {
        return _minRowHeight;
    }

    public void setMinRowHeight(int h) {
        _minRowHeight = h;
    }

    /**
     * Has no effect without a scroll panel.
     */
    public void setScrollBarWidth(int w) {
        if (_sp == null) {
            return;
        }
        _sp.setScrollBarWidth(w);
    }

    /**
     * A null message is ignored and the current loading text is kept.
     */
    public void setLoadingMessage(String msg) {
        if (msg != null) {
            _loadingText = msg;
        }
    }

    /**
     * Shows the new message at once if the grid is empty; a null message stops the empty message
     * from being shown.
     */
    public void setEmptyMessage(String msg) {
        _emptyText = msg;
        showMessageIfEmpty();
    }

    /**
     * Replaces the table content with the empty message only while no entries are loaded.
     */
    private void showMessageIfEmpty() {
        if (_emptyText == null) {
            return;
        }
        if (_total == 0) {
           displayMessage(_emptyText);
        }
    }

    public int numberOfColumns() {
        return ListUtil.size(_cols);
    }

    public ListGridColumn column(int i) {
        return _cols.get(i);
    }

    /**
     * Returns a read-only view of the live column list, or null before any column has been added.
     */
    public List<ListGridColumn> columns() {
        if (_cols == null) {
            return null;
        }
        return Collections.unmodifiableList(_cols);
    }

    /**
     * The column list is created on first use; the column is added to it, then to the table and
     * the header.
     */
    public ListGridColumn add(ListGridColumn c) {
        if (_cols == null) {
            _cols = new ArrayList<ListGridColumn>();
        }
        _cols.add(c);
        addColumn(c);
        return c;
    }

    /**
     * Columns without an explicit width get 100 pixels. The table column is made 2 pixels wider
     * than the column width so the border of a selected row has room.
     */
    private void addColumn(final ListGridColumn c) {

        setHeaderClickHandler(c);
        if (!c.widthHasBeenSet()) {
            c.setWidth(DEFAULT_COLUMN_WIDTH);
        }

        /*
         * Add some extra width to allow for the border of selected elements.
         */
        Table.Column tc = _t.addColumn(c.width() + 2);
        _header.add(c, tc);
    }
    
    /**
     * Only columns with a non-empty sort key get a click handler on their title; clicking any
     * other title never sorts.
     */
    private void setHeaderClickHandler(final ListGridColumn lgc) {
        if(!StringUtil.isEmptyOrNull(lgc.sortKey())) {
            lgc.title().addClickHandler(new ClickHandler() {
                
                @Override
                public void onClick(ClickEvent event) {
                    if(!sortByColumn()) {
                        return;
                    }
                    // Worked example: with a sortable source whose order is true, clicking title A
                    // sets the order to true; clicking A again flips it to false; clicking title B
                    // then uses the original order, true. The source's current order is read on
                    // every click, but _originalSortOrder is taken only once.
                    _sortKey = lgc.sortKey();

                    if (_ds instanceof SortableByColumn) {
                        _sortOrder = ((SortableByColumn<ListGridEntry<T>>) _ds).sortOrder();
                        if (_originalSortOrder == null) {
                            _originalSortOrder = _sortOrder;
                        }
                    }
                    if (_sortKey.equals(_lastSortKey)) {
                        _sortOrder = !_sortOrder;
                    } else if (_originalSortOrder != null) {
                        _sortOrder = _originalSortOrder;
                    }
                    _lastSortKey = _sortKey;
                    refresh();
                }
            }, false);
        }
    }

    /**
     * Both bulk changes are ended in finally blocks, so an exception while adding columns still
     * ends the table's and the header's bulk state.
     */
    public void add(List<ListGridColumn> cols) {
        if (_cols == null) {
            _cols = new ArrayList<ListGridColumn>(cols.size());
        }
        _cols.addAll(cols);
        _t.beginBulkChange();
        try {
            _header.beginBulkChange();
            try {
                for (ListGridColumn c : cols) {
                    addColumn(c);
                }
            } finally {
                _header.endBulkChange();
            }
        } finally {
            _t.endBulkChange();
        }
    }

    /**
     * The position in the column list is used as the table column index, which holds because
     * columns are added to both in the same order. The column must be present.
     */
    public void removeColumn(ListGridColumn col) {
        int i = _cols.indexOf(col);
        assert (i != -1);
        _cols.remove(i);
        _header.remove(col);
        _t.removeColumn(i);
    }

    /**
     * Clears rows and columns from the table, the header and the column list, so every column must
     * be added again before data is shown.
     */
    public void clearColumnDefn() {
        if (_header != null) {
            _header.clear();
        }
        _t.clear(true); // Include columns too
        if (_cols != null) {
            _cols.clear();
        }
    }

    public ListGridColumn addColumnDefn(Object key, String title) {
        return add(new ListGridColumn(key, title));
    }

    public ListGridColumn addColumnDefn(Object key, String title, String description) {
        return add(new ListGridColumn(key, title, description));
    }

    public ListGridColumn addColumnDefn(Object key, String title, String description, String orderKey) {
        return add(new ListGridColumn(key, title, description, orderKey));
    }

    public ListGridColumn addColumnDefn(Object key, String title, String description, WidgetFormatter formatter) {
        return add(new ListGridColumn(key, title, description, formatter));
    }

    public ListGridColumn addColumnDefn(Object key, String title, String description, WidgetFormatter formatter,
            String orderKey) {
        return add(new ListGridColumn(key, title, description, formatter, orderKey));
    }

    /**
     * The header container is added only after the content widget has been removed and added
     * again, so that the header comes back above the content in the vertical panel; the header
     * background is added back too.
     */
    public void setShowHeader(boolean display) {
        if (_displayHeader == display) {
            return;
        }
        _displayHeader = display;
        if (display) {
            BaseWidget cw = _sp != null ? _sp : _t;
            _vp.remove(cw);
            _vp.add(_hcp);
            _vp.add(cw);
            _ap.add(_hbw);
        } else {
            _vp.remove(_hcp);
            _ap.remove(_hbw);
        }
    }

    public void setShowRowSeparators(boolean show) {
        _displayRowSeparator = show;
    }

    /**
     * @see Table#setAutoColumnWidths(boolean)
     */
    public void setAutoColumnWidths(boolean acw) {
        _t.setAutoColumnWidths(acw);
    }

    public void fitColumnsToWidth() {
        _t.setWidth100();
    }

    public void setColumnReorderListener(ListGridColumnReorderListener rl) {
        _header.setCanReorder(rl);
    }

    public void addColumnResizeListener(ListGridColumnResizeListener l) {
        _header.addColumnResizeListener(l);
    }

    public void setDataSource(DataSource<ListGridEntry<T>> ds) {
        setDataSource(ds, true);
    }

    /**
     * With refresh false the table is only cleared, and selections follow the clear-on-refresh
     * setting, until a later refresh loads from the new source.
     */
    public void setDataSource(DataSource<ListGridEntry<T>> ds, boolean refresh) {
        _ds = ds;
        if (refresh) {
            refresh();
        } else {
            clearKeepHeader(clearSelectionOnRefresh());
        }
    }

    public void setData(List<ListGridEntry<T>> es) {
        setData(es, false);
    }

    /**
     * Passes no filter and preserves the scroll position; with async false the load starts before
     * this method returns.
     */
    public void setData(List<ListGridEntry<T>> es, boolean async) {
        _ds = listDataSource(es);
        refresh((Filter<ListGridEntry<T>>) null, true, async);
    }

    /**
     * The entries pass unchanged through a ListGridDataSource, which sorts them by the column
     * clicked; a LocalDataSource alone cannot.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static <T> DataSource<ListGridEntry<T>> listDataSource(List<ListGridEntry<T>> es) {
        // The transformer returns each entry as it is, so the ListGridDataSource only adds its
        // sorting to the local source.
        return new ListGridDataSource(new LocalDataSource<ListGridEntry<T>>(es), new Transformer() {
            @Override
            protected Object doTransform(Object e) {
                return e;
            }
        });
    }

    /**
     * Removes the rows but keeps the columns and the header, and scrolls back to the left edge.
     * Selection styles are not revoked here, only the list is emptied.
     */
    private void clearKeepHeader(boolean clearSelections) {

        _t.clear();

        /*
         * Clear any scrolling we were subject to
         */
        if (_sp != null) {
            _sp.setHorizontalScrollPosition(0);
        }
        if (clearSelections) {
            if (_selections != null) {
                _selections.clear();
            }
        }
    }

    /**
     * Walks the table rows and records the index of the first row whose entry data equals the
     * value, using ObjectUtil.equals; the index stays -1 when nothing matches.
     */
    private static class ValueLocator<T> implements TableRowVisitor {

        private T _value;

        private int _row;

        public ValueLocator(T value) {
            _value = value;
            _row = -1;
        }

        public int row() {
            return _row;
        }

        @Override
        public boolean visit(final int r, Table.Row row) {
            ListGridEntry<T> lge = row.data();
            if (lge == null) {
                return true; // Probably message
            }
            if (ObjectUtil.equals(_value, lge.data())) {
                _row = r;
                return false; // Stop.
            }
            return true;
        }
    }

    /**
     * Returns the table row index of the first row whose data equals the value, or -1. Message and
     * separator rows are counted in the index but never match.
     */
    public int indexOf(T value) {
        ValueLocator<T> vl = new ValueLocator<T>(value);
        _t.visit(vl);
        if (vl.row() == -1) {
            return -1;
        }
        return vl.row();
    }

    public void select(int i) {
        select(i, multiSelect());
    }

    public void select(int i, boolean multiSelect) {
        select(i, multiSelect, true);
    }

    /**
     * Does nothing if the table has no row at that index.
     */
    public void select(int i, boolean multiSelect, boolean fireEvent) {
        Table.Row row = _t.row(i);
        if (row == null) {
            return;
        }
        select(row, multiSelect, fireEvent);
    }

    public boolean select(T value) {
        return select(value, multiSelect());
    }

    public boolean select(T value, boolean multiSelect) {
        return select(value, multiSelect, true);
    }

    /**
     * Returns false when no row holds the value; otherwise selects the first row that does.
     */
    public boolean select(T value, boolean multiSelect, boolean fireEvent) {
        int i = indexOf(value);
        if (i == -1) {
            return false;
        }
        select(i, multiSelect, fireEvent);
        return true;
    }

    /**
     * Without multiSelect the current selection is cleared first; each value is then added to the
     * selection, though the row-level select still replaces it when the grid itself is not in
     * multi-select mode.
     */
    public void select(Collection<? extends T> values, boolean multiSelect, boolean fireEvent) {
        if (!multiSelect) {
            deselectAll(fireEvent);
        }
        for (T v : values) {
            select(v, true, fireEvent);
        }
    }

    /**
     * Worked example with 5 rows: no selection selects row 4; a selection at row 3 selects row 2;
     * a selection at row 0 selects row 4 only when wrapping is on. The move always replaces the
     * selection.
     */
    public void selectNextRowUp() {
        if (_total == 0) {
            return;
        }
        Table.Row s = firstRowSelected();
        if (s == null) {
            select(_t.numberOfRows() - 1, false);
        } else {
            ListGridEntry<T> lge = s.data();
            // The position of a data row is found again by data value, so it is the first row
            // holding equal data, which may not be the selected row if values repeat.
            int i = lge != null ? indexOf(lge.data()) : _t.indexOf(s);
            if (i == 0) {
                if (_cursorWrap) {
                    select(_t.numberOfRows() - 1, false);
                }
            } else {
                select(i - 1, false);
            }
        }
    }

    public void setCursorWrap(boolean wrap) {
        _cursorWrap = wrap;
    }

    /**
     * Mirror of selectNextRowUp: no selection selects row 0, and the last row moves to row 0 only
     * when wrapping is on.
     */
    public void selectNextRowDown() {
        if (_total == 0) {
            return;
        }
        Table.Row s = firstRowSelected();
        if (s == null) {
            select(0, false);
        } else {
            ListGridEntry<T> lge = s.data();
            int i = lge != null ? indexOf(lge.data()) : _t.indexOf(s);
            if (i == (_t.numberOfRows() - 1)) {
                if (_cursorWrap) {
                    select(0, false);
                }
            } else {
                select(i + 1, false);
            }
        }
    }

    /**
     * Passes the first selected row's data to the enter handler; nothing is called when there is
     * no data, no selection or the row has no entry or data.
     */
    private void onEnter() {
        if (_total == 0) {
            return;
        }
        Table.Row row = firstRowSelected();
        if (row == null) {
            return;
        }
        ListGridEntry<T> lge = row.data();
        if (lge == null) {
            return;
        }
        T data = lge.data();
        if (data == null) {
            return;
        }
        _eh.onEnter(data);
    }

    public boolean deselect(T value) {
        return deselect(value, true);
    }

    public void deselect(Collection<? extends T> vs, boolean fireEvent) {
        for (T v : vs) {
            deselect(v, fireEvent);
        }
    }

    /**
     * Returns false when no row holds the value; otherwise deselects the first row that does.
     */
    public boolean deselect(T value, boolean fireEvent) {
        int i = indexOf(value);
        if (i == -1) {
            return false;
        }
        deselect(i, fireEvent);
        return true;
    }

    /**
     * Removes the row from the selection and fires deselected only if it was selected.
     */
    public void deselect(int i, boolean fireEvent) {
        Table.Row row = _t.row(i);
        deselect(row, fireEvent);
    }

    /**
     * Offers only rows carrying a ListGridEntry to the visitor, with the entry's data; other rows
     * are passed over. The visitor returns false to stop, and the table's visit result is
     * returned.
     */
    public boolean visit(final ListGridRowVisitor<T> visitor) {
        return _t.visit(new TableRowVisitor() {

            @Override
            public boolean visit(int r, Table.Row row) {
                if (row.data() != null) {
                    if (row.data() instanceof ListGridEntry) {
                        @SuppressWarnings("unchecked")
                        ListGridEntry<T> entry = (ListGridEntry<T>) row.data();
                        return visitor.visit(r, entry.data());
                    }
                }
                return true;
            }
        });
    }

    /**
     * Resets the total so input handlers treat the grid as empty, shows the empty message and
     * triggers EMPTY through events(), which creates the emitter if needed. Selections are cleared
     * without events.
     */
    public void clear() {
        _t.beginBulkChange();
        try {
            clearKeepHeader(true);
            _total = 0;
            displayMessage(_emptyText);
            events().trigger(Events.EMPTY, null);
        } finally {
            _t.endBulkChange();
        }
    }

    /**
     * The range persists: later refreshes without a range reload the same rows.
     */
    public void refresh(Filter<ListGridEntry<T>> f, long start, long end) {
        _start = start;
        _end = end;
        refresh(f, false);
    }

    public void refresh(long start, long end) {
        refresh((Filter<ListGridEntry<T>>) null, start, end);
    }

    /**
     * Reloads the current range with no filter and starts at the top.
     */
    public void refresh() {
        refresh((Filter<ListGridEntry<T>>) null, false);
    }

    public void refresh(boolean preservePosition) {
        refresh((Filter<ListGridEntry<T>>) null, preservePosition);
    }

    /**
     * Loads later rather than at once; the private overload does the work.
     */
    public void refresh(Filter<ListGridEntry<T>> f, boolean preservePosition) {
        refresh(f, preservePosition, true);
    }

    /**
     * Sets the state shared with loadNow and schedules the load. Each call cancels the previous
     * loading timer and takes a new request id, so only the newest request's reply is shown.
     */
    private void refresh(Filter<ListGridEntry<T>> f, final boolean preserveScrollPosition, boolean async) {
        // The vertical scroll position is captured before any reset so that loadNow can restore it
        // when the position is preserved.
        final long vsp = _sp != null ? _sp.verticalScrollPosition() : 0;

        // The header gets a flat background until a load reply arrives; clearRefreshingIndicator
        // puts back its normal background.
        setRefreshingIndicator();
        // Zeroing the total makes clicks, keys and menus do nothing until data is shown.
        _total = 0;
        if (_clearTableTimer != null) {
            _clearTableTimer.cancel();
        }
        // If the reply comes within 500 ms the old rows stay until then; otherwise the loading
        // message replaces them.
        _clearTableTimer = new Timer() {

            @Override
            public void run() {
                setBusyLoading();
                _clearTableTimer = null;
            }
        };
        _clearTableTimer.schedule(500);
        if (!preserveScrollPosition) {
            if (_sp != null) {
                _sp.resetToOrigin();
            }
        }
        if (_ds == null) {
            return;
        }
        // The id is taken before the async branch, so the load sees this request's id even if
        // another refresh runs before it starts.
        _loadReqId++;
        if (async) {
            Execute.async(new Runnable() {

                // Copies the id when the runnable is created; the load reply compares it with the
                // current id.
                private int __loadReqId = _loadReqId;

                @Override
                public void run() {
                    loadNow(f, preserveScrollPosition, vsp, __loadReqId);
                }
            });
        } else {
            loadNow(f, preserveScrollPosition, vsp, _loadReqId);
        }
    }

    private void setRefreshingIndicator() {
        _header.setBackground(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM,
                ListGridHeader.HEADER_COLOUR_LIGHT, ListGridHeader.HEADER_COLOUR_LIGHT));
    }

    private void clearRefreshingIndicator() {
        _header.resetBackground();
    }

    /**
     * Runs one load: calls the preLoad hook, passes the sort key and direction to a sortable
     * source, fixes the range if unset, and asks the source for the rows.
     */
    private void loadNow(Filter<ListGridEntry<T>> f, final boolean preservePosition, final long scrollPosition,
            final int loadReqId) {
        preLoad();

        if (_ds instanceof SortableByColumn && _sortKey != null) {
            ((SortableByColumn<ListGridEntry<T>>) _ds).setSortKey(_sortKey);
            ((SortableByColumn<ListGridEntry<T>>) _ds).setSortOrder(_sortOrder);
        }

        // A start of -1 means no explicit range was requested; the first load then fetches rows 0
        // to the cursor size, e.g. rows 0..9 with the default cursor size. Once set, the range
        // persists for later refreshes.
        if (_start == -1) {
            // Example: a cursor size of 10 gives start 0 and end 10, and the source is asked for
            // rows 0 to 9; the list constructor's Integer.MAX_VALUE asks for every row.
            _start = 0;
            _end = _cursorSize;
        }

        // _end is exclusive, as refresh(start, end) takes it; a data source's end is inclusive.
        _ds.load(f, _start, _end - 1, new DataLoadHandler<ListGridEntry<T>>() {

            // Handles the data source's reply; an out-of-date reply still clears the refresh
            // indicator and the pending timer.
            public void loaded(long start, long end, long total, List<ListGridEntry<T>> entries, DataLoadAction action) {
                clearRefreshingIndicator();
                // A pending timer means the loading message never appeared, so the old rows are
                // cleared here before the new ones are shown.
                if (_clearTableTimer != null) {
                    _clearTableTimer.cancel();
                    _clearTableTimer = null;
                    clearKeepHeader(clearSelectionOnRefresh());
                }
                // A later refresh has changed the id, so this reply is dropped and the rows of the
                // newer request are kept.
                if (loadReqId != _loadReqId) {
                    return; // Superceded.
                }
                setVisibleData(start, end, total, entries, action);
                // Restores the scroll position captured when the refresh began.
                if (preservePosition) {
                    if (_sp != null) {
                        _sp.setVerticalScrollPosition(scrollPosition);
                    }
                }
                postLoad(start, end, total, entries);
            }

            // Changes to the total after loading are not handled.
            public void updateTotal(long total) {
                // No-op
            }
        });
    }

    public void setRowOverHandler(ListGridRowOverHandler<T> roh) {
        _roh = roh;
    }

    public void setRowPreClickHandler(ListGridRowPreClickHandler<T> pch) {
        _pch = pch;
    }

    public void setRowClickHandler(ListGridRowClickHandler<T> ch) {
        _ch = ch;
    }

    public void setRowDoubleClickHandler(ListGridRowDoubleClickHandler<T> ch) {
        _dch = ch;
    }

    public void setRowEnterHandler(ListGridRowEnterHandler<T> eh) {
        _eh = eh;
    }

    public boolean multiSelect() {
        return _multiSelect;
    }

    public void setMultiSelect(boolean ms) {
        _multiSelect = ms;
    }

    /**
     * @return true if a row is selected on double click.
     */
    public boolean selectOnDoubleClick() {
        return _selectOnDoubleClick;
    }

    /**
     * Set if a row is selected on double click. The default is true.
     */
    public void setSelectOnDoubleClick(boolean s) {
        _selectOnDoubleClick = s;
    }

    /**
     * When true, selections are emptied whenever the table is cleared for a load or a message;
     * when false, they are kept so matching rows can be selected again.
     */
    public boolean clearSelectionOnRefresh() {
        return _clearSelectionsOnRefresh;
    }

    public void setClearSelectionOnRefresh(boolean clear) {
        _clearSelectionsOnRefresh = clear;
    }

    public void setSelectionHandler(SelectionHandler<T> sh) {
        _sh = sh;
    }

    public void setHoverHandler(HoverHandler<T> hh) {
        this._hh = hh;
    }

    /**
     * Each showing builds a new menu from the same Menu and places it at the mouse position; the
     * row data is not used.
     */
    public void setRowContextMenu(final Menu menu) {
        setRowContextMenuHandler(new ListGridRowContextMenuHandler<T>() {

            @Override
            public void show(T data, ContextMenuEvent event) {
                ActionContextMenu am = new ActionContextMenu(menu);
                NativeEvent ne = event.getNativeEvent();
                // Show the menu where the mouse is positioned.
                am.showAt(ne);
            }

        });
    }

    /**
     * Setting a handler also turns context menus on; setShowContextMenu can turn them off again
     * afterwards.
     */
    public void setRowContextMenuHandler(ListGridRowContextMenuHandler<T> mh) {
        _cmh = mh;
        _showContextMenu = true;
    }

    public void setColumnContextMenuHandler(ListGridHeader.ColumnContextMenuHandler ccmh) {
        _header.setColumnContextMenuHandler(ccmh);
    }

    public void setShowContextMenu(boolean show) {
        _showContextMenu = show;
    }

    public void setRowToolTip(ToolTip<T> rtt) {
        _rtt = rtt;
    }

    /**
     * Shows one load's entries. REPLACE or a null action may clear the old rows; other actions add
     * rows after the existing ones. Old selections are matched to the new rows by data value.
     */
    private void setVisibleData(long start, long end, long total, List<ListGridEntry<T>> es, DataLoadAction action) {
        // Only remote sources clear the table here; for other sources the load reply clears it
        // through the pending timer or the loading message.
        if ((action == null) || action.equals(DataLoadAction.REPLACE)) {
            if (_ds.isRemote()) {
                clearKeepHeader(clearSelectionOnRefresh());
            }
            // An empty replacing load shows the empty message, triggers EMPTY, fires deselected
            // for each old selection and sets the total to zero.
            if ((es == null) || es.isEmpty()) {
                // Display appropriate message
                displayMessage(_emptyText);
                events().trigger(Events.EMPTY, null);
                if (_selections != null) {
                    deselect(_selections);
                    _selections.clear();
                }
                _total = 0;
                return;
            }
        }
        // We have results to display
        _offset = start;
        // The total is saved before the empty check below, so an empty load that is not replacing
        // still updates it.
        _total = total;
        if ((es == null) || es.isEmpty()) {
            return;
        }

        boolean haveCols = (_cols != null) && !_cols.isEmpty();

        // The old selections are copied and the live list emptied; as rows are added, each
        // matching copy entry is selected again and set to null, so only unmatched rows are
        // deselected at the end.
        List<Table.Row> selected;
        if (_selections == null) {
            selected = null;
        } else {
            selected = new ArrayList<Table.Row>(_selections);
            _selections.clear();
        }

        _t.beginBulkChange();
        try {
            for (ListGridEntry<T> e : es) {
                Table.Row r = _t.addRow();
                // A separator row holds only the separator's widget in one cell spanning every
                // column, and gets no data, so it is skipped by hovering, clicks and lookups.
                if (e instanceof ListGridSeparator) {
                    ListGridSeparator ls = (ListGridSeparator) e;
                    r.addCell(ls.gui()).setSpan(_cols.size());
                    continue;
                }
                // The entry is stored on the row so that every handler can get from the row to its
                // data.
                r.setData(e);
                r.setHeight(_minRowHeight);
                styleRow(r);
                // Selecting again fires selected, and the row is added to the current selection.
                if (isSelected(e, selected)) {
                    select(r, true, true);
                }
                if (_displayRowSeparator) {
                    r.setBorderBottom(1, Style.BorderStyle.DOTTED, RGB.GREY_DDD);
                }
                if (_cols == null) {
                    continue;
                }
                // A value that is already a widget is put into the cell as it is; anything else is
                // formatted by the column using the entry's data and the value. The column is
                // stored on the cell.
                for (ListGridColumn c : _cols) {
                    Object value = e.value(c.key());
                    BaseWidget wv;
                    if (value instanceof Widget) {
                        wv = (BaseWidget) value;
                    } else {
                        wv = c.format(e.data(), value);
                    }
                    Table.Cell tc = r.addCell(wv);
                    tc.setClassName(ListGridStyles.STYLE_LIST_GRID_CELL);
                    if (c.noWrap()) {
                        tc.setWordWrap(false);
                        tc.setTextOverflow(TextOverflow.ELLIPSIS);
                    }
                    if (c.verticalAlign() != null) {
                        tc.setVerticalAlign(c.verticalAlign());
                    }
                    tc.setData(c);
                    // Long text cells are capped at the configured height here, while the cell is
                    // built.
                    applyMaxRowHeight(c, tc, value);

                    if (c.widthHasBeenSet()) {
                    }
                    if (c.minWidthHasBeenSet()) {
                    }
                }
            }
        } finally {
            _t.endBulkChange();
        }

        /*
         * Any rows left in selections should be deselected and their deselection events fired
         */
        deselect(selected);
    }

    private void styleRow(Table.Row r) {
        if (_styler != null) {
            _styler.styleRow(r);
        }
    }

    /**
     * Fires deselected for each row left in the copy; rows that were selected again were set to
     * null and are skipped. Without a selection handler nothing happens.
     */
    private void deselect(List<Table.Row> selected) {

        if (selected == null) {
            return;
        }
        if (_sh == null) {
            return;
        }
        for (Table.Row r : selected) {
            if (r == null) {
                continue;
            }

            ListGridEntry<T> lge = r.data();
            if (lge == null) {
                continue;
            }
            _sh.deselected(lge.data());
        }

    }

    /**
     * Looks for an old selected row with equal data and, when found, sets its slot to null so that
     * old row matches only one new row. An old row without an entry or data stops the search and
     * returns false.
     */
    private boolean isSelected(ListGridEntry<T> e, List<Table.Row> selections) {
        if (selections == null) {
            return false;
        }
        T ed = e.data();
        if (ed == null) {
            return false;
        }
        for (int i = 0; i < selections.size(); i++) {
            Table.Row r = selections.get(i);
            if (r == null) {
                continue;
            }
            ListGridEntry<T> lge = r.data();
            if (lge == null) {
                return false;
            }
            T data = lge.data();
            if (data == null) {
                return false;
            }
            if (data.equals(ed)) {
                selections.set(i, null);
                return true;
            }
        }

        return false;
    }

    /**
     * Hook called at the start of each load, before the sort settings and range are applied.
     */
    protected void preLoad() {
    }

    /**
     * Hook called after a current load reply has been shown and the scroll position restored.
     */
    protected void postLoad(long start, long end, long total, List<ListGridEntry<T>> entries) {
    }

    /**
     * Only strings and SimpleHTML of no type or a text type are measured; other values are never
     * capped.
     */
    private void applyMaxRowHeight(ListGridColumn lc, Table.Cell tc, Object value) {
        if (_limitTextToHeight == 0) {
            return;
        }
        String html = null;
        if (value instanceof String) {
            html = (String) value;
        } else if (value instanceof SimpleHTML) {
            SimpleHTML sh = (SimpleHTML) value;
            DataType dt = sh.type();
            if ((dt == null) || dt.isTextType()) {
                html = sh.html();
            }
        }
        if (html == null) {
            return;
        }
        // Estimates the characters that fit on one line as 14 pixels each, or 20 when no minimum
        // width is set. Example: a minimum width of 140 gives 10, so a 25 character value gets its
        // cell capped at _limitTextToHeight.
        int minWidth = lc.minWidth();
        int nbc; // Number of characters before the text breaks in the cell
        if (minWidth <= 0) {
            nbc = 20;
        } else {
            nbc = minWidth / 14;
        }
        if (html.length() > nbc) {
            tc.setMaxHeight(_limitTextToHeight, true);
        }
    }

    /**
     * This is called as part of the loading sequence. However, if the client does something else that takes a long time
     * (i.e. a service call after loading), it can use this method to display the loading message while this is
     * happening.
     */
    public void setBusyLoading() {
        displayMessage(_loadingText);
    }

    /**
     * Replaces every row with a single message cell spanning all columns. The row carries no data,
     * so handlers treat it as a non-data row. A null message leaves the table untouched.
     */
    private void displayMessage(String msg) {
        if (msg == null) {
            return;
        }
        _t.beginBulkChange();
        try {
            clearKeepHeader(clearSelectionOnRefresh());

            Table.Row r = _t.addRow();
            Table.Cell c = r.addCell(msg);
            c.setClassName(ListGridStyles.STYLE_LIST_GRID_MESSAGE);
            if (_cols != null) {
                c.setSpan(_cols.size());
            }
            ThemeRegistry.current().listMessage().applyTo(c);
        } finally {
            _t.endBulkChange();
        }
    }

    public boolean haveSelections() {
        if (_selections == null) {
            return false;
        }
        if (_selections.isEmpty()) {
            return false;
        }
        return true;
    }

    public int numberOfSelections() {
        if (_selections == null) {
            return 0;
        }
        return _selections.size();
    }

    /**
     * Returns the data values of the selected rows in selection order.
     */
    public List<T> selections() {
        return Transform.transform(_selections, new Transformer<Table.Row, T>() {

            @Override
            protected T doTransform(Table.Row r) throws Throwable {
                @SuppressWarnings("unchecked")
                ListGridEntry<T> lge = (ListGridEntry<T>) r.data();
                return lge.data();
            }
        });
    }

    private Table.Row firstRowSelected() {
        if (_selections == null) {
            return null;
        }
        if (_selections.isEmpty()) {
            return null;
        }
        return _selections.get(0);
    }

    private Table.Row lastRowSelected() {
        if (_selections == null) {
            return null;
        }
        if (_selections.isEmpty()) {
            return null;
        }
        return _selections.get(_selections.size() - 1);
    }

    /**
     * Compares rows by the table's own equality, not by data.
     */
    private boolean isSelected(final Table.Row row) {
        if (_selections == null) {
            return false;
        }
        return _selections.contains(row);
    }

    public void clearSelections() {
        clearSelections(true);
    }

    public void clearSelections(boolean fireEvent) {
        deselectAll(fireEvent);
    }

    /**
     * Clicks on message rows or rows without data are ignored. The pre-click handler can stop the
     * click; otherwise the click handler runs before the selection changes.
     */
    private void clicked(Table.Row row, ClickEvent event) {

        hideToolTip();
        if (_total == 0) {
            return;
        }
        ListGridEntry<T> lge = row.data();
        if (lge == null) {
            return;
        }
        T data = lge.data();
        if (data == null) {
            return;
        }

        // The event is stopped and its default prevented so the click is not handled again by
        // enclosing widgets.
        event.stopPropagation();
        event.preventDefault();

        if (_pch != null) {
            if (!_pch.preClick(data, event)) {
                // Handler will handle
                return;
            }
        }
        if (_ch != null) {
            _ch.clicked(data, event);
        }
        // With multi-select on and the multi-select key held, the click toggles the row; otherwise
        // the row becomes the only selection.
        if (multiSelect() && MultiSelectConfig.multiSelect(event.getNativeEvent())) {
            toggleSelect(row);
        } else {
            select(row, false, true);
        }
    }

    /**
     * Unlike a click, the row is selected before the double click handler runs, and only when
     * select on double click is on.
     */
    private void doubleClicked(Table.Row row, DoubleClickEvent event) {
        hideToolTip();
        if (_total == 0) {
            return;
        }
        ListGridEntry<T> lge = row.data();
        if (lge == null) {
            return;
        }
        T data = lge.data();
        if (data == null) {
            return;
        }

        if (_selectOnDoubleClick) {
            if (multiSelect() && MultiSelectConfig.multiSelect(event.getNativeEvent())) {
                toggleSelect(row);
            } else {
                select(row, false, true);
            }
        }
        if (_dch != null) {
            _dch.doubleClicked(data, event);
        }
    }

    /**
     * A menu appears only when the grid has data, menus are on and a handler is set. A right click
     * on an already selected row keeps the current selection so that several rows can be acted on
     * or dragged.
     */
    private void showContextMenu(Table.Row row, ContextMenuEvent event) {
        hideToolTip();
        if (_total == 0) {
            return;
        }
        if (!_showContextMenu) {
            return;
        }

        if (_cmh != null) {
            select(row, false, true, true);
            ListGridEntry<T> lge = row.data();
            if (lge != null) {
                _cmh.show(lge.data(), event);
            }
        }
    }

    /**
     * Used only in multi-select mode, so a newly selected row is added to the others.
     */
    private void toggleSelect(Table.Row row) {
        if (isSelected(row)) {
            deselect(row, true);
        } else {
            select(row, true, true);
        }
    }

    private Table.Row rowForData(T data) {
        if (_selections == null) {
            return null;
        }
        for (Table.Row r : _selections) {
            if (r.data().equals(data)) {
                return r;
            }
        }
        return null;
    }

    /**
     * The contextMenu flag keeps an existing selection when the clicked row is already part of it.
     */
    private void select(Table.Row row, boolean add, boolean fireEvent, boolean contextMenu) {
        /*
         * Don't process context menu click if already selected (as might want to drag drop).
         */
        if (contextMenu && isSelected(row)) {
            return;
        }
        select(row, add, fireEvent);
    }

    /**
     * Selecting the row that is already the only selection does nothing, so no event fires and no
     * scroll happens. Otherwise the row is added, or replaces the selection when add or
     * multi-select mode is off.
     */
    @SuppressWarnings("unchecked")
    private void select(final Table.Row row, boolean add, boolean fireEvent) {

        if ((isSelected(row)) && (_selections.size() == 1)) {
            // Already selected and nothing else is - do nothing
            return;
        }

        // Deselected events fire for the old rows before selected fires for the new one.
        if (!add || !multiSelect()) {
            deselectAll(fireEvent);
        }
        if (_selections == null) {
            _selections = new ArrayList<Table.Row>();
        }
        _selections.add(row);
        ThemeRegistry.current().listSelect().applyTo(row);

        if (fireEvent) {
            if (_sh != null) {
                ListGridEntry<T> lge = row.data();
                if (lge != null) {
                    _sh.selected(lge.data());
                }
            }
        }

        // Scroll to the row asynchronously.
        Execute.async(new Runnable() {
            @Override
            public void run() {
                scrollToRow(row);
            }
        });

        // Focus goes to the outer panel so the arrow keys keep moving the selection after a mouse
        // click.
        _ap.focus();

    }

    /**
     * Scrolls only as far as needed to bring the row fully into the viewport. Positions are page
     * coordinates; a row's offset in the content is its top minus the first row's top.
     */
    private void scrollToRow(final Table.Row row) {
        int rt = row.absoluteTop();
        // The viewport starts below the header; without a scroll panel it ends at the grid's
        // bottom.
        int vpt = absoluteTop() + _hbw.height(); // Account for header
        int vpb;
        if (_sp == null) {
            vpb = absoluteBottom();
        } else {
            vpb = vpt + _sp.viewportHeight();
        }
        // Example: row top 50, viewport top 100 and first row top -200 give a scroll position of
        // 250, which puts the row at the top of the viewport.
        if (rt < vpt) {
            Table.Row tr = _t.row(0);
            int sp; // Scroll position required to show this row
            if (tr == null) {
                sp = 0;
            } else {
                int rzTop = _t.row(0).absoluteTop();
                sp = rt - rzTop;
            }
            if (_sp != null) {
                _sp.setVerticalScrollPosition(sp);
            }
        } else if ((rt + row.height()) > vpb) {
            // Example: row top 500, height 20, viewport 100 to 400 and first row top 120 give (500
            // - 120) - 300 + 20 = 100, which puts the row at the bottom of the viewport.
            int rzTop = _t.row(0).absoluteTop();
            int rh = row.height();
            int vph = vpb - vpt;
            int sp = (rt - rzTop) - vph + rh;
            if (_sp != null) {
                _sp.setVerticalScrollPosition(sp);
            }
        }
    }

    /**
     * Removes the row's selection style and, if asked, fires deselected only when the row was
     * selected.
     */
    private void deselect(Table.Row row, boolean fireEvent) {
        if (_selections == null) {
            return;
        }
        if (_selections.remove(row)) {
            ThemeRegistry.current().listSelect().revokeFrom(row);
            if (fireEvent) {
                if (_sh != null) {
                    ListGridEntry<T> lge = row.data();
                    if (lge != null) {
                        _sh.deselected(lge.data());
                    }
                }
            }
        }
    }

    /**
     * The list is copied and emptied before any event fires, so a handler that changes the
     * selection does not change the list being iterated.
     */
    public void deselectAll(boolean fireEvent) {
        if (_selections == null) {
            return;
        }
        List<Table.Row> selected = new ArrayList<Table.Row>(_selections);
        _selections.clear();
        for (Table.Row r : selected) {
            ThemeRegistry.current().listSelect().revokeFrom(r);
            if (fireEvent) {
                if (_sh != null) {
                    ListGridEntry<T> lge = r.data();
                    if (lge != null) {
                        _sh.deselected(lge.data());
                    }
                }
            }
        }
    }

    public void enableRowDrag() {
        enableRowDrag(null);
    }

    /**
     * Makes the whole grid a drag source. A drag from an unselected data row selects it first, and
     * the transferable carries every selected value, or only the row's value when nothing is
     * selected.
     */
    public void enableRowDrag(final ObjectTransferableFactory<T> otf) {
        DragAndDrop.makeDraggable(new CopyDragSource() {

            @Override
            public Transferable transferable(Event e) {
                Table.Row row = _t.rowForEvent(e);
                if (row == null) {
                    return null;
                }
                ListGridEntry<T> lge = row.data();
                if (lge == null) {
                    return null;
                }
                T data = lge.data();
                if (data == null) {
                    return null;
                }
                // The drag event decides whether the row is added to the selection or replaces it.
                if (!isSelected(row)) {
                    select(row, BehaviourConfig.multiSelect(e), true);
                }
                // A supplied factory builds the transferable from the row's data alone, without
                // the selection or a drag widget.
                if (otf != null) {
                    return otf.transferable(e, data);
                }
                DragWidget tw = null;
                // Without a factory the drag widget comes from the data's object GUI, or a label
                // of its id; data with no object GUI cannot be dragged.
                ObjectGUI og = objectGUI(data);
                if (og != null) {
                    tw = og.dragWidget(data);
                    if (tw == null) {
                        String id = og.idToString(data);
                        tw = new DragWidget(null, new Label(id));
                    }
                }
                if (tw == null) {
                    return null;
                }
                List<T> selected = selections();
                if (ListUtil.isEmpty(selected)) {
                    return new Transferable(tw, data);
                }
                return new Transferable(tw, selected);
            }

            @Override
            public Widget widget() {
                return ListGrid.this;
            }

            @Override
            public HandlerRegistration addMouseDownHandler(final MouseDownHandler handler) {
                return ListGrid.this.addMouseDownHandler(handler);
            }

            public void fireEvent(GwtEvent<?> event) {
                ListGrid.this.fireEvent(event);
            }

            @Override
            public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
                return ListGrid.this.addMouseMoveHandler(handler);
            }

            @Override
            public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
                return ListGrid.this.addMouseUpHandler(handler);
            }

            // Every mouse down may begin a drag, and every drag counts as one that will be
            // dropped.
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

    public void setObjectRegistry(ObjectGUIRegistry ogr) {
        _ogr = ogr;
    }

    /**
     * Returns null when no registry is set or it has no GUI for the object.
     */
    private ObjectGUI objectGUI(Object o) {
        if (_ogr != null) {
            ObjectGUI og = _ogr.guiFor(o);
            if (og != null) {
                return og;
            }
        }
        return null;
    }

    /**
     * Registers the grid as a drop target only once; later calls do nothing until
     * disableDropTarget. With row drop on, a row may take the drop itself.
     */
    public void enableDropTarget(final boolean rowDrop) {
        if (_dropTarget != null) {
            return;
        }
        _rowDrop = rowDrop;
        _dropTarget = new DropTarget() {

            @Override
            public BaseWidget widget() {
                return _sp;
            }

            @Override
            public DragResponder dragResponderAt(int x, int y, EventTarget target) {
                // Without row drop the whole grid takes the drop, using the handler set by
                // setDropHandler.
                if (!_rowDrop) {
                    return this;
                }
                // A data row whose object GUI gives a drop handler takes the drop on the widget of
                // the cell under the pointer; every other place falls back to the grid-wide
                // handler.
                Table.Row row = _t.rowForTarget(target);
                Table.Cell cell = _t.cellForTarget(target);
                if (row != null) {
                    @SuppressWarnings("unchecked")
                    ListGridEntry<T> lge = (ListGridEntry<T>) row.data();
                    if (lge != null) {
                        ObjectGUI og = objectGUI(lge.data());
                        if (og != null) {
                            DropHandler dh = og.dropHandler(lge.data());
                            if (dh != null) {
                                BaseWidget bw = (BaseWidget) cell.widget();
                                return new WidgetDropTarget(bw, dh);
                            }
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

    /**
     * Removes the registered target and forgets the drop handler, so a later enableDropTarget
     * needs setDropHandler again.
     */
    public void disableDropTarget() {
        if (_dropTarget == null) {
            return;
        }
        DragAndDrop.deregisterDropTarget(_dropTarget);
        _dropTarget = null;
        _dropHandler = null;
    }

    public void setDropHandler(DropHandler dh) {
        _dropHandler = dh;
    }

    public void enableColumnReordering() {

    }

    public void setColumnResize(boolean enable) {
        _header.setColumnResize(enable);
    }

    public void on(Events event, EventListener<List<T>> listener) {
        events().on(event, listener);
    }

    public void off(Events event, EventListener<List<T>> listener) {
        events().off(event, listener);
    }

    /**
     * Creates the emitter on first use, so calling on() is enough for later Delete key events to
     * be delivered.
     */
    public EventEmitter<List<T>> events() {
        if (_events == null) {
            _events = new EventEmitter<List<T>>();
        }
        return _events;
    }

    /**
     * Drops the event when no emitter exists, so no emitter is created just to trigger.
     */
    private void trigger(Events event, List<T> list) {
        if (_events != null) {
            _events.trigger(new Emitted<List<T>>(event, list));
        }
    }

    public void setStyler(ListRowStyler styler) {
        _styler = styler;
    }

    /**
     * Uses a new RowGetter each time, so a previous lookup's result never carries over.
     */
    public Table.Row rowFor(Object o) {
        return new RowGetter(_t).rowFor(o);
    }
    
    /**
     * Finds the first table row whose entry data equals a given object; the result stays null when
     * no row matches.
     */
    public static class RowGetter {

        private Table.Row _row;

        private Table _t;

        public RowGetter(Table t) {
            _t = t;
        }

        /**
         * The search stops at the first match; rows without a ListGridEntry or with null data are
         * passed over.
         */
        public Table.Row rowFor(final Object entryData) {
            _t.visit(new TableRowVisitor() {

                @Override
                public boolean visit(final int r, Table.Row row) {
                    if (row.data() != null && (row.data() instanceof ListGridEntry)
                            && ((ListGridEntry<?>) row.data()).data() != null
                            && entryData.equals(((ListGridEntry<?>) row.data()).data())) {
                        _row = row;
                        return false; // Stop visiting
                    }
                    return true;
                }
            });
            return _row;
        }

    }
}
