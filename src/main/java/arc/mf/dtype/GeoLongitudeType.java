/*
 * Declares the longitude data type with no constraints: validate accepts every value, no summary
 * help or restrictions are produced, and operators returns null rather than a list.
 */
package arc.mf.dtype;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;

import java.util.List;

public class GeoLongitudeType extends DataType {

	public static final String TYPE_NAME = "longitude";

	public GeoLongitudeType() {
		super(TYPE_NAME);
	}

	public GeoLongitudeType(XmlElement xe) throws Throwable {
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
