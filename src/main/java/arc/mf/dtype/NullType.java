/*
 * Defines a data type whose validation accepts every value as valid and which offers no query
 * operators. A shared DEFAULT instance exists, and the XML constructor ignores its element.
 */
package arc.mf.dtype;

import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;

import java.util.List;

/**
 * A type that accepts any value and offers no query operators.
 */
public class NullType extends DataType {

    public static final String TYPE_NAME = "null";
    public static final NullType DEFAULT = new NullType();

    public NullType() {
        super(TYPE_NAME);
    }

    public NullType(XmlElement xe) {
        super(TYPE_NAME);
    }

    @Override
    public void validate(Object value, ValidationHandler vh) {
        vh.valid(value);
    }

    @Override
    public List<Operator> operators() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }
}
