/*
 * Provides the default look for actions, list rows, list messages and wizard navigation as a set
 * of shared styles. Each style is built once during class initialisation by a static factory that
 * registers a named style with the global style set and fills in its colours, fonts, opacity or
 * gradient. Each Theme accessor returns one of these shared instances rather than building a new
 * one. As a result, every caller gets the same objects, and any change made to a returned style
 * affects all of them.
 */
package arc.gui.gwt.theme;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleSet;
import arc.gui.gwt.widget.image.LinearGradient;

public class StandardTheme implements Theme {
    
    /**
     * Static fields are initialised in declaration order; each factory reads no other field, so
     * the order between them does not matter.
     */
    public static final Style ACTION_NORMAL = createActionNormal();
    public static final Style ACTION_HIGHLIGHT = createActionHighlight();
    public static final Style LIST_ROLLOVER = createListRollover();
    public static final Style LIST_SELECT = createListSelect();
    public static final Style LIST_MESSAGE = createListMessage();
    
    public static final Style WIZARD_NAV_BACKGROUND = createWizardNavBackground();
    public static final Style WIZARD_NAV_INACTIVE = createWizardNavInactive();
    public static final Style WIZARD_NAV_ACTIVE = createWizardNavActive();
    
    @Override
    public Style actionNormal() {

        return ACTION_NORMAL;
    }
    
    private static Style createActionNormal() {
        
        // Registers the style under a fixed name in the global style set; its only setting is a
        // dark grey text colour.
        Style s = StyleSet.INSTANCE.createNewStyle("action_normal");
        s.setForegroundColour(new RGB(0x44, 0x44, 0x44));
        
        return s;
    }
    
    @Override
    public Style actionHighlight() {

        return ACTION_HIGHLIGHT;
    }
    
    /**
     * White text on an orange background at 0.8 opacity, so whatever lies behind shows through a
     * little.
     */
    private static Style createActionHighlight() {
        
        Style s = StyleSet.INSTANCE.createNewStyle("action_highlight");
        s.setForegroundColour(RGB.WHITE);
        s.setBackgroundColour(new RGB(0xef, 0x60, 0x23));
        s.setOpacity(0.8);
        
        return s;
    }

    /**
     * Text highlighting shares the list rollover style, so changing one changes the other.
     */
    @Override
    public Style textHighlight() {
        
        return LIST_ROLLOVER;
    }

    @Override
    public Style listRollover() {

        return LIST_ROLLOVER;
    }
    
    /**
     * Builds a top-to-bottom gradient with three stops: the grey at the top and bottom, and a copy
     * 0.1 lighter in the middle. The row therefore shows a light band across its centre.
     */
    private static Style createListRollover() {
        
        Style s = StyleSet.INSTANCE.createNewStyle("list_rollover");
        
        Colour hover = RGB.GREY_BBB;
        s.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, 
                new Colour[] { hover, hover.lighter(.1), hover }));
        
        return s;
    }
    
    @Override
    public Style listSelect() {
        
        return LIST_SELECT;
    }
    
    /**
     * Uses the same three-stop gradient shape as the rollover, but on a blue base, with white text
     * for contrast.
     */
    private static Style createListSelect() {
        
        Style s = StyleSet.INSTANCE.createNewStyle("list_select");
        
        Colour base = new RGB(0x32, 0x77, 0xdf);
        s.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, 
                new Colour[] { base, base.lighter(0.1), base }));
        s.setForegroundColour(RGB.WHITE);
        
        return s;
    }

    @Override
    public Style listMessage() {

        return LIST_MESSAGE;
    }
    
    /**
     * Sets only italic text; colours and background are left to whatever else applies.
     */
    private static Style createListMessage() {
        
        Style s = StyleSet.INSTANCE.createNewStyle("list_message");
        
        s.setFontStyle(com.google.gwt.dom.client.Style.FontStyle.ITALIC);
        
        return s;
    }

    @Override
    public Style wizardNavigationBackground() {
        
        return WIZARD_NAV_BACKGROUND;
    }
    
    /**
     * The components are written in decimal, giving a mid grey with equal red, green and blue
     * values.
     */
    private static Style createWizardNavBackground() {
        
        Style s = StyleSet.INSTANCE.createNewStyle("wizard_nav_background");
        s.setBackgroundColour(new RGB(192, 192, 192));
        
        return s;
    }

    @Override
    public Style wizardNavigationActive() {

        return WIZARD_NAV_ACTIVE;
    }
    
    /**
     * Bold text in a red-orange marks the current wizard step.
     */
    private static Style createWizardNavActive() {
        
        Style s = StyleSet.INSTANCE.createNewStyle("wizard_nav_active");
        s.setForegroundColour(new RGB(0xe4, 0x40, 0x00));
        s.setFontWeight(com.google.gwt.dom.client.Style.FontWeight.BOLD);

        return s;
    }

    @Override
    public Style wizardNavigationInactive() {

        return WIZARD_NAV_INACTIVE;
    }
    
    /**
     * Bold white text for wizard steps other than the current one, shown on the navigation
     * background.
     */
    private static Style createWizardNavInactive() {
        
        Style s = StyleSet.INSTANCE.createNewStyle("wizard_nav_inactive");
        s.setForegroundColour(RGB.WHITE);
        s.setFontWeight(com.google.gwt.dom.client.Style.FontWeight.BOLD);
        
        return s;
    }
}
