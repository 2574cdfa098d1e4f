/*
 * Scrolls a scroller automatically while a drag hovers outside a handle widget. dragIsOver and
 * dragResponderAt record the pointer position. The drag framework then calls dragIsHovering, which
 * compares that position with the handle's edges on the scroller's axis and sends scrollClicks,
 * doubled after the first call.
 */
package arc.gui.gwt.widget.scroll;

import arc.gui.gwt.dnd.DragHoverResponder;
import arc.gui.gwt.dnd.DragOverResponder;
import arc.gui.gwt.dnd.DragResponder;
import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.dom.client.EventTarget;

public class ScrollHoverHandler implements DragOverResponder, DragHoverResponder, DragResponder
{
	public ScrollHoverHandler(BaseWidget w,BaseWidget handle,ScrollController.Scroller sc)
	{
		_w = w;
		_handle = handle;
		_sc = sc;
		_isVertical = sc.scrollerType() == ScrollController.ScrollerType.VERTICAL;
	}






	/**
	 * Returns 50 in every case, and currentDelay is not used. For example, a pointer above a
	 * vertical handle gives a direction of 1, so the first call sends 1 click and later calls send
	 * 2.
	 */
	@Override
	public int dragIsHovering(boolean initial,int currentDelay)
	{
		int direction = direction(_handle,_x,_y,_isVertical);
		if (direction == 0) return 50;

		if (initial) _sc.scrollClicks(direction);
		else _sc.scrollClicks(2*direction);
		return 50;
	}






	@Override
	public void dragIsOver(int x,int y,EventTarget target)
	{
		_x = x;
		_y = y;
	}






	@Override
	public void dragIsOut()
	{
		// don't care
	}




	/**
	 * Returns 1 before the handle's leading edge and -1 past its trailing edge on the scroller's
	 * axis; the other coordinate is ignored, and 0 means no scrolling.
	 */
	private int direction(BaseWidget w,int x,int y,boolean isVertical)
	{
		int top = w.absoluteTop();
		if (y < top && isVertical) return 1;

		int bottom = w.absoluteBottom();
		if (y > bottom && isVertical) return -1;

		int left = w.absoluteLeft();
		if (x < left && !isVertical) return 1;

		int right = w.absoluteRight();
		if (x > right && !isVertical) return -1;

		return 0;
	}






	@Override
	public BaseWidget widget()
	{
		return _w;
	}






	@Override
	public DragResponder dragResponderAt(int x,int y,EventTarget target)
	{
		_x = x;
		_y = y;
		return this;
	}

	private int _x;
	private int _y;
	private BaseWidget _w;
	private BaseWidget _handle;
	private ScrollController.Scroller _sc;
	private boolean _isVertical;
}
