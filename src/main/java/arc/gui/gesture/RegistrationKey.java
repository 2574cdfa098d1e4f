package arc.gui.gesture;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * JS object to handle the hammer handler register so it can be removed.
 *
 */	
public final class RegistrationKey extends JavaScriptObject {
	
	protected RegistrationKey() { }
	
	/**
	 * Destroys the Hammer instance hookHandler stored as remover, which unbinds its handler.
	 */
	public native void removeHandler() /*-{ this.remover.destroy(); }-*/;
}
