/*
 * Reads one style element: its name and class attributes, plus a Style built from the whole
 * element. XmlFormTemplate later looks these up by the style attribute or by element name.
 */
package arc.gui.form.template;

import arc.gui.gwt.style.Style;
import arc.mf.client.xml.XmlElement;

public class NamedStyle {

    private String _name;
    private String _class;
    private Style _s;

    public NamedStyle(XmlElement se) throws Throwable {
        _name = se.value("@name");
        _class = se.value("@class");
        _s = Style.create(null, se);
    }

    public String name() {
        return _name;
    }

    public String className() {
        return _class;
    }

    public Style style() {
        return _s;
    }
}
