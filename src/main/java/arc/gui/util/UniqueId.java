/*
 * Creates identifiers through GWT's DOM.createUniqueId, unique within the current page.
 */
package arc.gui.util;

import com.google.gwt.user.client.DOM;

public class UniqueId {

    public static String create() {
        return DOM.createUniqueId();
    }

}
