/*
 * User data type with no settings, whose validate never calls the handler, so it reports neither
 * valid nor invalid. Only equals and not-equals are offered for comparison.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

public class UserType extends DataType {

	public static final UserType DEFAULT = new UserType();
	
	public static final String TYPE_NAME = "user";
	
	public UserType() {
		super(TYPE_NAME);
	}

	/**
	 * The XML element is not read.
	 */
	public UserType(XmlElement xe) {
		super(TYPE_NAME);
	}
	
	@Override
	public void validate(Object value, ValidationHandler vh) {
		// No validation is performed for user values.
	}

	@Override
	public List<Operator> operators() {

		return OPERATORS;
	}

	public static final List<Operator> OPERATORS = ListUtil.list(
			StandardOperators.EQUALS, StandardOperators.NOT_EQUALS);

}
