package arc.gui.gwt.style;

import arc.gui.gwt.colour.Colour;

import com.google.gwt.dom.client.Style.OutlineStyle;

public class Outline {

    private Colour _c;
    private OutlineStyle _s;
    private int _w;

    public Outline(int width, OutlineStyle s, Colour c) {
        _c = c;
        _s = s;
        _w = width;
    }

    public int width() {
        return _w;
    }

    public OutlineStyle style() {
        return _s;
    }

    public Colour colour() {
        return _c;
    }

    public String cssValue() {
        return _w + "px " + (_s != null ? _s.getCssName() : "")
                + (_c != null ? " " + _c.toHTML() : "");
    }
}
