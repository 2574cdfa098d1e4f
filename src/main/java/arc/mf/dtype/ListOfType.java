/*
 * Describes a list whose elements all share one element type, and validates a list by validating
 * each element with that type. ListValidationHandler counts the element results and passes one
 * combined result to the caller's handler when the last result arrives. value returns its input
 * unchanged.
 */
package arc.mf.dtype;

import arc.mf.client.xml.XmlStringWriter;
import arc.mf.expr.Operator;

import java.util.List;

public class ListOfType extends DataType {

    public static final String TYPE_NAME = "list";

    private DataType _type;

    public ListOfType(DataType type) {

        this(TYPE_NAME, type);
    }

    protected ListOfType(String ctype, DataType type) {

        super(ctype);
        _type = type;
    }

    public DataType type() {

        return _type;
    }

    public String summaryHelpText() {

        return "List of: " + _type.name();
    }

    /**
     * Collects the results for each element of a list and reports once to the wrapped handler, using the first
     * failure reason, if any.
     */
    private static class ListValidationHandler implements ValidationHandler {

        private ValidationHandler _vh;
        private Object _o;
        /**
         * Results still awaited. The combined result is sent when this reaches zero, so each
         * element validator must report exactly once.
         */
        private int _nb;
        private String _reason;

        public ListValidationHandler(ValidationHandler vh, Object o, int nb) {

            _vh = vh;
            _o = o;
            _nb = nb;
            _reason = null;
        }

        public void valid(Object o) {

            this.decNb();
        }

        public void invalid(Object o, String reason) {

            // Only the first reason is kept, but counting goes on so the report waits for every
            // element.
            if (_reason == null) {
                _reason = reason;
            }
            this.decNb();
        }

        private void decNb() {

            _nb--;
            if (_nb == 0) {
                if (_reason == null) {
                    _vh.valid(_o);
                } else {
                    _vh.invalid(_o, _reason);
                }
            }
        }
    }

    public void validate(Object v, ValidationHandler vh) {

        try {
            // A value that is not a List fails this cast and is reported by the catch below.
            List l = (List) v;
            // An empty list is reported here directly, because a counter starting at zero would
            // never fall back to zero and no result would be sent.
            if (l.size() == 0) {
                vh.valid(v);
                return;
            }
            ListValidationHandler lvh = new ListValidationHandler(vh, l, l.size());
            for (int i = 0; i < l.size(); i++) {
                Object lv = l.get(i);
                _type.validate(lv, lvh);
            }
        } catch (Throwable t) {
            vh.invalid(v, "Expected list of values. Found: " + String.valueOf(v));
        }
    }

    public Object value(Object value) {

        return value;
    }

    public void restrictionDefinition(XmlStringWriter w) {

    }

    public List<Operator> operators() {

        return null;
    }
}
