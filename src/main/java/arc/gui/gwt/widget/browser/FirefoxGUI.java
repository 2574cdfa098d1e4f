/*
 * Adapts the shared CSS helpers to Firefox, choosing between standard properties and Moz-prefixed
 * ones from the browser version, which the constructor reads once. Gradients are turned on when
 * the version compares at or above 3.6, and standard border radius and box shadow through the base
 * class when it compares at or above 4. Below those versions it falls back to prefixed properties,
 * or to a flat first colour for gradients. Selection, transforms, vertical text and box sizing
 * always use the prefixed forms.
 */
package arc.gui.gwt.widget.browser;

import arc.gui.gwt.colour.Colour;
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
 * Firefox specifications and fixes
 * 
 *
 */
public class FirefoxGUI extends UserAgentGUI {
	
	/**
	 * Built when the class loads, so the user agent is read at that point.
	 */
	public final static FirefoxGUI INSTANCE = new FirefoxGUI();
	
	/**
	 * These flags are fixed for the instance's lifetime and are not read again from the user
	 * agent.
	 */
	private boolean _html5Borders;
	private boolean _html5Shadows;
	private boolean _supportGradient;
	
	public FirefoxGUI() {
		super();
		UserAgent ua = UserAgent.agent();
		
		_html5Borders = false;
		_html5Shadows = false;
		
		_supportGradient = false;
		// The version must compare greater than or equal to 3.6 for gradients to be written.
		if(ua.version().greaterThanOrEqual(new int[]{3,6})) {
			_supportGradient = true;
		}
		
		// One check sets both flags, so borders and shadows always switch together.
		if(ua.version().greaterThanOrEqual(new int[]{4})) {
			_html5Borders = true;
			_html5Shadows = true;
		}
	}
	
	@Override
	public void setSelectable(Element e,Selectable ss) {
		switch(ss) {
		case NONE:
			// NONE maps to the prefixed keyword; every other setting uses its own CSS string.
			e.getStyle().setProperty("MozUserSelect", "-moz-none");
			break;
		default:
			e.getStyle().setProperty("MozUserSelect", ss.cssString());
			break;
		}

	}
	
	public void setBorderRadius(Style s,int radius) {
		if(_html5Borders) {
			// The base method writes the standard borderRadius with a px suffix.
			super.setBorderRadius(s, radius);
		}
		else {
			s.setProperty("MozBorderRadius", radius+"px");
		}
	}

	public void setBorderRadiusTopLeft(Style s,int radius) {
		if(_html5Borders) {
			// The base goes through its unit overload with pixels; the prefixed corner names below
			// use a lowercase second word, as in Topleft.
			super.setBorderRadiusTopLeft(s, radius);
		}
		else {
			s.setProperty("MozBorderRadiusTopleft", radius+"px");
		}
	}
	public void setBorderRadiusTopRight(Style s,int radius) {
		if(_html5Borders) {
			super.setBorderRadiusTopRight(s, radius);
		}
		else {
			s.setProperty("MozBorderRadiusTopright", radius+"px");
		}
	}
	public void setBorderRadiusBottomLeft(Style s,int radius) {
		if(_html5Borders) {
			super.setBorderRadiusBottomLeft(s, radius);
		}
		else {
			s.setProperty("MozBorderRadiusBottomleft", radius+"px");
		}
	}
	public void setBorderRadiusBottomRight(Style s,int radius) {
		if(_html5Borders) {
			super.setBorderRadiusBottomRight(s, radius);
		}
		else {
			s.setProperty("MozBorderRadiusBottomright", radius+"px");
		}
	}
	public void setBoxShadow(Style s,int hoffset,int voffset,int blurDistance,int spread,String colour) {
		if(_html5Shadows) {
			super.setBoxShadow(s, hoffset, voffset, blurDistance, spread, colour);
		}
		else {
			// Same value layout as the base: offsets 2 and 3, blur 4, spread 0 and colour c give
			// "2px 3px 4px 0px c".
			s.setProperty("MozBoxShadow", hoffset+"px "+voffset+"px "+blurDistance+"px "+spread+"px "+colour);
		}
	}
	@Override
	public void removeBoxShadow(Style s) {
		if(_html5Shadows) {
			super.removeBoxShadow(s);
		}
		else {
			s.setProperty("MozBoxShadow", "none");
		}
	}
	@Override
	public void transform(Style s, int tx,int ty,List<Transform> ts) {
		// A null list leaves any existing transform in place, but the origin is always written.
		if(ts != null) {
			String css = convertToCSS(ts);
			s.setProperty("MozTransform", css);
		}
		s.setProperty("MozTransformOrigin",tx+"px "+ty+"px");
	}
	@Override
	public void setVerticalText(Style s) {
		// Same rotation and origin as the base method, but under the Moz-prefixed property names.
		s.setProperty("MozTransform", "rotate(-90deg) translate(0,100%)");
		s.setProperty("MozTransformOrigin", "0% 100%");

	}
	/**
	 * Joins the colours into a comma separated gradient colour list
	 * @param cs
	 * @return
	 */
	private static String specification(Colour[] cs) {
		// Two colours give their toHTML strings joined by a single comma with no space.
		StringBuffer sb = new StringBuffer();
		for(Colour c : cs) {
			if(sb.length() > 0) {
				sb.append(",");
			}
			sb.append(c.toHTML());
		}
		return sb.toString();
	}
	@Override
	public void setLinearGradient(Style s,LinearGradient g) {
		if(_supportGradient)  {
			String spec = specification(g.colours());
			switch(g.orientation()) {
			case LEFT_TO_RIGHT:	
				s.setProperty("background", "-moz-linear-gradient(left,"+spec+")" );
				break;
			case TOP_TO_BOTTOM:
				s.setProperty("background", "-moz-linear-gradient(top,"+spec+")");
				break;
			}
		} 
		else {
			// The fallback needs at least one colour; an empty array throws here.
			s.setProperty("backgroundColor",g.colours()[0].toHTML());
		}
		
	}
	public void setLinearGradient(CSSOutputStream os,LinearGradient g) {
		if(_supportGradient)  {
			// Builds the same comma-joined list as specification, inline.
			StringBuffer sb = new StringBuffer();
			for(Colour c : g.colours()) {
				if(sb.length() > 0) {
					sb.append(",");
				}
				sb.append(c.toHTML());
			}
			switch(g.orientation()) {
			case LEFT_TO_RIGHT:	
				os.add("background", "-moz-linear-gradient(left,"+sb.toString()+")" );				break;
			case TOP_TO_BOTTOM:
				os.add("background", "-moz-linear-gradient(top,"+sb.toString()+")");
				break;
			}
		} 
		else {
			// The Colour object itself is passed to the stream rather than its toHTML string.
			os.add("background-color", g.colours()[0]);
		}
		
	}
	/**
	 * @param s
	 * @param bs
	 */
	@Override
	public void setBoxSizing(Style s, BoxSizing bs) {
		// Box sizing is always written under the prefixed name, whatever the version.
		s.setProperty("MozBoxSizing", bs.getCssValue());
	}
	@Override
	public void setBoxSizing(CSSOutputStream os, BoxSizing bs) {
		os.add("-moz-box-sizing", bs.getCssValue());
	}


}
