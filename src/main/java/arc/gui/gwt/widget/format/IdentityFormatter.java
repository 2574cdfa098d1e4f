/*
 * Formats any value into a SimpleHTML widget using toString, set as plain text or as HTML
 * according to the As mode. Collections are joined into one string. Null data yields an empty
 * widget.
 */
package arc.gui.gwt.widget.format;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.SimpleHTML;

import java.util.Collection;

/**
 * A trivial formatter to display the value as text.
 */
public class IdentityFormatter implements WidgetFormatter<Object, Object> {

	public enum As {
		TEXT,
		HTML;
		public void set(SimpleHTML fv, String value) {
			switch(this) {
			case TEXT:
				fv.setText(value);
				break;
			case HTML:
				fv.setHTML(value);
				break;
			default:
				fv.setText(value);
				break;
			}
		}
	}
	/**
	 * Shared instances, one per mode; they hold no state beyond the mode.
	 */
	public static final IdentityFormatter TEXT_INSTANCE = new IdentityFormatter(As.TEXT);
	public static final IdentityFormatter HTML_INSTANCE = new IdentityFormatter(As.HTML);
	
	private As _as;
	
	public IdentityFormatter(As as) {
		_as = as;
	}
	
	@Override
	public BaseWidget format(Object context, Object data) {
		
		SimpleHTML fv = new SimpleHTML();
		
		if(data != null) {
			
			if(data instanceof Collection) {
				String v = null;
				Collection c = (Collection) data;
				
				// Joins elements with ", " in TEXT mode and "<br/>" in HTML mode, so [a, b] gives
				// "a, b" or "a<br/>b".
				for(Object o : c) {
					if(v == null) {
						v = o.toString();
					} else {
						if(_as.equals(As.TEXT)) {
							v += ", " + o.toString();
						} else {
							v += "<br/>" + o.toString();
						}
					}
				}
				
				_as.set(fv, v);
			} else {
				_as.set(fv, data.toString());
			}
		}
		
		return fv;
	}
}
