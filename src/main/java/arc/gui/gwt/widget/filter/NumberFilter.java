/*
 * Key filter for numeric text that checks each typed character against the current value. It
 * allows digits up to integer and decimal limits, one decimal point, a leading sign when signed,
 * and an infinity marker. The limits default to Integer.MAX_VALUE, which means unlimited. SIGNED
 * and UNSIGNED are shared static instances, so calling setters on them changes them for every
 * user.
 */
package arc.gui.gwt.widget.filter;

public class NumberFilter implements KeyPressFilter {
	public static final NumberFilter SIGNED = new NumberFilter(true);
	public static final NumberFilter UNSIGNED = new NumberFilter(false);
	
	private boolean _signed;
	private int _nbIntegerDigits;
	private int _nbDecimalDigits;
	private boolean _allowInfinity;
	
	public NumberFilter(boolean signed) {
		_signed = signed;
		_nbIntegerDigits = Integer.MAX_VALUE;
		_nbDecimalDigits = Integer.MAX_VALUE;
		_allowInfinity = true;
	}
	
	public void setNumberIntegerDigits(int nb) {
		_nbIntegerDigits = nb;
	}
	
	public void setNumberDecimalDigits(int nb) {
		_nbDecimalDigits = nb;
	}
	
	public void setAllowInfinity(boolean allowInfinity) {
		_allowInfinity = allowInfinity;
	}

	@Override
	public boolean allow(String value, char c) {
		
		/*
		 * Numbers OK...
		 */
		if(Character.isDigit(c)) {
			if(value != null) {
				// check the digits, and only allow up to the max
				final int didx = value.indexOf('.');
				if(didx == -1) {
					// Without a point, every digit counts as an integer digit; with a limit of 3
					// and value "123", a fourth digit is refused.
					if(_nbIntegerDigits < Integer.MAX_VALUE && numberOfDigits(value, 0, value.length()) == _nbIntegerDigits) {
						return false;
					}
				} else {
					// check decimals
					if(_nbDecimalDigits < Integer.MAX_VALUE && numberOfDigits(value, didx+1, value.length()) == _nbDecimalDigits){
						return false;
					}
				}
			}
			return true;
		}
		
		switch(c) {
		case '\b':
			/*
			 * Always allow back space
			 */
			return true;
		case '+':
		case '-':
			/*
			 * Signed or unsigned
			 */
			if(!_signed) {
				return false;
			}
			
			// A sign is accepted only when there is no current value (null).
			if(value == null) {
				return true;
			}
			
			// cannot have + or - in a non empty value.
			return false;
		case '.':
			if(_nbDecimalDigits==0) {
				return false;
			}
			/*
			 * Decimal point is OK.
			 */
			if(value == null || value.indexOf('.')==-1) {
				return true;
			}
			return false;
		case 'i':
		case 'I':
			/*
			 * Infinity is allowed
			 */
			if(!_allowInfinity) {
				return false;
			}
			if(value == null) {
				return true;
			}
			if(value.equals("-")) {
				return true;
			}
			return false;
		}
		
		return false;
	}

	private int numberOfDigits(String value, int start, int end) {
		int nb = 0;
		for(int i=start; i<end; i++) {
			if(Character.isDigit(value.charAt(i))) {
				nb++;
			}
		}
		return nb;
	}
}
