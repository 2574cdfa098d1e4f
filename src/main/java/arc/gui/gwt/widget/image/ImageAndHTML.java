/*
 * Lays out the image, wrapped in a PictureFrame, beside an HTML block in a horizontal panel spaced
 * by the margin (10 by default), with the HTML text set to sans-serif at font size 11.
 */
package arc.gui.gwt.widget.image;

import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.panel.HorizontalPanel;

/**
 * A widget that contains a picture next to an html object.
 */
public class ImageAndHTML extends ContainerWidget
{
    private HorizontalPanel _hp;
    
    public ImageAndHTML(Image image,String html) {
        this(image,html,10);
    }
    
    public ImageAndHTML(Image image,String html,int margin) {
        _hp=new HorizontalPanel();
        _hp.add(new PictureFrame(image));
        _hp.setSpacing(margin);
        HTML ll=new HTML(html);
        ll.setFontFamily("sans-serif");
        ll.setFontSize(11);
        _hp.add(ll);
        initWidget(_hp);
    }
}
