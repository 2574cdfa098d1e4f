/*
 * Declares the latitude data type with no constraints: validate accepts every value, no summary
 * help or restrictions are produced, and operators returns null rather than a list.
 */
package arc.mf.dtype;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;

import java.util.List;

public class GeoLatitudeType extends DataType {

	public static final String TYPE_NAME = "latitude";

	public GeoLatitudeType() {
		super(TYPE_NAME);
	}

	public GeoLatitudeType(XmlElement xe) throws Throwable {
		super(TYPE_NAME);
	}

	@Override
	public String summaryHelpText() {
		return null;
	}

	@Override
	public void validate(Object value, ValidationHandler vh) {
		vh.valid(value);
	}

	@Override
	public void saveRestrictions(XmlWriter w) {
	}

	@Override
	public List<Operator> operators() {
		return null;
	}
	
}
