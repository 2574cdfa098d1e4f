/*
 * Renders an XmlElement tree as nested read-only label widgets. createElement builds one
 * horizontal row per element with its name, its attribute name and value pairs and its value. When
 * the element has sub-elements, it wraps that row in a vertical panel whose constructor calls
 * createElement again for each child, so the recursion ends at elements without children. The
 * static block registers a style for each private label class, which is how the four kinds of text
 * get their different looks.
 */
package arc.gui.gwt.widget.xml;

import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.mf.client.xml.XmlAttribute;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.dom.client.Style.FontStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.dom.client.Style.WhiteSpace;

import java.util.List;

/**
 * Read-only widget for an XmlElement tree. An element with no children shows as one row; an
 * element with children shows as a column of its row and its indented children, built recursively.
 */
public class XmlGUI extends ContainerWidget {

    static {
        // Styles are keyed by the private label classes below: element names are bold, element
        // values keep their whitespace and line breaks (pre-wrap), and attribute names and values
        // are italic.
        Style s = StyleRegistry.register(XmlGUI.class).setVerticalAlign(VerticalAlign.MIDDLE);
        s.relate(StyleRegistry.register(ElementLabel.class).setFontSize(11).setFontWeight(FontWeight.BOLD)
                .setMarginRight(4));
        s.relate(StyleRegistry.register(ElementValue.class).setFontSize(11).setWhiteSpace(WhiteSpace.PRE_WRAP));
        s.relate(StyleRegistry.register(AttributeLabel.class).setFontSize(11).setFontStyle(FontStyle.ITALIC)
                .setMarginRight(4));
        s.relate(StyleRegistry.register(AttributeValue.class).setFontSize(11).setFontStyle(FontStyle.ITALIC)
                .setMarginRight(4));
    }

    private static class ElementLabel extends Label {
        public ElementLabel(String l) {
            super(l);
        }
    }

    private static class ElementValue extends Label {
        public ElementValue(String l) {
            super(l);
        }
    }

    private static class AttributeLabel extends Label {
        public AttributeLabel(String l) {
            super(l);
        }
    }

    private static class AttributeValue extends Label {
        public AttributeValue(String l) {
            super(l);
        }
    }

    private static class ElementGUI extends HorizontalPanel {
        public ElementGUI(XmlElement xe) {
            // Row order is the element name, then a "-name" label and a value label for each
            // attribute in list order, then the element's own value last.
            add(new ElementLabel(xe.qname()));
            List<XmlAttribute> xas = xe.attributes();
            if (xas != null) {
                for (XmlAttribute xa : xas) {
                    add(new AttributeLabel("-" + xa.qname()));
                    add(new AttributeValue(xa.value()));
                }
            }
            add(new ElementValue(xe.value()));
        }
    }

    private static class HierarchicalElementGUI extends VerticalPanel {
        /**
         * The element's row, then one indented child widget per sub-element, in list order.
         * Nesting depth follows the XML depth.
         */
        public HierarchicalElementGUI(ElementGUI eg, XmlElement xe) {
            add(eg);
            List<XmlElement> xes = xe.elements();
            if (xes != null) {
                for (XmlElement sxe : xes) {
                    BaseWidget w = XmlGUI.createElement(sxe);
                    // Each child is offset 16 pixels inside its own parent panel, so the indent
                    // adds up with depth: a grandchild sits 32 pixels in from the root row.
                    w.setMarginLeft(16);
                    add(w);
                }
            }
        }
    }

    public XmlGUI(XmlElement xe) {
        initWidget(createElement(xe));
    }

    /**
     * Returns null for a null element instead of building a widget, because the constructor passes
     * the element straight to ElementGUI, which calls qname() on it.
     */
    public static XmlGUI create(XmlElement xe) {
        if (xe == null) {
            return null;
        }
        return new XmlGUI(xe);
    }

    private static BaseWidget createElement(XmlElement xe) {
        ElementGUI eg = new ElementGUI(xe);
        // A leaf is returned as a bare row with no vertical panel around it, and this is the case
        // that ends the recursion.
        if (!xe.hasElements()) {
            return eg;
        }
        HierarchicalElementGUI heg = new HierarchicalElementGUI(eg, xe);
        return heg;
    }

}
