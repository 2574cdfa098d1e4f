package arc.mf.client.xml;

import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.xml.client.Attr;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.Text;
import com.google.gwt.xml.client.XMLParser;
import com.google.gwt.xml.client.impl.DOMParseException;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Parses XML text into XmlElements.
 */
public class XmlDoc {

	/**
	 * Name of the wrapping element, also used in the namespace URIs made for undeclared prefixes.
	 */
	private static final String ROOT = "xml-doc";

	/**
	 * Prefixes of qualified names, e.g. "arc.licence" in "<arc.licence:licence>" or in an
	 * attribute " arc.licence:x=".
	 */
	private static final RegExp PREFIX = RegExp.compile("(?:<\\/?|\\s)([A-Za-z_][\\w.\\-]*):[A-Za-z_]", "g");

	private XmlDoc() {
	}

	/**
	 * Parses a document or fragment (any number of top level elements and text) and returns the
	 * document element holding them, e.g. parse("<a x='1'/><b/>").element("a"). Namespace
	 * prefixes need no declaration.
	 * 
	 * @throws com.google.gwt.xml.client.impl.DOMParseException
	 *             when the text is not well formed.
	 */
	public static XmlElement parse(String xml) {
		// Trimmed because an XML declaration is only found at the very start.
		String text = xml.trim();
		if (text.startsWith("<?xml")) {
			// Drops the XML declaration, which may not appear inside the wrapping element.
			text = text.substring(text.indexOf("?>") + 2);
		}
		// Wrapping in one root lets a fragment with several top level elements or bare text parse.
		// For example, "<a/><b/>" becomes "<xml-doc><a/><b/></xml-doc>".
		Document d = XMLParser.parse("<" + ROOT + namespaces(text) + ">" + text + "</" + ROOT + ">");
		// Chromium's parser does not fail: it puts a parsererror element inside the root.
		if (d.getElementsByTagName("parsererror").getLength() > 0) {
			// Reports the caller's text, not the wrapped one.
			throw new DOMParseException(xml);
		}
		Element root = d.getDocumentElement();
		// A nameless element stands for the document. The root's attributes are not copied, since
		// they only declare namespaces.
		XmlElement doc = new XmlElement(null);
		addContent(doc, root);
		return doc;
	}

	/**
	 * Declarations for the prefixes used in the text (as an undeclared prefix is an error to the
	 * parser). A prefix declared again in the text overrides these.
	 */
	private static String namespaces(String text) {
		// Each prefix is declared once, in order of first use.
		Set<String> ps = new LinkedHashSet<String>();
		// The expression is global and keeps its position between exec calls, so it is reset
		// before each scan.
		PREFIX.setLastIndex(0);
		// A prefix counts only after '<', '</' or whitespace, with a name character after the
		// colon, so "a: b" in text is not taken. A match in text content only adds an unused
		// declaration.
		for (MatchResult m = PREFIX.exec(text); m != null; m = PREFIX.exec(text)) {
			String p = m.getGroup(1);
			// The prefix xml is already bound and xmlns may not be declared, so neither gets a
			// declaration.
			if (!p.equals("xml") && !p.equals("xmlns")) {
				ps.add(p);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String p : ps) {
			// For example, " xmlns:arc.licence=\"urn:xml-doc:arc.licence\"".
			sb.append(" xmlns:").append(p).append("=\"urn:").append(ROOT).append(':').append(p)
					.append('"');
		}
		return sb.toString();
	}

	private static XmlElement element(Element e) {
		// The node name keeps its prefix, for example "arc.licence:licence".
		XmlElement xe = new XmlElement(e.getNodeName());
		NamedNodeMap as = e.getAttributes();
		for (int i = 0; i < as.getLength(); i++) {
			Attr a = (Attr) as.item(i);
			String n = a.getName();
			// Namespace declarations are not kept as attributes.
			if (!n.equals("xmlns") && !n.startsWith("xmlns:")) {
				xe.add(new XmlAttribute(n, a.getValue()));
			}
		}
		addContent(xe, e);
		return xe;
	}

	/**
	 * Child elements, and the text of the text and CDATA children. Whitespace between child
	 * elements is not a value.
	 */
	private static void addContent(XmlElement xe, Element e) {
		NodeList ns = e.getChildNodes();
		// Text split by child elements or comments is joined into one value, so "a<!--c-->b" gives
		// "ab".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ns.getLength(); i++) {
			Node n = ns.item(i);
			short type = n.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				xe.add(element((Element) n));
			} else if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				sb.append(((Text) n).getData());
			}
		}
		String v = sb.toString();
		// Whitespace-only text is dropped only when there are child elements, so an element
		// holding just spaces keeps them as its value.
		if (v.length() > 0 && !(xe.hasElements() && v.trim().length() == 0)) {
			xe.appendValue(v);
		}
	}

}
