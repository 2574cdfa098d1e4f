/*
 * Shows a busy icon beside an HTML message in a horizontal row. The constructor builds the row,
 * sets an 11-point grey default font on the message and, if one is given, the first message. Later
 * setter calls restyle or replace only the message cell, never the icon.
 */
package arc.gui.gwt.widget.message;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.image.PictureFrame;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.image.StandardImages;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

public class BusyMessage extends ContainerWidget {

    private HTML _msg;

    public BusyMessage(String msg) {
        // Uses a 16-pixel square icon.
        this(16, msg);
    }

    public BusyMessage(int iconSize, String msg) {
        HorizontalPanel hp = new HorizontalPanel();
        hp.fitToParent();
        hp.setSpacing(10);
        hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        PictureFrame icon = new PictureFrame(StandardImages.BUSY, iconSize, iconSize);
        icon.setMarginTop(2);
        _msg = new HTML();
        hp.add(icon);
        hp.add(_msg);
        hp.setMargin(5);
        initWidget(hp);
        setFontSize(11);
        setFontColour(RGB.GREY_333);
        // A null message leaves the message cell empty until setMessageHTML is called.
        if (msg != null) {
            setMessageHTML(msg);
        }
    }

    /**
     * Resizes only the message text, not the icon, and returns this so HasStyle calls can be
     * chained.
     */
    public HasStyle setFontSize(int fontSize) {
        _msg.setFontSize(fontSize);
        return this;
    }

    public void setFontColour(Colour colour) {
        _msg.setColour(colour);
    }

    public HasStyle setFontStyle(Style.FontStyle style) {
        _msg.setFontStyle(style);
        return this;
    }

    public void setMessageHTML(String msg) {
        _msg.setHTML(msg);
    }

}
