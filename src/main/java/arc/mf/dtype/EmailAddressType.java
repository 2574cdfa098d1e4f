/*
 * Defines the email-address data type, which checks only the rough shape of a value's string form
 * and offers only the equals and not-equals operators. Both constructors give the same
 * unconfigured type, and any XML element passed in is ignored.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

public class EmailAddressType extends DataType {

	public static final String TYPE_NAME = "email-address";

	public static final EmailAddressType DEFAULT = new EmailAddressType();

	public static final List<Operator> OPERATORS = ListUtil.list(StandardOperators.EQUALS, StandardOperators.NOT_EQUALS);

	public EmailAddressType() {
		super(TYPE_NAME);
	}

	public EmailAddressType(XmlElement xe) throws Throwable {
		super(TYPE_NAME);
	}

	@Override
	public void validate(Object v, ValidationHandler vh) {
		checkIsValid(v.toString(), vh);
	}

	public static boolean checkIsValid(String address, ValidationHandler vh) {
		int idx = address.indexOf('@');
		if (idx == -1) {
			vh.invalid(address, "Expected e-mail address. Found: " + address);
			return false;
		}
		if (idx + 1 == address.length()) {
			vh.invalid(address, "Expected e-mail address. Found: " + address);
			return false;
		}
		String dn = address.substring(idx + 1);
		int dotIdx = dn.indexOf(".");
		if (dotIdx == -1 || dotIdx == 0 || dotIdx + 1 == dn.length()) {
			vh.invalid(address, "Expected e-mail address. Found: " + address);
			return false;
		}
		vh.valid(address);
		return true;
	}

	@Override
	public List<Operator> operators() {
		return OPERATORS;
	}

}
