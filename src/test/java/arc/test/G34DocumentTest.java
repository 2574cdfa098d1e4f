/*
 * Renders styled documents, XML as HTML and as widgets, and simple HTML tables, then reads styles
 * and text back from the DOM. Each test first calls StyleSheetFactory.initialize, so the default
 * style sheet and its named styles exist before they are asked for. Inner text is matched with
 * regular expressions using [\s\S]*, which also matches line breaks. This fixes only the order of
 * the words, not the whitespace or markup between them.
 */
package arc.test;

import arc.gui.document.KeyValueTable;
import arc.gui.document.Margins;
import arc.gui.document.Paragraph;
import arc.gui.document.StyleSheetFactory;
import arc.gui.document.StyledDocument;
import arc.gui.document.Table;
import arc.gui.document.Text;
import arc.gui.document.TextStyleSheet;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.xml.XmlGUI;
import arc.gui.xml.XmlHtmlWriter;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.xml.client.impl.DOMParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class G34DocumentTest extends ArcTestCase {

	public void testStyledDocumentRendersWithItsStyles() {
		StyleSheetFactory.initialize();
		TextStyleSheet ss = StyleSheetFactory.defaultStyleSheet();
		StyledDocument d = new StyledDocument(ss);
		d.addParagraph("document.heading", "Results");
		Paragraph p = d.createParagraph(new String[] { "document.paragraph" });
		p.addText("Two rows follow.");
		KeyValueTable kv = p.createKeyValueTable();
		kv.add("Name", "Alpha");
		Table t = d.createTable(2);
		t.createRow(new Table.Column(ss.style("document.table.label"), "Size"),
				new Table.Column(ss.style("document.table.value"), "12"));
		BaseWidget w = d.widget();
		RootPanel.add(w);

		Element de = w.element();
		// The test expects the document root to carry the default sheet's 11px font size, and the
		// heading the underline of its style.
		assertEquals("11px", de.getStyle().getFontSize());
		Element heading = de.getFirstChildElement();
		assertEquals("Results", heading.getInnerText());
		assertEquals("underline", heading.getStyle().getProperty("textDecoration"));
		// The paragraph is the heading's next sibling, so the parts appear in the order they were
		// added.
		Element para = heading.getNextSiblingElement();
		assertEquals("8px", para.getStyle().getMarginLeft());
		assertTrue(para.getInnerText(), para.getInnerText().matches("Two rows follow\\.[\\s\\S]*Name[\\s\\S]*Alpha[\\s\\S]*"));
		// The key/value table's label has the bold label style; the widgets are attached.
		Element label = para.getElementsByTagName("td").getItem(0).getFirstChildElement();
		assertEquals("Name", label.getInnerText());
		assertEquals("bold", label.getStyle().getFontWeight());
		// The table row's Size and 12 come after the paragraph in the document's text.
		assertTrue(de.getInnerText().matches("[\\s\\S]*Size[\\s\\S]*12[\\s\\S]*"));
		assertTrue(w.isAttached());
	}

	public void testXmlAsHtmlAndAsWidgets() {
		StyleSheetFactory.initialize();
		// The element has an attribute, a simple child and a nested child with its own attribute,
		// so each kind of row the writer makes is covered.
		XmlElement xe = XmlDoc.parse("<asset id=\"3\"><name>Alpha</name><meta><a k=\"v\">1</a></meta></asset>").element("asset");
		// Passing true writes the element itself as well as its content, and document returns the
		// HTML built so far.
		String html = new XmlHtmlWriter(StyleSheetFactory.defaultStyleSheet()).add(xe, true).document();
		Element div = com.google.gwt.dom.client.Document.get().createDivElement();
		div.setInnerHTML(html);
		assertTrue(div.getInnerText(), div.getInnerText().matches("asset[\\s\\S]*id[\\s\\S]*3[\\s\\S]*name[\\s\\S]*Alpha[\\s\\S]*meta[\\s\\S]*a[\\s\\S]*k[\\s\\S]*v[\\s\\S]*1[\\s\\S]*"));
		// The top element carries the "xml.element.top" style: bold, in its colour.
		Element top = div.getFirstChildElement();
		assertEquals("asset", top.getInnerText());
		assertEquals("bold", top.getStyle().getFontWeight());
		// Each level shows one step in from its parent; an element's attributes one step in from it.
		List<Integer> indents = new ArrayList<Integer>();
		for (String label : new String[] { "asset", "id", "name", "meta", "a", "k" }) {
			indents.add(indent(div, label));
		}
		// Each step is 8px: asset at 0, its attribute id and its children name and meta at 8, a
		// inside meta at 16, and a's attribute k at 24.
		assertEquals(Arrays.asList(0, 8, 8, 8, 16, 24), indents);

		// Without self, only the element's content is written; several adds go one after another.
		String children = new XmlHtmlWriter(StyleSheetFactory.defaultStyleSheet()).add(xe, false).add(xe, false).document();
		div.setInnerHTML(children);
		String t = div.getInnerText();
		// The second add appends after the first, so meta appears twice, while with false the
		// asset element itself is never written.
		assertTrue(t, t.startsWith("name") && t.indexOf("meta") != t.lastIndexOf("meta") && !t.contains("asset"));

		XmlGUI g = XmlGUI.create(xe);
		RootPanel.add(g);
		// Each element with children has its own row above its indented children.
		assertTrue(g.element().getInnerText(), g.element().getInnerText().matches("asset[\\s\\S]*-id[\\s\\S]*3[\\s\\S]*name[\\s\\S]*Alpha[\\s\\S]*meta[\\s\\S]*a[\\s\\S]*-k[\\s\\S]*v[\\s\\S]*1[\\s\\S]*"));
		// Row 1 holds the name child, after the asset row, and its label has a 16px left margin.
		Element name = TableElement.as(g.element()).getRows().getItem(1).getCells().getItem(0).getFirstChildElement();
		assertTrue(name.getInnerText(), name.getInnerText().startsWith("name"));
		assertEquals("16px", name.getStyle().getMarginLeft());
		// A null element gives no widget.
		assertNull(XmlGUI.create(null));
		// Malformed text, and the document Chromium's parser makes of it: a parsererror inside the root.
		for (String bad : new String[] { "<catalogue><book></catalogue>",
				"<catalogue><parsererror xmlns=\"http://www.w3.org/1999/xhtml\"><div>Opening and ending tag mismatch</div></parsererror></catalogue>" }) {
			// Both texts must throw DOMParseException: the first is malformed, and the second is
			// well formed but holds a parsererror element, which parse must also reject.
			try {
				XmlDoc.parse(bad);
				fail(bad);
			} catch (DOMParseException e) {
			}
		}
	}

	/**
	 * The left margins, in px, from the first element that shows just the text up to the container.
	 */
	private static int indent(Element c, String text) {
		// Searches every descendant in document order for the first one whose whole inner text
		// equals the label. It then adds up the left margins of that element and of each ancestor
		// up to, but not including, c. A style without a margin counts as 0, and -1 means no
		// element matched; for example, 8px on the label and 8px on its row give 16.
		NodeList<Element> es = c.getElementsByTagName("*");
		for (int i = 0; i < es.getLength(); i++) {
			if (es.getItem(i).getInnerText().equals(text)) {
				int px = 0;
				for (Element e = es.getItem(i); e != c; e = e.getParentElement()) {
					String m = e.getStyle().getMarginLeft();
					// parseInt expects a margin in whole px; any other unit or a fraction would
					// throw NumberFormatException.
					px += m.isEmpty() ? 0 : Integer.parseInt(m.replace("px", ""));
				}
				return px;
			}
		}
		return -1;
	}

	public void testStyleSheetsAndTables() {
		StyleSheetFactory.initialize();
		// Asking for an unknown sheet throws ExNotFound; catching Throwable lets the test check
		// the exception's type.
		try {
			StyleSheetFactory.styleSheet("g34-none");
			fail();
		} catch (Throwable t) {
			assertTrue(t instanceof StyleSheetFactory.ExNotFound);
		}
		TextStyleSheet named = new TextStyleSheet("g34");
		// A sheet registered under a name is returned later as the same object.
		StyleSheetFactory.setStyleSheet("g34", named);
		try {
			assertSame(named, StyleSheetFactory.styleSheet("g34"));
		} catch (Throwable t) {
			fail(t.toString());
		}
		// The first name that the sheet defines wins.
		assertSame(StyleSheetFactory.defaultStyleSheet().style("document.table"),
				StyleSheetFactory.defaultStyleSheet().style("none", "document.table", "document"));

		// LinkedHashMap keeps insertion order, so Owner is the first row and Empty the second. td
		// 1 and td 3 are their value cells, and the null value renders as empty text.
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Owner", "system:manager");
		m.put("Empty", null);
		Element div = com.google.gwt.dom.client.Document.get().createDivElement();
		div.setInnerHTML(Table.generateHTMLTable(m));
		assertEquals(2, div.getElementsByTagName("tr").getLength());
		assertEquals("system:manager", div.getElementsByTagName("td").getItem(1).getInnerText());
		assertEquals("", div.getElementsByTagName("td").getItem(3).getInnerText());
		// The table style's margins, unless others are given.
		assertEquals("8px", div.getElementsByTagName("table").getItem(0).getStyle().getMarginTop());
		div.setInnerHTML(Table.generateHTMLTable(m, new Margins(5)));
		assertEquals("5px", div.getElementsByTagName("table").getItem(0).getStyle().getMarginTop());

		// A document's text includes its embedded widgets; a column may span two.
		StyledDocument d = new StyledDocument(StyleSheetFactory.defaultStyleSheet());
		d.createParagraph(new String[] { "document.paragraph" }).createKeyValueTable().add("Name", "Alpha");
		// The single column spans two; it is the third td, index 2, after the key/value table's
		// two cells.
		d.createTable(2).createRow(new Table.Column(new Text("Wide"), 2));
		div.setInnerHTML(d.toString());
		assertTrue(div.getInnerText(), div.getInnerText().contains("Alpha"));
		assertEquals(2, TableCellElement.as(div.getElementsByTagName("td").getItem(2)).getColSpan());
	}
}
