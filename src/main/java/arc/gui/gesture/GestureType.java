package arc.gui.gesture;

/**
 * Supported gestures in Hammer.
 *
 */
public enum GestureType {

	/**
	 * Fired when a mouse/pointer has been down for a preset duration.
	 */
	HOLD,

	/**
	 * Fired when a mouse/pointer has been down and up quickly.
	 */
	SINGLE_TAP, 

	/**
	 * Fired when SINGLE_TAP occur twice within a preset duration.
	 */
	DOUBLE_TAP, 

	/**
	 * Fired when a mouse/pointer drag operation is initiated and is moved.
	 */
	DRAG,

	/**
	 * Fired when a mouse/pointer drag operation is started.
	 */
	DRAG_START,

	/**
	 * Fired when a mouse/pointer drag operation is stopped.
	 */
	DRAG_END,

	/**
	 * Fired when a mouse/pointer drag operation is moved up.
	 */
	DRAG_UP,

	/**
	 * Fired when a mouse/pointer drag operation is moved down.
	 */
	DRAG_DOWN,

	/**
	 * Fired when a mouse/pointer drag operation is moved left.
	 */
	DRAG_LEFT,

	/**
	 * Fired when a mouse/pointer drag operation is moved right.
	 */
	DRAG_RIGHT,

	/**
	 * Fired when a mouse/pointer drag operation is moved and is released quickly.
	 */
	SWIPE,

	/**
	 * Fired when a mouse/pointer drag operation is moved up and is released quickly.
	 */
	SWIPE_UP,

	/**
	 * Fired when a mouse/pointer drag operation is moved down and is released quickly.
	 */
	SWIPE_DOWN,

	/**
	 * Fired when a mouse/pointer drag operation is moved left and is released quickly.
	 */
	SWIPE_LEFT,

	/**
	 * Fired when a mouse/pointer drag operation is moved right and is released quickly.
	 */
	SWIPE_RIGHT,

	/**
	 * Fired when 2 or more mouse/pointer are transforming.
	 */
	TRANSFORM, 

	/**
	 * Fired when transform is initiated.
	 */
	TRANSFORM_START,

	/**
	 * Fired when transform is stopped.
	 */
	TRANSFORM_END,

	/**
	 * Fired when 2 or more mouse/pointer are detecting a circular movement.
	 */
	ROTATE,

	/**
	 * Fired when 2 mouse/pointer are moved inwards or outwards.
	 */
	PINCH,

	/**
	 * Fired when 2 mouse/pointer are moved inwards.
	 */
	PINCH_IN,

	/**
	 * Fired when 2 mouse/pointer are moved outwards.
	 */
	PINCH_OUT,

	/**
	 * Fired when a mouse clicked, or a pointer touches the screen.
	 */
	TOUCH,

	/**
	 * Fired when a mouse is releases, or a pointer is removed from a screen.
	 */
	RELEASE
}
