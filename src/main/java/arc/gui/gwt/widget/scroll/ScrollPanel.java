/*
 * Wraps a scrollable view in an absolute panel with optional vertical and horizontal scroll bars
 * and a corner square, and hands the scrolling arithmetic to a ScrollController. The controller
 * receives this panel as its Scrollable and calls back into it for the view, the two scrollers and
 * layout requests; the position and viewport methods here just forward to the controller. A layout
 * pass runs the controller's child layout first and then shows the corner only when at least one
 * bar is visible. The constructors that take a ScrollableWidget register this panel with it
 * afterwards, so its resize and scrollTo calls reach this panel.
 */
package arc.gui.gwt.widget.scroll;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

public class ScrollPanel extends ContainerWidget implements ScrollController.Scrollable {
    public static final StyleDeclaration STYLES = new StyleDeclaration() {
        protected void declaration() {
            Style s = StyleRegistry.register(ScrollPanel.class);
            // The corner is drawn as an absolutely positioned light grey box with a one-pixel grey
            // border.
            s.relate(Corner.class)
                    .setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE)
                    .setBackgroundColour(RGB.GREY_EEE)
                    .setBorder(1, RGB.GREY_CCC);
        }
    };

    /**
     * This is the default bar width and also the largest one, because setScrollBarWidth clamps
     * anything wider down to it.
     */
    public static final int SCROLLBAR_WIDTH = 14;
    public static final int SCROLL_BAR_WIDTH_SMALL = 12;

    private static class Corner extends SimplePanel {
    }

    private ScrollableView _sv;
    /**
     * Each bar is null when the policy excludes that direction, so every use checks for null
     * first.
     */
    private VerticalScrollBar _vsb;
    private HorizontalScrollBar _hsb;
    private int _scrollBarWidth;
    /**
     * The corner square exists only when both bars exist; otherwise it stays null.
     */
    private SimplePanel _cp;
    private ScrollController _controller;

    public ScrollPanel(Widget w) {
        this(new ScrollableWidget(w));
    }

    public ScrollPanel(Widget w, ScrollPolicy sp) {
        this(new ScrollableWidget(w), sp);
    }

    public ScrollPanel(ScrollableWidget w) {
        // The cast selects the ScrollableView constructor, and the widget is told about this panel
        // only after that call returns.
        this((ScrollableView) w);
        w.setScrollable(this);
    }

    public ScrollPanel(ScrollableWidget w, ScrollPolicy sp) {
        this((ScrollableView) w, sp);
        w.setScrollable(this);
    }

    public ScrollPanel(ScrollableView v) {
        this(v, ScrollPolicy.BOTH);
    }

    public ScrollPanel(ScrollableView v, ScrollPolicy sp) {
        _sv = v;
        _scrollBarWidth = SCROLLBAR_WIDTH;
        // A null policy creates no bars, but it is still passed to the controller.
        _vsb = sp != null && sp.scrollVertical() ? new VerticalScrollBar(_scrollBarWidth) : null;
        _hsb = sp != null && sp.scrollHorizontal() ? new HorizontalScrollBar(_scrollBarWidth) : null;
        _controller = new ScrollController(this, sp);
        AbsolutePanel ap = _controller.createPanel(_scrollBarWidth);
        if (_vsb != null) {
            ap.add(_vsb);
        }
        if (_hsb != null) {
            ap.add(_hsb);
        }

        _cp = null;
        if (_vsb != null && _hsb != null) {
            _cp = new Corner();
            _cp.setBottom(1);
            _cp.setRight(1);
            // The corner sits 1 pixel in from the bottom and right edges and is 2 pixels smaller
            // than the bar width, e.g. 12 by 12 for the default width of 14.
            _cp.resizeTo(_scrollBarWidth - 2, _scrollBarWidth - 2);
            // The corner stays hidden until a layout pass finds a visible bar.
            _cp.setVisible(false);
            ap.add(_cp);
        }

        initWidget(ap);

        // The sizing follows the scroll directions: with both bars the panel fits its parent, with
        // only a horizontal bar it takes full width, and with only a vertical bar it takes full
        // height. NONE or a null policy leaves the size unset.
        if (_hsb != null && _vsb != null) {
            fitToParent();
        }
        else if (_hsb != null) {
            setWidth100();
        }
        else if (_vsb != null) {
            setHeight100();
        }

    }

    public BaseWidget widget() {
        return this;
    }

    public long verticalPosition() {
        return _controller.verticalPosition();
    }

    public long horizontalPosition() {
        return _controller.horizontalPosition();
    }

    public void setFitContentToViewport(boolean fit) {
        _controller.setFitContentToViewport(fit);
    }

    public void setViewportWidth100() {
        _controller.setViewportWidth100();
    }

    public void resetToOrigin() {
        _controller.resetToOrigin();
    }

    public int viewportLeft() {
        // The controller's value is narrowed to int here.
        return (int) _controller.viewportLeft();
    }

    public int viewportTop() {
        return (int) _controller.viewportTop();
    }

    public int viewportWidth() {
        return _controller.viewportWidth();
    }

    public int viewportHeight() {
        return _controller.viewportHeight();
    }

    /**
     * A width above SCROLLBAR_WIDTH is clamped, so 20 becomes 14, while a smaller width is kept as
     * given. An unchanged width returns before any relayout. Otherwise the vertical bar's width,
     * the horizontal bar's height and the corner (width minus 2) are updated, and resized() then
     * triggers a new layout.
     */
    public void setScrollBarWidth(int w) {
        if (w > SCROLLBAR_WIDTH) {
            w = SCROLLBAR_WIDTH;
        }
        if (w == _scrollBarWidth) {
            return;
        }
        _scrollBarWidth = w;
        if (_vsb != null) {
            _vsb.setWidth(w);
        }
        if (_hsb != null) {
            _hsb.setHeight(w);
        }
        if (_cp != null) {
            _cp.resizeTo(w - 2, w - 2);
        }
        resized();
    }

    public void setViewport(final int left, final int top) {
        _controller.setViewport(left, top);
    }

    public long verticalScrollPosition() {
        return _controller.verticalScrollPosition();
    }

    public void setVerticalScrollPosition(long y) {
        _controller.setVerticalScrollPosition(y);
    }

    public boolean scrollUp(int clicks) {
        return _controller.scrollUp(clicks);
    }

    public boolean scrollUpByPixel(long pixels) {
        return _controller.scrollUpByPixel(pixels);
    }

    public boolean scrollDown(int clicks) {
        return _controller.scrollDown(clicks);
    }

    public boolean scrollDownByPixel(long pixels) {
        return _controller.scrollDownByPixel(pixels);
    }

    public long horizontalScrollPosition() {
        return _controller.horizontalScrollPosition();
    }

    public void setHorizontalScrollPosition(long x) {
        _controller.setHorizontalScrollPosition(x);
    }

    /**
     * The controller lays out first because the corner's visibility depends on whether that layout
     * left a bar visible.
     */
    protected void doLayoutChildren() {
        _controller.doLayoutChildren();
        setVisibilityOfCorner();
    }

    /**
     * This runs the same two steps as doLayoutChildren, for a viewport size change that is
     * reported from outside.
     */
    public void viewportHasChangedSize() {
        _controller.doLayoutChildren();
        setVisibilityOfCorner();
    }

    /**
     * The corner is shown if either bar is visible and hidden only when neither is.
     */
    private void setVisibilityOfCorner() {
        if (_cp == null) {
            return;
        }
        boolean visible = false;
        if (_vsb != null && _vsb.barIsVisible()) {
            visible = true;
        }
        if (_hsb != null && _hsb.barIsVisible()) {
            visible = true;
        }
        _cp.setVisible(visible);
    }

    public void setViewSize(long w, long h) {
        _controller.setViewSize(w, h);
    }

    /**
     * The view size is recomputed by a full resize; ScrollableWidget calls this when its wrapped
     * widget reports a resize.
     */
    public void computeViewSize() {
        resized();
    }

    public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
        return addDomHandler(handler, MouseMoveEvent.getType());
    }

    public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
        return addDomHandler(handler, MouseDownEvent.getType());
    }

    public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
        return addDomHandler(handler, MouseUpEvent.getType());
    }

    /**
     * This lays out the panel itself, while the overload below lays out a given widget.
     */
    public void doScrollLayout() {
        doLayout(widget());
    }

    /**
     * Either scroller may be null when the policy excludes that direction.
     */
    public ScrollController.Scroller verticalScroller() {
        return _vsb;
    }

    public ScrollController.Scroller horizontalScroller() {
        return _hsb;
    }

    public ScrollableView scrollableView() {
        return _sv;
    }

    public void doScrollLayout(BaseWidget widget) {
        doLayout(widget);
    }

    public void doResized() {
        resized();
    }

    /**
     * The drag responders of the existing bars are attached to w, so dragging on w drives those
     * bars.
     */
    public void listenForDragOn(BaseWidget w) {
        if (_vsb != null) {
            w.addDragResponder(_vsb.dragResponder());
        }
        if (_hsb != null) {
            w.addDragResponder(_hsb.dragResponder());
        }
    }
}
