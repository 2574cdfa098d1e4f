/*
 * Pairs a square icon with an HTML message in a horizontal row whose content is replaced after
 * construction. The row starts with a blank image and no message. setMessageHTML swaps the icon
 * and the text together, and clear blanks both. The default 11-point grey message font comes from
 * the style registered in the static block against the private MessageHTML class. The font setters
 * act on the message element alone.
 */
package arc.gui.gwt.widget.message;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.PictureFrame;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.image.StandardImages;

import com.google.gwt.user.client.ui.HasVerticalAlignment;

public class IconAndMessage extends ContainerWidget {

    private HorizontalPanel _hp;
    private PictureFrame _icon;
    private HTML _msg;

    public IconAndMessage(int iconSize) {
        // Uses a 5-pixel outer margin around the row.
        this(iconSize, 5);
    }

    public IconAndMessage(int iconSize, int margin) {
        _hp = new HorizontalPanel();
        _hp.setSpacing(10);
        // The blank image is a placeholder until setMessageHTML supplies a real icon.
        _icon = new PictureFrame(Image.BLANK, iconSize, iconSize);
        // The private subclass gives the message element its own class, so the style registered in
        // the static block can target it.
        _msg = new MessageHTML();
        _hp.add(_icon);
        _hp.add(_msg);
        _hp.setMargin(margin);
        initWidget(_hp);
    }


    /**
     * Passes straight through to the superclass with the same arguments.
     */
    public boolean setWidth(int w, boolean doLayout) {
        return super.setWidth(w, doLayout);
    }

    public HasStyle setFontSize(int fontSize) {
        _msg.setFontSize(fontSize);
        return this;
    }

    public HasStyle setFontColour(Colour colour) {
        _msg.setColour(colour);
        return this;
    }

    public HasStyle setFontStyle(com.google.gwt.dom.client.Style.FontStyle style) {
        _msg.setFontStyle(style);
        return this;
    }

    /**
     * Sets how the icon and the message line up against each other when their heights differ.
     */
    public void setIconAndMessageVerticalAlign(HasVerticalAlignment.VerticalAlignmentConstant align) {
        _hp.setVerticalAlignment(align);
    }

    /**
     * The width limits apply to the message cell only; the icon keeps its fixed size.
     */
    public void setMinMessageWidth(int w) {
        _msg.setMinWidth(w);
    }

    public void setMaxMessageWidth(int w) {
        _msg.setMaxWidth(w);
    }

    public void setMessageHTML(arc.gui.image.Image icon, String msg) {
        _icon.setImage(icon);
        _msg.setHTML(msg);
    }

    /**
     * Blanks the icon and empties the message, leaving alignment, width limits and fonts as they
     * were.
     */
    public void clear() {
        _icon.setImage(StandardImages.BLANK);
        _msg.setHTML(null);
    }

    static {
        // Registers top vertical alignment for this widget and relates the message style to it, so
        // message text defaults to 11-point grey.
        Style s = StyleRegistry.register(IconAndMessage.class)
                .setVerticalAlign(com.google.gwt.dom.client.Style.VerticalAlign.TOP);
        s.relate(
            StyleRegistry.register(MessageHTML.class)
                .setFontSize(11)
                .setForegroundColour(RGB.GREY_333)
        );
    }

    private static class MessageHTML extends HTML {
    }

}
