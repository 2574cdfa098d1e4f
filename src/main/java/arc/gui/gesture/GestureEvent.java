package arc.gui.gesture;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.NativeEvent;

/**
 * Overlay for the hammer.js event object; the gesture's name is its type, and its data (deltas,
 * center, srcEvent) are read from the event itself.
 */
public final class GestureEvent extends JavaScriptObject {
	protected GestureEvent() {
		
	}
	 
	private native String gestureEventType() /*-{
		return this.type;
	}-*/;
	
	/**
	 * Maps the gesture's name to a GestureType.
	 */
	public GestureType eventType() {
		String gesture = gestureEventType();
		return GestureSupport.gestureTypeFor(gesture);
	}
	
	// pass through gesture
	public native void stopPropagation() /*-{
		this.srcEvent.stopPropagation();
	}-*/;
	
	public native void preventDefault() /*-{
		this.preventDefault();
	}-*/;
	
	public native float deltaX() /*-{
		return this.deltaX;
	}-*/;
	
	public native float deltaY() /*-{
		return this.deltaY;
	}-*/;
	
	/**
	 * Center point of the gesture, taken from the event's center object.
	 */
	public native float centerX() /*-{
		return this.center.x;
	}-*/;
	
	public native float centerY() /*-{
		return this.center.y;
	}-*/;
	
	public native JavaScriptObject srcEvent() /*-{
		return this.srcEvent;
	}-*/;
	
	public NativeEvent nativeEvent() {
		// This is *NOT* safe to use UNLESS we start using a widget that can take the NativeEvent as an argument
		// DO NOT USE UNLESS YOU KNOW *EXACTLY* WHAT YOU ARE DOING
		return srcEvent().cast();
	}
}
