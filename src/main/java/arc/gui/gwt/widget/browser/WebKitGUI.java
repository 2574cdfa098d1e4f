/*
 * Writes WebKit-prefixed CSS for box shadows, transforms, vertical text, user selection, linear
 * gradients and box sizing, replacing the UserAgentGUI versions. Each setting goes either onto a
 * live element Style, which takes camel-case names such as webkitBoxShadow, or into a
 * CSSOutputStream, which takes hyphenated names. Both gradient methods build their colour
 * arguments with specification() and then wrap them in a -webkit-gradient(linear, ...) value.
 */
package arc.gui.gwt.widget.browser;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.style.dom.CSSOutputStream;
import arc.gui.gwt.widget.Selectable;
import arc.gui.gwt.widget.Transform;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.style.BoxSizing;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;

import java.util.List;

public class WebKitGUI extends UserAgentGUI {

	@Override
	public void setBoxShadow(Style s, int hoffset, int voffset, int blurDistance, int spread, String colour) {
		// Define shadow
		s.setProperty("webkitBoxShadow", hoffset + "px " + voffset + "px " + blurDistance + "px " + spread + "px "
				+ colour);
	}

	@Override
	public void removeBoxShadow(Style s) {
		s.setProperty("webkitBoxShadow", "none");
	}

	@Override
	public void transform(Style s, int tx, int ty, List<Transform> ts) {
		// A null transform list leaves any existing webkitTransform in place, but the transform
		// origin below is still written.
		if (ts != null) {
			// Define transformation

			String css = convertToCSS(ts);
			s.setProperty("webkitTransform", css);
		}

		s.setProperty("webkitTransformOrigin", tx + "px " + ty + "px");
	}

	@Override
	public void setVerticalText(Style s) {
		// Vertical text
		s.setProperty("webkitTransform", "rotate(-90deg) translate(0,100%)");
		// Rotating about the bottom-left corner and then moving down by the element's own height
		// turns the text to read upwards.
		s.setProperty("webkitTransformOrigin", "0% 100%");
	}

	@Override
	public void setSelectable(Element e, Selectable ss) {
		// ALL is written as the TEXT value. Every other Selectable is written through its own
		// cssString().
		switch (ss) {
		case ALL:
			ss = Selectable.TEXT;
			break;
		default:
			// Do nothing
			break;
		}

		e.getStyle().setProperty("webkitUserSelect", ss.cssString());
	}

	/**
	 * Builds from(first), color-stop(...) for each inner colour, then to(last). The array needs at
	 * least one colour, because cs[0] is read without a check. With a single colour, from and to
	 * use the same colour. Example with 4 colours: delta = 1/3, so cs[1] gets a stop at about
	 * 0.333 and cs[2] at about 0.667. The stop is added up on each pass rather than recomputed, so
	 * it prints as a full double.
	 */
	private static String specification(Colour[] cs) {
		StringBuffer sb = new StringBuffer();

		sb.append("from(");
		sb.append(cs[0].toHTML());
		sb.append("),");

		if (cs.length > 2) {
			double delta = 1.0 / (cs.length - 1);
			double csd = delta;
			for (int i = 1; i < (cs.length - 1); i++) {
				sb.append("color-stop(");
				sb.append(csd);
				sb.append(",");
				sb.append(cs[i].toHTML());
				sb.append("),");
				csd += delta;
			}
		}

		sb.append("to(");
		sb.append(cs[cs.length - 1].toHTML());
		sb.append(")");

		return sb.toString();
	}

	@Override
	public void setLinearGradient(Style s, LinearGradient g) {
		String spec = specification(g.colours());

		switch (g.orientation()) {
		case LEFT_TO_RIGHT:
			s.setProperty("backgroundImage", "-webkit-gradient(linear,left top,right top," + spec + ")");
			break;
		case TOP_TO_BOTTOM:
			s.setProperty("backgroundImage", "-webkit-gradient(linear,left top,left bottom," + spec + ")");
			break;
		// Orientations other than these two leave the background image as it was.
		default:
			break;
		}
	}

	@Override
	public void setLinearGradient(CSSOutputStream os, LinearGradient g) {
		String spec = specification(g.colours());

		switch (g.orientation()) {
		case LEFT_TO_RIGHT:
			os.add("background-image", "-webkit-gradient(linear,left top,right top," + spec + ")");
			break;
		case TOP_TO_BOTTOM:
			os.add("background-image", "-webkit-gradient(linear,left top,left bottom," + spec + ")");
			break;
		default:
			break;
		}
	}

	@Override
	public void setBoxSizing(Style s, BoxSizing bs) {
		// Box sizing
		s.setProperty("webkitBoxSizing", bs.getCssValue());
	}

	@Override
	public void setBoxSizing(CSSOutputStream os, BoxSizing bs) {
		os.add("-webkit-box-sizing", bs.getCssValue());
	}
}
