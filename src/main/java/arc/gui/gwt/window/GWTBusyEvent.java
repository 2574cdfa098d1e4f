/*
 * Shows a glass-enabled busy mask over the page. Each setBusyStatus call updates the mask's
 * content, either text or a widget, and shows it, and notBusy hides it again.
 */
package arc.gui.gwt.window;

import arc.gui.gwt.widget.mask.BusyMask;
import arc.gui.window.BusyEvent;

import com.google.gwt.user.client.ui.Widget;

public class GWTBusyEvent implements BusyEvent {

    private BusyMask _bm = new BusyMask();

    public GWTBusyEvent() {
        _bm.setGlassEnabled(true);
    }

    @Override
    public void setBusyStatus(String s) {
        _bm.setBusyStatus(s, null);
        _bm.show();
    }

    @Override
    public void setBusyStatus(Widget w) {
        _bm.setBusyStatus(w, null);
        _bm.show();
    }

    @Override
    public void notBusy() {
        _bm.hide();
    }

}
