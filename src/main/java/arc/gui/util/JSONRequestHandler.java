/*
 * Receives the JavaScript object produced when a JSON request completes.
 */
package arc.gui.util;

import com.google.gwt.core.client.JavaScriptObject;

public interface JSONRequestHandler {

    void onRequestComplete(JavaScriptObject jso);
}
