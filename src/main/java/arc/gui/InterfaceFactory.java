package arc.gui;

import arc.mf.client.util.Action;

/**
 * An action that, when executed, creates an interface component and shows it. The component is
 * created on demand and handed to the given handler when it is ready.
 */
public interface InterfaceFactory extends Action {

	/**
	 * ch may be called after this method returns, when the component is created asynchronously.
	 */
	public void createInterface(InterfaceCreateHandler ch);

}
