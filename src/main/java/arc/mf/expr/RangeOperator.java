/*
 * Operator whose label and value are both "range", taking one value; DEFAULT is a shared instance.
 */
package arc.mf.expr;

public class RangeOperator extends Operator {

	public static final RangeOperator DEFAULT = new RangeOperator();

	public RangeOperator() {
		super("range", "Value is within the specified range");
	}

	public RangeOperator(String description) {
		super("range", description);
	}

}
