/*
 * Accepts digits and dots for dotted numbers. A dot is refused on a null value, directly after
 * another dot, or once maxDepth dots exist; with maxDepth 2, "1.2" takes a dot but "1.2.3" does
 * not.
 */
package arc.gui.gwt.widget.filter;

import arc.mf.client.util.StringUtil;

public class HierarchicalNumberFilter implements KeyPressFilter {
	private int _maxDepth;

	public HierarchicalNumberFilter(int maxDepth) {
		_maxDepth = maxDepth;
	}
	
	@Override
	public boolean allow(String value, char c) {
		
		if(Character.isDigit(c)) {
			return true;
		}
		
		switch(c) {
		case '.':
			if(value == null || value.endsWith(".")) {
				return false;
			}
			int nb = StringUtil.count(value, '.');
			if(nb >= _maxDepth) {
				return false;
			}
			return true;
		}
		
		return false;
	}
}
