package arc.gui.form;

import arc.gui.gwt.form.item.FormItemFocusListener;
import arc.gui.gwt.form.item.FormSubmitOnEnter;

import com.google.gwt.user.client.ui.Widget;

/**
 * A field kind that supplies its own editing widget. gui receives the owning form and its focus
 * and submit-on-enter handlers.
 */
public interface CustomField {

    /**
     * Return a canonical identifier for the type of this custom field.
     */
    String type();

    /**
     * Create the GUI element that will display and allow editing of the custom field.
     *
     * @param f                 The owning form.
     * @param focusListener     The focus listener for focus events on custom elements.
     * @param sub               Handler for submitting the form on enter.
     */
    Widget gui(Form f, FormItemFocusListener focusListener, FormSubmitOnEnter sub);

}
