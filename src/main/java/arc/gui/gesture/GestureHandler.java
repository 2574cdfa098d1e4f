/*
 * Callback that receives each gesture event delivered for a registration.
 */
package arc.gui.gesture;

public interface GestureHandler {
	
	void onGesture(GestureEvent gesture);
}
