/*
 * Renders a value that failed its data type as a padded, red-backed HTML widget with the escaped
 * value text and a tooltip explaining the failure.
 */
package arc.gui.gwt.format;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HTML;
import arc.mf.dtype.DataType;
import arc.mf.dtype.value.Invalid;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

public class InvalidValueFormatter {

    public static final InvalidValueFormatter INSTANCE = new InvalidValueFormatter();

    public BaseWidget transform(DataType dt, Object o) {
        return transform(dt, o, validValueForType(dt, o));
    }

    public BaseWidget transform(DataType dt, Object o, String reason) {
        HTML html = new HTML();
        html.setBackgroundColour(new RGB(255, 102, 102));
        html.setPadding(1);
        if (o != null) {
            html.setHTML(SafeHtmlUtils.htmlEscape(o.toString()));
        }
        html.setToolTip("This value is invalid.<br/>" + reason);
        return html;
    }

    /**
     * Joins the type-name message, the type's summary help and an Invalid value's own reason with
     * <br/>, skipping any part that is null. A value that is not an Invalid gets only the first
     * two.
     */
    private static String validValueForType(DataType dt, Object o) {
        String r = "Cannot convert to type " + dt.name();
        String desc = dt.summaryHelpText();
        if (desc != null) {
            r += "<br/>";
            r += desc;
        }
        if (o instanceof Invalid) {
            Invalid i = (Invalid) o;
            if (i.reason() != null) {
                r += "<br/>";
                r += i.reason();
            }
        }
        return r;
    }
}
