/*
 * Wraps another filter behind an on/off switch, on by default. While enabled it delegates; while
 * disabled, every character is allowed.
 */
package arc.gui.gwt.widget.filter;

public class SwitchableKeyPressFilter implements KeyPressFilter {
	private KeyPressFilter _f;
	/**
	 * Read on each call, so toggling takes effect for the next key without rebuilding the filter.
	 */
	private boolean _enabled;

	public SwitchableKeyPressFilter(KeyPressFilter f) {
		this(f, true);
	}
	
	public SwitchableKeyPressFilter(KeyPressFilter f, boolean enabled) {
		_f = f;
		_enabled = enabled;
	}
	
	public void enable(){
		_enabled =true;
	}
	
	public void disable(){
		_enabled = false;
	}
	
	public void setEnabled(boolean enabled){
		_enabled = enabled;
	}

	@Override
	public boolean allow(String value, char c) {
		if(_enabled) {
			return _f.allow(value, c);
		}
		
		// default to always allow
		return true;
	}
}
