/*
 * Adapts the shared CSS helpers to Internet Explorer. Opacity goes through the alpha filter and
 * selection through the element's unselectable property. Text shadow and vertical text write
 * nothing. Linear gradients use the ms-prefixed form when the version compares at or above 10, and
 * otherwise the first colour as a flat background.
 */
package arc.gui.gwt.widget.browser;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.style.dom.CSSOutputStream;
import arc.gui.gwt.widget.Selectable;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.mf.client.util.UserAgent;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;

public class InternetExplorerGUI extends UserAgentGUI {
	
	public final static InternetExplorerGUI INSTANCE = new InternetExplorerGUI();
	
	public InternetExplorerGUI() {
		super();
	}
	/**
	 * An overlay on the DOM element whose native methods set unselectable directly on the
	 * underlying JavaScript object.
	 */
	protected static class IEElement extends Element {
		protected IEElement() {
		}

		public final  native void setUnselectable() /*-{
		this.unselectable ="on";
	}-*/;

		public final  native void setSelectable() /*-{
		this.unselectable ="off";

	}-*/;
	}
	
	@Override
	public void setOpacity(Style s, double opacity) {
		// The 0 to 1 opacity is scaled and truncated: 0.456 becomes alpha(opacity=45).
		s.setProperty("filter","alpha(opacity="+(int)(opacity * 100)+")");
	}

	public void setSelectable(Element e,Selectable ss) {
		// The cast reinterprets the same element so that the native setters can be called on it.
		IEElement iee = (IEElement)e;
		switch(ss) {
		case NONE:
			iee.setUnselectable();
			break;
		default:
			iee.setSelectable();
			break;
		}
	}
	/**
	 * The empty body means text shadows set through this helper have no effect here.
	 */
	public void setTextShadow(Style s,int x,int y,int blurRadius,String colour) {
	}
	/**
	 * IE does not support vertical text
	 */
	@Override
	public boolean supportVerticalText() {
		// Callers can check this before calling setVerticalText, which writes nothing here.
		return false;
	}
	@Override
	public void setVerticalText(Style s) {
	}
	/**
	 * Joins the colours into a comma separated gradient colour list
	 * @param cs
	 * @return
	 */
	private static String specification(Colour[] cs) {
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
		// The user agent is read again on each call, rather than cached in a field.
		UserAgent ua = UserAgent.agent();
		if(ua.version().greaterThanOrEqual(new int[]{10})) {
			String spec = specification(g.colours());
			switch(g.orientation()) {
			case LEFT_TO_RIGHT:	
				s.setProperty("background", "-ms-linear-gradient(left,"+spec+")" );
				break;
			case TOP_TO_BOTTOM:
				s.setProperty("background", "-ms-linear-gradient(top,"+spec+")");
				break;
			}
		} 
		else {
			// The fallback needs at least one colour; an empty array throws here.
			s.setProperty("backgroundColor",g.colours()[0].toHTML());
		}
		
	}
	public void setLinearGradient(CSSOutputStream os,LinearGradient g) {
		UserAgent ua = UserAgent.agent();
		if(ua.version().greaterThanOrEqual(new int[]{10})) {
			String spec = specification(g.colours());
			switch(g.orientation()) {
			case LEFT_TO_RIGHT:	
				os.add("background", "-ms-linear-gradient(left,"+spec+")" );				break;
			case TOP_TO_BOTTOM:
				os.add("background", "-ms-linear-gradient(top,"+spec+")");
				break;
			}
		} 
		else {
			// Uses the hyphenated property name, as in the base class.
			os.add("background-color", g.colours()[0]);
		}
		
	}

}
