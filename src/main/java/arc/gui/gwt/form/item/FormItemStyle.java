package arc.gui.gwt.form.item;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.Selectable;
import arc.gui.gwt.widget.browser.UserAgentGUI;
import arc.gui.gwt.widget.input.IsInput;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

/**
 * A utility which checks the object coming in for a GUI element
 * and determines whether to apply styles to the HTML element directly
 * or through GWT wrappers.
 */
public class FormItemStyle {

    public static final Colour   BORDER_COLOUR		= RGB.GREY_CCC;
	public static final Style.BorderStyle BORDER_STYLE		= Style.BorderStyle.SOLID;
	public static final int 	BORDER_WIDTH			= 1;
	   
    public static final int 	MARGIN					= 1;
    
    public static final Colour   READ_ONLY_BORDER_COLOUR	= RGB.GREY_DDD;
	public static final Style.BorderStyle READ_ONLY_BORDER_STYLE	= Style.BorderStyle.DOTTED;

	/*******************************************************************
	 * For Form items that are for read-write content we want them
	 * to have a narrow border.
	 * 
	 */
	public static void applyReadWriteTo(Widget w) {
		Element el = w.getElement();
		// IsInput is tested before HasStyle, so input widgets get the border on their inner input
		// rather than on the wrapper.
		if (w instanceof IsInput) {
			HasStyle hs = ((IsInput)w).styleForInput();
			applyReadWriteTo(hs);
		} else if (w instanceof HasStyle) {
			HasStyle hs = (HasStyle)w;
			applyReadWriteTo(hs);
		} else {
			applyReadWriteTo(el.getStyle());
		}
		/*
		 * Make the text selectable
		 */
		UserAgentGUI.agent().setSelectable(el,Selectable.TEXT);
	}
	
	/*******************************************************************
	 * For Form items that are for read-only content we want them
	 * to have a distinctive border.
	 * 
	 */
	public static void applyReadOnlyTo(Widget w) {
		Element el = w.getElement();
		// Same order as the read-write case: inner input style first, then HasStyle, then the raw
		// element style.
		if (w instanceof IsInput) {
			HasStyle hs = ((IsInput)w).styleForInput();
			applyReadOnlyTo(hs);
		} else if (w instanceof HasStyle) {
			HasStyle hs = (HasStyle)w;
			applyReadOnlyTo(hs);
		} else {
			applyReadOnlyTo(el.getStyle());
		}
		/*
		 * Make the text selectable
		 */
		UserAgentGUI.agent().setSelectable(el,Selectable.TEXT);
	}
	
	/********************************************************************
	 * Private methods
	 */
	private static void applyReadWriteTo(HasStyle s) {
		// Both private variants set an 11 pt font through HasStyle, matching the 11 px used on raw
		// styles.
		s.setBorder(BORDER_WIDTH, BORDER_STYLE, BORDER_COLOUR);
		s.setFontSize(11);
	}
	
	private static void applyReadOnlyTo(HasStyle s) {
		s.setBorder(BORDER_WIDTH, READ_ONLY_BORDER_STYLE, READ_ONLY_BORDER_COLOUR);
		s.setFontSize(11);
	}
	
	
	public static void applyReadWriteTo(Style s) {
		s.setBorderColor(BORDER_COLOUR.toHTML());
		s.setBorderStyle(BORDER_STYLE);
		s.setBorderWidth(BORDER_WIDTH,Style.Unit.PX);
	    // Only the read-write style clears the browser focus outline. The read-only style leaves
	    // it in place.
	    s.setProperty("outline","0 none");
	    s.setFontSize(11, Style.Unit.PX);
	}
	
	public static void applyReadOnlyTo(Style s) {
		// Read-only keeps the same 1 px width but uses a dotted, lighter border so it is told
		// apart from editable items.
		s.setBorderColor(READ_ONLY_BORDER_COLOUR.toHTML());
		s.setBorderStyle(READ_ONLY_BORDER_STYLE);
		s.setBorderWidth(BORDER_WIDTH,Style.Unit.PX);
	    s.setFontSize(11, Style.Unit.PX);
	}

}
