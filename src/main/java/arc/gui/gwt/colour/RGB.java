/*
 * Holds an integer red, green and blue colour, parses it from CSS-style strings or XML, and writes
 * it back as HTML or XML. Channels are never range-checked on construction, so lighter and darker
 * can push them past 0 to 255, and toHTML caps only the top end. Adding alpha yields the RGBA
 * subclass, whose own overrides keep that alpha through later derivation.
 */
package arc.gui.gwt.colour;

import arc.mf.client.util.StringTokenizer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

/**
 * See http://www.w3schools.com/cssref/css_colornames.asp
 * 
 */
public class RGB implements Colour {

	public static final RGB BLACK = new RGB(0, 0, 0);
	public static final RGB WHITE = new RGB(255, 255, 255);
    public static final RGB WHITESMOKE = new RGB(245, 245, 245);
	public static final RGB RED = new RGB(255, 0, 0);
	public static final RGB GREEN = new RGB(0, 128, 0);
	public static final RGB BLUE = new RGB(0, 0, 255);
	public static final RGB ORANGE = new RGB(255, 165, 0);
	public static final RGB GREY = new RGB(128, 128, 128);
	public static final RGB SILVER = new RGB(192, 192, 192);
	public static final RGB YELLOW = new RGB(255, 255, 0);
	public static final RGB LIME = new RGB(0, 255, 0);
	public static final RGB PURPLE = new RGB(142, 53, 239);
	public static final RGB GOLD = new RGB(212, 160, 23);
	public static final RGB MEDIUM_PURPLE = new RGB(147, 112, 219);
	public static final RGB CORNFLOWER_BLUE = new RGB(100, 149, 237);
	public static final RGB LIGHT_STEEL_BLUE = new RGB(176, 196, 222);

    public static final RGB GREY_EEE = new RGB(0xee, 0xee, 0xee);
    public static final RGB GREY_DDD = new RGB(0xdd, 0xdd, 0xdd);
    public static final RGB GREY_CCC = new RGB(0xcc, 0xcc, 0xcc);
    public static final RGB GREY_BBB = new RGB(0xbb, 0xbb, 0xbb);
    public static final RGB GREY_AAA = new RGB(0xaa, 0xaa, 0xaa);
    public static final RGB GREY_999 = new RGB(0x99, 0x99, 0x99);
    public static final RGB GREY_888 = new RGB(0x88, 0x88, 0x88);
    public static final RGB GREY_777 = new RGB(0x77, 0x77, 0x77);
    public static final RGB GREY_666 = new RGB(0x66, 0x66, 0x66);
    public static final RGB GREY_555 = new RGB(0x55, 0x55, 0x55);
    public static final RGB GREY_444 = new RGB(0x44, 0x44, 0x44);
    public static final RGB GREY_333 = new RGB(0x33, 0x33, 0x33);
    public static final RGB GREY_222 = new RGB(0x22, 0x22, 0x22);
    public static final RGB GREY_111 = new RGB(0x11, 0x11, 0x11);

    public static final RGB HONEYDEW = new RGB(240,255,240);
    public static final RGB LAVENDER = new RGB(230,230,250);
    public static final RGB MISTY_ROSE = new RGB(255,228,225);
    public static final RGB PAPAYA_WHIP = new RGB(255,239,213);
    public static final RGB THISTLE = new RGB(216,191,216);

    /**
     * Marked by -1 channels; clamp passes negatives through, so toHTML gives rgb(-1,-1,-1) for
     * this constant.
     */
    public static final RGB TRANSPARENT = new RGB(-1, -1, -1);    

	private int _r;
	private int _g;
	private int _b;
	
	
	public RGB(int r, int g, int b) {
		_r = r;
		_g = g;
		_b = b;
	}
	
	/**
	 * Parse from xml
	 * 
	 * @param xe
	 * @throws Throwable
	 */
	public RGB(XmlElement xe) throws Throwable {
		// Reads the same r, g and b keys that save writes, so a saved colour round-trips through
		// XML.
		_r = xe.intValue("r");
		_g = xe.intValue("g");
		_b = xe.intValue("b");
	}
	
	public int red() {
		return _r;
	}
	
	public int green() {
		return _g;
	}
	
	public int blue() {
		return _b;
	}
	
	public RGBA withAlpha(double alpha) {
		return new RGBA(red(), green(), blue(), alpha);
	}

	@Override
	public RGBA withMultipliedAlpha(double alpha) {
		// An RGB is opaque with alpha 1.0, so the multiplied alpha is just 1.0 times the argument,
		// e.g. 0.4 stays 0.4.
		return withAlpha(alpha);
	}

	
	/**
	 * Overloads rather than overrides equals(Object), so calls made through an Object reference,
	 * as collections make them, do not reach it; an RGBA argument passes the instanceof test and
	 * is compared on its channels alone.
	 */
	public boolean equals(Colour c) {
		
		if (c instanceof RGB) {
			RGB rgb = (RGB)c;
			if (_r != rgb._r)
				return false;
			if (_g != rgb._g)
				return false;
			if (_b != rgb._b)
				return false;
			
			return true;
		}
		return false;
	}
	
	/**
	 * Parse the HTML colour. An "rgba(" prefix gives an RGBA.
	 * 
	 * @param html
	 */
	public static RGB parseHTML(String html) {
		
		if (html.startsWith("rgb(")) {
			
			// Strip the prefix
			html = html.substring(4);
			
			// Drops the closing parenthesis, e.g. "rgb(10,20,30)" becomes "10,20,30" before it is
			// split on commas.
			int idx = html.lastIndexOf(')');
			if (idx != -1) {
				html = html.substring(0, idx);
			}
			
			StringTokenizer st = new StringTokenizer(html, ",");
			// Tokens go straight to parseInt, so a space after a comma throws
			// NumberFormatException.
			int r = Integer.parseInt(st.nextToken());
			int g = Integer.parseInt(st.nextToken());
			int b = Integer.parseInt(st.nextToken());
			
			return new RGB(r, g, b);
			
		} else if (html.startsWith("rgba(")) {
			
			// Strip the prefix
			html = html.substring(5);
			
			int idx = html.lastIndexOf(')');
			if (idx != -1) {
				html = html.substring(0, idx);
			}
			
			StringTokenizer st = new StringTokenizer(html, ",");
			int r = Integer.parseInt(st.nextToken());
			int g = Integer.parseInt(st.nextToken());
			int b = Integer.parseInt(st.nextToken());
			// For "rgba(0,0,0,0.5)" this yields an RGBA with channels 0, 0, 0 and alpha 0.5.
			double a = Double.parseDouble(st.nextToken());
			
			return new RGBA(r, g, b, a);
			
		} else if (html.startsWith("#")) {
			
			return parseRGBDigits(html.substring(1));
		}
		
		// No prefix: treat as bare hex digits
		return parseRGBDigits(html);
	}

	
	/**
	 * Parse the RGB digits.
	 * 
	 * @param html
	 * @return the colour, or null if the length is neither 3 nor 6
	 */
	private static RGB parseRGBDigits(String html) {
		// Short form doubles each digit: "fc0" becomes ff, cc and 00, giving 255, 204 and 0.
		if (html.length()==3) {
			int r = hexToInt(html.substring(0, 1) + html.charAt(0));
			int g = hexToInt(html.substring(1, 2) + html.charAt(1));
			int b = hexToInt(html.substring(2, 3) + html.charAt(2));
			
			return new RGB(r, g, b);
		
		} else if (html.length()==6) {
			// Long form reads digit pairs: "1a2b3c" gives 26, 43 and 60; non-hex digits throw
			// NumberFormatException.
			int r = hexToInt(html.substring(0, 2));
			int g = hexToInt(html.substring(2, 4));
			int b = hexToInt(html.substring(4, 6));
			
			return new RGB(r, g, b);
		}
		
		// Any other length, such as the four digits of "#abcd", makes parseHTML return null.
		return null;
	}
	
	
	private static int hexToInt(String hex) {
		return Integer.parseInt(hex, 16);
	}

	
	
    @Override
	public String toHTML() {
		return "rgb(" + clamp(red()) + "," + clamp(green()) + "," + clamp(blue()) + ")";
    }
    
    @Override
	public RGB toRGB() {
    	return this;
    }
    
    @Override
    public void save(XmlWriter w) {
    	w.add("r", _r);
    	w.add("g", _g);
    	w.add("b", _b);
    }

    @Override
    public double alpha() {
    	return 1.0;
    }

    
    /**
     * Clamp the component value to at most 255.
     * 
     * @param c
     * @return
     */
    protected int clamp(int c) {
    	// Negative values are returned unchanged; only values above 255 are capped, e.g. 300
    	// becomes 255.
    	if (c<0) {
    		return c;
    	}
    	if (c>255) {
    		return 255;
    	}
    	return c;
    }
    
    @Override
    public Colour lighter(double by) {
    	// Adds the same offset to every channel, truncated toward zero: by 0.1 gives dx 25, so
    	// (200,100,50) becomes (225,125,75); by 0.5 gives 128, leaving red at 328 until toHTML
    	// caps it.
    	int dx = (int)(256 * by);
    	return new RGB(_r + dx, _g + dx, _b + dx);
    }
    
    @Override
    public Colour darker(double by) {
    	// Mirror of lighter: by 0.1 turns (20,100,50) into (-5,75,25), and clamp leaves the
    	// negative red as it is.
    	int dx = (int)(256 * by);
    	return new RGB(_r - dx, _g - dx, _b - dx);
    }
    
}
