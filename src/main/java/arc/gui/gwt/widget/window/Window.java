/*
 * Builds and manages a floating window inside a GWT page: a popup panel holding an optional header
 * with a title, close and maximise buttons, a content panel, an optional footer and an optional
 * resize handle. The constructor assembles these panels from WindowProperties, places the window,
 * and registers it with WindowManager. WindowManager also owns the default parent and visits every
 * window's handle to switch box shadows. Dragging and resizing go through beginMoveOrResize, then
 * moveTo or resizeBy, then endMoveOrResize. The shared _resizing flag makes the inner panels skip
 * layout until a single relayout at the end. Closing can be vetoed by closing listeners. Closing
 * also aborts any futures still registered with the window.
 */
package arc.gui.gwt.widget.window;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.dimension.UnspecifiedDimension;
import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.dnd.DragHandler;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.CanBeResized;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.HasZIndex;
import arc.gui.gwt.widget.ResizeListener;
import arc.gui.gwt.widget.RootWidget;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.mask.BusyMask;
import arc.gui.gwt.widget.mask.BusyMaskCancelHandler;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.CenteringPanel;
import arc.gui.gwt.widget.panel.ResizeHandle;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.scroll.ScrollableWidget;
import arc.gui.gwt.widget.transform.Scale;
import arc.gui.window.BusyCancelHandler;
import arc.gui.window.WindowProperties;
import arc.mf.client.future.AnyFutureResult;
import arc.mf.client.future.Future;
import arc.mf.client.future.HasFuture;
import arc.mf.client.util.ActionListener;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the platform-neutral window interface and also listens for stacking events from its
 * owner window. This is how a child window stays above the owner when the owner is raised.
 */
public class Window implements arc.gui.window.Window, CanBeResized, HasZIndex, WindowStackingListener {

    public static final int BORDER_RADIUS_TOP = 4;
    public static final int BORDER_RADIUS_BOTTOM = 3;

    /**
     * Header and border styling defaults. The header gradient colours can be overridden per window
     * through WindowProperties.
     */
    public static final Colour BORDER_COLOUR = RGB.GREY_888;
    public static final Colour BORDER_TOP_COLOUR = RGB.GREY_DDD;
    public static final Colour HEADER_COLOUR_LIGHT = new RGB(199, 199, 199);
    public static final Colour HEADER_COLOUR_DARK = RGB.GREY_AAA;
    /**
     * Shared button images. Each window copies them with copyOf, so that its handlers and hover
     * styles stay separate from other windows.
     */
    public static final Image CLOSE_IMAGE = new Image("resources/images/window/Close.png", 16, 16);
    public static final Image MAXIMISE_IMAGE = new Image("resources/images/window/Maximise.png", 16, 16);
    public static final int HEADER_HEIGHT = 24;
    public static final int BORDER_WIDTH = 2;
    public static final int MIN_WIDTH = 100;
    /**
     * Works out to 124 pixels: the header height plus 100 pixels of body. resizeTo and resizeBy
     * use it as the floor for the height.
     */
    public static final int MIN_HEIGHT = HEADER_HEIGHT + 100;

    /**
     * Top-level container of every window's content. rootWindow walks up the widget tree until it
     * meets a RootWidget, so any widget inside the window can find its Window through this class.
     */
    private class Root extends AbsolutePanel implements RootWidget {

        public Window window() {
            return Window.this;
        }
    }

    /**
     * Centring mode kept in _cin. PAGE centres the popup in the page, and OWNER centres it over
     * the owner window's rectangle.
     */
    public enum CenterIn {
        PAGE, OWNER;
    }

    /**
     * Static list shared by all windows. It is created on first add and told when any window
     * begins or ends a move or resize.
     */
    private static List<WindowMoveOrResizeListener> _mls = null;

    /**
     * Counts setBusy calls that setNotBusy has not yet matched. The busy mask is hidden only when
     * this count drops back to zero.
     */
    private int _busyCounter;
    private WindowHandle _wh;
    private Window _owner;
    private ContainerWidget _parent;
    private PopupPanel _pup;
    private ContainerWidget _ap;
    private String _titleText = null;
    private HTML _titleDisplay;
    private VerticalPanel _vp;
    private AbsolutePanel _hp;
    private AbsolutePanel _cp;
    private BaseWidget _c;
    /**
     * _w and _h hold the size last asked of the popup. _px, _py, _pw and _ph keep the position and
     * size from before maximising, with -1 in _px and _py meaning no saved position.
     */
    private int _w, _h, _px, _py, _pw, _ph;
    /**
     * Drag state: _ix and _iy are the pointer's offset inside the header, _pLeft and _pTop are the
     * parent's absolute origin, and _dx and _dy are the last pointer position used to compute each
     * move delta.
     */
    private int _ix, _iy, _pLeft, _pTop, _dx, _dy;
    private boolean _isMaximized;
    private ResizeListener _rl;
    /**
     * Latest root-panel size seen while maximised. The debounce timer applies it to the popup.
     */
    private int _resizeWidth;
    private int _resizeHeight;
    /**
     * Smallest width allowed. It starts at MIN_WIDTH and is raised by setTitle for long titles.
     */
    private int _minWidth;
    private CenterIn _cin;
    /**
     * Listener lists are created on first add. A null list means no listeners, and every notifier
     * checks for null first.
     */
    private List<WindowClosingListener> _closingListeners;
    private List<WindowCloseListener> _closeListeners;
    private List<WindowStackingListener> _stackListeners;
    private List<WindowMoveResizeListener> _moveResizeListeners;
    /**
     * True while a drag-resize or a maximise/restore is underway. The overridden _vp and _cp
     * panels then ignore resize and layout requests.
     */
    private boolean _resizing;
    private WindowFooter _footer;
    /**
     * Mask shown over the content while busy. It is null when nothing is busy.
     */
    private BusyMask _busy;
    /**
     * Futures registered through executing. They are aborted when the window closes, and each one
     * removes itself from the list when it completes.
     */
    private List<Future> _executing;

    protected Window(final WindowProperties wp) {
        this(null, wp);
    }

    /**
     * pw may be null. The parent then falls back to the manager's default parent, and after that
     * to the root panel's container.
     */
    protected Window(ContainerWidget pw, final WindowProperties wp) {

        _owner = wp.ownerWindow() == null ? null : (Window) wp.ownerWindow().nativeWindow();

        if (pw == null) {
            pw = WindowManager.manager().defaultParent();
            if (pw == null) {
                pw = RootPanel.container();
            }
        }

        _parent = pw;
        // Subscribes to the owner's stacking events so that raising the owner also raises this
        // window. hide() undoes this.
        if (_owner != null) {
            _owner.addStackingListener(this);
        }

        _px = -1;
        _py = -1;
        // The requested size is resolved against the parent, so properties can express sizes
        // relative to the container.
        _w = wp.width(_parent);
        _h = wp.height(_parent);
        _minWidth = MIN_WIDTH;

        // Debounces root-panel resizes while maximised. Each event cancels the pending run and
        // reschedules it for 250 ms later, so only the size from the last event in a burst reaches
        // the popup.
        final Timer resizeTimer = new Timer() {

            public void run() {
                _pup.resizeTo(_resizeWidth, _resizeHeight);
            }
        };
        _rl = new ResizeListener() {

            public Widget widget() {
                return RootPanel.container();
            }

            // Events are ignored unless the window is maximised. setIsMaximized adds and removes
            // this listener, but the check also covers an event delivered after restoring.
            public void resized(long w, long h) {
                if (!isMaximized()) {
                    return;
                }
                _resizeWidth = (int) w;
                _resizeHeight = (int) h;
                resizeTimer.cancel();
                resizeTimer.schedule(250);
            }
        };

        // For a window that starts maximised, the requested size is saved in _pw and _ph as the
        // size to restore to. The parent's size is then used instead.
        if (wp.maximised()) {
            _pw = _w;
            _ph = _h;
            _w = _parent.width();
            _h = _parent.height();
            setIsMaximized(true);
        }

        _pup = new PopupPanel(_parent, this);
        _pup.setAutoHideEnabled(false);
        _pup.resizeTo(_w, _h);
        _pup.setBorderRadius(BORDER_RADIUS_BOTTOM);
        // A Scale transform is applied only when the scale differs from 1, so unscaled windows
        // carry no transform.
        if (wp.scale() != 1) {
            _pup.transform(new Scale(wp.scale()));
        }
        // Modal windows get a glass layer over the page, using the opacity and colour from the
        // properties.
        if (wp.modal()) {
            _pup.setModal(true);
            _pup.setGlassEnabled(true);
            _pup.setGlassOpacity(wp.glassOpacity());
            _pup.setGlassColour(wp.glassColour());
        }
        _pup.setCentered(wp.centered());
        _wh = WindowHandle.create(this, wp.shadow());

        _resizing = false;
        // This override returns false without resizing while _resizing is set. endMoveOrResize,
        // expandToFitParent and restoreSizeAndPosition then call reconfigureLayout once
        // afterwards.
        _vp = new VerticalPanel() {

            @Override
            public boolean resizeTo(int w, int h, boolean doLayout) {
                if (_resizing) {
                    return false;
                }
                return super.resizeTo(w, h, doLayout);
            }
        };
        _vp.setWidth100();
        _vp.setHeight100();

        _wh.highlightBoxShadow();

        // Clicking anywhere in the window raises it and gives it the highlighted shadow.
        _vp.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                bringToFront();
            }
        }, false);

        if (wp.showHeader()) {
            // After the header lays out its children, the title is centred again within it, so it
            // stays centred when the header width changes.
            _hp = new AbsolutePanel() {

                @Override
                protected void doLayoutChildren() {
                    super.doLayoutChildren();
                    CenteringPanel.centerIn(this, _titleDisplay);
                }
            };
            _hp.setWidth100();
            _hp.setHeight(HEADER_HEIGHT);

            Colour headerColourLight = wp.headerColourLight() != null ? wp.headerColourLight() : HEADER_COLOUR_LIGHT;
            Colour headerColourDark = wp.headerColourDark() != null ? wp.headerColourDark() : HEADER_COLOUR_DARK;
            _hp.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, headerColourLight,
                    headerColourDark));
            _hp.setBorderBottom(1, Style.BorderStyle.SOLID, RGB.GREY_666);
            _hp.setBorderRadiusTopLeft(BORDER_RADIUS_TOP);
            _hp.setBorderRadiusTopRight(BORDER_RADIUS_TOP);
            _hp.setBorderTop(1, Style.BorderStyle.SOLID, BORDER_TOP_COLOUR);

            if (wp.canBeClosed()) {
                // Close button at the top right. It is dimmed at 0.7 opacity and turns fully
                // opaque on hover. Mouse-down shows a pressed look and mouse-out resets the look.
                // A click goes through closeIfOK, so closing listeners can veto it.
                final Image closeImage = CLOSE_IMAGE.copyOf();
                closeImage.setPosition(Style.Position.ABSOLUTE);
                closeImage.setTop(3);
                closeImage.setRight(6);
                closeImage.setPadding(2);
                closeImage.setBorder(1, RGBA.TRANSPARENT);
                closeImage.setToolTip("Close window");
                closeImage.setBorder(1, RGB.GREY_888);
                closeImage.setBorderRadius(3);
                closeImage.setOpacity(0.7);
                closeImage.addMouseOverHandler(new MouseOverHandler() {

                    public void onMouseOver(MouseOverEvent event) {
                        closeImage.setOpacity(1.0);
                    }
                });
                closeImage.addMouseDownHandler(new MouseDownHandler() {

                    public void onMouseDown(MouseDownEvent event) {
                        closeImage.setBorder(1, RGB.GREY_444);
                        closeImage.setBackgroundColour(RGB.GREY_888);
                    }
                });
                closeImage.addMouseOutHandler(new MouseOutHandler() {

                    public void onMouseOut(MouseOutEvent event) {
                        closeImage.setBorder(1, RGB.GREY_888);
                        closeImage.setBackgroundColour(RGBA.TRANSPARENT);
                        closeImage.setOpacity(0.7);
                    }
                });
                closeImage.addClickHandler(new ClickHandler() {

                    public void onClick(ClickEvent event) {
                        closeIfOK();
                    }
                });
                _hp.add(closeImage);
            }

            // The maximise button appears only when the window may both resize and maximise. It
            // sits 24 pixels from the right, to the left of the close button.
            if (wp.canBeResized() && wp.canBeMaximised()) {
                final Image maximiseImage = MAXIMISE_IMAGE.copyOf();
                maximiseImage.setPosition(Style.Position.ABSOLUTE);
                maximiseImage.setTop(3);
                maximiseImage.setRight(24);
                maximiseImage.setPadding(2);
                maximiseImage.setBorder(1, RGBA.TRANSPARENT);
                maximiseImage.setToolTip("Maximise window size");
                maximiseImage.setBorder(1, RGB.GREY_888);
                maximiseImage.setBorderRadius(3);
                maximiseImage.setOpacity(0.7);
                maximiseImage.addMouseOverHandler(new MouseOverHandler() {

                    public void onMouseOver(MouseOverEvent event) {
                        maximiseImage.setOpacity(1.0);
                    }
                });
                maximiseImage.addMouseDownHandler(new MouseDownHandler() {

                    public void onMouseDown(MouseDownEvent event) {
                        maximiseImage.setBorder(1, RGB.GREY_444);
                        maximiseImage.setBackgroundColour(RGB.GREY_888);
                    }
                });
                maximiseImage.addMouseOutHandler(new MouseOutHandler() {

                    public void onMouseOut(MouseOutEvent event) {
                        maximiseImage.setBorder(1, RGB.GREY_888);
                        maximiseImage.setBackgroundColour(RGBA.TRANSPARENT);
                        maximiseImage.setOpacity(0.7);
                    }
                });
                // The button and a double-click on the header both toggle between maximised and
                // restored. The tooltip then describes the action that the next click will
                // perform.
                maximiseImage.addClickHandler(new ClickHandler() {

                    public void onClick(ClickEvent event) {
                        if (expandToFitOrResetSize()) {
                            maximiseImage.setToolTip("Restore window position and size");
                        } else {
                            maximiseImage.setToolTip("Maximise window size");
                        }
                    }
                });
                _hp.addDoubleClickHandler(new DoubleClickHandler() {

                    public void onDoubleClick(DoubleClickEvent event) {
                        if (expandToFitOrResetSize()) {
                            maximiseImage.setToolTip("Restore window position and size");
                        } else {
                            maximiseImage.setToolTip("Maximise window size");
                        }
                    }
                });
                _hp.add(maximiseImage);

                // Makes the tooltip match the initial maximised state. setIsMaximized(true) already
                // ran above and _pw/_ph hold the requested size, so no toggle is needed here.
                if (wp.maximised()) {
                    if (isMaximized()) {
                        maximiseImage.setToolTip("Restore window position and size");
                    }
                }
            } else if (wp.maximised() && !isMaximized()) {
                expandToFitOrResetSize();
            }

            if (wp.canBeMoved()) {
                // Dragging the header moves the window. willBeDropped returning false makes it a
                // plain move with no drop target, and isDragDown accepts any mouse-down.
                _hp.enableDragMove(new DragHandler() {

                    public boolean willBeDropped() {
                        return false;
                    }

                    public boolean isDragDown(MouseDownEvent event) {
                        return true;
                    }

                    // Records where the pointer is and its offset inside the header, plus the
                    // parent's origin. A null parent counts as origin 0.
                    public Style.Cursor beginDrag(int x, int y) {
                        _dx = x;
                        _dy = y;
                        _ix = x - _hp.absoluteLeft();
                        _iy = y - _hp.absoluteTop();
                        _pLeft = _parent == null ? 0 : _parent.absoluteLeft();
                        _pTop = _parent == null ? 0 : _parent.absoluteTop();
                        beginMoveOrResize(false);
                        return Style.Cursor.MOVE;
                    }

                    // Keeps the window's left and top edges from passing the parent's origin. When
                    // x minus the grab offset would fall left of _pLeft, the offset is recomputed
                    // from the header's current position, floored at 0, and x is pinned to _pLeft
                    // plus that offset. Vertical movement is clamped the same way. The popup then
                    // moves by the difference from the previous pointer position.
                    public void moveTo(int x, int y) {
                        if (x - _ix < _pLeft) {
                            _ix = x - _hp.absoluteLeft();
                            if (_ix < 0) {
                                _ix = 0;
                            }
                            x = _pLeft + _ix;
                        }
                        if (y - _iy < _pTop) {
                            _iy = y - _hp.absoluteTop();
                            if (_iy < 0) {
                                _iy = 0;
                            }
                            y = _pTop + _iy;
                        }

                        int dx = x - _dx;
                        int dy = y - _dy;
                        _dx = x;
                        _dy = y;
                        _pup.moveBy(dx, dy);
                    }

                    public void endDrag() {
                        endMoveOrResize(false);
                    }
                });
            }

            _titleDisplay = new HTML();
            _titleDisplay.setColour(RGB.GREY_222);
            _titleDisplay.setFontWeight(Style.FontWeight.BOLD);
            _titleDisplay.setFontSize(12);
            _titleDisplay.setFontFamily("Helvetica");
            _titleDisplay.setTextShadow(0, 1, 1, RGB.GREY_EEE);
            _titleDisplay.setPosition(Style.Position.ABSOLUTE);
            _titleDisplay.setWordWrap(false);
            _hp.add(_titleDisplay);

            _vp.add(_hp);
        }

        // Content panel. While _resizing is set, its layout and resize requests are skipped, just
        // as in _vp, so the content is not laid out again for every drag step.
        _cp = new AbsolutePanel() {

            @Override
            public boolean setWidth(int w, boolean doLayout) {
                return super.setWidth(w, doLayout);
            }

            @Override
            public boolean setHeight(int h, boolean doLayout) {
                return super.setHeight(h, doLayout);
            }

            @Override
            public void doLayoutChildren() {
                if (_resizing) {
                    return;
                }
                super.doLayoutChildren();
            }

            @Override
            public boolean resizeTo(int w, int h, boolean doLayout) {
                if (_resizing) {
                    return false;
                }
                return super.resizeTo(w, h, doLayout);
            }
        };
        _cp.setWidth100();
        _cp.setHeight100();
        // Overflow is hidden so that content cannot spill past the rounded corners. Without a
        // header, all four corners are rounded. With a header, only the bottom corners are
        // rounded, because the header rounds the top.
        _cp.setBackgroundColour(wp.backgroundColour());
        _cp.setOverflow(Style.Overflow.HIDDEN);
        if (wp.showHeader()) {
            _cp.setBorderRadiusBottomLeft(3);
            _cp.setBorderRadiusBottomRight(3);
        } else {
            _cp.setBorderRadiusTopLeft(4);
            _cp.setBorderRadiusTopRight(4);
            _cp.setBorderRadiusBottomLeft(4);
            _cp.setBorderRadiusBottomRight(4);
        }
        _c = null;
        _vp.add(_cp);

        if (wp.showFooter()) {
            _footer = new WindowFooter();
            _vp.add(_footer);
        } else {
            _footer = null;
        }

        // The Root panel wraps the vertical layout, and the resize handle is added beside it in
        // the same absolute panel.
        _ap = new Root();
        _ap.setBackgroundColour(RGBA.TRANSPARENT);
        _ap.setWidth100();
        _ap.setHeight100();
        _ap.add(_vp);

        if (wp.canBeResized()) {
            _ap.add(new ResizeHandle(this, 15));
        }

        // setTitle also sets the minimum width. It runs after the header exists, because the title
        // display and _hp must be built first.
        setTitle(wp.title());
        _pup.setContent(_ap);
        // -1 marks an unset edge. When neither right nor bottom is given, left and top are applied
        // together as the popup position. Otherwise each given edge is set on its own, so a window
        // can be anchored to the right or bottom.
        if (wp.bottom() == -1 && wp.right() == -1) {
            _pup.setPopupPosition(wp.left(), wp.top());
        } else {
            if (wp.left() != -1) {
                _pup.setLeft(wp.left());
            }
            if (wp.top() != -1) {
                _pup.setTop(wp.top());
            }
            if (wp.right() != -1) {
                _pup.setRight(wp.right());
            }
            if (wp.bottom() != -1) {
                _pup.setBottom(wp.bottom());
            }
        }
        // Only non-modal windows are explicitly brought to front here.
        if (wp.modal()) {
            _pup.setModal(true);
        } else {
            bringToFront();
        }
        _closingListeners = null;
        _closeListeners = null;
        _moveResizeListeners = null;
        _busy = null;

        // String content is shown as HTML in a vertically scrolling panel. A BaseWidget is used
        // directly, and any other type throws AssertionError.
        if (wp.content() != null) {
            Object content = wp.content();
            if (content instanceof BaseWidget) {
                setContent((BaseWidget) content);
            } else if (content instanceof String) {
                setContent(new ScrollPanel(new ScrollableWidget(new HTML(content.toString())), ScrollPolicy.VERTICAL));
            } else {
                throw new AssertionError("Window content can be initialised to a String or a BaseWidget only: found "
                        + content.getClass().getName());
            }
        }

        // Placing the window relative to another window with position hints takes precedence over
        // centring in the page.
        boolean pos = true;
        if (wp.positionWindow() != null && wp.positionHint() != null) {
            positionRelativeTo(pw, (Window) wp.positionWindow().nativeWindow(), wp.positionHint());
            pos = false;
        }
        if (pos && wp.centerInPage()) {
            centerInPage();
        }

        // Registers with the manager last, once the window is fully built, so that the manager's
        // visits see a complete handle.
        WindowManager.manager().add(this);
    }

    /**
     * Tries each hint in order and stops at the first that fits. If none fits, the window is
     * centred over the other window. Because OVER always reports false, an OVER hint positions the
     * window and later hints are still tried.
     */
    private void positionRelativeTo(ContainerWidget pcw, Window pw, WindowProperties.PositionHint[] ph) {
        for (int i = 0; i < ph.length; i++) {
            if (positionRelativeTo(pcw, pw, ph[i])) {
                return;
            }
        }
        positionRelativeTo(pcw, pw, WindowProperties.PositionHint.OVER);
    }

    /**
     * Returns true only when a LEFT or RIGHT placement fits. LEFT needs pw.left() greater than
     * this window's width. For example, with an owner at left 300 and a window 200 wide, the
     * window goes to x = 99. RIGHT needs pw.right() + w to stay below the container width. OVER
     * centres on pw and clamps to 0: an owner at (100,100) sized 400x300 has its centre at
     * (300,250), so a 200x100 window goes to (200,200).
     */
    private boolean positionRelativeTo(ContainerWidget pcw, Window pw, WindowProperties.PositionHint ph) {

        int w = width();
        int h = height();

        if (ph.equals(WindowProperties.PositionHint.LEFT)) {
            if (pw.left() <= w) {
                return false;
            }
            setPosition(pw.left() - w - 1, pw.top());
            return true;
        } else if (ph.equals(WindowProperties.PositionHint.RIGHT)) {
            if (pw.right() + w >= pcw.width()) {
                return false;
            }
            setPosition(pw.right() + 1, pw.top());
            return true;
        } else if (ph.equals(WindowProperties.PositionHint.OVER)) {

            int cx = pw.left() + pw.width() / 2;
            int cy = pw.top() + pw.height() / 2;

            int wx = cx - w / 2;
            int wy = cy - h / 2;

            if (wx < 0) {
                wx = 0;
            }
            if (wy < 0) {
                wy = 0;
            }

            setPosition(wx, wy);
        }

        return false;
    }

    /**
     * Adds a listener to the static list, so it hears about moves and resizes of every window, not
     * just one.
     */
    public static void addWindowMoveListener(WindowMoveOrResizeListener ml) {
        if (_mls == null) {
            _mls = new ArrayList<WindowMoveOrResizeListener>();
        }
        _mls.add(ml);
    }

    public static void removeWindowMoveListener(WindowMoveOrResizeListener ml) {
        if (_mls == null) {
            return;
        }
        _mls.remove(ml);
    }

    public WindowHandle handle() {
        return _wh;
    }

    /**
     * Returns -1 when no default parent has been set, unlike the constructor, which then falls
     * back to the root panel.
     */
    public static int parentWidth() {
        ContainerWidget pw = WindowManager.manager().defaultParent();
        if (pw == null) {
            return -1;
        }
        return pw.width();
    }

    public static int parentHeight() {

        ContainerWidget pw = WindowManager.manager().defaultParent();
        if (pw == null) {
            return -1;
        }
        return pw.height();
    }

    public static Window create(WindowProperties wp) {
        return create(null, wp);
    }

    /**
     * Windows are built by WindowManager, which calls the protected constructors. A null container
     * means the default parent.
     */
    public static Window create(ContainerWidget cw, WindowProperties wp) {
        return WindowManager.manager().createWindow(cw, wp);
    }

    public static void setDefaultParentWidget(ContainerWidget pw) {
        WindowManager.manager().setDefaultParentWidget(pw);
    }

    public ContainerWidget parent() {
        return _parent;
    }

    public WindowFooter footer() {
        return _footer;
    }

    /**
     * Keeps the stored width at least BORDER_WIDTH and the height at least HEADER_HEIGHT. It runs
     * after resizeTo's own clamps.
     */
    private void resized() {
        if (_w - BORDER_WIDTH < 0) {
            _w = BORDER_WIDTH;
        }
        if (_h - HEADER_HEIGHT < 0) {
            _h = HEADER_HEIGHT;
        }
    }

    /**
     * Raises the popup, then makes this window's shadow the only highlighted one. It then notifies
     * stacking listeners, which are the child windows, so each raises itself above this one.
     * Finally it keeps the drag-and-drop layer on top of everything.
     */
    public void bringToFront() {

        _pup.bringToFront();

        WindowManager.manager().visit(new WindowVisitor() {

            public boolean visit(WindowHandle w) {
                if (w.equals(_wh)) {
                    w.highlightBoxShadow();
                } else {
                    w.lowlightBoxShadow();
                }
                return true;
            }
        });

        if (_stackListeners != null) {
            for (WindowStackingListener sl : _stackListeners) {
                sl.broughtToFront(this);
            }
        }

        DragAndDrop.bringToFront();
    }

    /**
     * Sets the centring mode, which takes effect at once if showing and otherwise at the next
     * show().
     */
    public void centerInPage() {
        _cin = CenterIn.PAGE;
        recenterIfShowing();
    }

    public void centerOnOwner() {
        _cin = CenterIn.OWNER;
        recenterIfShowing();
    }

    public void addClosingListener(WindowClosingListener cl) {
        if (_closingListeners == null) {
            _closingListeners = new ArrayList<WindowClosingListener>();
        }
        _closingListeners.add(cl);
    }

    public void addCloseListener(WindowCloseListener cl) {
        if (_closeListeners == null) {
            _closeListeners = new ArrayList<WindowCloseListener>();
        }
        _closeListeners.add(cl);
    }

    public void addMoveResizeListener(WindowMoveResizeListener mrl) {
        if (_moveResizeListeners == null) {
            _moveResizeListeners = new ArrayList<WindowMoveResizeListener>();
        }
        _moveResizeListeners.add(mrl);
    }

    public void removeMoveResizeListener(WindowMoveResizeListener mrl) {
        if (_moveResizeListeners == null) {
            return;
        }
        _moveResizeListeners.remove(mrl);
    }

    public void addStackingListener(WindowStackingListener sl) {
        if (_stackListeners == null) {
            _stackListeners = new ArrayList<WindowStackingListener>();
        }
        _stackListeners.add(sl);
    }

    public void removeStackingListener(WindowStackingListener sl) {
        if (_stackListeners == null) {
            return;
        }
        _stackListeners.remove(sl);
    }

    /**
     * Centres the popup in a rectangle. For example, a rectangle at (100,50) sized 600x400 has its
     * centre at (400,250), so a 200x100 popup goes to (300,200).
     */
    private void centerInRect(int left, int top, int width, int height) {
        int centerLeft = left + width / 2;
        int centerTop = top + height / 2;
        int pw = _pup.width();
        int ph = _pup.height();
        int wleft = centerLeft - pw / 2;
        int wtop = centerTop - ph / 2;
        setPosition(wleft, wtop);
    }

    public int zIndex() {
        return _pup.zIndex();
    }

    public void setZIndex(int zi) {
        _pup.setZIndex(zi);
    }

    /**
     * content must not be null, because its preferred size is read first. A dimension left
     * unspecified is set to 100% so the content fills the panel. The previous content is removed
     * before the new one is added.
     */
    public void setContent(BaseWidget content) {
        if (content.preferredWidth().equals(UnspecifiedDimension.INSTANCE)) {
            content.setWidth100();
        }
        if (content.preferredHeight().equals(UnspecifiedDimension.INSTANCE)) {
            content.setHeight100();
        }
        if (_c != null) {
            _cp.remove(_c);
        }
        _c = content;
        if (_c != null) {
            _cp.add(_c);
        }
    }

    public void setPosition(int x, int y) {
        _pup.setPopupPosition(x, y);
    }

    public String title() {
        return _titleText;
    }

    /**
     * The minimum width follows the title at 10 pixels per character plus 5, floored at MIN_WIDTH.
     * An 8-character title gives 85, raised to 100, and a 20-character title gives 205. A null
     * title keeps the current minimum, and without a header only the text is stored.
     */
    public void setTitle(String title) {

        _titleText = title;

        if (_titleDisplay == null) {
            return;
        }
        _titleDisplay.setHTML(_titleText);

        int w = title == null ? _minWidth : title.length() * 10 + 5;
        _minWidth = w;
        if (_minWidth < MIN_WIDTH) {
            _minWidth = MIN_WIDTH;
        }
        _hp.reconfigureLayout();
    }

    public boolean isShowing() {
        return _pup.isShowing();
    }

    public boolean isMaximized() { return _isMaximized; }

    /**
     * Does nothing when the state is unchanged, so the root resize listener is never added twice.
     */
    private void setIsMaximized(boolean isMaximized) {
        if (_isMaximized == isMaximized) return;

        _isMaximized = isMaximized;
        if (_isMaximized) {
            RootPanel.container().addResizeListener(_rl);
        } else {
            RootPanel.container().removeResizeListener(_rl);
        }
    }

    /**
     * With no centring mode, the popup is shown where it was placed. Otherwise it is recentred in
     * the position callback before being shown. In both cases the handle gets the popup's element
     * once it exists.
     */
    public void show() {
        if (_cin == null) {
            _pup.show();
            initializeHandle();
        } else {
            _pup.setPopupPositionAndShow(new com.google.gwt.user.client.ui.PopupPanel.PositionCallback() {

                public void setPosition(int offsetWidth, int offsetHeight) {
                    recenter();
                    _pup.show();
                    initializeHandle();
                }
            });
        }
    }

    private void initializeHandle() {
        if (_wh.element() == null) {
            _wh.setElement(_pup.element());
        }
    }

    private void recenterIfShowing() {
        if (!_pup.isShowing()) {
            return;
        }
        recenter();
    }

    /**
     * OWNER with no owner falls back to centerInPage, which switches the mode to PAGE for later
     * calls as well.
     */
    private void recenter() {
        if (_cin == null) {
            return;
        }
        if (_cin.equals(CenterIn.PAGE)) {
            _pup.center();
        } else if (_cin.equals(CenterIn.OWNER)) {
            if (_owner == null) {
                centerInPage();
            } else {
                centerInRect(_owner.left(), _owner.top(), _owner.width(), _owner.height());
            }
        }
    }

    /**
     * Detaches from the owner's stacking events, so a hidden window is no longer raised with its
     * owner.
     */
    public void hide() {

        if (_owner != null) {
            _owner.removeStackingListener(this);
        }
        _pup.hide();
    }

    /**
     * Without closing listeners the window closes at once. Otherwise it asks each listener in
     * turn.
     */
    public void closeIfOK() {
        if (_closingListeners == null) {
            close();
        } else {
            closeIfOKWith(0);
        }
    }

    /**
     * Asynchronous veto chain: listener i is asked, and only when it reports success is listener
     * i+1 asked. Once past the last listener, the window closes. A listener that reports failure,
     * or never answers, leaves the window open.
     */
    private void closeIfOKWith(final int i) {

        if (i >= _closingListeners.size()) {
            close();
            return;
        }

        WindowClosingListener cl = _closingListeners.get(i);
        cl.closing(this, new ActionListener() {

            public void executed(boolean succeeded) {
                if (succeeded) {
                    closeIfOKWith(i + 1);
                    return;
                }
            }
        });
    }

    /**
     * Hides the popup, removes the window from the manager, then runs closed() to notify close
     * listeners and abort pending futures.
     */
    public void close() {
        _pup.hide();
        WindowManager.manager().remove(this);
        closed();
    }

    public void closed() {
        if (_closeListeners != null) {
            for (WindowCloseListener cl : _closeListeners) {
                cl.closed(this);
            }
        }
        abortAllExecuting();
    }

    public int top() {
        return _pup.absoluteTop();
    }

    public int bottom() {
        return _pup.absoluteBottom();
    }

    public int left() {
        return _pup.absoluteLeft();
    }

    public int right() {
        return _pup.absoluteRight();
    }

    public int width() {
        return _pup.width();
    }

    public int height() {
        return _pup.height();
    }

    public void beginResize() {
        beginMoveOrResize(true);
    }

    /**
     * Any manual resize leaves the maximised state. The new size is clamped to the minimums and
     * then to the container's right and bottom edges. The container clamp runs last, so it wins:
     * at left 700 in an 800-wide container, a 150 width becomes 100.
     */
    public void resizeBy(int dw, int dh) {

        setIsMaximized(false);

        _w += dw;
        _h += dh;
        if (_w < _minWidth) {
            _w = _minWidth;
        }
        if (_h < MIN_HEIGHT) {
            _h = MIN_HEIGHT;
        }
        if ((_pup.left() + _w) > _pup.containerWidth()) {
            _w = _pup.containerWidth() - _pup.left();
        }
        if ((_pup.top() + _h) > _pup.containerHeight()) {
            _h = _pup.containerHeight() - _pup.top();
        }
        _pup.resizeTo(_w, _h);
    }

    public void endResize() {
        endMoveOrResize(true);
    }

    /**
     * Turns the window into a semi-transparent ghost and hides its footer. It removes every
     * window's shadow and notifies the global listeners. _resizing is set only for resizes; a move
     * leaves the content panel laid out.
     */
    private void beginMoveOrResize(boolean resize) {

        bringToFront();

        _pup.setBackgroundColour(RGB.WHITE);
        _pup.setOpacity(0.7);
        _cp.setOpacity(0.1);
        if (_footer != null) {
            _footer.setVisible(false);
        }
        WindowManager.manager().visit(new WindowVisitor() {

            public boolean visit(WindowHandle w) {
                w.removeBoxShadow();
                return true;
            }
        });
        if (_mls != null) {
            for (WindowMoveOrResizeListener wl : _mls) {
                wl.beginMoveOrResize(this);
            }
        }

        _resizing = resize;
    }

    /**
     * Undoes the ghost look and highlights the shadow of every window the manager visits. For a
     * resize, it clears _resizing and lays out once at the final size, before the per-window
     * listeners hear of the change.
     */
    private void endMoveOrResize(boolean resize) {
        _pup.setBackgroundColour(RGBA.TRANSPARENT);
        _pup.setOpacity(1);
        _cp.setOpacity(1);
        if (_footer != null) {
            _footer.setVisible(true);
        }
        WindowManager.manager().visit(new WindowVisitor() {

            public boolean visit(WindowHandle w) {
                w.highlightBoxShadow();
                return true;
            }
        });

        if (_mls != null) {
            for (WindowMoveOrResizeListener wl : _mls) {
                wl.endMoveOrResize(this);
            }
        }

        if (resize) {
            _resizing = false;
            _vp.reconfigureLayout();
        }

        if (_moveResizeListeners != null) {
            for (WindowMoveResizeListener mrl : _moveResizeListeners) {
                mrl.movedOrResized(this);
            }
        }
    }

    /**
     * Applies the minimum size and reports whether it differs from the stored size. A new size is
     * stored and applied to the popup.
     */
    public boolean resizeTo(int w, int h) {
        // Example: with _minWidth 100, resizeTo(50, 80) becomes 100 x 124. It returns false if
        // that equals the stored size.
        if (w < _minWidth) {
            w = _minWidth;
        }
        if (h < MIN_HEIGHT) {
            h = MIN_HEIGHT;
        }
        if (w == _w && h == _h) {
            return false;
        }
        _w = w;
        _h = h;
        resized();
        _pup.resizeTo(_w, _h);
        return true;
    }

    /**
     * Recurses up through parents. It returns null if the top is reached without finding a window
     * root.
     */
    public static Window rootWindow(BaseWidget w) {
        if (w instanceof RootWidget) {
            RootWidget rw = (RootWidget) w;
            return rw.window();
        }
        ContainerWidget pw = w.parent();
        if (pw == null) {
            return null;
        }
        return rootWindow(pw);
    }

    public Object nativeWindow() {
        return this;
    }

    /**
     * The mask is created on first use and reused afterwards, and each call replaces its message.
     * Each call also adds one to the busy count, so it must be paired with one setNotBusy.
     */
    public void setBusy(int delay, String msg, final BusyCancelHandler ch) {
        if (_busy == null) {
            _busy = new BusyMask(_cp);
        }
        if (ch == null) {
            _busy.setBusyStatus(msg, null);
        } else {
            _busy.setBusyStatus(msg, new BusyMaskCancelHandler() {

                public void cancel() {
                    ch.cancel();
                }
            });
        }
        _busy.show(delay);
        _busyCounter++;
    }

    public void setBusy(int delay, Widget w, final BusyCancelHandler ch) {
        if (_busy == null) {
            _busy = new BusyMask(_cp);
        }
        if (ch == null) {
            _busy.setBusyStatus(w, null);
        } else {
            _busy.setBusyStatus(w, new BusyMaskCancelHandler() {

                public void cancel() {
                    if (ch != null) {
                        ch.cancel();
                    }
                }
            });
        }
        _busy.show(delay);
        _busyCounter++;
    }

    public void setBusy(String msg, BusyCancelHandler ch) {
        setBusy(0, msg, ch);
    }

    public void setBusy(Widget w, BusyCancelHandler ch) {
        setBusy(0, w, ch);
    }

    /**
     * The completion callback removes the future from the list on success, failure or abort, so
     * the list holds only futures still running.
     */
    public <T> void executing(final Future<T> f) {
        if (_executing == null) {
            _executing = new ArrayList<Future>();
        }
        _executing.add(f);
        f.then(new AnyFutureResult<T>() {

            protected void any() {
                _executing.remove(f);
            }
        });
    }

    public void abortAllExecuting() {
        if (_executing != null) {
            // The loop runs over a copy because completion callbacks remove entries from
            // _executing.
            Future[] fe = _executing.toArray(new Future[_executing.size()]);
            for (Future f : fe) {
                f.abort();
            }
            _executing = null;
        }
    }

    /**
     * Shows the busy mask, tracks the future so closing aborts it, and clears the busy state on
     * any outcome. It returns the same future for chaining.
     */
    public <T> Future<T> setBusyUntil(final Future<T> f, String msg) {
        setBusy(msg, null);
        executing(f);
        f.then(new AnyFutureResult<T>() {

            protected void any() {
                setNotBusy();
            }
        });
        return f;
    }

    public <T> Future<T> setBusyUntil(HasFuture<? extends T> f, String msg) {
        return setBusyUntil((Future<T>) f.future(), msg);
    }

    /**
     * Example: two setBusy calls give a count of 2. The first setNotBusy leaves the mask showing,
     * and the second hides and discards it. With no mask, the count is just reset.
     */
    public void setNotBusy() {
        if (_busy == null) {
            _busyCounter = 0;
            return;
        }
        _busyCounter--;
        if (_busyCounter <= 0) {
            _busyCounter = 0;
            _busy.hide();
            _busy = null;
        }
    }

    /**
     * Called when the owner is raised, and raises this window too, keeping it stacked above the
     * owner.
     */
    public void broughtToFront(Window w) {
        bringToFront();
    }

    public void returnToNormalSize() {
    }

    /**
     * Returns true when this call maximised the window, and false when it restored it. The header
     * uses this to pick the tooltip.
     */
    private boolean expandToFitOrResetSize() {
        if (!isMaximized()) {
            expandToFitParent();
            return true;
        }
        restoreSizeAndPosition();
        return false;
    }

    /**
     * Saves the current position and size, moves the window to the origin and fills the container.
     * setIsMaximized attaches the root resize listener, so later page resizes keep the window
     * filling the page. _resizing suppresses inner layout during resizeTo, and the finally block
     * clears it even if resizeTo throws, before the single relayout.
     */
    public void expandToFitParent() {

        setIsMaximized(true);
        _px = _pup.x();
        _py = _pup.y();
        _pw = _w;
        _ph = _h;

        setPosition(0, 0);
        _w = _pup.containerWidth();
        _h = _pup.containerHeight();
        _resizing = true;
        try {
            _pup.resizeTo(_w, _h);
        } finally {
            _resizing = false;
        }

        _vp.reconfigureLayout();
    }

    /**
     * Returns to the saved position and size and clears the saved position back to -1. Like
     * expandToFitParent, it suppresses inner layout while resizing and then lays out once.
     */
    private void restoreSizeAndPosition() {

        setIsMaximized(false);
        setPosition(_px, _py);
        _w = _pw;
        _h = _ph;
        _px = -1;
        _py = -1;
        _resizing = true;
        try {
            _pup.resizeTo(_w, _h);
        } finally {
            _resizing = false;
        }

        _vp.reconfigureLayout();
    }

    public int x() {
        return _pup.getAbsoluteLeft();
    }

    public int y() {
        return _pup.getAbsoluteTop();
    }
}
