/*
 * Panel with a padded, bordered, rounded, lightly inset-shadowed look, registered once per class
 * in a static block. It also defines an info variant, which applyInfoStyling switches on and which
 * InstructionPanel uses. The info variant adds text typography, dark grey italic text, pre-wrapped
 * white space and a light steel-blue background.
 */
package arc.gui.gwt.widget;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.BoxShadow;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDefinition;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.style.Typography;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.user.client.ui.Widget;

public class WellPanel extends SimplePanel {
    
    /**
     * Public constants used in the style below. Horizontally the style adds 15 of padding plus a
     * border of 1 on each side; vertically it adds 10 plus 1.
     */
    public static final int VERTICAL_PADDING = 10;
    public static final int HORIZONTAL_PADDING = 15;
    public static final int BORDER_WIDTH = 1;

    static {
        StyleRegistry.register(WellPanel.class, new StyleDefinition() {
            @Override
            public void define(Style s) {
                // Calls before defineVariant("info") configure the base style, and calls after it
                // configure the info variant.
                s.setPadding(VERTICAL_PADDING, HORIZONTAL_PADDING,VERTICAL_PADDING,HORIZONTAL_PADDING)
                .setBackgroundColour(new RGB(245,245,245))
                .setBorder(BORDER_WIDTH, new RGB(227,227,227))
                .setBorderRadius(4)
                .setBoxShadow(new BoxShadow(0, 1, 1, 0, RGB.BLACK.withAlpha(0.05)).inset())
                
                .defineVariant("info")
                .extend(Typography.textStyle())
                .setForegroundColour(RGB.GREY_333)
                .setFontStyle(com.google.gwt.dom.client.Style.FontStyle.ITALIC)
                .setBackgroundColour(RGB.LIGHT_STEEL_BLUE.lighter(0.15))
                .setWhiteSpace(com.google.gwt.dom.client.Style.WhiteSpace.PRE_WRAP)
                .parent();
            }
        });
    }

    public WellPanel() {}
    
    public WellPanel(String html) {
        super(new HTML(html));
    }

    public WellPanel(Widget w) {
        super(w);
    }
    
    /**
     * Returns this so the call can be chained after construction.
     */
    public WellPanel applyInfoStyling() {
        applyStyleVariant("info");
        return this;
    }
}
