/*
 * Process-wide settings held in static fields: the per-click scroll delta, which starts at
 * SCROLL_DELTA, and the multiplier that ScrollController applies to vertical mouse wheel deltas.
 */
package arc.gui.gwt.widget.scroll;

public class ScrollDefaults
{
	public static final int SCROLL_DELTA = 5;


	public static int scrollDelta()
	{
		return _delta;
	}

	public static void setScrollDelta(int delta)
	{
		_delta = delta;
	}

	private static int _delta = SCROLL_DELTA;






	public static float mouseWheelAcceleration()
	{
		return _mouseAcceleration;
	}

	public static void setMouseWheelAcceleration(float a)
	{
		_mouseAcceleration = a;
	}

	private static float _mouseAcceleration = 2;



}
