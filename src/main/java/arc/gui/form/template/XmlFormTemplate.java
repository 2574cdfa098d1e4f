/*
 * Builds both a widget tree and a Form from an XML template. The constructor first reads the
 * root's style elements as named styles, then walks the tree recursively through componentFor.
 * Form, vertical and horizontal elements become panels, label and text become text widgets,
 * xelement declares a field group, and field builds a Field from its embedded definition together
 * with a widget for it. Groups are kept in a map by xpath, shared by groupFor and createFormGroup
 * so each parent group is created once. Styles resolve from an embedded element first, then the
 * template's styles, then the optional NamedStylist.
 */
package arc.gui.form.template;

import arc.gui.form.Field;
import arc.gui.form.FieldDefinition;
import arc.gui.form.FieldGroup;
import arc.gui.form.Form;
import arc.gui.gwt.form.FormItemFactory;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.DocType;
import arc.mf.xml.defn.Element;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlFormTemplate {

    public static final String FORM = "form";
    public static final String VERTICAL = "vertical";
    public static final String HORIZONTAL = "horizontal";
    /**
     * The group element is named xelement; all of these element names are matched
     * case-insensitively.
     */
    public static final String GROUP = "xelement";
    public static final String FIELD = "field";
    public static final String LABEL = "label";
    public static final String TEXT = "text";

    /**
     * Only these elements have their children walked as components; the content of label, text and
     * field is read directly instead.
     */
    private static final String[] CONTAINERS = { FORM, VERTICAL, HORIZONTAL, GROUP };

    /**
     * Wraps a single widget and yields it as a one-item list.
     */
    public static class VisualComponent implements Component {
        private BaseWidget _w;

        public VisualComponent(BaseWidget w) {
            _w = w;
        }

        @Override
        public List<BaseWidget> widgets() {
            return ListUtil.list(_w);
        }

    }

    /**
     * Stands for a group element, which adds no panel of its own. Its widgets are the children's
     * widgets joined in order, or null when it has no child components.
     */
    public static class NonVisualComponent implements Component {
        private List<Component> _scs;

        public NonVisualComponent(List<Component> cs) {
            _scs = cs;
        }

        @Override
        public List<BaseWidget> widgets() {
            List<BaseWidget> ws = null;
            if (_scs == null) {
                return null;
            }
            for (Component sc : _scs) {
                ws = ListUtil.addAllTo(ws, sc.widgets());
            }
            return ws;
        }

    }

    /**
     * Anything that contributes widgets to its parent container.
     */
    private static interface Component {
        List<BaseWidget> widgets();
    }

    /**
     * Static, so one factory, created with a null argument, builds the widget for every field
     * across all templates.
     */
    private static FormItemFactory FACTORY = new FormItemFactory(null);

    /**
     * Optional fallback stylist; when null, the stylist lookups in styleFor are skipped.
     */
    private NamedStylist _ns;
    private List<NamedStyle> _styles;
    private BaseWidget _gui;
    private Form _form;
    /**
     * Groups keyed by their full xpath, such as "a" and "a/b". The map is created lazily, so it
     * stays null until the first group is needed.
     */
    private Map<String, FieldGroup> _groups;

    /**
     * No NamedStylist is passed, so only the template's own styles apply.
     */
    public XmlFormTemplate(XmlElement fe) throws Throwable {
        this(null, fe);
    }

    public XmlFormTemplate(NamedStylist s, XmlElement fe) throws Throwable {
        _ns = s;

        // Styles are read before the tree is walked, because componentFor looks them up while it
        // builds each widget.
        _styles = fe.elements("style", new Transformer<XmlElement, NamedStyle>() {

            @Override
            protected NamedStyle doTransform(XmlElement se) throws Throwable {
                return new NamedStyle(se);
            }
        });

        // The form must exist before the walk, since fields and groups are added to it as they are
        // built.
        _form = new Form();
        Component c = componentFor(null, fe);
        // Keeps the first widget; for a root form element, componentFor returns a component with
        // exactly one panel.
        _gui = c.widgets().get(0);

    }

    public Form form() {
        return _form;
    }

    public BaseWidget gui() {
        return _gui;
    }

    /**
     * Builds the component for one element, passing the current group down so that fields inside
     * an xelement join it. An xelement swaps in its own group before its children are walked.
     * Container children are built first, in document order, and those returning null are skipped.
     * The element's own kind then decides the result.
     */
    private Component componentFor(FieldGroup group, XmlElement fe) throws Throwable {
        List<Component> scs = null;
        String name = fe.name();

        if (name.equalsIgnoreCase(GROUP)) {

            // createFormGroup returns null when there is no xpath attribute. The children then get
            // a null group, so their fields fall back to groupFor on their own xpath.
            group = createFormGroup(fe);
        }

        if (isContainerElement(name)) {
            List<XmlElement> fes = fe.elements();
            if (ListUtil.isNotEmpty(fes)) {
                for (XmlElement fse : fes) {
                    Component c = componentFor(group, fse);
                    if (c != null) {
                        scs = ListUtil.addTo(scs, c);
                    }
                }
            }
        }

        // The form panel wraps a single child directly, or stacks several in a VerticalPanel; for
        // example, three children give a VerticalPanel holding three widgets. With no children,
        // the content is set to null.
        if (name.equalsIgnoreCase(FORM)) {
            SimplePanel sp = new SimplePanel();
            BaseWidget cw = null;
            List<BaseWidget> ws = widgetsFor(scs);
            if (ws != null) {
                if (ws.size() == 1) {
                    cw = ws.get(0);
                } else {
                    VerticalPanel vp = new VerticalPanel();
                    for (BaseWidget w : ws) {
                        vp.add(w);
                    }
                    cw = vp;
                }
            }
            sp.setContent(cw);
            /*
             * style element
             */
            setStyleFor(sp, fe, false);

            /*
             * dimensions
             */
            setDimensionsFor(sp, fe);

            return new VisualComponent(sp);
        }

        // Spacing is set once, after the first child is added, so a panel with no children keeps
        // its default spacing.
        if (name.equalsIgnoreCase(VERTICAL)) {
            VerticalPanel vp = new VerticalPanel();
            // -1 doubles as the missing-attribute marker, so an explicit spacing of -1 is ignored
            // as well.
            int spacing = fe.intValue("@spacing", -1);
            boolean first = true;
            List<BaseWidget> ws = widgetsFor(scs);
            if (ws != null) {
                for (BaseWidget w : ws) {
                    vp.add(w);
                    if (first) {
                        if (spacing != -1) {
                            vp.setSpacing(spacing);
                        }
                        first = false;
                    }
                }
            }
            // Vertical and horizontal panels may carry an embedded style element, which takes
            // precedence over named styles.
            setStyleFor(vp, fe, true);
            setDimensionsFor(vp, fe);
            return new VisualComponent(vp);
        }

        // Built the same way as vertical, with children laid out horizontally.
        if (name.equalsIgnoreCase(HORIZONTAL)) {
            HorizontalPanel hp = new HorizontalPanel();
            int spacing = fe.intValue("@spacing", -1);
            boolean first = true;
            List<BaseWidget> ws = widgetsFor(scs);
            if (ws != null) {
                for (BaseWidget w : ws) {
                    hp.add(w);
                    if (first) {
                        if (spacing != -1) {
                            hp.setSpacing(spacing);
                        }
                        first = false;
                    }
                }
            }
            setStyleFor(hp, fe, true);
            setDimensionsFor(hp, fe);
            return new VisualComponent(hp);
        }

        if (name.equalsIgnoreCase(LABEL)) {
            Label l = new Label(fe.value());
            setStyleFor(l, fe, false);
            setDimensionsFor(l, fe);
            return new VisualComponent(l);
        }

        if (name.equalsIgnoreCase(TEXT)) {
            // The element text is passed to an HTML widget as is, whereas label passes it to a
            // Label.
            HTML text = new HTML(fe.value());
            setStyleFor(text, fe, false);
            setDimensionsFor(text, fe);
            return new VisualComponent(text);
        }

        // A group adds no widget of its own; its children's widgets pass straight up into the
        // enclosing panel.
        if (name.equalsIgnoreCase(GROUP)) {
            return new NonVisualComponent(scs);
        }

        // A field with missing parts yields null and is left out of its parent.
        if (name.equalsIgnoreCase(FIELD)) {
            BaseWidget fw = createField(group, fe);
            if (fw == null) {
                return null;
            }
            return new VisualComponent(fw);
        }

        // Unknown names, including style elements met while walking a container, produce no
        // component and are skipped by the caller.
        return null;
    }

    private static boolean isContainerElement(String name) {
        for (String cn : CONTAINERS) {
            if (name.equalsIgnoreCase(cn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens the children's widgets into one list in order, so a group's widgets sit in the
     * parent panel as if they were its direct children.
     */
    private List<BaseWidget> widgetsFor(List<Component> cs) {
        List<BaseWidget> ws = null;
        // A container with no recognised children leaves cs null, and then yields no widgets.
        if (cs == null) {
            return null;
        }
        for (Component c : cs) {
            ws = ListUtil.addAllTo(ws, c.widgets());
        }
        return ws;
    }

    /**
     * With no xpath no group is made. An optional definition/element supplies the name, type,
     * description, instructions and occurrence bounds.
     */
    private FieldGroup createFormGroup(XmlElement xe) throws Throwable {
        String xp = xe.value("@xpath");
        if (xp == null) {
            return null;
        }
        XmlElement ee = xe.element("definition/element");
        FieldGroup fg;
        if (ee == null) {
            fg = createFormGroup(xp, null);
        } else {
            Element de = new Element(ee);
            FieldDefinition fd = new FieldDefinition(de.name(), de.type(), de.description(), de.instructions(),
                    de.minOccurs(), de.maxOccurs());
            fg = createFormGroup(xp, fd);
        }
        return fg;
    }

    /**
     * Makes the group for the last xpath segment, with the definition fd (a default definition with
     * one occurrence when fd is null), in the groups that groupFor shares for the segments before it.
     * For example, "a/b" gives group b inside the shared group a, and fields added to it land in b.
     */
    private FieldGroup createFormGroup(String xp, FieldDefinition fd) {
        String[] nodes = xp.split("/");
        if (fd == null) {
            fd = new FieldDefinition(nodes[nodes.length - 1], DocType.DEFAULT, null, null, 1, 1);
        }
        FieldGroup fg = new FieldGroup(fd);
        // Parents for the earlier segments come from groupFor; a single-segment xpath has none, so
        // the group goes straight onto the form.
        FieldGroup pfg = groupFor(xp);
        if (pfg == null) {
            _form.add(fg);
        } else {
            pfg.add(fg);
        }
        if (_groups == null) {
            _groups = new HashMap<String, FieldGroup>();
        }
        // Registering the full xpath lets later items with longer xpaths reuse this group as their
        // parent. A second xelement with the same xpath replaces the map entry, but the earlier
        // group stays in the form.
        _groups.put(xp, fg);
        return fg;
    }

    /**
     * A field needs an xelement child with an xpath and a definition/element. If any of these is
     * missing it returns null, and nothing is added to the form.
     */
    private BaseWidget createField(FieldGroup group, XmlElement fe) throws Throwable {
        XmlElement xe = fe.element(GROUP);
        if (xe == null) {
            return null;
        }
        String xp = xe.value("@xpath");
        if (xp == null) {
            return null;
        }
        XmlElement ee = xe.element("definition/element");
        if (ee == null) {
            return null;
        }

        // Width and height go on the Field here, and again on its widget through setDimensionsFor
        // below.
        int width = fe.intValue("@width", -1);
        int height = fe.intValue("@height", -1);

        Element de = new Element(ee);
        FieldDefinition fd = new FieldDefinition(de.name(), de.type(), de.description(), de.instructions(), de.minOccurs(), de.maxOccurs());
        Field field = new Field(fd);
        if (width != -1) {
            field.setWidth(width);
        }
        if (height != -1) {
            field.setHeight(height);
        }
        // Outside an xelement, the parent comes from the field's own xpath: "a/b/name" puts it in
        // group a/b, created on demand, while a one-segment xpath places it directly on the form.
        if (group == null) {
            group = groupFor(xp);
        }

        // This lookup allows an embedded style and sets it on the Field; the widget's style below
        // is looked up without one.
        Style s = styleFor(fe, true);
        if (s != null) {
            field.setStyle(s);
        }

        if (group == null) {
            _form.add(field);
        } else {
            group.add(field);
        }

        // The factory's item is used as a widget through a cast to BaseWidget.
        BaseWidget bw = (BaseWidget) FACTORY.createFormItem(_form, field, null, null);

        setDimensionsFor(bw, fe);
        setStyleFor(bw, fe, false);

        return bw;
    }

    /**
     * Returns the group that holds the last segment of xp, creating any missing groups for the
     * earlier segments with default one-occurrence definitions, each nested in the one before. For
     * "a/b/c" it finds or makes "a" on the form, then "a/b" inside it, and returns "a/b". With one
     * segment it returns null.
     */
    private FieldGroup groupFor(String xp) {
        String[] nodes = xp.split("/");
        if (nodes.length <= 1) {
            return null;
        }

        if (_groups == null) {
            _groups = new HashMap<String, FieldGroup>();
        }

        FieldGroup pfg = null;
        String fxp = null;

        // Stops before the last segment, which names the item itself and not a group.
        for (int i = 0; i < (nodes.length - 1); i++) {
            String n = nodes[i];
            if (fxp == null) {
                fxp = n;
            } else {
                fxp += "/" + n;
            }
            FieldGroup fg = _groups.get(fxp);
            if (fg == null) {
                fg = new FieldGroup(new FieldDefinition(n, DocType.DEFAULT, null, null, 1, 1));
                _groups.put(fxp, fg);
                // Only newly created groups are attached; an existing group is already in place.
                if (pfg == null) {
                    _form.add(fg);
                } else {
                    pfg.add(fg);
                }
            }
            pfg = fg;
        }
        return pfg;

    }

    private void setStyleFor(BaseWidget w, XmlElement fe, boolean mayHaveEmbedded) throws Throwable {
        Style s = styleFor(fe, mayHaveEmbedded);
        if (s != null) {
            w.setStyle(s);
        }
    }

    /**
     * Returns the first match in this order: an embedded style child when allowed, then a template
     * style whose name equals the style attribute, then a template style whose class equals the
     * element name, then the NamedStylist by style name, then by element name. For <vertical
     * style="x"> with no embedded style, x is tried among template names before any stylist
     * lookup.
     */
    private Style styleFor(XmlElement fe, boolean mayHaveEmbedded) throws Throwable {

        if (mayHaveEmbedded) {

            /*
             * embedded style element
             */
            XmlElement se = fe.element("style");
            if (se != null) {
                Style s = Style.create(null, se);
                return s;
            }

        }

        /*
         * style name attribute
         */
        String styleName = fe.value("@style");
        if (styleName != null) {
            Style s = styleForName(styleName);
            if (s != null) {
                return s;
            }
        }

        /*
         * style derived from the element name.
         */
        String className = fe.name();
        // The element's name serves as its class, so a template style with class vertical applies
        // to each vertical element whose style attribute finds no template style.
        if (className != null) {
            Style s = styleForClass(className);
            if (s != null) {
                return s;
            }
        }

        /*
         * Check for style coming from named style sheets.
         */
        if (styleName != null && _ns != null) {
            Style s = _ns.style(styleName);
            if (s != null) {
                return s;
            }
        }
        if (className != null && _ns != null) {
            Style s = _ns.style(className);
            if (s != null) {
                return s;
            }
        }

        return null;

    }

    /**
     * The first template style whose name matches wins; returns null when the template has no
     * styles.
     */
    private Style styleForName(String name) {
        if (ListUtil.isEmpty(_styles)) {
            return null;
        }
        for (NamedStyle s : _styles) {
            if (StringUtil.equals(s.name(), name)) {
                return s.style();
            }
        }
        return null;
    }

    /**
     * The first template style whose class equals the element name wins; returns null when the
     * template has no styles.
     */
    private Style styleForClass(String className) {
        if (ListUtil.isEmpty(_styles)) {
            return null;
        }
        for (NamedStyle s : _styles) {
            if (StringUtil.equals(s.className(), className)) {
                return s.style();
            }
        }
        return null;
    }

    /**
     * Width and height are set independently; -1 marks an absent attribute and leaves that
     * dimension unchanged.
     */
    private void setDimensionsFor(BaseWidget bw, XmlElement fe) throws Throwable {

        int w = fe.intValue("@width", -1);
        if (w != -1) {
            bw.setWidth(w);
        }

        int h = fe.intValue("@height", -1);
        if (h != -1) {
            bw.setHeight(h);
        }

    }

}
