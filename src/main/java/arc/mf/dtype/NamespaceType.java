/*
 * Describes the namespace data type, which accepts every value in validation and offers equality
 * as its only operator; its XmlElement constructor reads no restrictions.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

public class NamespaceType extends DataType {

    public static final String TYPE_NAME = "namespace";

    public static final NamespaceType DEFAULT = new NamespaceType();

    public static final List<Operator> OPERATORS = ListUtil.list(new Operator[] { StandardOperators.EQUALS });

    public NamespaceType() {

        super(TYPE_NAME);
    }

    public NamespaceType(XmlElement xe) throws Throwable {

        super(TYPE_NAME);
    }

    public void validate(Object value, ValidationHandler vh) {

        vh.valid(value);
    }

    public List<Operator> operators() {

        return OPERATORS;
    }
}
