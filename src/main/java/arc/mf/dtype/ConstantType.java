/*
 * Describes a constant data type that holds one optional string value, read from and written to
 * the type's restriction XML. Any value passes validation, and changing the constant notifies
 * subscribed listeners.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

public class ConstantType extends DataType {

    public static final String TYPE_NAME = "constant";

    public static final ConstantType DEFAULT = new ConstantType();

    public static final List<Operator> OPERATORS = ListUtil.list(new Operator[] { StandardOperators.EQUALS,
            StandardOperators.NOT_EQUALS });

    private String _constValue;

    public ConstantType() {
        this((String) null);
    }

    public ConstantType(String value) {
        super(TYPE_NAME);
        _constValue = value;
    }

    public ConstantType(XmlElement xe) throws Throwable {
        super(TYPE_NAME);
        // Reads the value child under the restriction whose base is this type's name, that is
        // restriction[@base='constant']/value.
        _constValue = xe.value(xpath(name(), "value"));
    }

    public String constValue() {
        return _constValue;
    }

    public void setConstValue(String value) {
        _constValue = value;
        markModified();
    }

    @Override
    public String summaryHelpText() {
        return null;
    }

    @Override
    public void validate(Object v, ValidationHandler vh) {
        // Unconstrained.
        vh.valid(v);
    }

    @Override
    public void saveRestrictions(XmlWriter w) {

        w.push(RESTRICTION, new String[] { "base", TYPE_NAME });

        // The value child is written only when a constant is set, so a null constant leaves an
        // empty restriction element that carries just the base attribute.
        if (_constValue != null) {
            w.add("value", _constValue);
        }

        w.pop();
    }

    @Override
    public List<Operator> operators() {
        return OPERATORS;
    }

}
