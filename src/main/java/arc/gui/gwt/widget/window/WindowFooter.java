/*
 * Builds a full-width footer bar, 20 pixels high, whose content is an absolute panel painted with
 * a top-to-bottom grey gradient and thin grey borders above and below. Widgets added to or removed
 * from the footer go straight to that inner panel, which fills the footer.
 */
package arc.gui.gwt.widget.window;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.panel.AbsolutePanel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class WindowFooter extends ContainerWidget {

    /**
     * Colour at the top edge of the gradient, blending down to FOOTER_COLOUR_DARK at the bottom.
     */
    public static final Colour FOOTER_COLOUR_LIGHT = new RGB(183, 183, 183);
    public static final Colour FOOTER_COLOUR_DARK = RGB.GREY_999;

    private AbsolutePanel _ap;

    public WindowFooter() {
        _ap = new AbsolutePanel();
        _ap.fitToParent();
        _ap.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, FOOTER_COLOUR_LIGHT,
                FOOTER_COLOUR_DARK));
        _ap.setBorderTop(1, Style.BorderStyle.SOLID, RGB.GREY_555);
        _ap.setBorderBottom(1, Style.BorderStyle.SOLID, RGB.GREY_666);
        initWidget(_ap);
        setWidth100();
        setHeight(20);
    }

    @Override
    protected void doAdd(Widget w, boolean doLayout) {
        _ap.add(w);
    }

    @Override
    protected boolean doRemove(Widget w, boolean doLayout) {
        // Passes on the inner panel's result, so false means the widget was not one of its
        // children.
        return _ap.remove(w);
    }
}
