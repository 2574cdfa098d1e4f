package arc.gui.document;

import arc.gui.gwt.colour.Colour;

import com.google.gwt.dom.client.Element;

import java.util.List;
import java.util.Vector;

/**
 * Class for defining the style of text.
 * 
 * @see Text
 */
public class TextStyle
{
	/**
	 * Enumerator for the available text styles.
	 */
	public static enum Style
	{
		/** No additional style required */
		NONE,
		
		/** Text is underlined */
		UNDERLINE,
		
		/** Text is bold */
		BOLD, 
		
		/** Text is italic */
		ITALIC;
		
		/**
		 * Appliles this style to the given style.
		 * 
		 * @param style
		 */
		public void applyTo(com.google.gwt.dom.client.Style style)
		{
			// NONE falls through with no case and changes nothing.
			switch (this)
			{
			case UNDERLINE:
				style.setProperty("textDecoration", "underline");
				break;

			case BOLD:
				style.setFontWeight(com.google.gwt.dom.client.Style.FontWeight.BOLD);
				break;
				
			case ITALIC:
				style.setFontStyle(com.google.gwt.dom.client.Style.FontStyle.ITALIC);
				break;
			}
		}
	}
	
	/**
	 * Indexes into the four-entry border array; applyTo maps each index to its CSS side.
	 */
	private static final int	BORDER_TOP = 0;
	private static final int	BORDER_LEFT = 1;
	private static final int	BORDER_BOTTOM = 2;
	private static final int	BORDER_RIGHT = 3;
	
	/**
	 * Properties left unset here are looked up on this base style by the render methods, which can
	 * chain through several bases.
	 */
	private TextStyle			_baseStyle = null;
	private String				_fontFamily;
	private int					_fontSize;
	private List<Style>			_styles;
	private Margins				_margins;
	private Padding				_padding;
	private Colour				_colour;
	private Colour				_backgroundColour;
	private Border[]				_borders;
	private int					_minWidth;
	
	/**
	 * Constructor.
	 */
	public TextStyle()
	{
		this(null, -1);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param fontFamily
	 * @param fontSize
	 */
	public TextStyle(String fontFamily, int fontSize)
	{
		_fontFamily = fontFamily;
		_fontSize = fontSize;
		_styles = null;
		_margins = null;
		_padding = null;
		_borders = null;
		_colour = null;
		_backgroundColour = null;
		// -1 marks the minimum width as unset; the font size uses the same marker.
		_minWidth = -1;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param baseStyle This is used to specify the base style for this style to use for un-initialized properties.
	 */
	public TextStyle(TextStyle baseStyle)
	{
		this(null, -1);
		_baseStyle = baseStyle;
	}
	
	/**
	 * Access the base style.
	 * 
	 * @return TextStyle
	 */
	public TextStyle baseStyle()
	{
		return _baseStyle;
	}

	/**
	 * Access the fontFamily property. The returned fontFamily may be <code>null</code>.
	 * 
	 * @return String
	 */
	public String fontFamily()
	{
		return _fontFamily;
	}
	
	/**
	 * Access the fontFamily property for rendering.  The returned fontFamily may be <code>null</code>.
	 * 
	 * @return String
	 */
	public String renderFontFamily()
	{
		// A null family on this style defers to the base style; with no base, null is returned and
		// no font family is written.
		if ((_fontFamily==null)&&(_baseStyle!=null))
		{
			return _baseStyle.renderFontFamily();
		}
		return _fontFamily;
	}

	
	/**
	 * Update the fontFamily property.
	 * 
	 * @param family
	 */
	public void setFontFamily(String family)
	{
		_fontFamily = family;
	}

	/**
	 * Access the fontSize property.
	 * 
	 * @return int
	 */
	public int fontSize()
	{
		return _fontSize;
	}

	/**
	 * Access the fontSize property for rendering.
	 * 
	 * @return int
	 */
	public int renderFontSize()
	{
		// Only -1 counts as unset; any other size, including 0, overrides the base style.
		if ((_fontSize == -1)&&(_baseStyle!=null))
		{
			return _baseStyle.renderFontSize();
		}
		return _fontSize;
	}

	
	/**
	 * Update the fontSize property.
	 * 
	 * @param size
	 */
	public void setFontSize(int size)
	{
		_fontSize = size;
	}

	/**
	 * Access the styles property.
	 * 
	 * @return List
	 */
	public List<Style> styles()
	{
		return _styles;
	}
	
	/**
	 * Access the colour property.
	 * 
	 * @return Colour
	 */
	public Colour renderColour()
	{
		if ((_colour == null)&&(_baseStyle!=null))
		{
			return _baseStyle.renderColour();
		}
		return _colour;
	}

	/**
	 * Update the colour property.
	 * 
	 * @param colour
	 */
	public void setColour(Colour colour)
	{
		_colour = colour;
	}

	/**
	 * Access the backgroundColour property.
	 * 
	 * @return Colour
	 */
	public Colour renderBackgroundColour()
	{
		if ((_backgroundColour == null)&&(_baseStyle!=null))
		{
			return _baseStyle.renderBackgroundColour();
		}
		return _backgroundColour;
	}

	/**
	 * Update the backgroundColour property.
	 * 
	 * @param colour
	 */
	public void setBackgroundColour(Colour colour)
	{
		_backgroundColour = colour;
	}
	
	/**
	 * Access the borderTop property.
	 * 
	 * @return Border
	 */
	public Border borderTop()
	{
		// The array is created lazily, so a style with no border ever set answers null for every
		// side.
		if (_borders == null)
		{
		  return null;
		}
		return _borders[BORDER_TOP];
	}
	
	/**
	 * Creates the borders as required.
	 * 
	 * @return Border[]
	 */
	private Border[] createBorders()
	{
		if (_borders == null)
		{
			// All four sides start as null, so setting one side leaves the others unset.
			_borders = new Border[4];
			for (int i = 0; i < _borders.length; ++i)
			{
			  _borders[i] = null;
			}
		}
		return _borders;
	}
	
	/**
	 * Update the border property for the given side.
	 * 
	 * @param b
	 */
	public void setBorderTop(Border b)
	{
		createBorders()[BORDER_TOP] = b;
	}
	
	/**
	 * Access the borderRight property.
	 * 
	 * @return Border
	 */
	public Border borderRight()
	{
		if (_borders == null)
		{
		  return null;
		}
		return _borders[BORDER_RIGHT];
	}
	
	/**
	 * Update the border property for the given side.
	 * 
	 * @param b
	 */
	public void setBorderRight(Border b)
	{
		createBorders()[BORDER_RIGHT] = b;
	}
	
	/**
	 * Access the borderBottom property.
	 * 
	 * @return Border
	 */
	public Border borderBottom()
	{
		if (_borders == null)
		{
		  return null;
		}
		return _borders[BORDER_BOTTOM];
	}
	
	/**
	 * Update the border property for the given side.
	 * 
	 * @param b
	 */
	public void setBorderBottom(Border b)
	{
		createBorders()[BORDER_BOTTOM] = b;
	}
	
	/**
	 * Access the borderLeft property.
	 * 
	 * @return Border
	 */
	public Border borderLeft()
	{
		if (_borders == null)
		{
		  return null;
		}
		return _borders[BORDER_LEFT];
	}
	
	/**
	 * Update the border property for the given side.
	 * 
	 * @param b
	 */
	public void setBorderLeft(Border b)
	{
		createBorders()[BORDER_LEFT] = b;
	}
	
	/**
	 * Update the border property for all sides.
	 * 
	 * @param b
	 */
	public void setAllBorders(Border b)
	{
		Border[] borders = createBorders();
		borders[BORDER_TOP] = b;
		borders[BORDER_RIGHT] = b;
		borders[BORDER_BOTTOM] = b;
		borders[BORDER_LEFT] = b;
	}

	/**
	 * Access the borders of all sides for rendering.
	 * 
	 * @return Border[]
	 */
	protected Border[] renderBorders()
	{
		// The base is consulted only when no border was ever set here; once any side is set, the
		// other sides no longer inherit from the base.
		if ((_borders == null)&&(_baseStyle!=null))
		{
			return _baseStyle.renderBorders();
		}
		return _borders;
	}
	
	
	
	/**
	 * Access the minWidth property.
	 * 
	 * @return int
	 */
	public int minWidth()
	{
		return _minWidth;
	}
	
	/**
	 * Update the minWidth property.
	 * 
	 * @param width
	 */
	public void setMinWidth(int width)
	{
		_minWidth = width;
	}

	/**
	 * Access the styles property for rendering.
	 * 
	 * @return List
	 */
	public List<Style> renderStyles()
	{
		// Style flags are not merged: once this style has its own list, the base style's list is
		// ignored.
		if ((_styles == null)&&(_baseStyle!=null))
		{
			return _baseStyle.renderStyles();
		}
		return _styles;
	}

	/**
	 * Update the style property.
	 * 
	 * @param styles
	 */
	public void setStyles(Style... styles)
	{
		// Repeated calls add to the existing list rather than replace it, and duplicates are
		// skipped.
		if (_styles == null)
		{
			_styles = new Vector<Style>();
		}
		for (int i = 0; i < styles.length; ++i)
		{
			Style style = styles[i];
			if (!_styles.contains(style))
			{
			  _styles.add(style);
			}
		}
	}

	/**
	 * Access the margins property.
	 * 
	 * @return Margins
	 */
	public Margins margins()
	{
		return _margins;
	}

	/**
	 * Access the margins property for rendering.
	 * 
	 * @return Margins
	 */
	public Margins renderMargins()
	{
		if ((_margins == null)&&(_baseStyle!=null))
		{
			return _baseStyle.renderMargins();
		}
		return _margins;
	}

	/**
	 * Update the margins property.
	 * 
	 * @param margins
	 */
	public void setMargins(Margins margins)
	{
		_margins = margins;
	}
	
	/**
	 * Update the margins property.
	 * 
	 * @param m
	 */
	public void setMargins(int m)
	{
		setMargins(new Margins(m));
	}
	
	/**
	 * Update the left margin.
	 * 
	 * @param p
	 */
	public void setMarginLeft(int p)
	{
		if (_margins == null)
		{
		  // Setting one side creates margins with every other side at 0, so those sides stop
		  // inheriting from the base style.
		  _margins = new Margins(0);
		}
		_margins.setLeft(p);
	}
	
	/**
	 * Update the right margin.
	 * 
	 * @param p
	 */
	public void setMarginRight(int p)
	{
		if (_margins == null)
		{
		  _margins = new Margins(0);
		}
		_margins.setRight(p);
	}
	
	/**
	 * Update the top margin.
	 * 
	 * @param p
	 */
	public void setMarginTop(int p)
	{
		if (_margins == null)
		{
		  _margins = new Margins(0);
		}
		_margins.setTop(p);
	}
	
	/**
	 * Update the bottom margin.
	 * 
	 * @param p
	 */
	public void setMarginBottom(int p)
	{
		if (_margins == null)
		{
		  _margins = new Margins(0);
		}
		_margins.setBottom(p);
	}

	/**
	 * Access the padding property.
	 * 
	 * @return Padding
	 */
	public Padding padding()
	{
		return _padding;
	}

	/**
	 * Access the padding property for rendering.
	 * 
	 * @return Padding
	 */
	public Padding renderPadding()
	{
		if ((_padding == null)&&(_baseStyle!=null))
		{
			return _baseStyle.renderPadding();
		}
		return _padding;
	}
	
	/**
	 * Update the padding property.
	 * 
	 * @param padding
	 */
	public void setPadding(Padding padding)
	{
		_padding = padding;
	}
	
	/**
	 * Updates the padding for all sides with the given value.
	 * 
	 * @param p
	 */
	public void setPadding(int p)
	{
		setPadding(new Padding(p));
	}
	
	/**
	 * Update the left padding.
	 * 
	 * @param p
	 */
	public void setPaddingLeft(int p)
	{
		if (_padding == null)
		{
		  // Setting one side creates padding with every other side at 0, so those sides stop
		  // inheriting from the base style.
		  _padding = new Padding(0);
		}
		_padding.setLeft(p);
	}
	
	/**
	 * Update the Right padding.
	 * 
	 * @param p
	 */
	public void setPaddingRight(int p)
	{
		if (_padding == null)
		{
		  _padding = new Padding(0);
		}
		_padding.setRight(p);
	}
	
	/**
	 * Update the Top padding.
	 * 
	 * @param p
	 */
	public void setPaddingTop(int p)
	{
		if (_padding == null)
		{
		  _padding = new Padding(0);
		}
		_padding.setTop(p);
	}
	
	/**
	 * Update the Bottom padding.
	 * 
	 * @param p
	 */
	public void setPaddingBottom(int p)
	{
		if (_padding == null)
		{
		  _padding = new Padding(0);
		}
		_padding.setBottom(p);
	}
	
	/**
	 * Applies this style to the given element.
	 * 
	 * @param e
	 */
	public void applyTo(Element e)
	{
		applyTo(e.getStyle());
	}
	
	/**
	 * Applies this style to the given style (GWT).
	 * 
	 * @param style
	 */
	private void applyTo(com.google.gwt.dom.client.Style style)
	{
		String ff = renderFontFamily();
		if (ff != null)
		{
			style.setProperty("fontFamily", ff);
		}
		int fs = renderFontSize();
		if (fs != -1)
		{
		  style.setFontSize(fs, com.google.gwt.dom.client.Style.Unit.PX);
		}
		Margins rm = renderMargins();
		if (rm != null)
		{
		  rm.applyTo(style);
		}
		Padding rp = renderPadding();
		if (rp != null)
		{
		  rp.applyTo(style);
		}
		Border[] borders = renderBorders();
		if (borders != null)
		{
			for (int i = 0; i < borders.length; ++i)
			{
				Border b = borders[i];
				// Null entries are sides that were never set and are skipped.
				if (b == null)
				{
					continue;
				}
				switch (i)
				{
				case BORDER_TOP:
					style.setProperty("borderTop", b.convertToDOMString());
					break;
					
				case BORDER_LEFT:
					style.setProperty("borderLeft", b.convertToDOMString());
					break;
					
				case BORDER_BOTTOM:
					style.setProperty("borderBottom", b.convertToDOMString());
					break;
					
				case BORDER_RIGHT:
					style.setProperty("borderRight", b.convertToDOMString());
					break;					
				}
			}
		}
		// The minimum width is not inherited from the base style; only this style's own value is
		// applied.
		int w = minWidth();
		if (w != -1)
		{
			style.setProperty("minWidth", w+"px");
		}
		// Style flags are applied after borders and spacing; the colours follow last.
		List<Style> styles = renderStyles();
		if (styles != null)
		{
			for (Style s : styles)
			{
			  s.applyTo(style);
			}
		}
		Colour c = renderColour();
		if (c != null)
		{
			style.setColor(c.toHTML());
		}
		c = renderBackgroundColour();
		if (c != null)
		{
			style.setBackgroundColor(c.toHTML());
		}
	}
}
