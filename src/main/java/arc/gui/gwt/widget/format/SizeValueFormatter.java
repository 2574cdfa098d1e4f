/*
 * Renders byte counts as HTML, each converted by DataSize and kept on one line with
 * HTMLUtil.noWrap. A collection puts one size per line, separated by <br/>.
 */
package arc.gui.gwt.widget.format;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.util.DataSize;
import arc.gui.util.HTMLUtil;

import java.util.Collection;

public class SizeValueFormatter implements WidgetFormatter<Object, Object> {

	public static final SizeValueFormatter INSTANCE = new SizeValueFormatter();
	
	private String value(Number v) {
		// A null number, including null data, reads as "0 bytes"; a non-Number value throws
		// ClassCastException at the cast.
		if(v == null) {
			return "0 bytes";
		}
		return HTMLUtil.noWrap(DataSize.bytesToString(v.longValue()));
	}
	
	@Override
	public BaseWidget format(Object context, Object data) {
		
		if(data instanceof Collection) {
			String v = null;
			Collection c = (Collection) data;
			
			for(Object o : c) {
				if(v == null) {
					v = value((Number) o);
				} else {
					v += "<br/>" + value((Number) o);
				}
			}
			
			return new HTML(v);
		}
		
		return new HTML(value((Number) data));
	}
}
