/*
 * Ties a scrollable widget's view to an optional vertical and an optional horizontal scroller. The
 * constructor reads the view and both scrollers from the Scrollable and binds each scroller so
 * that its setViewPosition calls ScrollableView.scrollTo. It also sends mouse wheel and touch
 * drags into scrollMove. createPanel must run before any margin or sizing call, because it creates
 * the padded SimplePanel _sp that those calls use. doLayoutChildren sizes _sp and the scrollers
 * from the widget size, then gives each scroller the view extent and resets the viewport offset
 * when the viewport is larger than the view.
 */
package arc.gui.gwt.widget.scroll;

import arc.gui.gesture.GestureEvent;
import arc.gui.gesture.GestureHandler;
import arc.gui.gesture.GestureOptions;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.ResizeListener;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.dom.client.TouchMoveEvent;
import com.google.gwt.event.dom.client.TouchMoveHandler;
import com.google.gwt.user.client.ui.Widget;

public class ScrollController {





	/**
	 * Returned by Scroller.scrollerType; ScrollHoverHandler uses it to decide whether the drag
	 * point is compared with the handle's top and bottom edges or with its left and right edges.
	 */
	public enum ScrollerType { VERTICAL, HORIZONTAL }








	/**
	 * Minimal Scroller that keeps its position and extents in fields; subclasses supply the delta,
	 * click, offset, sizing and type methods. A move goes through the static
	 * ScrollController.scrollMove, which clamps the position and then calls setViewPosition.
	 */
	public abstract class ExampleScroller implements Scroller
	{
		@Override
		public long scrollPosition()
		{
			return _pos;
		}

		@Override
		public void scrollMove(long delta,boolean proportional)
		{
			ScrollController.scrollMove(this,delta,proportional);
		}

		/**
		 * For example, a view extent of 1000 with a viewport of 300 and an offset of 0 gives 700,
		 * so at the end the last 300 units are visible; a non-zero scrollOffset enlarges the range
		 * by that amount.
		 */
		@Override
		public long maxScrollableRange()
		{
			// maximum scroll possible
			return _viewExtent - _viewportExtent + scrollOffset();
		}

		private int _viewportExtent;
		private long _viewExtent;
		private long _pos;

		@Override
		public void setViewportExtent(int viewportExtent,long viewExtent)
		{
			// size of the area visible in the viewport
			_viewportExtent = viewportExtent;
			// total range of values in the view
			_viewExtent = viewExtent;
		}

		private ScrollBarListener _l;

		@Override
		public void setListener(ScrollBarListener l)
		{
			_l = l;
		}

		@Override
		public long viewPosition()
		{
			// where the scroller is positioned in the ._view
			return _pos;
		}

		/**
		 * No clamping happens here; the controller's move and step methods clamp before calling.
		 * Until setListener is called, the position is only stored.
		 */
		@Override
		public void setViewPosition(long pos,ScrollableView.Direction direction)
		{
			// callers shouldn't try to move past the end of the view
			_pos = pos;


			if (_l != null) _l.scrollTo(pos,direction);
		}
	}

	/**
	 * Container widget that hands layout and viewport placement to its own ScrollController. Both
	 * doResized and computeViewSize call resized, so a size reported by the view leads to a resize
	 * of this container.
	 */
	public abstract class Example extends ContainerWidget implements Scrollable {




		/**
		 * The controller calls scrollableView and both scroller getters inside this constructor,
		 * before any subclass field initialisers run, so those methods must not depend on such
		 * fields.
		 */
		public Example(ScrollPolicy p)
		{
			_controller = new ScrollController(this,p);
		}

		private ScrollController _controller;


		@Override
		protected void doLayoutChildren()
		{
			_controller.doLayoutChildren();
		}

		@Override
		public void setViewport(int left,int top)
		{
			// position the viewport by controlling where the BaseWidget sits
			_controller.setViewport(left,top);
		}

		@Override
		public void doScrollLayout(BaseWidget widget)
		{
			doLayout(widget);
		}

		@Override
		public void doResized()
		{
			resized();
		}

		@Override
		public void computeViewSize()
		{
			resized();
		}
	}




	/**
	 * What the controller needs from its host: the scrollers, either of which may be null, the
	 * outer widget, the view, and callbacks for layout and resize.
	 */
	public interface Scrollable
	{
		public Scroller verticalScroller();
		public Scroller horizontalScroller();

		public BaseWidget widget();
		public ScrollableView scrollableView();

		public void setViewport(int left,int top);


		public void doScrollLayout(BaseWidget widget);
		public void doResized();


		public void computeViewSize();
	}


	/**
	 * Positions use the same units as the view extent passed to setViewportExtent; the
	 * controller's methods keep scrollPosition within 0 to maxScrollableRange.
	 */
	public interface Scroller
	{
		public long scrollPosition();
		public void setViewPosition(long pos,ScrollableView.Direction direction);

		public int scrollDelta();
		public void scrollMove(long delta,boolean proportional);
		public void scrollClicks(int clicks);

		public long scrollOffset();

		public boolean setHeight(int h);
		public boolean setWidth(int w);

		public void setViewportExtent(int viewportExtent,long viewExtent);
		public void setListener(ScrollBarListener l);

		public long viewPosition();
		public long maxScrollableRange();

		public ScrollerType scrollerType();
	}





	public ScrollController(Scrollable w,ScrollPolicy p)
	{
		_scrollable = w;

		// ._scrollable represents the scrolling widget object, e.g. an Example above
		_view = w.scrollableView();

		// get the scrolling widget for this view
		_widget = _view.widget();



		_vScroller = w.verticalScroller();
		_hScroller = w.horizontalScroller();


		initScrollers();


		// -1 marks the view size as unset, so doLayoutChildren falls back to the widget's scroll
		// size.
		_viewWidth = -1;
		_viewHeight = -1;

		// When the view reports a new size, setViewSize stores it and asks the host to resize,
		// which leads to a new layout pass.
		_view.addResizeListener(new ResizeListener() {
			@Override
			public Widget widget()
			{
				return _widget;
			}

			@Override
			public void resized(long w,long h)
			{
				setViewSize(w,h);
			}
		});



		_scrollable.widget().addDomHandler(new MouseWheelHandler() {

			@Override
			public void onMouseWheel(MouseWheelEvent event)
			{
				// With Shift held, the wheel's vertical delta scrolls horizontally without
				// acceleration. Otherwise the delta is multiplied by the wheel acceleration; for
				// example, a delta of 3 with the default of 2 moves by 6.
				if (event.getNativeEvent().getShiftKey()) {
					// X
					if (_hScroller == null) return;
					_hScroller.scrollMove((long) event.getNativeDeltaY(),false);
				} else {
					// Y
					if (_vScroller == null) return;
					_vScroller.scrollMove((long) (event.getNativeDeltaY() * ScrollDefaults.mouseWheelAcceleration()),false);
				}
			}
		}, MouseWheelEvent.getType());


		if (BaseWidget.touchSupported()) {
			BaseWidget tw = _scrollable.widget();

			GestureOptions gopts = new GestureOptions();
			gopts.setThreshold(23);
			gopts.setPreventDefault(false);
			tw.enableTouchGestureSupport(gopts);


			// Cancelling touchmove stops the browser's own page scrolling while the gesture
			// handlers drive the scrollers.
			tw.addTouchMoveHandler(new TouchMoveHandler() {
				@Override
				public void onTouchMove(TouchMoveEvent event)
				{
					event.preventDefault();
				}
			},false);

			tw.addTouchDragStartHandler(new GestureHandler() {
				@Override
				public void onGesture(GestureEvent evt)
				{
					// The drag handlers treat deltaX and deltaY as totals since the drag began and
					// apply only the change since the previous event; resetting here makes each
					// new drag start from zero.
					_touchStartX = 0;
					_touchStartY = 0;
				}
			});


			tw.addTouchDragDownHandler(new GestureHandler() {
				@Override
				public void onGesture(GestureEvent evt)
				{
					evt.preventDefault();

					if (_vScroller == null) return;
					// vertical
					float deltaY = evt.deltaY();

					long dY = (long) deltaY;
					// The sign is negated so the content follows the finger; for example, totals
					// of 10 and then 25 scroll by -10 and then -15.
					_vScroller.scrollMove(-(dY - _touchStartY),false);
					_touchStartY = dY;
				}
			});


			tw.addTouchDragUpHandler(new GestureHandler() {
				@Override
				public void onGesture(GestureEvent evt)
				{
					evt.preventDefault();

					if (_vScroller == null) return;
					// vertical
					float deltaY = evt.deltaY();

					long dY = (long) deltaY;
					_vScroller.scrollMove(-(dY - _touchStartY),false);
					_touchStartY = dY;
				}
			});


			tw.addTouchDragLeftHandler(new GestureHandler() {
				@Override
				public void onGesture(GestureEvent evt)
				{
					evt.preventDefault();

					if (_hScroller == null) return;
					// horizontal
					float deltaX = evt.deltaX();

					// Horizontal deltas are applied as the change since the last event, like the
					// vertical handlers.
					long dX = (long) deltaX;
					_hScroller.scrollMove(-(dX - _touchStartX),false);
					_touchStartX = dX;
				}
			});


			tw.addTouchDragRightHandler(new GestureHandler() {
				@Override
				public void onGesture(GestureEvent evt)
				{
					evt.preventDefault();

					if (_hScroller == null) return;
					// horizontal
					float deltaX = evt.deltaX();

					long dX = (long) deltaX;
					_hScroller.scrollMove(-(dX - _touchStartX),false);
					_touchStartX = dX;
				}
			});
		}
	}



	/**
	 * Each listener keeps the other axis where it is by passing the current negated viewport
	 * offset with CONSTANT direction, and moves only its own axis.
	 */
	private void initScrollers()
	{
		// bind the scrollers to this widget's view

		if (_vScroller != null) {
			_vScroller.setListener(new ScrollBarListener() {
				@Override
				public void scrollTo(long y,ScrollableView.Direction yd)
				{
					BaseWidget w = _scrollable.widget();
					_view.scrollTo(-_viewportLeft,y,w.width(),w.height(),ScrollableView.Direction.CONSTANT,yd);
				}
			});
		}

		if (_hScroller != null) {

			_hScroller.setListener(new ScrollBarListener() {
				@Override
				public void scrollTo(long x,ScrollableView.Direction xd)
				{
					BaseWidget w = _scrollable.widget();
					_view.scrollTo(x,-_viewportTop,w.width(),w.height(),xd,ScrollableView.Direction.CONSTANT);
				}
			});
		}
	}





	/**
	 * Replaces both scrollers and binds the new ones to the view; the padding that createPanel
	 * gave _sp is left unchanged.
	 */
	public void setScrollers(ScrollButtons vsb,ScrollButtons hsb)
	{
		_vScroller = vsb;
		_hScroller = hsb;
		initScrollers();
	}



	private Scrollable _scrollable;
	private Widget _widget;
	private ScrollableView _view;
	// padding around scrolled object
	private SimplePanel _sp;
	/**
	 * Set by setViewportWidth100 and setViewportHeight100; they make doLayoutChildren size _sp to
	 * the viewport on that axis.
	 */
	private boolean _vpw100;
	private boolean _vph100;

	private Scroller _vScroller;
	private Scroller _hScroller;





	/**
	 * sw is added as padding on _sp: on the right when a vertical scroller exists and at the
	 * bottom when a horizontal one does. With no widget, an empty _sp is still created.
	 */
	public AbsolutePanel createPanel(int sw)
	{
		AbsolutePanel ap = new AbsolutePanel();
		_sp = new SimplePanel();

		if (_widget != null) {
			_sp.add(_widget);
			if (_vScroller != null) _sp.setPaddingRight(sw);
			if (_hScroller != null) _sp.setPaddingBottom(sw);
		}

		ap.add(_sp);
		return ap;
	}





	public long verticalPosition()
	{
		if (_vScroller != null) return _vScroller.viewPosition();
		return 0;
	}

	/**
	 * Reads the host's current scroller rather than _vScroller, so after setScrollers the two can
	 * differ.
	 */
	public long verticalScrollPosition()
	{
		Scroller s = _scrollable.verticalScroller();
		if (s != null) return s.scrollPosition();
		return 0;
	}

	/**
	 * top is an absolute position. For example, top 120 sets the margin and _viewportTop to -120,
	 * and the proportional move then sends the scroller to 120, clamped to its range.
	 */
	public void setVerticalScrollPosition(long top)
	{
		Scroller s = _scrollable.verticalScroller();
		if (s != null) {
			_sp.setMarginTop((int) -top);
			// XXX - always modifies _viewportTop directly
			_viewportTop = -top;
			s.scrollMove(top,true);
		}
	}


	public long horizontalPosition()
	{
		if (_hScroller != null) return _hScroller.viewPosition();
		return 0;
	}

	public long horizontalScrollPosition()
	{
		Scroller s = _scrollable.horizontalScroller();
		if (s != null) return s.scrollPosition();
		return 0;
	}

	public void setHorizontalScrollPosition(long left)
	{
		Scroller s = _scrollable.horizontalScroller();
		if (s != null) {
			_sp.setMarginLeft((int) -left);
			// XXX - always modifies _viewportLeft directly
			_viewportLeft = -left;
			s.scrollMove(left,true);
		}
	}



	// expand the content to the full viewport
	private boolean _fitContentToViewport = true;

	public void setFitContentToViewport(boolean fit)
	{
		_fitContentToViewport = fit;
	}


	public void setViewportWidth100()
	{
		_sp.setWidth100();
		_vpw100 = true;
	}

	public void setViewportHeight100()
	{
		_sp.setHeight100();
		_vph100 = true;
	}


	public void resetToOrigin()
	{
		setViewport(0,0);
	}






	public long viewportLeft() { return _viewportLeft; }
	public long viewportTop() { return _viewportTop; }


	public int viewportWidth()
	{
		// offset height reliable after first paint

		// XXX - should cache this?
		int w = _scrollable.widget().width();
		w -= (_vScroller != null) ? _vScroller.scrollOffset() : 0;
		return w;
	}


	public int viewportHeight()
	{
		// offset height reliable after first paint
		return (int) (_scrollable.widget().height() - ((_hScroller != null) ? _hScroller.scrollOffset() : 0));
	}


	// position of sp
	private long _viewportLeft;
	private long _viewportTop;


	/**
	 * The viewport offsets are the negated scroll positions; a margin is written only when its
	 * value changes.
	 */
	public void setViewport(int left,int top)
	{
		if (_viewportLeft != left) {
			_sp.setMarginLeft(left);
			_viewportLeft = left;
		}

		if (_viewportTop != top) {
			_sp.setMarginTop(top);
			_viewportTop = top;
		}
	}


	/**
	 * Moves toward larger positions; returns false when there is no vertical scroller or it is
	 * already at its maximum.
	 */
	public boolean scrollUp(int clicks)
	{
		if (_vScroller == null) return false;
		return incrementScroll(_vScroller,clicks);
	}

	public boolean scrollUpByPixel(long pixels)
	{
		if (_vScroller == null) return false;
		return incrementScrollByPixel(_vScroller,pixels);
	}


	/**
	 * Returns true even when the move is clamped; for example, position 90, maximum 100 and 30
	 * pixels gives 100.
	 */
	public boolean incrementScrollByPixel(Scroller s,long pixels)
	{
		long pos = s.scrollPosition();
		long max = s.maxScrollableRange();

		if (pos == max) return false;

		long newPos = pos + pixels;
		if (newPos > max) newPos = max;

		if (newPos != pos) s.setViewPosition(newPos,ScrollableView.Direction.INCREASING);

		return true;
	}

	/**
	 * The step is scrollDelta times clicks; for example, a delta of 5 and 3 clicks moves by 15.
	 */
	public boolean incrementScroll(Scroller s,int clicks)
	{
		int delta = s.scrollDelta() * clicks;

		// current pixel position
		long pos = s.scrollPosition();
		// maximum pixel position
		long max = s.maxScrollableRange();

		// already at the end, nothing to do
		if (pos == max) return false;

		long newPos = pos + delta;
		if (newPos > max) newPos = max;

		if (newPos != pos) s.setViewPosition(newPos,ScrollableView.Direction.INCREASING);

		return true;
	}


	/**
	 * maxScrollableRange is negative when the view is smaller than the viewport, hence the second
	 * clamp to 0. For example, position 50 and delta -80 gives -30, which is clamped to 0 and
	 * moves DECREASING. In proportional mode the direction follows the sign of the absolute
	 * target.
	 */
	public static void scrollMove(Scroller s,long delta,boolean proportional)
	{
		// absolute position when proportional, otherwise relative to the current one
		long pos = proportional ? delta : s.scrollPosition() + delta;
		if (pos < 0) pos = 0;
		else if (pos > s.maxScrollableRange()) {
			pos = s.maxScrollableRange();
			if (pos < 0) pos = 0;
		}

		ScrollableView.Direction direction = (delta >= 0) ? ScrollableView.Direction.INCREASING : ScrollableView.Direction.DECREASING;
		s.setViewPosition(pos,direction);
	}


	public boolean scrollDown(int clicks)
	{
		if (_vScroller == null) return false;
		return decrementScroll(_vScroller,clicks);
	}

	public boolean scrollDownByPixel(long pixels)
	{
		if (_vScroller == null) return false;
		return decrementScrollByPixel(_vScroller,pixels);
	}


	/**
	 * For example, position 12 with 3 clicks of 5 gives -3, which is clamped to 0 and still
	 * returns true.
	 */
	public boolean decrementScroll(Scroller s,int clicks)
	{
		long pos = s.scrollPosition();

		if (pos == 0) return false;

		long newPos = pos - (clicks * s.scrollDelta());
		if (newPos < 0) newPos = 0;

		if (newPos != pos) s.setViewPosition(newPos,ScrollableView.Direction.DECREASING);

		return true;
	}


	public boolean decrementScrollByPixel(Scroller s,long pixels)
	{
		long pos = s.scrollPosition();

		if (pos == 0) return false;

		long newPos = pos - pixels;
		if (newPos < 0) newPos = 0;

		if (newPos != pos) s.setViewPosition(newPos,ScrollableView.Direction.DECREASING);

		return true;
	}

	/**
	 * The space a scroller takes is subtracted only when the widget is larger than it, so the size
	 * never goes negative; for example, a width of 200 with an offset of 15 gives 185.
	 */
	protected void doLayoutChildren()
	{
		// re-layout _sp (may have changed size)

		BaseWidget widget = _scrollable.widget();

		int w = widget.width();
		int h = widget.height();

		// subtract the space taken by the scrollers
		if (_vScroller != null && w > _vScroller.scrollOffset()) w = (int) (w - _vScroller.scrollOffset());
		if (_hScroller != null && h > _hScroller.scrollOffset()) h = (int) (h - _hScroller.scrollOffset());

		int sw = _sp.width();
		int sh = _sp.height();

		// Sizing work is done only when _sp's current size differs from the computed viewport.
		if (w != sw || h != sh) {
			boolean modified = false;

			// need to resize _sp and space around scrollbars
			if (_vScroller == null) {
				// With no scroller on an axis and fitting turned on, the view takes _sp's size on
				// that axis. Otherwise the scroller gets the viewport length, and _sp is set to it
				// only in the 100% mode.
				if (_fitContentToViewport) _view.setHeight(Util.outerHeight(_view.widget(),_sp.height()));
			} else {
				if (_vph100) {
					boolean mh = BaseWidget.setHeight(_sp,h,false);
					if (mh) modified = true;
				}
				_vScroller.setHeight(h);
			}

			if (_hScroller == null) {
				if (_fitContentToViewport) _view.setWidth(Util.outerWidth(_view.widget(),_sp.width()));
			} else {
				if (_vpw100) {
					boolean mw = BaseWidget.setWidth(_sp,w,false);
					if (mw) modified = true;
				}
				_hScroller.setWidth(w);
			}

			// Only an actual size change of _sp is passed on to _sp and to the host's resize.
			if (modified) {
				BaseWidget.resized(_sp);
				_scrollable.doResized();
			}
		}

		// With no widget, both scrollers get a view extent of 0, which also resets the viewport
		// offsets.
		if (_widget == null) {
			adjustVerticalScrollBar(0);
			adjustHorizontalScrollBar(0);

		} else {
			// Layout runs before the scroll size is read, so the fallback size reflects the
			// current content.
			if (_widget instanceof BaseWidget) _scrollable.doScrollLayout((BaseWidget) _widget);


			// use the explicitly set view size, otherwise the scroll size of the widget
			long vw = _viewWidth == -1 ? BaseWidget.scrollWidth(_widget) : _viewWidth;
			long vh = _viewHeight == -1 ? BaseWidget.scrollHeight(_widget) : _viewHeight;

			adjustVerticalScrollBar(vh);
			adjustHorizontalScrollBar(vw);
		}
	}



	/**
	 * outerWidth and outerHeight return their size argument as given; they call BaseWidget for its
	 * effect.
	 */
	private static class Util extends BaseWidget
	{
		private static int outerWidth(Widget widget,int w)
		{
			if (widget instanceof BaseWidget) BaseWidget.outerWidth((BaseWidget) widget,w);
			return w;
		}

		private static int outerHeight(Widget widget,int h)
		{
			if (widget instanceof BaseWidget) BaseWidget.innerHeight((BaseWidget) widget,h);
			return h;
		}

		protected static boolean resizeTo(BaseWidget bw,int w,int h,boolean doLayout)
		{
			return BaseWidget.resizeTo(bw,w,h,doLayout);
		}
	}



	private long _viewWidth;
	private long _viewHeight;

	/**
	 * Identical sizes are ignored, so repeated reports of the same size do not trigger a resize.
	 */
	public void setViewSize(long w, long h)
	{
		if (w == _viewWidth && h == _viewHeight) return;
		_viewWidth = w;
		_viewHeight = h;
		_scrollable.doResized();
	}


	public long viewWidth()
	{
		return _viewWidth;
	}


	public long viewHeight()
	{
		return _viewHeight;
	}




	/**
	 * Has the same effect as a size change: it asks the host to resize.
	 */
	protected void computeViewSize()
	{
		_scrollable.doResized();
	}






	/**
	 * For example, a viewport of 300 over a view of 200 leaves nothing to scroll, so the top
	 * offset returns to 0 and the left offset is kept.
	 */
	private void adjustVerticalScrollBar(long viewHeight)
	{
		if (_vScroller == null) return;
		int vh = viewportHeight();
		if (vh < 0) vh = 0;
		// the viewport of the scroller should never overlap the view
		_vScroller.setViewportExtent(vh,viewHeight);

		// if the viewport is bigger than the view, reposition
		// XXX - shouldn't we only do a clamp???
		if (vh > viewHeight) setViewport((int) _viewportLeft,0);
	}


	/**
	 * Mirrors the vertical case: when the viewport is wider than the view, the left offset is set
	 * to 0 and the top offset is kept.
	 */
	private void adjustHorizontalScrollBar(long viewWidth)
	{
		if (_hScroller == null) return;
		int vw = viewportWidth();
		if (vw < 0) vw = 0;
		// the viewport of the scroller should never overlap the view
		_hScroller.setViewportExtent(vw,viewWidth);
		// if the viewport is bigger than the view, reposition
		if (vw > viewWidth) setViewport(0,(int) _viewportTop);
	}



	/**
	 * Running drag totals seen by the last touch event on each axis; the drag start handler resets
	 * both.
	 */
	private long _touchStartX;
	private long _touchStartY;
}
