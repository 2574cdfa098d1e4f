/*
 * Shared operator instances, and the lists offered for different kinds of value. There are six
 * comparisons, the same six plus starts-with for untyped values, and the six plus range for
 * numbers.
 */
package arc.mf.expr;

import arc.mf.client.util.ListUtil;

import java.util.List;

public class StandardOperators {

	/**
	 * Each of these uses the symbol as both label and value and takes one operand value.
	 */
	public static final Operator EQUALS = new Operator("=", "Has the same value as");
	public static final Operator NOT_EQUALS = new Operator("!=", "Does not have the same value as");
	public static final Operator GREATER_THAN = new Operator(">", "Value is greater than");
	public static final Operator GREATER_THAN_OR_EQUAL = new Operator(">=", "Value is greater than or equal to");
	public static final Operator LESS_THAN = new Operator("<", "Value is less than");
	public static final Operator LESS_THAN_OR_EQUAL = new Operator("<=", "Value is less than or equal to");
	public static final Operator STARTS_WITH = new Operator("starts with", "Value starts with the given characters");

	/**
	 * STARTS_WITH appears only in the untyped list, and RangeOperator.DEFAULT only in the numeric
	 * list.
	 */
	public static final List<Operator> STANDARD_OPERATORS = ListUtil.list(EQUALS, NOT_EQUALS, GREATER_THAN, GREATER_THAN_OR_EQUAL, LESS_THAN, LESS_THAN_OR_EQUAL);

	public static final List<Operator> STANDARD_OPERATORS_FOR_UNTYPED = ListUtil.list(EQUALS, NOT_EQUALS, GREATER_THAN, GREATER_THAN_OR_EQUAL, LESS_THAN, LESS_THAN_OR_EQUAL, STARTS_WITH);

	public static final List<Operator> NUMERIC_OPERATORS = ListUtil.list(EQUALS, NOT_EQUALS, GREATER_THAN, GREATER_THAN_OR_EQUAL, LESS_THAN, LESS_THAN_OR_EQUAL, RangeOperator.DEFAULT);

}
