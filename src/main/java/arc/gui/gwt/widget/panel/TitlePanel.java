package arc.gui.gwt.widget.panel;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.label.Label;

import com.google.gwt.dom.client.Style;

/**
 * A simple panel styled for use as a header within a panel, displaying the title of the group.
 */
public class TitlePanel extends CenteringPanel {

	public TitlePanel(String title) {
		setContent(new Label(title));
		setWidth100();
		// Fixed 20px height with a 100% line height.
		setHeight(20);
	}

	public static final Colour HEADER_COLOUR_LIGHT = RGB.GREY_EEE;
	public static final Colour HEADER_COLOUR_DARK = RGB.GREY_CCC;

	static {
		StyleRegistry.register(TitlePanel.class)
				.setBorderBottom(1, Style.BorderStyle.SOLID, RGB.GREY_CCC)
				.setLineHeight(100)
				.setFontWeight(Style.FontWeight.BOLD)
				.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, HEADER_COLOUR_LIGHT, HEADER_COLOUR_DARK));
	}
}
