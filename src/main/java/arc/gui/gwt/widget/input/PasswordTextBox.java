/*
 * Masked single-line input that wraps the GWT password box, styled with a one-pixel grey border
 * and one-pixel padding.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;

/**
 * Standard password-text-box
 * 
 */
public class PasswordTextBox extends TextWidget<com.google.gwt.user.client.ui.PasswordTextBox> {
	
	static {
		StyleRegistry.register(PasswordTextBox.class)
			.setBorder(1,RGB.GREY_888)
			.setPadding(1)
			;
	}
	public PasswordTextBox() {
		super(new com.google.gwt.user.client.ui.PasswordTextBox());
		initWidget(textBox());
		// Turns off the browser's focus outline.
		domStyle().setProperty("outline","0 none");
		setHeight(18);
	}
}
