package arc.gui.xml;

import arc.gui.document.Document;
import arc.gui.document.Paragraph;
import arc.gui.document.TextStyle;
import arc.gui.document.TextStyleSheet;
import arc.mf.client.xml.XmlAttribute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * A writer for producing a well formatted presentation of XML in HTML.
 * 
 */
public class XmlHtmlWriter extends XmlWriter {

	/**
	 * Style name lists passed to TextStyleSheet.style.
	 */
	public static final String XML_STYLE_NAMES[] = new String[] { "xml" };
	public static final String XML_TOP_STYLE_NAMES[] = new String[] {
			"xml.element.top", "xml.element.label", "xml.label" };
	public static final String XML_ELEMENT_LABEL_STYLE_NAMES[] = new String[] {
			"xml.element.label", "xml.label" };
	public static final String XML_ELEMENT_VALUE_STYLE_NAMES[] = new String[] {
			"xml.element.value", "xml.value" };
	public static final String XML_ATTRIBUTE_LABEL_STYLE_NAMES[] = new String[] {
			"xml.attribute.label", "xml.label" };
	public static final String XML_ATTRIBUTE_VALUE_STYLE_NAMES[] = new String[] {
			"xml.attribute.value", "xml.value" };

	private static final String ELEMENT_LEFT_STYLE = "margin-left: 2px; padding-top: 1px; border-left: 1px solid #ccc; padding-left: 4px;";
	private static final String ATTRIBUTE_LEFT_STYLE = "margin-left: 2px; border-left: 1px solid #ccc; padding-left: 6px;";

	/**
	 * Number of push calls not yet popped. The root paragraph sits below them on _ps, so the stack
	 * size is always _level + 1.
	 */
	private int _level = 0;
	private TextStyleSheet _tss;
	private Document _d;
	private Stack<Paragraph> _ps;

	public XmlHtmlWriter() {
		this(TextStyleSheet.defaultStyleSheet());
	}

	public XmlHtmlWriter(TextStyleSheet tss) {
		_tss = tss;
		_d = new Document();
		_ps = new Stack<Paragraph>();
		// The root paragraph. pop() never removes it, because popping at level 0 throws.
		// document() reads it from index 0.
		_ps.push(_d.createParagraph());
	}

	private int indentForLevel(int level) {
		return level * 8;
	}

	@Override
	public XmlHtmlWriter add(XmlElement e, boolean self) {

		if (e == null) {
			return this;
		}
		// With self set, e is shown as a single top-level element; otherwise only its children
		// are.
		if (self) {
			Vector<XmlElement> tes = new Vector<XmlElement>(1);
			tes.add(e);
			addTopLevelElements(tes);
		} else {
			addTopLevelElements(e.elements());
		}

		return this;
	}

	private void addTopLevelElements(List<XmlElement> xes) {
		if (xes == null) {
			return;
		}
		for (int i = 0; i < xes.size(); i++) {
			addTopLevelElement(xes.get(i));
		}
	}

	/**
	 * The element name goes into the current paragraph, followed by its children.
	 */
	private void addTopLevelElement(XmlElement xe) {
		TextStyle ts = _tss.style(XML_TOP_STYLE_NAMES);
		String name = xe.name();
		currentPara().addParagraphText(ts, name);
		addAttributes(convertAttributesToArray(xe.attributes()));
		addSubElements(xe.elements());
	}

	private void addSubElements(List<XmlElement> ses) {

		if (ses == null)
			return;

		// Child elements are written one level below the current level.
		int level = _level + 1;

		for (int i = 0; i < ses.size(); i++) {

			XmlElement se = ses.get(i);

			// For leaf elements, we can simplify the output to a single
			// line
			// and don't need to call "push" (and hence "pop").

			List<XmlElement> seses = se.elements();

			// Leaf elements are written on one line without push and pop. Elements with children
			// get a nested paragraph, and the stack is restored before the next sibling.
			if (seses == null) {
				add(level, se.qname(), convertAttributesToArray(se.attributes()), se.value());
			} else {
				push(se.qname(), convertAttributesToArray(se.attributes()));
				addSubElements(seses);
				setValue(se.value(), false);
				pop();
			}
		}
	}

	/**
	 * Flattens attributes into name and value pairs. For example, two attributes produce {n0, v0,
	 * n1, v1}, an array of length 4. Null input returns null, which means no attributes.
	 */
	private String[] convertAttributesToArray(List<XmlAttribute> xas) {
		if (xas == null)
			return null;
		String as[] = new String[xas.size() * 2];
		int i = 0, j = 0;
		while (i < xas.size()) {
			XmlAttribute xa = xas.get(i);
			as[j++] = xa.name();
			as[j++] = xa.value();
			i++;
		}
		return as;
	}

	private Paragraph currentPara() {
		return _ps.peek();
	}

	@Override
	public XmlHtmlWriter add(String element) {

		TextStyle ls = _tss.style(XML_ELEMENT_LABEL_STYLE_NAMES);

		currentPara().addParagraphText(ls, element);

		return this;
	}

	@Override
	public XmlHtmlWriter pop() {
		// Guards the root paragraph so that unbalanced calls fail instead of emptying the stack.
		if (_level == 0) {
			throw new AssertionError("Cannot pop XML, already at the outer level");
		}
		_level--;
		_ps.pop();
		return this;
	}

	@Override
	public XmlHtmlWriter popAll() {
		// Unwinds to the root paragraph, leaving _level at 0.
		while (_level > 0) {
			pop();
		}
		return this;
	}

	@Override
	public XmlHtmlWriter push(String element, String[] attributes) {

		// The new paragraph is nested, one level in, in the current one. It is pushed before the
		// label so that the label and attributes land inside it.
		_ps.push(currentPara().createParagraph());
		currentPara().setIndent(indentForLevel(1));
		_level++;
		add(element);
		addAttributes(attributes);
		return this;
	}

	private void addAttributes(String[] attributes) {
		if (attributes != null) {

			TextStyle ls = _tss.style(XML_ATTRIBUTE_LABEL_STYLE_NAMES);
			TextStyle vs = _tss.style(XML_ATTRIBUTE_VALUE_STYLE_NAMES);

			// Walks the array in steps of two and expects name and value pairs, so an odd length
			// would read past the end.
			for (int i = 0; i < attributes.length; i += 2) {
				String name = attributes[i];
				String value = attributes[i + 1];
				addKeyValuePair(_level, ATTRIBUTE_LEFT_STYLE, ls, name, vs, value);
			}
		}
	}

	/**
	 * Add an element at the current level. This adds a new line containing an
	 * element with optional attributes and values at the current indentation
	 * level. This must be called between a matched push/pop pair. It will not
	 * increase or decrease the indentation level.
	 * 
	 * @param element
	 * @param attributes
	 * @param value
	 * @return
	 */
	@Override
	public XmlHtmlWriter add(String element, String[] attributes, String value) {
		return add(_level, element, attributes, value);
	}

	private XmlHtmlWriter add(int level, String element, String[] attributes, String value) {

		// Null attributes give a single label and value line. Otherwise the element gets its own
		// nested paragraph, which is popped again so the level is unchanged.
		if (attributes == null) {

			// There are no attributes or sub-elements. Add a line showing the
			// element name and value (if present), top aligned.

			TextStyle ls = _tss.style(XML_ELEMENT_LABEL_STYLE_NAMES);
			TextStyle vs = _tss.style(XML_ELEMENT_VALUE_STYLE_NAMES);

			addKeyValuePair(level, ELEMENT_LEFT_STYLE, ls, element, vs, value);

		} else {
			push(element, attributes);
			setValue(value);
			pop();
		}

		return this;
	}

	private void addKeyValuePair(int level, String style, TextStyle ks, String key, TextStyle vs,
			String value) {

		// Each pair gets its own paragraph, nested one level in under the current one.
		Paragraph p = currentPara().createParagraph();
		p.setIndent(indentForLevel(1));
		p.addText(ks, key);
		p.addText(vs, value);
	}

	public void setValue(String value, boolean removeUnsafe) {
		// A null value writes nothing.
		if (value == null) {
			return;
		}
		TextStyle ts = _tss.style(XML_ELEMENT_VALUE_STYLE_NAMES);
		currentPara().addParagraphText(ts, value);
	}

	/**
	 * Return the text written to the writer in HTML.
	 */
	public String document() {
		// Renders from the root paragraph, so any pushes not yet popped are included as well.
		return _ps.get(0).element(null, null).getInnerHTML();
	}

	@Override
	public String toString() {
		return document();
	}

	public String streamMimeType() {
		return "text/html";
	}

}
