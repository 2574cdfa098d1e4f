/*
 * Builds two styles once, on class load: a base Arial 12 style in StyleSet.INSTANCE for body,
 * table cells and selects, and a lazily built registered style whose "text" variant sets line
 * height 120, which each instance applies to its Div.
 */
package arc.gui.gwt.style;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.Div;

public class Typography extends BaseWidget {
	
	private static StyleRef _styleRef;
	
	static {
		defineFontStyling(StyleSet.INSTANCE.createNewStyle(Typography.class))
				.setSelector("body, table td, select");
		_styleRef = StyleRegistry.register(Typography.class, new StyleDefinition() {
			@Override
			public void define(Style s) {
				defineFontStyling(s).defineVariant("text").setLineHeight(120);
			}
		});
	}

	public static Style textStyle() {
		return _styleRef.style().variant("text");
	}
	
	protected static Style defineFontStyling(Style s) {
		return s.setFontFamily("Arial, sans-serif").setFontSize(12);
	}
	
	public static int lineHeightPx(HasStyle s) {
		int fontSize = s.fontSize();
		if (fontSize != Integer.MIN_VALUE) {
			double lineHeight = s.lineHeight();
			if (lineHeight != Integer.MIN_VALUE && lineHeight != 1) {
				// Font size 12 with line height 120 gives ceil(14.4) = 15; an unset line height or
				// 1 falls back to the font size, and an unset font size gives -1.
				return (int) Math.ceil(fontSize * lineHeight / 100.0);
			} else {
				return fontSize;
			}
		} else {
			return -1;
		}
	}
	
	public static int fontSizeForLine(int px, int lineHeightPct) {
		double lh = lineHeightPct / 100.0;
		double fs = ((double)px) / lh;
		return (int)fs;
	}
	
	public static int lineHeightPct(int fontSize, int lineHeightPx){
		return (int) (((double)lineHeightPx) * 100.0 / fontSize);
	}
	
	private Div _w;

	public Typography(String text) {
		_w = new Div(text);
		initWidget(_w);
		textStyle().applyTo(_w);
	}
}
