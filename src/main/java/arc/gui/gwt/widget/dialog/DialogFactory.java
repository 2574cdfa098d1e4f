/*
 * Creates Dialog instances for the framework's dialog factory interface, casting the content to a
 * GWT Widget and asking for ScrollPolicy.NONE.
 */
package arc.gui.gwt.widget.dialog;

import arc.gui.dialog.DialogCallback;
import arc.gui.dialog.DialogFactoryImpl;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.window.Window;

import com.google.gwt.user.client.ui.Widget;

public class DialogFactory implements DialogFactoryImpl {

    public Dialog create(Window owner, String title, String okButton, Object content, int width, int height, boolean modal, DialogCallback dcb) {
        // Uses the default Cancel label for the second button.
        return new Dialog(owner, title, okButton, Dialog.DEFAULT_CANCEL_BUTTON, (Widget) content, width, height, modal, ScrollPolicy.NONE,
                dcb);
    }

    @Override
    public Dialog create(Window owner, String title, String okButton, String cancelButton, Object content, int width, int height,
            boolean modal, DialogCallback dcb) {
        // Content must be a GWT Widget, or the cast throws ClassCastException.
        return new Dialog(owner, title, okButton, cancelButton, (Widget) content, width, height, modal, ScrollPolicy.NONE, dcb);
    }
}
