package arc.gui.gwt.widget.browser;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.style.BoxShadow;
import arc.gui.gwt.style.dom.CSSOutputStream;
import arc.gui.gwt.widget.Selectable;
import arc.gui.gwt.widget.Transform;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.style.BoxSizing;
import arc.mf.client.util.UserAgent;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;

import java.util.List;

/**
 * Base for per-browser styling; defaults write standard CSS properties and subclasses override
 * where a browser needs prefixes or workarounds.
 */
public abstract class UserAgentGUI {

	
	/**
	 * Set the opacity
	 * @param s
	 * @param opacity a double value in the range <b>0 to 1</b> 
	 */
	public void setOpacity(Style s, double opacity) {
		// Expects a value from 0 to 1.
		s.setOpacity(opacity);
	}
	/**
	 * All 4 sides rounded to radius
	 * @param radius <b>in pixels</b>
	 */
	public void setBorderRadius(Style s,int radius) {
		// Sets all four corners at once, always in pixels.
		s.setProperty("borderRadius", radius+"px");
	}
	
	public void setBorderRadius(CSSOutputStream os,int radius) {
		setBorderRadius(os,radius,Style.Unit.PX);
	}
	public void setBorderRadius(CSSOutputStream os,int radius,Style.Unit u) {
		os.add("border-radius", radius,u);
	}
	
	/**
	 * Set the part of the border radius for the top left, all in pixels
	 * @param s
	 * @param radius
	 */
	public void setBorderRadiusTopLeft(Style s,int radius) {
		setBorderRadiusTopLeft(s,radius,Style.Unit.PX);
	}
	public void setBorderRadiusTopLeft(CSSOutputStream os,int radius) {
		setBorderRadiusTopLeft(os,radius,Style.Unit.PX);
	}
	/**
	 * Set the part of the border radius for the top right
	 * @param s
	 * @param radius
	 */
	public void setBorderRadiusTopRight(Style s,int radius) {
		setBorderRadiusTopRight(s,radius,Style.Unit.PX);
	}
	public void setBorderRadiusTopRight(CSSOutputStream os,int radius) {
		setBorderRadiusTopRight(os,radius,Style.Unit.PX);
	}
	/**
	 * Set the part of the border radius for the bottom left
	 * @param s
	 * @param radius
	 */
	public void setBorderRadiusBottomLeft(Style s,int radius) {
		setBorderRadiusBottomLeft(s,radius,Style.Unit.PX);
	}
	public void setBorderRadiusBottomLeft(CSSOutputStream os,int radius) {
		setBorderRadiusBottomLeft(os,radius,Style.Unit.PX);
	}
	/**
	 * Set the part of the border radius for the bottom right
	 * @param s
	 * @param radius
	 */
	public void setBorderRadiusBottomRight(Style s,int radius) {
		setBorderRadiusBottomRight(s,radius,Style.Unit.PX);
	}
	public void setBorderRadiusBottomRight(CSSOutputStream os,int radius) {
		setBorderRadiusBottomRight(os,radius,Style.Unit.PX);
	}
	/**
	 * Set the part of the border radius for the top left
	 * @param s
	 * @param radius in units u
	 * @param u
	 */
	public void setBorderRadiusTopLeft(Style s,int radius,Style.Unit u) {
		s.setProperty("borderTopLeftRadius", radius+u.getType());
	}
	public void setBorderRadiusTopLeft(CSSOutputStream os,int radius,Style.Unit u) {
		os.add("border-top-left-radius", radius+u.getType());
	}
	/**
	 * Set the part of the border radius for the top right
	 * @param s
	 * @param radius in units u
	 * @param u
	 */
	public void setBorderRadiusTopRight(Style s,int radius,Style.Unit u) {
		s.setProperty("borderTopRightRadius", radius+u.getType());
	}
	public void setBorderRadiusTopRight(CSSOutputStream os,int radius,Style.Unit u) {
		os.add("border-top-right-radius", radius+u.getType());
	}
	/**
	 * Set the part of the border radius for the bottom left
	 * @param s
	 * @param radius in units u
	 * @param u
	 */
	public void setBorderRadiusBottomLeft(Style s,int radius,Style.Unit u) {
		s.setProperty("borderBottomLeftRadius", radius+u.getType());
	}
	public void setBorderRadiusBottomLeft(CSSOutputStream os,int radius,Style.Unit u) {
		os.add("border-bottom-left-radius", radius+u.getType());
	}
	/**
	 * Set the part of the border radius for the bottom right
	 * @param s
	 * @param radius in units u
	 * @param u
	 */
	public void setBorderRadiusBottomRight(Style s,int radius,Style.Unit u) {
		s.setProperty("borderBottomRightRadius", radius+u.getType());
	}
	public void setBorderRadiusBottomRight(CSSOutputStream os,int radius,Style.Unit u) {
		os.add("border-bottom-right-radius", radius+u.getType());
	}
	/**
	 * Set the box shadow of a particular element. 
	 * @param s the <b>Style</b> reference to the widget's element
	 * @param hoffset the horizontal offset, + is right
	 * @param voffset the vertical offset, + is bottom
	 * @param blurDistance the blur distance in pixels
	 * @param spread the spread distance in pixels
	 * @param colour 
	 */
	public void setBoxShadow(Style s,int hoffset,int voffset,int blurDistance,int spread,String colour) {
		s.setProperty("boxShadow", hoffset+"px "+voffset+"px "+blurDistance+"px "+spread+"px "+colour);
	}
	public void setBoxShadow(CSSOutputStream os,int hoffset,int voffset,int blurDistance,int spread,String colour) {
		os.add("box-shadow", this.getBoxShadow(hoffset, voffset, blurDistance, spread, colour));
	}
	public void setBoxShadow(CSSOutputStream os,BoxShadow bs) {
		os.add("box-shadow", this.getBoxShadow(bs));
	}
	
	/**
	 * An attached inset shadow is written first, comma separated, giving layered shadows in one
	 * property value.
	 */
	private String getBoxShadow(BoxShadow bs) {
		StringBuffer sb = new StringBuffer();
		
		if(bs.insetShadow() != null) {
			sb.append(this.getBoxShadow(bs.insetShadow())).append(", ");
		}
		Colour colour = bs.colour();
		// The inset keyword must come before the offsets.
		if(bs.isInset()) {
			sb.append("inset ");
		}
		// A null colour leaves the colour off, so the browser's default shadow colour applies.
		sb.append(this.getBoxShadow(bs.horizontalOffset(), bs.verticalOffset(), bs.blurDistance(), bs.spread(), colour == null ? "" : colour.toHTML()));
		return sb.toString();
	}
	private String getBoxShadow(int hoffset,int voffset,int blurDistance,int spread,String colour) {
		
		// Produces "h v blur spread colour"; for example 2, 3, 4, 0 and black gives "2px 3px 4px
		// 0px black".
		return hoffset+"px "+voffset+"px "+blurDistance+"px "+spread+"px "+colour;
	}
	public void removeBoxShadow(Style s) {
		s.setProperty("boxShadow", "none");
	}

	/**
	 * Enable/Disable selections for this element
	 * <p>
	 * We need to have a differentiation per browser
	 * @param ss one of the possible settings
	 */
	public void setSelectable(Element e,Selectable ss) {
		Style s = e.getStyle();
		// Subclasses replace this where the standard property is not honoured.
		s.setProperty("userSelect", ss.cssString());
	}
	/**
	 * Set the text-shadow for text 
	 * @param s the style reference
	 * @param x the horizontal position
	 * @param y the vertical position in pixels
	 * @param blurRadius the radius in pixels to blur (0 is sharp)
	 * @param colour the colour of the shadow
	 */
	public void setTextShadow(Style s,int x,int y,int blurRadius,String colour) {
		s.setProperty("textShadow", x+"px "+y+"px "+blurRadius+"px "+colour);
	}
	public void setTextShadow(CSSOutputStream os,int x,int y,int blurRadius,String colour) {
		os.add("text-shadow", x+"px "+y+"px "+blurRadius+"px "+colour);
	}
	/**
	 * <p>Return a CSS string which notes each of the transforms.
	 * <p>Each transform is separated with a space
	 * @param ts the list of transforms to apply
	 * @return the css string
	 */
	protected static String convertToCSS(List<Transform> ts) {
		// An empty list returns null rather than an empty string.
		String css = null;
		for(Transform t : ts) {
			
			if(css == null) {
				css = t.cssString();
			}
			else {
				css = css+" "+t.cssString();
			}
			
		}
		return css;
	}
	
	public void transform(Style s,int tx,int ty,List<Transform> ts) {
		if(ts != null) {
			String css = convertToCSS(ts);
			s.setProperty("transform", css);
		}
		// The origin is written even when the transform list is null.
		s.setProperty("transformOrigin",tx+"px "+ty+"px");
		
	}
	public boolean supportVerticalText() {
		return true;
	}
	public void setVerticalText(Style s) {
		// Rotates text to read bottom-to-top while keeping it inside its original box.
		s.setProperty("transform", "rotate(-90deg) translate(0,100%)");
		s.setProperty("transform-origin", "0% 100%");
	}
	public void setLinearGradient(Style s,LinearGradient g) {
		// By default no gradient is drawn; only the first colour is used, and an empty colour
		// array throws.
		s.setProperty("backgroundColor",g.colours()[0].toHTML());
	}
	public void setLinearGradient(CSSOutputStream os,LinearGradient g) {
		os.add("background-color", g.colours()[0]);
	}
	
	/**
	 * @param s
	 * @param bs
	 */
	public void setBoxSizing(Style s, BoxSizing bs) {
		s.setProperty("boxSizing", bs.getCssValue());
	}
	public void setBoxSizing(CSSOutputStream os, BoxSizing bs) {
		os.add("box-sizing", bs.getCssValue());
	}
	/**
	 * This writes box-sizing, the same as setBoxSizing, not a transform property.
	 */
	public void setTransform(Style s, BoxSizing bs) {
		s.setProperty("boxSizing", bs.getCssValue());
	}
	public void setTransform(CSSOutputStream os, BoxSizing bs) {
		os.add("box-sizing", bs.getCssValue());
	}
	
	
	/**
	 * Cached after the first call, so the browser is detected only once.
	 */
	private static UserAgentGUI _uag = null;
	public static UserAgentGUI agent() {
		if(_uag != null) {
			return _uag;
		}
		UserAgent ua = UserAgent.agent();
		// Opera has no case here and gets UnknownGUI.
		switch(ua.browser()) {
		case IE:
			_uag = InternetExplorerGUI.INSTANCE;
			break;
		case FIREFOX:
			_uag = FirefoxGUI.INSTANCE;
			break;
		case SAFARI:
			_uag = SafariGUI.INSTANCE;
			break;
		case CHROME:
			_uag = ChromeGUI.INSTANCE;
			break;
		default:
			_uag = UnknownGUI.INSTANCE;
		}
		return _uag;
	}
	
}
