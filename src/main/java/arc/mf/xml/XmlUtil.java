/*
 * Renders an XmlElement tree into a Paragraph document, using styles looked up by name in a
 * TextStyleSheet. Without a definition resolver, names and escaped values are written as plain
 * text. With one, each element and attribute name becomes a highlighted widget whose tool tip asks
 * the resolver for that node's definition, and values are formatted by the resolved node type. An
 * XmlNodePath is pushed and popped around each element and attribute during recursion, so every
 * tool tip and value is built against the path of its own node.
 */
package arc.mf.xml;

import arc.gui.document.DocumentWidget;
import arc.gui.document.KeyValueTable;
import arc.gui.document.Paragraph;
import arc.gui.document.TextStyle;
import arc.gui.document.TextStyleSheet;
import arc.gui.gwt.theme.ThemeRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.Div;
import arc.gui.gwt.widget.SimpleHTML;
import arc.gui.gwt.widget.Span;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipHandler;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlAttribute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlNodePath;
import arc.mf.xml.defn.Node;
import arc.mf.xml.defn.XmlDefnHandler;
import arc.mf.xml.defn.XmlDefnResolver;
import arc.mf.xml.defn.XmlDefnUtil;

import com.google.gwt.dom.client.Style;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.List;

public class XmlUtil {

    /**
     * Resolves the element's definition only when the tip is generated; if none is found, it shows
     * the element icon, the qualified name and an italic notice.
     */
    private static class ElementToolTip implements ToolTip {
        /**
         * Receives a copy of the path, because the shared path keeps changing as rendering
         * continues.
         */
        private XmlNodePath _p;
        private XmlDefnResolver _dr;

        public ElementToolTip(XmlNodePath path, XmlDefnResolver dr) {
            _p = path;
            _dr = dr;
        }

        @Override
        public void generate(Object ctx, final ToolTipHandler th) {
            _dr.definition(_p, new XmlDefnHandler() {
                
                @Override
                public void resolved(XmlNodePath p, Node n) {

                    if (n == null) {
                        VerticalPanel vp = new VerticalPanel();
                        vp.add(XmlDefnUtil.iconAndLabel(XmlDefnUtil.elementIcon(), p.leaf().qname()));
                        Label l = new Label("No definition available");
                        l.setFontStyle(Style.FontStyle.ITALIC);
                        vp.add(l);
                        th.setTip(vp);
                    } else {
                        th.setTip(XmlDefnUtil.infoWidget(n, true));
                    }
                }

            });
        }
    }

    /**
     * Same as the element tip, but shows the attribute icon when no definition resolves.
     */
    private static class AttributeToolTip implements ToolTip {
        private XmlNodePath _p;
        private XmlDefnResolver _dr;

        public AttributeToolTip(XmlNodePath path, XmlDefnResolver dr) {
            _p = path;
            _dr = dr;
        }

        @Override
        public void generate(Object ctx, final ToolTipHandler th) {
            _dr.definition(_p, new XmlDefnHandler() {
                
                @Override
                public void resolved(XmlNodePath p, Node n) {

                    if (n == null) {
                        VerticalPanel vp = new VerticalPanel();
                        vp.add(XmlDefnUtil.iconAndLabel(XmlDefnUtil.attributeIcon(), p.leaf().qname()));
                        Label l = new Label("No definition available");
                        l.setFontStyle(Style.FontStyle.ITALIC);
                        vp.add(l);
                        th.setTip(vp);
                    } else {
                        th.setTip(XmlDefnUtil.infoWidget(n, true));
                    }
                }

            });
        }
    }

    /**
     * Panel whose content is filled in when the resolver answers. A null value leaves it empty,
     * while a missing resolver or an unresolved definition shows the value as HTML as it stands.
     */
    private static class Value extends SimplePanel {
        private Value(final String value, final XmlNodePath p, XmlDefnResolver dr) {
            
            // The value arriving here has already been escaped and had its line breaks converted
            // by textToHTML.
            if (value == null) {
                super.clear();
            } else {
                if (dr == null) {
                    super.setContent(new SimpleHTML(value));
                } else {
                    dr.definition(p, new XmlDefnHandler() {
                        
                        @Override
                        public void resolved(XmlNodePath p, Node n) {

                            if (n == null) {
                                setContent(new SimpleHTML(value));
                            } else {
                                // formatForHTML may return a widget or any other object; anything
                                // that is not a BaseWidget is shown through its toString text.
                                Object fo = n.type().formatForHTML(value);
                                if (fo instanceof BaseWidget) {
                                    setContent((BaseWidget) fo);
                                } else {
                                    setContent(new SimpleHTML(fo.toString()));
                                }
                            }

                        }
                    
                    });
                }
            }

        }
    }

    /**
     * Plain rendering with no starting path and no resolver, so only the resolver-free branch of
     * the full method runs.
     */
    public static void generateXML(Paragraph p, TextStyleSheet ss, XmlElement xe) {
        generateXML(p, ss, null, xe, null);
    }

    /**
     * Escaping comes first, so the break tags added afterwards are the only markup; for example
     * "a<b" becomes "a&lt;b". Null stays null.
     */
    private static String textToHTML(String text) {
        if (text == null) {
            return null;
        }
        return StringUtil.convertCarriageReturnsToBR(SafeHtmlUtils.htmlEscape(text));
    }

    public static void generateXML(Paragraph p, TextStyleSheet ss, XmlNodePath pp, XmlElement xe, XmlDefnResolver dr) {

        // Each named style is expected in the sheet. valueStyle builds on the element value style
        // with a top margin of 8 and is used for an element's own text when it follows that
        // element's nested content.
        TextStyle eleLabelStyle = ss.style("xml.element.label");
        TextStyle eleValueStyle = ss.style("xml.element.value");
        TextStyle valueStyle = new TextStyle(eleValueStyle);
        valueStyle.setMarginTop(8);
        TextStyle attrLabelStyle = ss.style("xml.attribute.label");
        TextStyle attrValueStyle = ss.style("xml.attribute.value");
        TextStyle paraStyle = ss.style("xml.element.paragraph");

        if (dr == null) {
            // An element with children or attributes gets its name as a heading and a nested
            // paragraph. That paragraph holds an attribute table, then each child rendered
            // recursively, then the element's own text. For example, <a x="1"><b>t</b></a> gives
            // the heading a, then a row x=1 and a row b=t inside the nested paragraph.
            if (xe.hasElements() || xe.hasAttributes()) {
                p.addParagraphText(eleLabelStyle, xe.name());
                Paragraph sp = p.createParagraph(paraStyle);
                List<XmlAttribute> as = xe.attributes();
                // A null attribute list creates no table at all.
                if (as != null) {
                    KeyValueTable t = sp.createKeyValueTable(attrLabelStyle, attrValueStyle);
                    for (XmlAttribute a : as) {
                        t.add(a.name(), textToHTML(a.value()));
                    }
                }
                List<XmlElement> es = xe.elements();
                if (es != null) {
                    for (XmlElement e : es) {
                        generateXML(sp, ss, pp, e, dr);
                    }
                }
                if (xe.value() != null) {
                    sp.addParagraphText(valueStyle, textToHTML(xe.value()));
                }
            } else {
                // Leaf element: a single key/value row pairing the name with its escaped text,
                // which may be null.
                KeyValueTable t = p.createKeyValueTable(eleLabelStyle, eleValueStyle);
                t.add(xe.name(), textToHTML(xe.value()));
            }
        } else {
            // A top-level call starts a fresh path, while recursive calls share the caller's path
            // object.
            if (pp == null) {
                pp = new XmlNodePath();
            }
            // Pushed before any tool tip or value is built so that their paths end at this
            // element; the pop at the end restores the path.
            pp.push(xe);

            if (xe.hasElements() || xe.hasAttributes()) {
                Span he = new Span(xe.name());
                he.highlightOnMouseOver(ThemeRegistry.current().textHighlight());
                attrLabelStyle.applyTo(he.element());
                // The tool tip keeps a copy because pp is mutated as the recursion continues.
                he.setToolTip(new ElementToolTip(pp.copyOf(), dr));
                p.addParagraphText(eleLabelStyle, new DocumentWidget(he));
                Paragraph sp = p.createParagraph(paraStyle);
                List<XmlAttribute> as = xe.attributes();
                if (as != null) {
                    KeyValueTable t = sp.createKeyValueTable(attrLabelStyle, attrValueStyle);
                    for (XmlAttribute a : as) {
                        // Each attribute is pushed on top of its element so that its tool tip and
                        // Value resolve the attribute's path, then popped before the next
                        // attribute.
                        pp.push(a);
                        Div ha = new Div(a.name());
                        ha.highlightOnMouseOver(ThemeRegistry.current().textHighlight());
                        attrLabelStyle.applyTo(ha.element());
                        ha.setToolTip(new AttributeToolTip(pp.copyOf(), dr));
                        // Value receives the live path rather than a copy; it starts resolving in
                        // its constructor while this attribute is still on top.
                        t.add(ha, new Value(textToHTML(a.value()), pp, dr));
                        pp.pop();
                    }
                }
                List<XmlElement> es = xe.elements();
                if (es != null) {
                    for (XmlElement e : es) {
                        generateXML(sp, ss, pp, e, dr);
                    }
                }
                if (xe.value() != null) {
                    sp.addParagraphText(valueStyle, new DocumentWidget(new Value(textToHTML(xe.value()), pp, dr)));
                }
            } else {
                Div he = new Div(xe.name());
                he.highlightOnMouseOver(ThemeRegistry.current().textHighlight());
                eleLabelStyle.applyTo(he.element());
                he.setToolTip(new ElementToolTip(pp.copyOf(), dr));
                KeyValueTable t = p.createKeyValueTable(eleLabelStyle, eleValueStyle);
                t.add(he, new Value(textToHTML(xe.value()), pp, dr));
            }

            // Removes this element so the caller's path is back as it was before the call.
            pp.pop();
        }
    }

}
