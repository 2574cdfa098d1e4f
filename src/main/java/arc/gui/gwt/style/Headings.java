/*
 * Registers a bold heading style that extends the shared text style, with variants h1 to h5 at
 * font sizes 24, 22, 20, 14 and 12, and returns each variant from a static accessor.
 */
package arc.gui.gwt.style;

import com.google.gwt.dom.client.Style.FontWeight;

public class Headings {
	
	private static StyleRef _styleRef = StyleRegistry.register(
			Headings.class, new StyleDefinition() {
				@Override
				public void define(Style s) {
					// Each parent() call returns to the base style, so the next defineVariant is a
					// sibling. Only h5 also gets a line height, of 140.
					s.setFontWeight(FontWeight.BOLD)
					.extend(Typography.textStyle())
					.defineVariant("h1").setFontSize(24).parent()
					.defineVariant("h2").setFontSize(22).parent()
					.defineVariant("h3").setFontSize(20).parent()
					.defineVariant("h4").setFontSize(14).parent()
					.defineVariant("h5").setFontSize(12)
					.setLineHeight(140).parent();
				}				
			});
	
	public static Style h1() {
		return _styleRef.style().variant("h1");
	}
	
	public static Style h2() {
		return _styleRef.style().variant("h2");
	}
	
	public static Style h3() {
		return _styleRef.style().variant("h3");
	}
	
	public static Style h4() {
		return _styleRef.style().variant("h4");
	}
	
	public static Style h5() {
		return _styleRef.style().variant("h5");
	}
}
