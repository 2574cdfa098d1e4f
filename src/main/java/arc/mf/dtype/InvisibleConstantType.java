/*
 * Describes a type that carries one fixed string, held in _constValue, which it never shows in
 * help text and never checks values against. The constant is read from the value restriction field
 * of an XmlElement and written back by saveRestrictions.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

public class InvisibleConstantType extends DataType {

    public static final String TYPE_NAME = "constant.invisible";

    public static final InvisibleConstantType DEFAULT = new InvisibleConstantType();

    public static final List<Operator> OPERATORS = ListUtil.list(new Operator[] { StandardOperators.EQUALS,
            StandardOperators.NOT_EQUALS });

    private String _constValue;

    public InvisibleConstantType() {

        this((String) null);
    }

    public InvisibleConstantType(String value) {

        super(TYPE_NAME);
        _constValue = value;
    }

    public InvisibleConstantType(XmlElement xe) throws Throwable {

        super(TYPE_NAME);
        _constValue = xe.value(xpath(name(), "value"));
    }

    public String constValue() {

        return _constValue;
    }

    public void setConstValue(String value) {

        _constValue = value;
        markModified();
    }

    public String summaryHelpText() {

        // The constant is never shown.
        return null;
    }

    /**
     * Every value is accepted; the constant is not compared with it.
     */
    public void validate(Object v, ValidationHandler vh) {

        vh.valid(v);
    }

    public void saveRestrictions(XmlWriter w) {

        // This always writes a restriction element, even with no constant set; only the value
        // child is left out when the constant is null.
        w.push("restriction", new String[] { "base", TYPE_NAME });
        if (_constValue != null) {
            w.add("value", _constValue);
        }
        w.pop();
    }

    public List<Operator> operators() {

        return OPERATORS;
    }
}
