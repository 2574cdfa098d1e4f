/*
 * Places the given image, unwrapped, beside a word-wrapping label in a horizontal panel spaced by
 * the margin (10 by default); afterwards only the label's font size can be changed.
 */
package arc.gui.gwt.widget.image;

import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.HorizontalPanel;

public class ImageAndText extends ContainerWidget
{
    private HorizontalPanel _hp;
    private Label _text;
    
    public ImageAndText(Image image,String text) {
        this(image,text,10);
    }
    
    public ImageAndText(Image image,String text,int margin) {
        _hp=new HorizontalPanel();
        _hp.add(image);
        _hp.setSpacing(margin);
        _text=new Label(text);
        _text.setWordWrap(true);
        _hp.add(_text);
        initWidget(_hp);
    }
    
    public void setTextFontSize(int px)
    {
        _text.setFontSize(px);
    }
}
