package arc.gui.util;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.ScriptElement;
import com.google.gwt.user.client.Timer;

/**
 * Loads JSON from another site by JSONP: the URL is loaded as a script, which calls a global
 * function with the JSON. The URL must end with the callback parameter (for example
 * "...?f=json&callback="), to which the name of that function is appended. A request that has no
 * reply within TIMEOUT milliseconds is given up: its handler is not called, and a late reply is
 * ignored.
 */
public class JSONRequest {

    public static final int TIMEOUT = 8000;

    private static int _next = 0;

    public static void get(String url, JSONRequestHandler h) {
        // The counter makes each global function name unique, so requests in flight at the same
        // time do not overwrite each other's callbacks.
        final String callback = "arc_gui_util_JSONRequest_" + (_next++);
        final ScriptElement script = Document.get().createScriptElement();
        Timer timeout = new Timer() {

            @Override
            public void run() {
                script.removeFromParent();
                // The function is replaced rather than deleted, so a script that finishes loading
                // later still finds a function to call.
                ignore(callback);
            }
        };
        // The callback is registered before the script is added, so a reply that arrives at once
        // finds it.
        register(callback, script, timeout, h);
        script.setType("text/javascript");
        script.setSrc(url + callback);
        Document.get().getHead().appendChild(script);
        timeout.schedule(TIMEOUT);
    }

    private static void completed(String callback, ScriptElement script, Timer timeout,
            JSONRequestHandler h, JavaScriptObject json) {
        // Cancelled first, so the timeout cannot also run for a request that has completed.
        timeout.cancel();
        script.removeFromParent();
        // The global function is removed only once the reply has arrived, and before the handler
        // runs.
        unregister(callback);
        h.onRequestComplete(json);
    }

    private static native void register(String callback, ScriptElement script, Timer timeout,
            JSONRequestHandler h) /*-{
        $wnd[callback] = $entry(function(json) {
            @arc.gui.util.JSONRequest::completed(Ljava/lang/String;Lcom/google/gwt/dom/client/ScriptElement;Lcom/google/gwt/user/client/Timer;Larc/gui/util/JSONRequestHandler;Lcom/google/gwt/core/client/JavaScriptObject;)(callback, script, timeout, h, json);
        });
    }-*/;

    private static native void unregister(String callback) /*-{
        delete $wnd[callback];
    }-*/;

    /**
     * A script that is still loading may call back later: it then calls a function that does
     * nothing.
     */
    private static native void ignore(String callback) /*-{
        $wnd[callback] = function(json) {
        };
    }-*/;
}
