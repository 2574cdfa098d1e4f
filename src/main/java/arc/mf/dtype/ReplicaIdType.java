/*
 * Defines the replica-id data type. A value is valid when the inherited value conversion succeeds,
 * and query operands are wrapped in single quotes. The two operators are an exact match and a
 * "from" operator that rewrites itself into an rid membership query. The type has no summary help,
 * and every constructor ignores its argument.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;

import java.util.List;

/**
 * A replica id of the form N.N, such as "7.2".
 */
public class ReplicaIdType extends DataType {

    public static final String TYPE_NAME = "replica-id";
    public static final ReplicaIdType DEFAULT = new ReplicaIdType();

    public static final List<Operator> OPERATORS = ListUtil.list(new Operator("=", "Is precisely this identifier"),
            new Operator("from", "Originates from this server (id)") {
                // Ignores the path and always queries the rid attribute: value 7 gives "rid in
                // '7'".
                public String convertToQuery(String path, String value) {
                    return "rid in '" + value + "'";
                }
            });

    public ReplicaIdType() {
        super(TYPE_NAME);
    }

    public ReplicaIdType(String value) {
        super(TYPE_NAME);
    }

    public ReplicaIdType(XmlElement xe) throws Throwable {
        super(TYPE_NAME);
    }

    public String summaryHelpText() {
        return null;
    }

    public void validate(Object v, ValidationHandler vh) {
        try {
            value(v);
            vh.valid(v);
        } catch (Throwable t) {
            vh.invalid(v, "Expected citeable ID of the form N.N Found: " + v.toString());
        }
    }

    public List<Operator> operators() {
        return OPERATORS;
    }

    public String formatForQuery(Object o) {
        if (o == null) {
            return null;
        }
        // For example, 7.2 becomes '7.2'; null stays null.
        return "'" + o.toString() + "'";
    }

}
