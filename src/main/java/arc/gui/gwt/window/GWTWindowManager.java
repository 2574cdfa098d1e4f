/*
 * Supplies the GWT busy indicator, returning a new GWTBusyEvent with its own mask from each
 * setBusy call.
 */
package arc.gui.gwt.window;

import arc.gui.window.BusyEvent;
import arc.gui.window.WindowManagerImpl;

public class GWTWindowManager implements WindowManagerImpl{
    @Override
    public BusyEvent setBusy() {
        return new GWTBusyEvent();
    }
}
