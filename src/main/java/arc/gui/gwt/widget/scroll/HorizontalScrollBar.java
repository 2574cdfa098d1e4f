/*
 * Horizontal scroll bar with left and right arrow buttons and a draggable handle, which keeps a
 * scroll position in view units and reports changes to a listener. setViewportWidth supplies the
 * viewport size and the total view width, and adjustHandleSize then sizes the handle in proportion
 * or hides the bar when the view fits. Arrow presses, track clicks, wheel clicks and handle drags
 * all go through scrollTo, which moves the handle via setViewPosition and calls the listener's
 * scrollTo with a direction. The listener must be set through the constructor or setListener
 * before any scroll changes the position, because _l is called without a check.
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

public class HorizontalScrollBar extends ContainerWidget implements ScrollController.Scroller {

	/**
	 * Extra units past the end of the view that scrolling may reach; it is added to
	 * maxScrollableRange and to the target of track clicks right of the handle.
	 */
	public static int SCROLL_RIGHT_MARGIN = 10;

	static {
		Style s = StyleRegistry.register(HorizontalScrollBar.class).setBackgroundColour(RGB.GREY_EEE)
				.setBoxShadow(new BoxShadow(0, 0, 1, 0, RGB.BLACK.withAlpha(0.4)).inset());

		s.relate(StyleRegistry.register(Handle.class).setBorder(1, RGB.GREY_888).setBorderRadius(3).setMarginTop(1)
				.setMarginBottom(1).setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM,
						new Colour[] { RGB.GREY_CCC, RGB.GREY_EEE, RGB.GREY_BBB })));
	}

	/**
	 * Draggable thumb whose width is the handle size, with a grip image centred inside and kept no
	 * wider than the handle height minus 3.
	 */
	private class Handle extends BaseWidget implements MoveDragSource {

		private AbsolutePanel _ap;
		private Image _handle;
		private int _size;
		private int _dx; // last mouse position during drag
		private int _ix; // position of mouse relative to left edge of handle

		public Handle(int height, int size) {

			_size = size;

			_ap = new AbsolutePanel();
			_ap.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
			_handle = new Image("resources/images/scroll/Scroll-11.png", height - 2, height - 2);
			_handle.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
			_handle.setLeft(0);
			_handle.setHeight(height - 2);
			_ap.add(_handle);

			initWidget(_ap);

			// Registers the handle as a drag source, so drags arrive through beginDrag and moveTo
			// with mouse coordinates.
			DragAndDrop.makeDraggable(this);

			// Swallows clicks so a click on the handle does not bubble to the track's click
			// handler and make the position jump.
			this.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					event.stopPropagation();
					event.preventDefault();
				}
			}, false);
		}

		public int size() {
			return _size;
		}

		public void setSize(int size) {
			_size = size;
			setWidth(_size);
			adjustHandleWidth();
		}

		public Widget widget() {
			return this;
		}

		public HandlerRegistration addMouseDownHandler(final MouseDownHandler handler) {
			return super.addDomHandler(handler, MouseDownEvent.getType());
		}

		public HandlerRegistration addMouseMoveHandler(final MouseMoveHandler handler) {
			return super.addDomHandler(handler, MouseMoveEvent.getType());
		}

		public HandlerRegistration addMouseUpHandler(final MouseUpHandler handler) {
			return super.addDomHandler(handler, MouseUpEvent.getType());
		}

		public boolean setWidth(int w, boolean doLayout) {
			if (!super.setWidth(w, doLayout)) {
				return false;
			}

			adjustHandleWidth();

			return true;
		}

		public boolean setHeight(int h, boolean doLayout) {

			if (!super.setHeight(h, doLayout)) {
				return false;
			}

			_handle.setHeight(h - 2);
			adjustHandleWidth();

			return true;
		}

		/**
		 * Centres the grip: a handle 40 wide and 15 high gives size min(38, 12) = 12 and a left
		 * offset of (40 - 12) / 2 = 14.
		 */
		private void adjustHandleWidth() {

			int size = width() - 2;
			if (size < 0) {
				size = 0;
			}
			int hh = height() - 3;
			if (hh > 0 && size >= hh) {
				size = hh;
			}
			_handle.setLeft((width() - size) / 2);
			_handle.setWidth(size);
		}

		/**
		 * Pixels the handle's left edge can travel: the gap between the two buttons minus the
		 * handle width.
		 */
		private int viewPortWidth() {

			int w = width();
			int al = _left.absoluteRight();
			int ar = _right.absoluteLeft();
			int vpw = (ar - al) - w;

			return vpw;
		}

		/**
		 * Clamps the mouse x so the handle stays between the buttons and ignores moves that give
		 * no change. It then maps the handle's offset within its travel to a view position in
		 * proportion and applies it through scrollMove.
		 */
		@Override
		public void moveTo(int x, int dy) {

			int w = width();
			int al = _left.absoluteRight();
			if (x < al) { // left of handle can't move beyond right of button
				x = al;
			}
			int ar = _right.absoluteLeft();
			if (x - _ix + w > ar) { // right of handle can't move beyond left
									// of button
				x = ar - w + _ix;
			}
			int dx = x - _dx;
			if (dx == 0) {
				return;
			}
			_dx = x;

			// Translate now into scroll position

			int px = x - al - _ix; // handle pixels from left of scrollbar
			int vpw = viewPortWidth();
			// With 200 pixels of travel, a handle 50 pixels in and a maxScrollableRange of 1010,
			// the position becomes 252.
			px = (int) ((double) px / vpw * maxScrollableRange());

			scrollMove(px, true);
		}

		/**
		 * Records the mouse offset within the handle at the start of a drag.
		 */
		public com.google.gwt.dom.client.Style.Cursor beginDrag(int x, int y) {
			// _dx starts at the press point, so a following moveTo at the same x does nothing.
			_ix = x - absoluteLeft();
			_dx = x;
			return null;
		}

		@Override
		public void endDrag() {
			// nothing to do
		}

		/**
		 * Every mouse press on the handle starts a drag, and willBeDropped reports that the handle
		 * is never dropped.
		 */
		@Override
		public boolean isDragDown(MouseDownEvent event) {
			return true;
		}

		@Override
		public boolean willBeDropped() {
			return false;
		}
	}

	/** The current horizontal position of the content panel within the scrollbar. */
	private long _pos;

	/** The scrollDelta (step size) for arrow clicks. */
	private int _scrollDelta;

	/** The size of the view that is being controlled. */
	private long _viewWidth;

	/** The size in pixels of the viewport. */
	private int _viewportWidth;

	private ScrollBarListener _l;

	private AbsolutePanel _cp;

	private BaseWidget _left;

	private Handle _handle;

	private BaseWidget _right;

	/**
	 * _h is the side of each square button, one less than the height given; _dh is the track
	 * length both buttons take up.
	 */
	private int _h;
	private int _dh; // size of left + right buttons
	/**
	 * Repeat timer for a held arrow, shared by both buttons and cancelled on mouse up or mouse
	 * out.
	 */
	private Timer _t;
	private ScrollHoverHandler _hh;

	public HorizontalScrollBar(int w) {
		this(w, null);
	}

	public HorizontalScrollBar(int h, HorizontalScrollBarListener l) {

		_h = h - 1;
		_dh = _h * 2;
		_l = l;

		_cp = new AbsolutePanel();
		_cp.setLeft(0);
		_cp.setBottom(0);
		_cp.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);

		_left = new ScrollButton(ScrollButton.Direction.LEFT);
		_left.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
		_left.setLeft(0);
		_left.setBottom(0);
		_left.resizeTo(_h, _h);
		_cp.add(_left);

		_handle = new Handle(_h, _h);
		_handle.setLeft(0);
		_handle.setHeight100();
		_cp.add(_handle);

		_right = new ScrollButton(ScrollButton.Direction.RIGHT);
		_right.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
		_right.setRight(0);
		_right.setBottom(0);
		_right.resizeTo(_h, _h);
		_cp.add(_right);

		// Track click: the x past the left button, as a share of the track, picks a view position.
		// Left of the handle that position becomes the view's left edge; right of it, the view's
		// right edge less the margin. For a 1000-unit view with a 200-unit viewport, a click
		// halfway along a 100-pixel track gives 500, or 310 right of the handle.
		_cp.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent ce) {
				int cx = RootPanel.scale(ce.getX());
				int hr = _handle.right();

				int x = cx - _h; // pixels from left of back scroll bar area

				int w = (_cp.width() - (2 * _h)); // total pixels for bar
													// (excluding buttons)

				double rp = (double) x / w; // proportion under mouse

				long pos = (long) (_viewWidth * rp);

				// right of the handle: back off by the viewport width, plus the
				// right margin

				if (cx > hr) { // right of handle
					pos = pos - _viewportWidth;
					pos = pos + SCROLL_RIGHT_MARGIN;
				}

				scrollTo(pos);
			}
		});

		_hh = new ScrollHoverHandler(this, _handle, this);
		_cp.addDragResponder(_hh);

		// A press scrolls one step at once; after 600 ms it repeats two steps every 50 ms until
		// mouse up or mouse out cancels the timer.
		_left.addMouseDownHandler(new MouseDownHandler() {
			public void onMouseDown(MouseDownEvent event) {

				scrollLeft(1);
				_t = new Timer() {
					@Override
					public void run() {
						scrollLeft(2);
						_t.schedule(50);
					}
				};
				_t.schedule(600);
			}
		});
		_left.addMouseUpHandler(new MouseUpHandler() {
			@Override
			public void onMouseUp(MouseUpEvent event) {
				if (_t != null) {
					_t.cancel();
					_t = null;
				}
			}
		});
		_left.addMouseOutHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				if (_t != null) {
					_t.cancel();
					_t = null;
				}
			}
		});
		// Clicks on the arrow are swallowed so they don't also count as a track click.
		_left.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				event.stopPropagation();
				event.preventDefault();
			}
		});

		_right.addMouseDownHandler(new MouseDownHandler() {
			public void onMouseDown(MouseDownEvent event) {
				scrollRight(1);
				_t = new Timer() {
					@Override
					public void run() {
						scrollRight(2);
						_t.schedule(50);
					}
				};
				_t.schedule(600);
			}
		});
		_right.addMouseUpHandler(new MouseUpHandler() {
			@Override
			public void onMouseUp(MouseUpEvent event) {
				if (_t != null) {
					_t.cancel();
					_t = null;
				}
			}
		});
		_right.addMouseOutHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				if (_t != null) {
					_t.cancel();
					_t = null;
				}
			}
		});
		_right.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				event.stopPropagation();
				event.preventDefault();
			}
		});

		initWidget(_cp);

		// setHeight lays out the buttons and handle, and setViewportWidth(0, 0) hides the bar
		// until real sizes arrive.
		setHeight(h);

		setViewportWidth(0, 0);
		_scrollDelta = ScrollDefaults.scrollDelta();

	}

	/**
	 * Is the bar visible?
	 * 
	 * @return
	 */
	public boolean barIsVisible() {
		return _cp.isVisible();
	}

	@Override
	public void setListener(ScrollBarListener l) {
		_l = l;
	}

	/**
	 * Get the position in units
	 * 
	 * @return
	 */
	public long position() {
		return _pos;
	}

	/**
	 * Set the increment that each mouse scroll click scrolls
	 * 
	 * @param s
	 */
	public void setStepSize(int s) {
		_scrollDelta = s;
	}

	/**
	 * The bar, the buttons and the handle all use h - 1 as their height.
	 */
	public boolean setHeight(int h) {

		_h = h - 1;
		_dh = _h * 2;

		if (!super.setHeight(_h)) {
			return false;
		}

		_left.resizeTo(_h, _h);
		_handle.setLeft(_h);
		_right.resizeTo(_h, _h);

		adjustHandleSize();

		return true;
	}

	/**
	 * Scrolls left by the given number of steps
	 */
	public boolean scrollLeft(int clicks) {

		// Steps back by step size times clicks and stops at 0: a step of 20 with 2 clicks from
		// position 30 goes to 0. Returns false only when already at 0.
		if (_pos == 0) {
			return false;
		}

		long pos;
		int delta = _scrollDelta * clicks;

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
	 * Largest scroll position, e.g. a view of 1000 and a viewport of 200 give 1000 - 200 + 10 =
	 * 810.
	 */
	public long maxScrollableRange() {
		return _viewWidth - _viewportWidth + SCROLL_RIGHT_MARGIN;
	}

	/**
	 * Scrolls right by the given number of steps
	 */
	public boolean scrollRight(int clicks) {

		int delta = _scrollDelta * clicks;

		// Refuses to move when within one delta of the view end. A target past maxScrollableRange
		// is clamped to it, and Long.MAX_VALUE goes to setViewPosition so the cap in
		// scrollLeftForPosition puts the handle at the end of its travel.
		if (_pos >= (_viewWidth - delta)) {
			return false;
		}
		long pos = _pos + delta;
		long vpos = pos;
		if (pos > maxScrollableRange()) {
			pos = maxScrollableRange();
			vpos = Long.MAX_VALUE;
		}

		scrollTo(pos, vpos, delta, false);

		return true;
	}

	@Override
	public void scrollMove(long delta, boolean proportional) {

		if (!_handle.isVisible()) {
			return;
		}

		// When proportional, the value is an absolute position, as a handle drag sends; otherwise
		// it is an offset from the current position. Either way the result is clamped to
		// 0..maxScrollableRange.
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

	private void scrollTo(long pos) {
		scrollTo(pos, pos, 0, true);
	}

	/**
	 * Unless forced, does nothing while the view is empty or narrower than the viewport. On a
	 * change, vpos places the handle, _pos is then overwritten with pos, and the listener gets a
	 * direction derived from delta.
	 */
	private void scrollTo(long pos, long vpos, long delta, boolean force) {

		if ((_viewWidth == 0 || _viewWidth < _viewportWidth) && !force) {
			return;
		}

		if (pos != _pos) {
			setViewPosition(vpos);
			_pos = pos;
			_l.scrollTo(_pos, ScrollableView.Direction.forDelta(delta));
		}
	}

	/**
	 * Maps a view position to the handle's pixel offset: pos / maxScrollableRange of the handle's
	 * travel, capped at that travel. With 405 of 810 and 200 pixels of travel the offset is 100.
	 */
	private int scrollLeftForPosition(long pos) {

		double top;
		if (_viewWidth == 0) {
			top = 0;
		} else if (_viewWidth < _viewportWidth) {
			top = 0;
		} else {
			top = ((double) pos / maxScrollableRange()) * (_handle.viewPortWidth());
		}

		int maxPos = _handle.viewPortWidth();
		if (top > maxPos) { // this is rounding on the last scroll
			top = maxPos;
		}
		return (int) top;
	}

	public void setViewportWidth(int viewportWidth, long viewWidth) {

		_viewportWidth = viewportWidth;
		_viewWidth = viewWidth;

		adjustHandleSize();

		// If the viewport would now extend past the end of the view, the position is pulled back
		// so the right edges line up, or to 0 when the view is narrower.
		if (_pos + _viewportWidth > _viewWidth) {
			long pos = _viewWidth - _viewportWidth;
			if (pos < 0) {
				pos = 0;
			}

			scrollTo(pos);
		}
	}

	public void adjustHandleSize() {

		// Hides the bar when the view fits. Otherwise the handle length is the viewport's share of
		// the view times the track between the buttons, at least _h: a 200 viewport, a 1000 view
		// and _h of 15 give 0.2 * 170 = 34.
		if (_viewWidth <= _viewportWidth) {
			scrollTo(0);
			_cp.setVisible(false);

		} else {
			if (!_cp.isVisible()) {
				_cp.setVisible(true);
			}

			double size;
			if (_viewWidth == 0) {
				size = 0;
			} else if (_viewWidth < _viewportWidth) {
				size = _viewportWidth - _dh;
			} else {
				size = ((double) _viewportWidth / _viewWidth) * (_viewportWidth - _dh);
			}
			if (size < _h) {
				size = _h;
			}

			_handle.setSize((int) size);
			_handle.setLeft(scrollLeftForPosition(_pos) + _h - 1);
		}
	}

	@Override
	public long viewPosition() {
		return _pos;
	}

	/**
	 * Moves the handle to match pos without telling the listener.
	 */
	public void setViewPosition(long pos) {
		_pos = pos;
		_handle.setLeft(scrollLeftForPosition(pos) + _h);
	}

	@Override
	public long scrollPosition() {
		return _pos;
	}

	/**
	 * Equals the height given to setHeight, that is the button side plus one.
	 */
	@Override
	public long scrollOffset() {
		return _h + 1;
	}

	@Override
	public void setViewportExtent(int viewportExtent, long viewExtent) {
		setViewportWidth(viewportExtent, viewExtent);

	}

	/**
	 * The direction is ignored here.
	 */
	@Override
	public void setViewPosition(long pos, ScrollableView.Direction direction) {
		setViewPosition(pos);
	}

	@Override
	public int scrollDelta() {
		return _scrollDelta;
	}

	/**
	 * Positive clicks scroll left and negative clicks scroll right; zero does nothing.
	 */
	@Override
	public void scrollClicks(int clicks) {
		if (clicks > 0) {
			scrollLeft(clicks);
		}
		if (clicks < 0) {
			scrollRight(-clicks);
		}
	}

	@Override
	public ScrollController.ScrollerType scrollerType() {
		return ScrollController.ScrollerType.HORIZONTAL;
	}

	public DragResponder dragResponder() {
		return _hh;
	}

}
