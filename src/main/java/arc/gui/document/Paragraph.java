/*
 * A nested document block rendered as a div holding an ordered list of text, sub-paragraphs,
 * tables and widgets. The create and add helpers build a child, append it to the list and return
 * it, so callers can fill it afterwards. element() attaches the div to its parent first and
 * applies the style and any margins. It then renders each child into the div and marks widget
 * children as attached once their elements are in place.
 */
package arc.gui.document;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class Paragraph implements DocumentContent {
    /**
     * The setters below create this lazily, starting at zero on every side, so Margins.applyTo
     * writes only the sides that were set.
     */
    private Margins _m;
    private TextStyle _style;
    private List<DocumentContent> _contents;

    /**
     * Construct a new paragraph
     */
    public Paragraph(TextStyle style) {
        _style = style;
        _contents = new ArrayList<DocumentContent>();
        _m = null; }

    public Paragraph(TextStyle style, String text) {
        this(style);
        addText(text); }

    public Paragraph(TextStyle style, DocumentContent text) {
        this(style);
        add(text); }

    public void setIndent(int i) {
        if (_m == null) { _m = new Margins(0); }
        _m.setLeft(i); }

    public void setTopMargin(int m) {
        if (_m == null) { _m = new Margins(0); }
        _m.setTop(m); }

    public void setBottomMargin(int m) {
        if (_m == null) { _m = new Margins(0); }
        _m.setBottom(m); }


    public TextStyle style() { return _style; }

    public void addText(String text) {
        _contents.add(new Text(text)); }

    public void addText(TextStyle style, String text) {
        _contents.add(new Text(style, text)); }

    public Paragraph createParagraph() {
        // A null style leaves the child div without a text style.
        return createParagraph((TextStyle)null); }

    public Paragraph createParagraph(TextStyle style) {
        Paragraph p = new Paragraph(style);
        add(p);
        return p; }

    public Paragraph addParagraphText(TextStyle style, String text) {
        Paragraph p = new Paragraph(style, text);
        add(p);
        return p; }

    public Paragraph addParagraphText(TextStyle style, DocumentContent text) {
        Paragraph p = new Paragraph(style, text);
        add(p);
        return p; }

    public Table createTable(int nbc) {
        Table t = new Table(nbc);
        add(t);
        return t; }

    public Table createTable(TextStyle ts, int nbc) {
        Table t = new Table(ts, nbc);
        add(t);
        return t; }

    public KeyValueTable createKeyValueTable() {
        // Uses the shared default sheet's table label and value styles.
        TextStyleSheet ss = TextStyleSheet.defaultStyleSheet();
        return createKeyValueTable(ss.style(Document.TABLE_LABEL_STYLE_NAMES),
                                   ss.style(Document.TABLE_VALUE_STYLE_NAMES)); }

    public KeyValueTable createKeyValueTable(TextStyle labelStyle, TextStyle valueStyle) {
        KeyValueTable t = new KeyValueTable(labelStyle, valueStyle);
        add(t);
        return t; }

    public void add(DocumentContent c) {
        _contents.add(c); }

    public Element element(Element pe, List<Widget> widgets) {
        Element el = DOM.createDiv();

        // Append to the parent first so that content is already in the DOM
        // while its elements are being built.
        if (pe != null) { DOM.appendChild(pe, el); }

        if (_style != null) {
            _style.applyTo(el); }

        if (_m != null) {
            _m.applyTo(el.getStyle()); }

        for (DocumentContent c: _contents) {
            // Each child gets this div as its parent. Nested paragraphs append themselves here,
            // and the append below just moves them to the end.
            Element ce = c.element(el, widgets);
            // Null results are skipped, so content that builds nothing adds no node.
            if (ce != null) {
            	DOM.appendChild(el, ce);
        		// Attachment happens after the append, as DocumentWidget.setAttached requires.
        		if (c instanceof DocumentWidget) { ((DocumentWidget)c).setAttached(true); } } }

        return el; }
}
