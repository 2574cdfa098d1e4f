/*
 * Formats a value of a given data type as a widget. Invalid values go to the shared invalid
 * formatter, and all others use the type's HTML formatting.
 */
package arc.gui.gwt.format;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.SimpleHTML;
import arc.gui.gwt.widget.format.WidgetFormatter;
import arc.gui.util.HTMLUtil;
import arc.mf.dtype.DataType;
import arc.mf.dtype.ValidationHandler;
import arc.mf.dtype.value.Invalid;

import java.util.Collection;

public class ValueFormatter implements WidgetFormatter {

    /**
     * Keeps the reason from the most recent invalid call; isValid stays true until such a call
     * arrives.
     */
    private static class Validator implements ValidationHandler {

        private String _reasonForInvalid = null;

        public Validator() {
        }

        public boolean isValid() {
            if (_reasonForInvalid == null) {
                return true;
            }
            return false;
        }

        public String reasonForInvalid() {
            return _reasonForInvalid;
        }

        @Override
        public void valid(Object o) {
            // do nothing
        }

        @Override
        public void invalid(Object o, String reason) {
            _reasonForInvalid = reason;
        }
    }

    private DataType _type;

    public ValueFormatter(DataType type) {
        _type = type;
    }

    /**
     * A widget from formatForHTML is returned as is. A null result, or a collection that converts
     * to null, gives null, and any other result becomes a SimpleHTML of its string form.
     */
    public BaseWidget format(Object c, Object o) {
        if (o instanceof Invalid) {
            return InvalidValueFormatter.INSTANCE.transform(_type, o);
        }
        Object fo = _type.formatForHTML(o);
        if (fo instanceof BaseWidget) {
            return (BaseWidget) fo;
        }
        if (fo == null) {
            return null;
        }
        if (fo instanceof Collection) {
            String v = HTMLUtil.convertToString((Collection) fo);
            if (v == null) {
                return null;
            }
            return new SimpleHTML(_type, v);
        }
        return new SimpleHTML(_type, fo.toString());
    }

    /**
     * Both callbacks ignore their arguments.
     */
    public void valid(Object o) {
        // do nothing
    }

    public void invalid(Object o, String reason) {
        // do nothing.
    }
}
