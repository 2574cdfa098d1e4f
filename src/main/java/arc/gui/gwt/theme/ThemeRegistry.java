/*
 * Holds the process-wide current theme, which starts as the standard theme.
 */
package arc.gui.gwt.theme;

public class ThemeRegistry {

	private static Theme _current = new StandardTheme();

	public static Theme current() {

		return _current;
	}

	public void setCurrentTheme(Theme theme) {

		_current = theme;
	}

}
