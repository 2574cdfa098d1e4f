/*
 * Document content that renders an img element with a source and an optional pixel width and
 * height. A value of -1 for either dimension leaves that size unset, so the browser uses the
 * image's natural size.
 */
package arc.gui.document;

import com.google.gwt.dom.client.ImageElement;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

public class Image implements DocumentContent {
    private String _src;
    private int _width;
    private int _height;

    public Image(arc.gui.image.Image img) {
        // Copies the source path and size from the library image once; later changes to that image
        // are not seen.
        _src = img.serverPath();
        _width = img.width();
        _height = img.height(); }

    public Image(String src) {
        this(src, -1, -1); }

    public Image(String src, int width, int height) {
        _src = src;
        _width = width;
        _height = height; }

    public Element element(Element pe, List<Widget> widgets) {
        Element e = DOM.createImg();
        ImageElement ie = ImageElement.as(e);
        ie.setSrc(_src);
        Style s = ie.getStyle();
        if (_width != -1) { s.setWidth(_width, Style.Unit.PX); }
        if (_height != -1) { s.setHeight(_height, Style.Unit.PX); }
        return e; }}
