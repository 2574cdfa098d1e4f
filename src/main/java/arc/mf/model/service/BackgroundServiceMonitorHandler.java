package arc.mf.model.service;

/**
 * Receives the background service each time a monitoring update completes.
 */
public interface BackgroundServiceMonitorHandler {
	
	/**
	* A method that is called after a monitoring update has been 
	* completed 
	*/
	void checked( BackgroundService ts);
}
