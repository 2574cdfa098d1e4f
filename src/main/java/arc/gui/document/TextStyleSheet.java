package arc.gui.document;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for representing a collection/sheet of <code>TextStyles</code>.
 */
public class TextStyleSheet
{
	/**
	 * One shared default for all callers; it stays null until setDefaultStyleSheet is called.
	 */
	private static TextStyleSheet _default = null;
	
	private String 						_name;
	private Map<String, TextStyle>	_styles;
	
	/**
	 * Constructor.
	 */
	public TextStyleSheet()
	{
		this(null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name The name of the style sheet.
	 */
	public TextStyleSheet(String name)
	{
		_name = name;
		_styles = new HashMap<String, TextStyle>();
	}
	
	/**
	 * Gets the name of this style sheet.
	 * 
	 * @return String
	 */
	public String name()
	{
		return _name;
	}
	
	/**
	 * Adds the given text style to the sheet.
	 * 
	 * @param name
	 * @param style
	 */
	public void add(String name, TextStyle style)
	{
		// A name that is already present has its style replaced.
		_styles.put(name, style);
	}
	
	/**
	 * Returns the text style for the first of the given names
	 * defined in the sheet, otherwise returns null.
	 * 
	 * @param names
	 * 
	 * @return TextStyle
	 */
	public TextStyle style(String... names)
	{
		// Names are tried in the given order and the first defined one wins, so callers list the
		// most specific name first.
		for (int i = 0; i < names.length; ++i)
		{
			TextStyle ts = _styles.get(names[i]);
			if (ts != null)
			{
			  return ts;
			}
		}
		return null;
	}
	
	/**
	 * Returns the default style sheet.
	 * 
	 * @throws AssertionError In case no default style sheet is defined.
	 * 
	 * @return TextStyleSheet
	 */
	public static TextStyleSheet defaultStyleSheet()
	{
		// Reading before a default is set throws rather than returning null.
		if (_default == null)
		{
			throw new AssertionError("Default style sheet has not been set.");
		}
		return _default;
	}
	
	/**
	 * Updates the default style sheet to use.
	 * 
	 * @param ss
	 */
	public static void setDefaultStyleSheet(TextStyleSheet ss)
	{
		_default = ss;
	}
}
