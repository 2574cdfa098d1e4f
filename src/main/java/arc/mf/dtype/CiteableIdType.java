/*
 * Describes the citeable-id data type, whose values must parse as dot-separated hierarchical
 * identifiers. Its query operators cover exact match, any descendant and immediate child, and
 * values bound for queries are wrapped in single quotes.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;

import java.util.List;

/**
 * A hierarchical identifier for a citeable object.
 *
 */
public class CiteableIdType extends DataType {

    public static final String TYPE_NAME = "citeable-id";

    public static final CiteableIdType DEFAULT = new CiteableIdType();

    public static final List<Operator> OPERATORS = ListUtil.list(
            new Operator[] { new Operator("=", "Is precisely this identifier"),
                    new Operator("starts with", "Has this identifier as a parent - that is, any descendant") {
                        // The path argument is ignored and the clause always tests the fixed cid
                        // field, so the value 1.2 yields: cid starts with '1.2'.
                        @Override
                        public String convertToQuery(String path, String value) {
                            return "cid starts with '" + value + "'";
                        }
                    },
                    new Operator("in", "Is an immediate descendant of") {
                        @Override
                        public String convertToQuery(String path, String value) {
                            return "cid in '" + value + "'";
                        }
                    } });

    public CiteableIdType() {
        super(TYPE_NAME);
    }
    
    /**
     * The string argument is not kept, so the result is identical to the no-argument constructor.
     */
    public CiteableIdType(String value) {
        super(TYPE_NAME);
    }

    public CiteableIdType(XmlElement xe) throws Throwable {
        super(TYPE_NAME);
    }

    @Override
    public String summaryHelpText() {
        return null;
    }

    @Override
    public void validate(Object v, ValidationHandler vh) {
        try {
            // Parsing serves only as a test and its result is dropped. A null value fails at
            // toString and, like any parse failure, is reported as invalid.
            CiteableId.parseCiteableId(v.toString());
            vh.valid(v);
        } catch (Throwable t) {
            vh.invalid(v, "Expected citeable ID of the form N.N.N.N. Found: " + v);
        }

    }

    @Override
    public List<Operator> operators() {
        return OPERATORS;
    }

    /**
     * Ensure that the value is surrounded by single quotes.
     */
    @Override
    public String formatForQuery(Object o) {
        if (o == null) {
            return null;
        }
        return "'" + o.toString() + "'";
    }

}
