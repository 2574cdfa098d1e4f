package arc.gui;

/**
 * Receives an interface component once it has been created, which may happen asynchronously.
 */
public interface InterfaceCreateHandler {

	/**
	 * Called when the component is ready, which may be after the request for it has returned.
	 */
	public void created(InterfaceComponent ic);

}
