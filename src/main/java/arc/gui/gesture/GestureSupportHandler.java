package arc.gui.gesture;

/**
 * Handler for hammer.js initialization
 * 
 *
 */
public interface GestureSupportHandler {

	/**
	 * Hammer has been initialized OK and user can try to hook up gestures.
	 * 
	 */
	public void ready();
	
	/**
	 * Hammer failed to initialize - advise on the failure. 
	 * 
	 */
	public void error(String message);
	
}
