/*
 * Draws a vertical scroll bar and keeps its handle in step with a scroll position measured in
 * content units. A panel stacks an up button, a draggable handle and a down button. Button
 * presses, clicks on the track and handle drags all go through scrollTo, which stores _pos, moves
 * the handle and reports the new position and direction to the listener. setViewportHeight must be
 * called whenever the visible or total extent changes, because the handle size, the scroll limit
 * and the bar's visibility all come from those two values.
 */
package arc.gui.gwt.widget.scroll;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.dnd.DragResponder;
import arc.gui.gwt.dnd.MoveDragSource;
import arc.gui.gwt.style.BoxShadow;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.RootPanel;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Widget;

public class VerticalScrollBar extends ContainerWidget implements ScrollController.Scroller {

    /**
     * Extra distance the view may scroll past the end of the content; maxScrollableRange and track
     * clicks below the handle both add it.
     */
    public static int SCROLL_BOTTOM_MARGIN = 10;

    //------------------------------------------------------------------------------------------------------------------

    private class Handle extends BaseWidget implements MoveDragSource {

        /**
         * Panel holding the grip image; the styled Handle box itself is the part that moves along
         * the track.
         */
        private AbsolutePanel _ap;
        private Image _handle;
        private int _size;
        /**
         * Pointer offset inside the handle when the drag began, so the handle keeps its grip point
         * under the cursor.
         */
        private int _iy;
        /**
         * Last pointer y that was acted on; moveTo skips moves that repeat it.
         */
        private int _dy;

        //--------------------------------------------------------------------------------------------------------------

        public Handle(int width, int size)
        {
            // The handle starts as a square of the given width, and a click on it stops there so
            // the track's jump-to-position handler does not fire.
            _size = size;

            _ap = new AbsolutePanel();
            _ap.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);

            _handle = new Image("resources/images/scroll/Scroll-05.png", width - 2, width - 2);
            _handle.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
            _handle.setLeft(0);
            _ap.add(_handle);

            initWidget(_ap);

            DragAndDrop.makeDraggable(this);

            addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event)
                {
                    event.stopPropagation();
                    event.preventDefault();
                }
            });
        }

        public int size() { return _size; }

        /**
         * Storing the size alone is not enough; setHeight resizes the box and then re-centres the
         * grip.
         */
        public void setSize(int size)
        {
            _size = size;
            setHeight(size);
            adjustHandleHeight();
        }

        //--------------------------------------------------------------------------------------------------------------

        @Override
        public boolean setWidth(int w, boolean doLayout)
        {
            if (!super.setWidth(w, doLayout)) return false;
            _handle.setWidth(w - 2);
            adjustHandleHeight();
            return true;
        }

        /**
         * The grip is re-centred only when the superclass accepted the new height.
         */
        @Override
        public boolean setHeight(int h, boolean doLayout)
        {
            if (!super.setHeight(h, doLayout)) return false;
            adjustHandleHeight();
            return true;
        }

        /**
         * Centres a grip at most width-3 tall inside the handle; for height 40 and width 16 it is
         * 13 pixels tall at top 13.
         */
        private void adjustHandleHeight()
        {
            int size = height() - 2;
            if (size < 0) size = 0;
            int ww = width() - 3;
            if (ww > 0 && size >= ww) size = ww;
            _handle.setTop((height() - size) / 2);
            _handle.setHeight(size);
        }

        @Override
        public Widget widget()
        {
            return this;
        }

        public HandlerRegistration addMouseDownHandler(MouseDownHandler handler)
        {
            return super.addDomHandler(handler, MouseDownEvent.getType());
        }

        public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler)
        {
            return super.addDomHandler(handler, MouseMoveEvent.getType());
        }

        public HandlerRegistration addMouseUpHandler(MouseUpHandler handler)
        {
            return super.addDomHandler(handler, MouseUpEvent.getType());
        }

        /**
         * Pixels the handle's top edge can travel: the gap between the two buttons minus the
         * handle's own height.
         */
        private int viewPortHeight()
        {
            int h = height();
            int at = _top.absoluteBottom();
            int ab = _bottom.absoluteTop();
            int vph = ab - at - h;
            return vph;
        }

        /**
         * Keeps the handle between the buttons, then maps its offset into the travel onto the
         * scroll range; with a travel of 150, a range of 810 and an offset of 75, the result is
         * 405. That value is passed to scrollMove as an absolute position.
         */
        @Override
        public void moveTo(int x, int y)
        {
            int h = height();
            int at = _top.absoluteBottom();
            if (y < at) y = at;
            int ab = _bottom.absoluteTop();
            if (y - _iy + h > ab) y = ab - h + _iy;

            int dy = y - _dy;
            if (dy == 0) return;
            _dy = y;

            int py = y - at - _iy;
            int vph = viewPortHeight();

            py = (int)((double)py / vph * maxScrollableRange());

            scrollMove(py, true);
        }

        /**
         * Records where the pointer sits inside the handle and returns no cursor.
         */
        @Override
        public com.google.gwt.dom.client.Style.Cursor beginDrag(int x, int y)
        {
            int at = absoluteTop();
            _iy = y - at;
            _dy = y;
            return null;
        }

        @Override
        public void endDrag() { }

        /**
         * Every mouse-down on the handle starts a drag.
         */
        @Override
        public boolean isDragDown(MouseDownEvent event)
        {
            return true;
        }

        /**
         * Returns false for every drag, so the handle is only moved and never dropped.
         */
        @Override
        public boolean willBeDropped()
        {
            return false;
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    private BaseWidget _top;
    /**
     * Up and down buttons; their edges bound the handle's travel in moveTo and viewPortHeight.
     */
    private BaseWidget _bottom;

    private AbsolutePanel _cp;
    private Handle _h;
    private ScrollBarListener _l;

    /**
     * Visible height of the scrolled view.
     */
    private int _viewportHeight;
    /**
     * Full height of the content; with _viewportHeight it sets the handle size and the scroll
     * limit.
     */
    private long _viewHeight;
    /**
     * Scroll offset in content units, from 0 to maxScrollableRange().
     */
    private long _pos;
    private int _w;
    /**
     * Room taken by both buttons together, which is taken away from the handle's track.
     */
    private int _dw;

    private int _scrollDelta;

    /**
     * Auto-repeat timer for a held button; any mouse-up or mouse-out on the button cancels it and
     * clears it.
     */
    private Timer _t;

    private ScrollHoverHandler _hh;

    //--------------------------------------------------------------------------------------------------------------

    public boolean barIsVisible() {
        return _cp.isVisible();
    }

    public void setListener(ScrollBarListener l) {
        _l = l;
    }

    public long position() { return _pos; }
    public void setStepSize(int s) { _scrollDelta = s; }

    public VerticalScrollBar(int w)
    {
        this(w, null);
    }

    /**
     * Starts with an empty view, so adjustHandleSize hides the bar until setViewportHeight
     * supplies real extents.
     */
    public VerticalScrollBar(int w, VerticalScrollBarListener l)
    {
        _w = w;
        _dw = _w * 2;

        _l = l;
        _cp = new AbsolutePanel();
        _cp.setTop(0);
        _cp.setRight(0);
        _cp.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);

        //------------------------------------------------------------------------------------------------------------------

        _top = new ScrollButton(ScrollButton.Direction.UP);
        _top.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
        _top.setTop(0);
        _top.setLeft(0);
        _top.resizeTo(_w, _w);
        _cp.add(_top);

        _h = new Handle(_w, _w);
        _h.setTop(0);
        _h.setWidth100();
        _cp.add(_h);

        _bottom = new ScrollButton(ScrollButton.Direction.DOWN);
        _bottom.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
        _bottom.setBottom(0);
        _bottom.setLeft(0);
        _bottom.resizeTo(_w, _w);
        _cp.add(_bottom);

        _cp.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent ce) {
                // Maps a click on the track to the same fraction of the content; a click below the
                // handle shifts the target so the clicked point becomes the bottom of the
                // viewport. For content 1000, viewport 200, track 100 and a click 50 down, the
                // target is 500-200+10=310.
                int cy = RootPanel.scale(ce.getY());
                int hb = _h.bottom();

                int y = cy - _w;
                int h = _cp.height() - 2 * _w;

                double rp = (double)y / h;
                long pos = (long)(_viewHeight * rp);
                if (cy > hb) {
                    pos -= _viewportHeight;
                    pos += SCROLL_BOTTOM_MARGIN;
                }
                scrollTo(pos);
            }
        }, false);

        //------------------------------------------------------------------------------------------------------------------

        _hh = new ScrollHoverHandler(this, _h, this);
        _cp.addDragResponder(_hh);

        //------------------------------------------------------------------------------------------------------------------

        _top.addMouseDownHandler(new MouseDownHandler() {
            @Override
            public void onMouseDown(MouseDownEvent event) {
                // One step right away, then after 600 ms two steps every 50 ms until the button is
                // released or left.
                VerticalScrollBar.this.scrollUp(1);
                _t = new Timer() {
                    @Override
                    public void run() {
                        VerticalScrollBar.this.scrollUp(2);
                        _t.schedule(50);
                    }
                };
                _t.schedule(600);
            }
        });

        _top.addMouseUpHandler(new MouseUpHandler() {
            @Override
            public void onMouseUp(MouseUpEvent event) {
                if (_t != null) {
                    _t.cancel();
                    _t = null;
                }
            }
        });

        _top.addMouseOutHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                if (_t != null) {
                    _t.cancel();
                    _t = null;
                }
            }
        });

        _top.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event)
            {
                event.stopPropagation();
                event.preventDefault();
            }
        });

        _bottom.addMouseDownHandler(new MouseDownHandler() {
            @Override
            public void onMouseDown(MouseDownEvent event) {
                VerticalScrollBar.this.scrollDown(1);
                _t = new Timer() {
                    @Override
                    public void run() {
                        VerticalScrollBar.this.scrollDown(2);
                        _t.schedule(50);
                    }
                };
                _t.schedule(600);
            }
        });

        _bottom.addMouseUpHandler(new MouseUpHandler() {
            @Override
            public void onMouseUp(MouseUpEvent event) {
                if (_t != null) {
                    _t.cancel();
                    _t = null;
                }
            }
        });

        _bottom.addMouseOutHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                if (_t != null) {
                    _t.cancel();
                    _t = null;
                }
            }
        });

        _bottom.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event)
            {
                event.stopPropagation();
                event.preventDefault();
            }
        });

        //------------------------------------------------------------------------------------------------------------------

        initWidget(_cp);
        // setWidth stores w-1 as the button size, so the buttons end up one pixel narrower than w.
        setWidth(w);

        setViewportHeight(0, 0);

        _scrollDelta = ScrollDefaults.scrollDelta();
    }

    public boolean setWidth(int w)
    {
        _w = w - 1;
        _dw = _w * 2;
        if (!super.setWidth(_w)) return false;
        _top.resizeTo(_w, _w);

        _h.setTop(_w);

        _bottom.resizeTo(_w, _w);

        adjustHandleSize();
        return true;
    }

    /**
     * Returns false only when already at the top; otherwise steps back _scrollDelta*clicks,
     * stopping at 0. For delta 20, two clicks and position 30, the result is 0.
     */
    public boolean scrollUp(int clicks)
    {
        if (_pos == 0) return false;

        int delta = _scrollDelta * clicks;

        long pos;
        if (_pos > delta) {
            pos = _pos - delta;
        } else {
            pos = 0;
        }

        if (pos != _pos) {
            _pos = pos;
            setViewPosition(_pos);
            _l.scrollTo(_pos, ScrollableView.Direction.DECREASING);
        }
        return true;
    }

    /**
     * For content 1000 and viewport 200, the limit is 1000-200+10=810.
     */
    public long maxScrollableRange() {
        return _viewHeight - _viewportHeight + SCROLL_BOTTOM_MARGIN;
    }

    /**
     * When the step would pass the limit, the position is capped and Long.MAX_VALUE is sent as the
     * view position, which scrollTopForPosition caps so the handle sits at the bottom of its
     * travel.
     */
    public boolean scrollDown(int clicks)
    {
        int delta = _scrollDelta * clicks;
        if (_pos >= _viewHeight - delta) return false;

        long max = maxScrollableRange();
        if (_pos == max) return false;

        long pos = _pos + delta;
        long vpos = pos;
        if (pos > max) {
            pos = max;
            vpos = Long.MAX_VALUE;
        }
        scrollTo(pos, vpos, delta, false);

        return true;
    }

    /**
     * When proportional is true, delta is an absolute position, as from a handle drag; otherwise
     * it is added to _pos. Either way the result is held between 0 and the limit.
     */
    public void scrollMove(long delta, boolean proportional)
    {
        if (!_h.isVisible()) return;

        long pos = proportional ? delta : (_pos + delta);
        long vpos = pos;
        if (pos < 0) {
            pos = 0;
            vpos = 0;
        } else if (pos > maxScrollableRange()) {
            pos = maxScrollableRange();
            vpos = Long.MAX_VALUE;
        }
        scrollTo(pos, vpos, pos - _pos, false);
    }

    /**
     * Forced jump, used by track clicks and extent changes, that works even when the content fits
     * the viewport.
     */
    private void scrollTo(long pos) {
        scrollTo(pos, pos, 0, true);
    }

    /**
     * setViewPosition writes _pos too, so _pos is set to pos afterwards; this lets vpos place the
     * handle while pos stays the stored position. The listener is told only when the position
     * really changes, with a direction taken from delta.
     */
    public void scrollTo(long pos, long vpos, long delta, boolean force)
    {
        if (_viewHeight == 0 || _viewHeight < _viewportHeight) {
            if (!force) return;
        }

        if (pos != _pos) {
            setViewPosition(vpos);
            _pos = pos;
            _l.scrollTo(_pos, ScrollableView.Direction.forDelta(delta));
        }
    }

    /**
     * Converts a content position into the handle's pixel offset below the top button; for
     * position 405, limit 810 and travel 150, the offset is 75, capped at the travel.
     */
    private int scrollTopForPosition(long pos)
    {
        double top;
        if (_viewHeight == 0) {
            top = 0;
        } else if (_viewHeight < _viewportHeight) {
            top = 0;
        } else {
            top = (double)pos / maxScrollableRange() * _h.viewPortHeight();
        }
        int maxPos = _h.viewPortHeight();
        if (top > maxPos) top = (double)maxPos;
        return (int)top;
    }

    /**
     * If shrinking leaves the position past the end, it is pulled back to
     * viewHeight-viewportHeight, never below 0; for content 500, viewport 200 and position 400,
     * the position becomes 300.
     */
    public void setViewportHeight(int viewportHeight, long viewHeight)
    {
        _viewportHeight = viewportHeight;
        _viewHeight = viewHeight;

        adjustHandleSize();

        if (_pos + _viewportHeight > _viewHeight) {
            long pos = _viewHeight - _viewportHeight;
            if (pos < 0) pos = 0;
            scrollTo(pos);
        }
    }

    /**
     * Hides the bar and resets to the top when the content fits. Otherwise the handle length is
     * viewport/content times the track; for 200/1000 and 30 pixels of buttons, it is 0.2*170=34,
     * but never less than one button's size.
     */
    private void adjustHandleSize()
    {
        if (_viewHeight <= _viewportHeight) {
            scrollTo(0);
            _cp.setVisible(false);
        } else {
            if (!_cp.isVisible()) _cp.setVisible(true);

            double size;
            if (_viewHeight == 0) {
                size = 0;
            } else if (_viewHeight < _viewportHeight) {
                size = _viewportHeight - _dw;
            } else {
                size = (double)_viewportHeight / _viewHeight * (_viewportHeight - _dw);
            }
            if (size < _w) size = _w;
            _h.setSize((int)size);
            _h.setTop(scrollTopForPosition(_pos) + _w);
        }
    }

    public long viewPosition() {
        return _pos;
    }

    /**
     * Moves the handle without notifying the listener, unlike the overload below.
     */
    public void setViewPosition(long pos)
    {
        _pos = pos;
        _h.setTop(scrollTopForPosition(pos) + _w);
    }

    @Override
    public void setViewPosition(long pos, ScrollableView.Direction d)
    {
        setViewPosition(pos);
        _l.scrollTo(pos, d);
    }

    public long scrollPosition() {
        return _pos;
    }

    /**
     * Equals the width last passed to setWidth, since _w holds one less.
     */
    public long scrollOffset() {
        return _w + 1;
    }

    public void setViewportExtent(int viewportExtent, long viewExtent) {
        setViewportHeight(viewportExtent, viewExtent);
    }

    public int scrollDelta() {
        return _scrollDelta;
    }

    /**
     * A positive count scrolls up, a negative one scrolls down, and zero does nothing.
     */
    public void scrollClicks(int clicks)
    {
        if (clicks > 0) scrollUp(clicks);
        if (clicks < 0) scrollDown(-clicks);
    }

    public ScrollController.ScrollerType scrollerType() {
        return ScrollController.ScrollerType.VERTICAL;
    }

    public DragResponder dragResponder() {
        return _hh;
    }

    //------------------------------------------------------------------------------------------------------------------

    static {
        // Light grey bar with an inset shadow; the related handle style adds a rounded border and
        // a left-to-right grey gradient.
        Style s;
        s = StyleRegistry.register(VerticalScrollBar.class)
                .setBackgroundColour(RGB.GREY_EEE)
                .setBoxShadow(new BoxShadow(0, 1, 1, 0, RGB.BLACK.withAlpha(0.5)).inset());

        s.relate(StyleRegistry.register(Handle.class)
                .setBorder(1, RGB.GREY_888)
                .setBorderRadius(3)
                .setMarginLeft(1)
                .setMarginRight(1)
                .setBackgroundImage(
                        new LinearGradient(
                                LinearGradient.Orientation.LEFT_TO_RIGHT,
                                new Colour[] { RGB.GREY_BBB, RGB.GREY_EEE, RGB.GREY_CCC }
                        )
                )
        );
    }
}
