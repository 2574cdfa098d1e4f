package arc.gui.util;

import com.google.gwt.user.client.Element;

public class TextSelect {

    /**
     * Clears any earlier selection first, so that only this element ends up selected.
     */
    public static void select(Element el) {
        deselectAll();
        doSelect(el);
    }

    /**
     * Uses the standard selection API when present, otherwise the older document.selection API.
     */
    public static native void deselectAll()/*-{
		if(window.getSelection) {
			window.getSelection().removeAllRanges();
		} else if(document.selection) {
			document.selection.empty();
		}
    }-*/;

    private static native void doSelect(Element el)/*-{
		if(window.getSelection) {
			var range = document.createRange();
			range.selectNode(el);
			window.getSelection().addRange(range);
		} else if(document.body.createTextRange) {
			var range = document.body.createTextRange();
			range.moveToElementText(el);
			range.select();
		} else {
			alert(arguments[0].tagName);
		}
    }-*/;
}
