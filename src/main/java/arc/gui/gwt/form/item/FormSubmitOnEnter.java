/*
 * Key press handler that, when Enter is pressed, pushes the source text widget's value on and then
 * submits the form; apply attaches it to a widget.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Form;
import arc.gui.gwt.widget.input.TextWidget;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;

/**
 * Submits a form when the user presses Enter while entering data
 * into it.
 *
 */
public class FormSubmitOnEnter implements KeyPressHandler {
    
    private Form _form;

    public FormSubmitOnEnter(Form form) {
        _form = form;
    }

    public void onKeyPress(KeyPressEvent event) {
        if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) {
            // The cast holds because apply registers this handler only on TextWidgets.
            TextWidget tw = (TextWidget)event.getSource();
            // The value change is fired before submit so the text just typed is passed on before
            // the form is submitted.
            tw.fireValueChange();
            _form.submit();
            // Stops the browser's default Enter action and keeps outer handlers from seeing the
            // key.
            event.preventDefault();
            event.stopPropagation();
        }
    }

    public static void apply(
    		TextWidget tw,
    		FormSubmitOnEnter fse) {
        // A null handler means no submit on Enter, so the widget is left unchanged.
        if (fse==null) {
            return;
        }
        tw.addKeyPressHandler(fse,false);
    }
}
