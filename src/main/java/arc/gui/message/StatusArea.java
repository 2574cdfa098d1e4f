/*
 * Component showing one status message with its severity; clear removes it.
 */
package arc.gui.message;

import arc.gui.InterfaceComponent;

public interface StatusArea extends InterfaceComponent {
	public void setStatus(Status type, String message);
	
	public void clear();
}
