/*
 * A data type for XML document values. A value is invalid only when the inherited value()
 * conversion throws, and the type offers no query operators.
 */
package arc.mf.dtype;

import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;

import java.util.List;

public class DocType extends DataType {

	public static final String TYPE_NAME = "document";
	public static final DocType DEFAULT = new DocType();

	public DocType() {

		super(TYPE_NAME);
	}

	public DocType(XmlElement xe) throws Throwable {

		super(TYPE_NAME);

	}

	@Override
	public void validate(Object v, ValidationHandler vh) {
		try {
			value(v);
			vh.valid(v);
		} catch (Throwable t) {
			vh.invalid(v, "Expected XML document. Found: " + v.toString());
		}
	}

	@Override
	public List<Operator> operators() {
		return null;
	}

}
