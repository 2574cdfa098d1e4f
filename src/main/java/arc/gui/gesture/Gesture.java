package arc.gui.gesture;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;

/**
 * JSNI Overlay type for hammer.js gesture event
 *
 */
public final class Gesture extends JavaScriptObject {

	/**
	 * Overlay types cannot be created from Java; instances only come from casting JavaScript
	 * objects.
	 */
	protected Gesture() {
		//Overlay types always have a protected zero-arg ctor
	}
	
	/**
	 * X component of velocity  (pixels per millisecond).
	 */
	public native float velocityX() /*-{
		return this.velocityX;
	}-*/;
	
	/**
	 * Y component of velocity  (pixels per millisecond).
	 */
	public native float velocityY() /*-{
		return this.velocityY;
	}-*/;
	
	/**
	 * The angle of movement of the event.
	 */
	public native float angle() /*-{
		return this.angle;
	}-*/;
	
	/**
	 * The distance travelled in pixels by the event.
	 */
	public native float distance() /*-{
		return this.distance;
	}-*/;
	
	/**
	 * The distance in pixels along X
	 */
	public native float deltaX() /*-{
		return this.deltaX;
	}-*/;
	
	/**
	 * The distance in pixels along Y.
	 */
	public native float deltaY() /*-{
		return this.deltaY;
	}-*/;
	
	/**
	 * If the event is cancelable, its propagation up the DOM tree will be cancelled.
	 */
	public native void stopPropagation() /*-{
		this.stopPropagation();
	}-*/;
	
	/**
	 * Preventing default browser behavior.
	 */
	public native void preventDefault() /*-{
		this.preventDefault();
	}-*/;
	
	/**
	 * Timestamp of when the gesture was detected.
	 */
	public native Long timestamp() /*-{
		return this.timestamp;
	}-*/;
	
	/**
	 * Back reference to the event that triggered this gesture.
	 */
	public native GestureEvent srcEvent() /*-{
		return this.srcEvent;
	}-*/;
	
	/**
	 * Reference to the event that started this gesture.
	 */
	public native GestureEvent startEvent() /*-{
		return this.startEvent;
	}-*/;
	
	/**
	 * The element that was the target for this gesture (!= to event target).
	 */
	public native Element target() /*-{
		return this.target;
	}-*/;
	
	/**
	 * Indicates how the event happened; it can be "mouse", "pointer", or "touch".
	 */
	public native String pointerType() /*-{
		return this.pointerType;
	}-*/;
	
	/**
	 * The time elapsed since the onset of the gesture.
	 */
	public native Long deltaTime() /*-{
		return this.deltaTime;
	}-*/;
	
    /**
     * The direction of the movement of the event.
     */
	public native String direction() /*-{
		return this.direction;
	}-*/;

    /**
     * The scale represent the relative scale of the pointers on the screen.
     */
	public native double scale() /*-{
		return this.scale;
	}-*/;

    /**
     * The rotation contains the relative angle from the starting point.
     */
	public native double rotation() /*-{
		return this.rotation;
	}-*/;

    /**
     * One of the following strings: start, move, end, cancel or x (meaning none of the above).
     */
	public native String eventType() /*-{
		return this.eventType;
	}-*/;
}
