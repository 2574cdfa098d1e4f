/*
 * Defines the data type for object references written as three colon-separated parts. Validation
 * and conversion both rely on ObjectIdentifier.parse. validate reports the parse outcome to the
 * handler. value turns strings into ObjectIdentifier instances and passes null and existing
 * identifiers through unchanged. Queries on this type support only equality and inequality.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

/**
 * A reference to a specific object of the form: <object type>:<reference type>:<reference>
 */
public class ObjectIdType extends DataType {

    public static final String TYPE_NAME = "object";
    public static final ObjectIdType DEFAULT = new ObjectIdType();
    public static final String SEPARATOR = ":";
    public static final List<Operator> OPERATORS = ListUtil.list(StandardOperators.EQUALS, StandardOperators.NOT_EQUALS);

    private String _ref;

    public ObjectIdType() {
        super(TYPE_NAME);
    }

    public ObjectIdType(XmlElement xe) throws Throwable {
        super(TYPE_NAME);
    }

    public String summaryHelpText() {
        return "A reference to an object of the form: <object type>:<reference type>:<reference>";
    }

    public void validate(Object v, ValidationHandler vh) {
        try {
            // Parsing serves only as a check here: the parsed result is discarded and the handler
            // receives the original value.
            ObjectIdentifier.parse(v.toString());
            vh.valid(v);
        } catch (Throwable t) {
            vh.invalid(v, "Expected object reference. Found: " + v);
        }
    }

    public Object value(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof ObjectIdentifier) {
            return value;
        }
        try {
            return ObjectIdentifier.parse(value.toString());
        } catch (Throwable t) {
            // A parse failure becomes an AssertionError, so callers should validate first; for
            // example "asset", which has no colon, fails here.
            throw new AssertionError("Not a valid object identifier: " + t.getMessage());
        }
    }

    public List<Operator> operators() {
        return OPERATORS;
    }
}
