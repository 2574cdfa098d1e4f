/*
 * Holds one sort rule (a key, a direction, and whether nulls are included) and writes it in two
 * XML forms. describe emits a sort element that adds order desc and nulls include only when they
 * differ from ascending and nulls left out. save emits a sort-order element, which the XmlElement
 * constructor reads back.
 */
package arc.mf.model.asset.filter;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class SortOrder {

	private String _key;
	private boolean _ascending;
	private boolean _includeNulls;

	/**
	 * Defaults to ascending, with nulls left out.
	 */
	public SortOrder(String key) {
		this(key, true, false);
	}

	public SortOrder(String key, boolean ascending) {
		this(key, ascending, false);
	}

	public SortOrder(String key, boolean ascending, boolean includeNull) {
		_key = key;
		_ascending= ascending;
		_includeNulls= includeNull;
	}

	public SortOrder(XmlElement xe) throws Throwable {
		_key = xe.value("key");
		_ascending= xe.booleanValue("ascending", true);
		// Reads what save writes: nulls, left out when true.
		_includeNulls= xe.booleanValue("nulls", true);
	}

	public String key() { return _key; }

	public boolean ascending() { return _ascending; }

	public boolean includeNulls() { return _includeNulls; }

	public void describe(XmlWriter w) {
		w.push("sort");
		w.add("key", _key);
		if (!_ascending) {
			w.add("order", "desc");
		}
		if (_includeNulls) {
			w.add("nulls", "include");
		}
		w.pop();
	}

	public void save(XmlWriter w) {
		w.push("sort-order");
		w.add("key", _key);
		if (!_ascending) {
			w.add("ascending", false);
		}
		if (!_includeNulls) {
			w.add("nulls", false);
		}
		w.pop();
	}

}
