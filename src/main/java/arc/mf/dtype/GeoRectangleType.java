/*
 * Declares the geo-rectangle data type: it accepts every value, writes no restrictions, returns
 * null operators, and tags values with a prefix when sending them to the server.
 */
package arc.mf.dtype;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;

import java.util.List;

public class GeoRectangleType extends DataType {

	public static final String TYPE_NAME = "geo-rectangle";
	
	public GeoRectangleType() {
		super(TYPE_NAME);
	}

	public GeoRectangleType(XmlElement xe) throws Throwable {
		super(TYPE_NAME);
	}

	@Override
	public String summaryHelpText() {
		return "Rectangle geometry";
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
	
	/**
	 * Prepends "rectangle" to the value's string form with no separator, so a null value throws
	 * NullPointerException.
	 */
	@Override
	public String formatForServer(Object o){
			return "rectangle"+o.toString();
			
	}

}
