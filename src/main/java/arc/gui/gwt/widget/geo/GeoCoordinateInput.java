/*
 * Signed-real number box for one latitude or longitude, with its range taken from Type: latitude
 * -90 to 90, longitude -180 to 180. Validation writes into a GeoRectangleInput.Validation. Typed
 * values are re-set through a seven-decimal format before change listeners are told.
 */
package arc.gui.gwt.widget.geo;

import arc.gui.gwt.form.item.FormSubmitOnEnter;
import arc.gui.gwt.widget.input.NumberBox;
import arc.mf.client.util.Validity;
import arc.mf.dtype.DoubleType;
import arc.mf.dtype.value.FormattedDouble;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.NumberFormat;

public class GeoCoordinateInput extends NumberBox {
	
	private static NumberFormat FORMAT = NumberFormat.getFormat("000.0000000");
	
	public static enum Type {
		LATITUDE(new DoubleType(-90.0, 90.0)),
		LONGITUDE(new DoubleType(-180.0, 180.0));
		private DoubleType _t;
		private Type(DoubleType t){
			_t = t;
		}
		public DoubleType type(){
			return _t;
		}
		
	}
	
	public interface Listener {
		void changed(GeoCoordinateInput input);
	}
	
	private Type _type;
	
	public GeoCoordinateInput(Type t) {
		super(arc.gui.gwt.widget.input.NumberBox.Format.SIGNED_REAL);
		_type = t;
		setWidth(150);
	}
	
	public void valid(GeoRectangleInput.Validation v){
		// An empty box is not validated, so valid() returns a Validation that keeps its initial
		// false and null reason.
		if(hasSomeValue()){
			_type.type().validate(value(), v);
		}
	}

	public Validity valid() {
		GeoRectangleInput.Validation v = new GeoRectangleInput.Validation();
		valid(v);
		return v;
	}
	
	
	public boolean hasSomeValue() {
		return value() != null;
	}
	
	@Override
	public void setValue(double v) {
		// Passes the value through FormattedDouble with the "000.0000000" pattern before storing
		// it.
		super.setValue(new FormattedDouble(v, FORMAT).doubleValue());
	}
	
	public void addChangeListener(final Listener l) {
		super.addValueChangeHandler(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				String s = event.getValue();
				Double d;
				try {
					// Empty or unparsable text gives null, which skips the re-set but still
					// notifies the listener.
					d = s.length() > 0 ? new Double(s) : null;
				} catch (NumberFormatException e) {
					d = null;
				}
				if (d != null) {
					setValue(d.doubleValue());
				}
				l.changed(GeoCoordinateInput.this);
			}
		});
	}
	
	public void setFormSubmitOnEnter(FormSubmitOnEnter fse) {
		FormSubmitOnEnter.apply(this, fse);
	}
}
