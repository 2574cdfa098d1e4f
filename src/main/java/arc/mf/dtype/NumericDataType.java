/*
 * Base for numeric data types: subclasses inherit a numeric flag of true and the shared numeric
 * operator list from StandardOperators.
 */
package arc.mf.dtype;

import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

public abstract class NumericDataType extends DataType {

    public NumericDataType(String type) {
        super(type);
    }

    public boolean isNumericType() {
        return true;
    }

    public List<Operator> operators() {
        return StandardOperators.NUMERIC_OPERATORS;
    }
}
