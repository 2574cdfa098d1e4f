/*
 * Builds and installs the default text style sheet, and keeps a registry of named sheets.
 * initialize() builds one sheet holding both the document styles and the XML display styles and
 * makes it TextStyleSheet's default. A static flag makes repeat calls return at once. Document and
 * Paragraph fetch styles from that default sheet by these names. styleSheet and setStyleSheet use
 * a separate name-to-sheet map.
 */
package arc.gui.document;

import arc.gui.gwt.colour.RGB;

import java.util.HashMap;
import java.util.Map;

public class StyleSheetFactory {

	@SuppressWarnings("serial")
	public static class ExNotFound extends Throwable {
		public ExNotFound(String name) { super("Style sheet '" + name + "' not found"); }}

	// Style names
	public static final String PARAGRAPH = "document.paragraph";

	/**
	 * These constants match the ss.add keys below; a renamed key must change in both places.
	 */
	public static final String TABLE_LABEL = "document.table.label";
	public static final String TABLE_VALUE = "document.table.value";
	public static final String DEFINITION = "document.definition";

	public static final String XML_ELEMENT_TOP = "xml.element.top";
	public static final String XML_ELEMENT_LABEL = "xml.element.label";
	public static final String XML_ELEMENT_VALUE = "xml.element.value";
	public static final String XML_ATTRIBUTE_LABEL = "xml.attribute.label";
	public static final String XML_ATTRIBUTE_VALUE = "xml.attribute.value";
	public static final String XML_ELEMENT_PARAGRAPH = "xml.element.paragraph";

	/**
	 * Stops repeat initialize() calls from rebuilding the sheet.
	 */
	private static boolean _init = false;
	private static Map<String, TextStyleSheet> _styles = new HashMap<String, TextStyleSheet>();

	public static void initialize() {
		if (_init) { return; }
		TextStyleSheet.setDefaultStyleSheet(createDefaultStyleSheet());
		_init = true; }

	// Builds the default sheet holding both the document and XML styles.
	private static TextStyleSheet createDefaultStyleSheet() {
		TextStyleSheet ss = new TextStyleSheet();
		createDefaultDocumentStyles(ss);
		createDefaultXMLStyles(ss);
		return ss; }

	private static void createDefaultDocumentStyles(TextStyleSheet ss) {

		// Base
		TextStyle baseStyle = new TextStyle("sans-serif", 11);

		// Document Elements
		TextStyle title = new TextStyle();
		// Title, heading and body are not derived from baseStyle, unlike the table, label, value
		// and paragraph styles.
		title.setStyles(TextStyle.Style.BOLD);

		TextStyle heading = new TextStyle();
		// The Margins order is top, bottom, left, right, so this gives 8px above and below.
		heading.setMargins(new Margins(8,8,0,0));
		heading.setStyles(TextStyle.Style.UNDERLINE);

		TextStyle body = new TextStyle();
		body.setMargins(new Margins(0,0,8,8));

		// Tables
		TextStyle table = new TextStyle(baseStyle);
		table.setMargins(new Margins(8));

		TextStyle label = new TextStyle(baseStyle);
		label.setStyles(TextStyle.Style.BOLD);
		// Padding(0,0,0,8) sets only the right padding, to 8px.
		label.setPadding(new Padding(0,0,0,8));

		TextStyle value = new TextStyle(baseStyle);

		// Definitions
		TextStyle defn = new TextStyle(value);
		// Definitions and paragraphs are derived from value, which is itself derived from
		// baseStyle.
		defn.setStyles(TextStyle.Style.ITALIC);
		defn.setPadding(4);

		// Paragraphs
		TextStyle para = new TextStyle(value);
		para.setPaddingTop(4);
		para.setPaddingBottom(4);
		para.setPaddingLeft(4);
		para.setMarginLeft(8);

		// Style names and mappings
		ss.add("document", baseStyle);
		// Document's STYLE_NAMES arrays and defaultDocumentStyle look up these keys.
		ss.add("document.title", title);
		ss.add("document.heading", heading);
		ss.add("document.body", body);
		ss.add("document.paragraph", para);

		ss.add("document.table", table);
		ss.add("document.table.label", label);
		ss.add("document.table.value", value);

		ss.add("document.definition", defn);
	}

	private static void createDefaultXMLStyles(TextStyleSheet ss) {

		// Base
		TextStyle baseStyle = new TextStyle("sans-serif", 11);

		// Elements
		TextStyle top = new TextStyle(baseStyle);
		top.setStyles(TextStyle.Style.BOLD);
		top.setColour(new RGB(0xC3, 0x58, 0x17));
		top.setMargins(new Margins(8,4,0,0));

		TextStyle elabel = new TextStyle(baseStyle);
		elabel.setStyles(TextStyle.Style.BOLD);
		elabel.setColour(new RGB(0x48, 0x63, 0xA0));
		elabel.setMarginRight(4);

		TextStyle evalue = new TextStyle(baseStyle);

		TextStyle para = new TextStyle(baseStyle);
		// Border(colour) gives a one-pixel solid left border beside the 8px left padding.
		para.setBorderLeft(new Border(RGB.GREY_CCC));
		para.setPaddingTop(4);
		para.setPaddingBottom(4);
		para.setPaddingLeft(8);
		para.setMarginBottom(4);

		// Attributes
		TextStyle alabel = new TextStyle(baseStyle);
		alabel.setColour(new RGB(0x48, 0x63, 0xA0));
		alabel.setMarginRight(4);
		TextStyle avalue = new TextStyle(baseStyle);

		// Style names and mappings
		ss.add("xml", baseStyle);
		// The XML styles share one sheet with the document styles, and the xml prefix keeps their
		// keys distinct.
		ss.add("xml.element.top", top);
		ss.add("xml.element.label", elabel);
		ss.add("xml.element.value", evalue);
		ss.add("xml.element.paragraph", para);
		ss.add("xml.attribute.label", alabel);
		ss.add("xml.attribute.value", avalue); }

	/**
	 * Return the default style sheet
	 */
	public static TextStyleSheet defaultStyleSheet() {
		return TextStyleSheet.defaultStyleSheet(); }

	/**
	 * Set the default style sheet.
	 */
	public static void setDefaultStyleSheet(TextStyleSheet ss) {
		TextStyleSheet.setDefaultStyleSheet(ss); }

	public static TextStyleSheet styleSheet(String name) throws Throwable {
		// Only an exact name matches; a missing one throws rather than falling back to the default
		// sheet.
		TextStyleSheet ss = _styles.get(name);
		if (ss == null) { throw new ExNotFound(name); }
		return ss; }

	public static void setStyleSheet(String name, TextStyleSheet tss) {
		_styles.put(name, tss); }
}
