/*
 * Builds a document as an ordered list of content items and renders it into a DOM div. element()
 * creates the div and applies the document style, then asks each item to build its own element
 * under that div. Items that wrap widgets record them in a shared list. widget() does the same
 * render, adds margins, and wraps the result in a Panel that adopts the collected widgets. That
 * panel is then wrapped in a ContainerWidget.
 */
package arc.gui.document;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Document implements DocumentContent {
    /**
     * These are style-name arrays for style sheet lookups. The table arrays reuse Table's own
     * arrays, so the two classes look up the same names.
     */
    public static final String[] STYLE_NAMES = { "document" };
    public static final String[] TITLE_STYLE_NAMES = { "document.title" };
    public static final String[] HEADING_STYLE_NAMES = { "document.heading" };
    public static final String[] PARAGRAPH_STYLE_NAMES = { "document.paragraph" };
    public static final String[] BODY_STYLE_NAMES = { "document.body" };
    public static final String[] DEFINITION_STYLE_NAMES = { "document.definition" };
    public static final String[] TABLE_STYLE_NAMES = Table.TABLE_STYLE_NAMES;
    public static final String[] TABLE_LABEL_STYLE_NAMES = Table.LABEL_STYLE_NAMES;
    public static final String[] TABLE_VALUE_STYLE_NAMES = Table.VALUE_STYLE_NAMES;

    private List<DocumentContent> _content;
    private TextStyle _style;
    /**
     * Only widget() applies these margins; null means no margins are set.
     */
    private Margins _m;

    public Document() {
        this(defaultDocumentStyle());
    }

    public Document(TextStyle style) {
        _content = new Vector<DocumentContent>();
        _style = style;
        _m = null;
    }

    private static TextStyle defaultDocumentStyle() {
        // This reads the "document" entry of the shared default sheet.
        // StyleSheetFactory.initialize() installs a sheet that holds this name.
        TextStyle ts = TextStyleSheet.defaultStyleSheet().style("document");
        return ts;
    }

    public void setStyle(TextStyle style) {
        _style = style;
    }

    /**
     * Set document margins on all sides.
     */
    public void setMargins(int m) {
        setMargins(new Margins(m));
    }

    /**
     * Set document margins.
     */
    public void setMargins(Margins m) {
        _m = m;
    }

    public Paragraph createParagraph() {
        // A null style leaves the paragraph div with no text style of its own.
        Paragraph p = new Paragraph(null);
        add(p);
        return p;
    }

    public Paragraph createParagraph(TextStyle style) {
        Paragraph p = new Paragraph(style);
        add(p);
        return p;
    }

    public Paragraph addParagraphText(TextStyle style, String text) {
        Paragraph p = new Paragraph(style, text);
        add(p);
        return p;
    }

    public Table createTable(int nbc) {
        Table t = new Table(nbc);
        add(t);
        return t;
    }

    public void add(DocumentContent content) {
        _content.add(content);
    }

    public Element element() { return element(null, new ArrayList<Widget>()); }
    public Element element(Element pe, List<Widget> widgets) {
        Element el = DOM.createDiv();
        if (_style != null) {
            _style.applyTo(el); }
        for (DocumentContent c: _content) {
            // Paragraph items already append themselves to el. Appending the same node again moves
            // it to the end, which keeps the items in order.
            DOM.appendChild(el, c.element(el, widgets)); }

        return el;
    }

    private static class DocumentWidget extends Panel {
        private List<Widget> _widgets;

        private DocumentWidget(Element e, List<Widget> widgets) {
            super.setElement(e);
            _widgets = widgets;
            // adopt makes this panel the logical parent of each collected widget.
            for (Widget w : widgets) { super.adopt(w); } }

        public Iterator<Widget> iterator() { return _widgets.iterator(); }

        // Children cannot be removed from a document.
        public boolean remove(Widget child) { return false; } }

    private static class DocumentPanel extends ContainerWidget {
        public DocumentPanel(DocumentWidget dw) {
            initWidget(dw); } }

    public BaseWidget widget() {
        List<Widget> widgets = new ArrayList<Widget>();
        Element de = element(null, widgets);
        if (_style != null) { _style.applyTo(de); }
        // Margins are set only on this path, so the toString() output carries none.
        if (_m != null) { _m.applyTo(de.getStyle()); }
        return new DocumentPanel(new DocumentWidget(de, widgets)); }

    public String toString() {
        // Renders a fresh element and returns only its inner HTML, so the styled outer div is left
        // out.
        return element().getInnerHTML(); }}
