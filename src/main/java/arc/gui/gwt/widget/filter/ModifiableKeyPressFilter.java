/*
 * Delegates to a filter that can be swapped or cleared at any time; with no filter set, every
 * character is allowed.
 */
package arc.gui.gwt.widget.filter;

public class ModifiableKeyPressFilter implements KeyPressFilter {
	private KeyPressFilter _f;

	public ModifiableKeyPressFilter() {
	}
	
	public ModifiableKeyPressFilter(KeyPressFilter f) {
		_f = f;
	}
	
	public void setFilter(KeyPressFilter f) {
		_f = f;
	}
	
	public void clear() {
		_f = null;
	}

	@Override
	public boolean allow(String value, char c) {
		if(_f == null) return true;
		return _f.allow(value, c);
	}
}
