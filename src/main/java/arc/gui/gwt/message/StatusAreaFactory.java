/*
 * Factory that gives out a new GWT status area on each call.
 */
package arc.gui.gwt.message;

import arc.gui.message.StatusAreaFactoryImpl;

public class StatusAreaFactory implements StatusAreaFactoryImpl {

    public arc.gui.message.StatusArea createStatusArea() {
        return new StatusArea();
    }
}
