/*
 * A grid row holding an optional data object, a lazily created map from column key to cell value,
 * and an optional tooltip. A map given to the constructor is stored as is, so later set calls
 * write into that same map.
 */
package arc.gui.gwt.widget.list;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.tip.StaticToolTip;
import arc.gui.gwt.widget.tip.ToolTip;

import java.util.HashMap;
import java.util.Map;

public class ListGridEntry<T> {

	private Map<Object, Object> _values;
	private T _data;
	private ToolTip<T> _tt = null;

	public ListGridEntry() {

		_values = null;
		_data = null;
	}

	public ListGridEntry(T data) {

		_values = null;
		_data = data;
	}

	public ListGridEntry(Object key, Object value) {

		_values = null;
		_data = null;

		set(key, value);
	}

	public ListGridEntry(Map<Object, Object> values) {

		_values = values;
		_data = null;
	}

	public  ToolTip<T> toolTip() {
		
		return _tt;
	}
	
	public void setDescription(String description) {
		
		_tt = new StaticToolTip(description);
	}
	
	public void setToolTip(ToolTip<T> tip) {
		
		_tt = tip;
	}
	
	public T data() {

		return _data;
	}

	public void setData(T data) {

		_data = data;
	}

	// A widget standing for the whole row in place of column values; null for an ordinary entry.
	public BaseWidget gui() {

		return null;
	}

	/**
	 * Creates the map on first use; a repeated key replaces its earlier value.
	 */
	public void set(Object key, Object value) {

		if (_values == null) {

			_values = new HashMap<Object, Object>();
		}

		_values.put(key, value);
	}

	/**
	 * Returns null both for an absent key and when no values were ever set.
	 */
	public Object value(Object key) {

		if (_values == null) {

			return null;
		}

		return _values.get(key);
	}

}
