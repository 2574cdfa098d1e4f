/*
 * Collects CSS property name/value pairs in a map and writes them onto a GWT Style in one pass; a
 * later put for the same name replaces the earlier value.
 */
package arc.gui.gwt.widget.style;

import com.google.gwt.dom.client.Style;

import java.util.HashMap;
import java.util.Map;

public class StyleSpec {
	
	private Map<String,String> _styles = new HashMap<String,String>();
	
	/**
	 * Constructor.
	 */
	public StyleSpec() {
	}
	
	/**
	 * Constructor from alternating property names and values.
	 */
	public StyleSpec(String[] spec) {
		
		// 1. Set styles
		for(int i=0;i<spec.length;i+=2) {
			// Expects an even-length array with each name at even index i and its value at i+1,
			// e.g. {"color","red"} gives one entry.
			_styles.put(spec[i], spec[i+1]);
		}
	}
	
	public void setColour(String colour ) {
		_styles.put("color", colour);
	}
	
	
	public void setBackgroundColour(String colour) {
		_styles.put("backgroundColor", colour);
	}
	
	public void applyTo(Style s) {
		// Iterates in HashMap order, so properties are set in no fixed sequence.
		for(Map.Entry<String, String> me: _styles.entrySet()) {
			s.setProperty(me.getKey(), me.getValue());
		}
	}
}
