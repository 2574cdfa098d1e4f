/*
 * Status bar widget that shows a 32 by 32 status icon in a padded cell, with a word-wrapped HTML
 * message beside it. Callers update it through setStatus and hide the icon with clear; gui returns
 * the widget itself for embedding.
 */
package arc.gui.gwt.message;

import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.image.PictureFrame;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.image.Image;
import arc.gui.message.Status;

import com.google.gwt.user.client.ui.Widget;

public class StatusArea extends ContainerWidget implements arc.gui.message.StatusArea {

    private HorizontalPanel _c;
    private PictureFrame    _icon;
    private HTML            _label;
    
    public StatusArea() {
        _c = new HorizontalPanel();
        _c.setWidth100();
        
        _icon = new PictureFrame();
        _icon.resizeTo(32, 32);
        
        _label = new HTML();
        _label.setWidth100();
        _label.setWordWrap(true);
        _label.setFontFamily("sans-serif");
        _label.setFontSize(11);
        _label.setMarginTop(4);
        _label.setMarginRight(4);
        
        SimplePanel cp = new SimplePanel();
        cp.setWidth(32);
        cp.setHeight(32);
        cp.setContent(_icon);
        cp.setPadding(4);
        
        _c.add(cp);
        _c.setSpacing(6);
        _c.add(_label);

        initWidget(_c);
        
        setWidth100();
    }
    
    /**
     * Only the icon is hidden; the message text stays until the next setStatus.
     */
    public void clear() {
        _icon.setVisible(false);
    }

    /**
     * The message is inserted as HTML, not as plain text.
     */
    public void setStatus(Status status, String message) {
        // A null or NONE status leaves the icon exactly as it was, and only the text changes.
        if (status!=null && status!=Status.NONE) {
            Image icon = status.iconFor();
            if (icon!=null) {
                _icon.setImage(icon);
                _icon.setVisible(true);
            } else {
                _icon.clear();
            }
        }
        
        _label.setHTML(message);
    }

    public Widget gui() {
        return this;
    }
}
