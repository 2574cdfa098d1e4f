package arc.mf.client.xml;

import arc.mf.client.util.DateTime;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An XML element: its attributes, child elements and text value. Elements come from parsed XML
 * (see XmlDoc) or are built in memory.
 * 
 * Paths are relative to this element. Steps are separated by '/', each naming a child element,
 * optionally with attribute predicates, e.g. "a/b[@type='x']/c". A last step "@name" selects an
 * attribute. For example, value("asset/@id") is the id attribute of the first asset child. A null
 * path is this element.
 * 
 * Lists of values and elements are null, never empty, when nothing matches.
 */
public class XmlElement extends XmlNode {

	/**
	 * Each list is created on its first add, which is why the getters give null rather than an
	 * empty list.
	 */
	private List<XmlAttribute> _attrs;
	private List<XmlElement> _elements;
	private String _value;

	/**
	 * A null name makes a document element: a holder of top level elements that has no tag of
	 * its own.
	 */
	protected XmlElement(String qname) {
		super(qname);
	}

	void add(XmlAttribute a) {
		if (_attrs == null) {
			_attrs = new ArrayList<XmlAttribute>();
		}
		_attrs.add(a);
	}

	void add(XmlElement e) {
		if (_elements == null) {
			_elements = new ArrayList<XmlElement>();
		}
		_elements.add(e);
	}

	void appendValue(String value) {
		if (value == null) {
			return;
		}
		// Successive values are joined, e.g. "ab" then "cd" gives "abcd"; a null adds nothing.
		_value = _value == null ? value : _value + value;
	}

	/**
	 * The attributes, or null if there are none.
	 */
	public List<XmlAttribute> attributes() {
		return _attrs;
	}

	public boolean hasAttributes() {
		return _attrs != null;
	}

	/**
	 * The child elements, or null if there are none.
	 */
	public List<XmlElement> elements() {
		return _elements;
	}

	public boolean hasElements() {
		return _elements != null;
	}

	/**
	 * The text of this element, or null if it has none.
	 */
	public String value() {
		return _value;
	}

	/**
	 * The value of the first element or attribute at the path, or null if there is none.
	 */
	public String value(String path) {
		Step[] steps = parse(path);
		int n = steps.length;
		// When the last step is an attribute, elements lacking it are skipped, so "a/@id" gives
		// the id of the first a that has one, even if an earlier a has none.
		if (n > 0 && steps[n - 1].attribute) {
			XmlElement e = first(steps, 0, n - 1, steps[n - 1].name);
			return e == null ? null : e.attribute(steps[n - 1].name).value();
		}
		XmlElement e = first(steps, 0, n, null);
		return e == null ? null : e.value();
	}

	/**
	 * The non-null values of all elements or attributes at the path, in document order.
	 */
	public List<String> values(String path) {
		Step[] steps = parse(path);
		int n = steps.length;
		// The attribute name of a last "@" step, or null when the path ends at elements.
		String an = (n > 0 && steps[n - 1].attribute) ? steps[n - 1].name : null;
		List<XmlElement> es = new ArrayList<XmlElement>();
		all(steps, 0, an == null ? n : n - 1, es);
		List<String> vs = new ArrayList<String>(es.size());
		for (XmlElement e : es) {
			String v;
			if (an == null) {
				v = e.value();
			} else {
				XmlAttribute a = e.attribute(an);
				v = a == null ? null : a.value();
			}
			// Elements with no text, or without the attribute, add nothing, so the list can be
			// shorter than the matches.
			if (v != null) {
				vs.add(v);
			}
		}
		return vs.isEmpty() ? null : vs;
	}

	/**
	 * The first element at the path, or null.
	 */
	public XmlElement element(String path) {
		Step[] steps = parse(path);
		return first(steps, 0, steps.length, null);
	}

	/**
	 * All elements at the path, in document order, or null if there are none.
	 */
	public List<XmlElement> elements(String path) {
		Step[] steps = parse(path);
		List<XmlElement> es = new ArrayList<XmlElement>();
		all(steps, 0, steps.length, es);
		return es.isEmpty() ? null : es;
	}

	/**
	 * The elements at the path, each transformed. Null if there are none. What the transformer
	 * throws is passed on unchecked.
	 */
	public <T> List<T> elements(String path, Transformer<XmlElement, T> t) {
		List<XmlElement> es = elements(path);
		if (es == null) {
			return null;
		}
		return Transform.transform(es, t);
	}

	/**
	 * With no argument, the value of this element; with a path, the value at the path; with a
	 * path and a default, the default when there is no value at the path.
	 */
	public String stringValue(String... args) {
		// Arguments beyond the second are ignored.
		if (args.length == 0) {
			return value();
		}
		String v = value(args[0]);
		if (v == null && args.length > 1) {
			return args[1];
		}
		return v;
	}

	public boolean booleanValue() throws Throwable {
		return parseBoolean(value(), false);
	}

	/**
	 * False when there is no value.
	 */
	public boolean booleanValue(String path) throws Throwable {
		return parseBoolean(value(path), false);
	}

	public boolean booleanValue(String path, boolean defaultValue) throws Throwable {
		return parseBoolean(value(path), defaultValue);
	}

	/**
	 * Zero when there is no value.
	 */
	public int intValue(String path) throws Throwable {
		return intValue(path, 0, 10);
	}

	public int intValue(String path, int defaultValue) throws Throwable {
		return intValue(path, defaultValue, 10);
	}

	public int intValue(String path, int defaultValue, int radix) throws Throwable {
		String v = value(path);
		if (v == null) {
			return defaultValue;
		}
		// Surrounding whitespace is trimmed. A value that is present but not a number in the radix
		// throws NumberFormatException rather than giving the default.
		return Integer.parseInt(v.trim(), radix);
	}

	public long longValue() throws Throwable {
		return parseLong(value(), 0, 10);
	}

	/**
	 * Zero when there is no value.
	 */
	public long longValue(String path) throws Throwable {
		return parseLong(value(path), 0, 10);
	}

	public long longValue(String path, long defaultValue) throws Throwable {
		return parseLong(value(path), defaultValue, 10);
	}

	public long longValue(String path, long defaultValue, int radix) throws Throwable {
		return parseLong(value(path), defaultValue, radix);
	}

	/**
	 * For example, longValueForRadix("csum", 16, 0) reads "ff" as 255.
	 */
	public long longValueForRadix(String path, int radix, long defaultValue) throws Throwable {
		return parseLong(value(path), defaultValue, radix);
	}

	public double doubleValue() throws Throwable {
		return parseDouble(value(), 0);
	}

	/**
	 * Zero when there is no value.
	 */
	public double doubleValue(String path) throws Throwable {
		return parseDouble(value(path), 0);
	}

	public double doubleValue(String path, double defaultValue) throws Throwable {
		return parseDouble(value(path), defaultValue);
	}

	public float floatValue(String path, float defaultValue) throws Throwable {
		String v = value(path);
		if (v == null) {
			return defaultValue;
		}
		// As for intValue, the default is used only for a missing value; a value that is not a
		// number throws.
		return Float.parseFloat(v.trim());
	}

	/**
	 * A date (with or without time) in the server's format, or null when there is no value.
	 */
	public Date dateValue(String path) throws Throwable {
		String v = value(path);
		if (v == null) {
			return null;
		}
		return DateTime.parseServerDate(v.trim());
	}

	/**
	 * The XML text of this element. A document element gives the text of its content.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb);
		return sb.toString();
	}

	private void write(StringBuilder sb) {
		// A document element writes only its content, so a root holding two top elements gives
		// both, side by side.
		if (qname() == null) {
			writeContent(sb);
			return;
		}
		sb.append('<').append(qname());
		if (_attrs != null) {
			for (XmlAttribute a : _attrs) {
				sb.append(' ').append(a.toString());
			}
		}
		// With neither children nor text the element is self closed, e.g. <a x="1"/>.
		if (_elements == null && _value == null) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		writeContent(sb);
		sb.append("</").append(qname()).append('>');
	}

	private void writeContent(StringBuilder sb) {
		// Child elements are always written before the text, whatever order they were added in.
		if (_elements != null) {
			for (XmlElement e : _elements) {
				e.write(sb);
			}
		}
		if (_value != null) {
			// Text is escaped only here, on output; the stored value stays unescaped.
			sb.append(XmlWriter.escape(_value));
		}
	}

	private XmlAttribute attribute(String qname) {
		if (_attrs != null) {
			for (XmlAttribute a : _attrs) {
				// Names are compared with their prefix, and the first attribute with the name
				// wins.
				if (a.qname().equals(qname)) {
					return a;
				}
			}
		}
		return null;
	}

	/**
	 * One step of a path: an element name with attribute predicates (name and value pairs, a
	 * null value only requiring the attribute), or an attribute name.
	 */
	private static class Step {
		String name;
		boolean attribute;
		List<String> predicates;
	}

	private static Step[] parse(String path) {
		List<Step> steps = new ArrayList<Step>();
		if (path == null) {
			// A null path has no steps, so it selects this element.
			return new Step[0];
		}
		int depth = 0;
		char quote = 0;
		int start = 0;
		// The loop runs one past the end with a virtual '/', so the last step is flushed like the
		// others.
		for (int i = 0; i <= path.length(); i++) {
			char c = i < path.length() ? path.charAt(i) : '/';
			// Inside quotes '/', '[' and ']' are plain characters, so a predicate value such as
			// 'a/b' does not split the step.
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == '/' && depth == 0) {
				String s = path.substring(start, i).trim();
				// Empty steps are dropped, so "a//b" and "/a/b/" read as "a/b".
				if (s.length() > 0) {
					steps.add(step(s));
				}
				start = i + 1;
			}
		}
		return steps.toArray(new Step[steps.size()]);
	}

	private static Step step(String s) {
		Step st = new Step();
		// "@id" gives name "id"; all the rest is the name, so an attribute step takes no
		// predicates.
		if (s.charAt(0) == '@') {
			st.name = s.substring(1);
			st.attribute = true;
			return st;
		}
		// The element name is the text before the first '['; each bracketed predicate then adds
		// one name and value pair.
		int idx = s.indexOf('[');
		st.name = (idx == -1 ? s : s.substring(0, idx)).trim();
		while (idx != -1) {
			// The closing bracket is the first one outside a quoted value.
			int close = idx + 1;
			char quote = 0;
			for (; close < s.length(); close++) {
				char c = s.charAt(close);
				if (quote != 0) {
					if (c == quote) {
						quote = 0;
					}
				} else if (c == '\'' || c == '"') {
					quote = c;
				} else if (c == ']') {
					break;
				}
			}
			// For example "@type='x'", or "@type" requiring only the attribute.
			String p = s.substring(idx + 1, close).trim();
			if (st.predicates == null) {
				st.predicates = new ArrayList<String>();
			}
			int eq = p.indexOf('=');
			if (eq == -1) {
				// Without '=' the predicate is "@name": its first character is dropped as the '@',
				// and a null value only requires the attribute.
				st.predicates.add(p.substring(1).trim());
				st.predicates.add(null);
			} else {
				String v = p.substring(eq + 1).trim();
				st.predicates.add(p.substring(1, eq).trim());
				// The value must be quoted: its first and last characters are dropped, so 'x' and
				// "x" both give x.
				st.predicates.add(v.substring(1, v.length() - 1));
			}
			// The next predicate is searched after this one's closing bracket, e.g.
			// "b[@a='1'][@c]" gives two pairs.
			idx = s.indexOf('[', close);
		}
		return st;
	}

	private boolean matches(Step st) {
		// Names are compared as written, prefix included, so step "licence" does not match an
		// element "arc.licence:licence".
		if (!st.name.equals(qname())) {
			return false;
		}
		if (st.predicates != null) {
			// Every predicate must hold; a value is compared exactly, with no trimming or case
			// folding.
			for (int i = 0; i < st.predicates.size(); i += 2) {
				XmlAttribute a = attribute(st.predicates.get(i));
				if (a == null) {
					return false;
				}
				String v = st.predicates.get(i + 1);
				if (v != null && !v.equals(a.value())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The first element, depth first, reached by steps i to end (exclusive) that has the
	 * attribute 'attr' (when not null).
	 */
	private XmlElement first(Step[] steps, int i, int end, String attr) {
		// All steps are used: this element is the result if it has the required attribute.
		if (i == end) {
			return (attr == null || attribute(attr) != null) ? this : null;
		}
		if (_elements != null) {
			for (XmlElement e : _elements) {
				// Depth first with backtracking: if a matching child has no match below it, the
				// next matching child is tried, so "a/b" finds a b under the second a when the
				// first a has none.
				if (e.matches(steps[i])) {
					XmlElement r = e.first(steps, i + 1, end, attr);
					if (r != null) {
						return r;
					}
				}
			}
		}
		return null;
	}

	private void all(Step[] steps, int i, int end, List<XmlElement> es) {
		if (i == end) {
			// Matches are added in document order, a whole subtree before later siblings.
			es.add(this);
			return;
		}
		if (_elements != null) {
			for (XmlElement e : _elements) {
				if (e.matches(steps[i])) {
					e.all(steps, i + 1, end, es);
				}
			}
		}
	}

	private static boolean parseBoolean(String v, boolean defaultValue) throws Throwable {
		if (v == null) {
			return defaultValue;
		}
		v = v.trim();
		// Only "true" and "false", in any case and after trimming, are accepted; anything else,
		// such as "1" or "yes", throws IllegalArgumentException rather than giving the default.
		if (v.equalsIgnoreCase("true")) {
			return true;
		}
		if (v.equalsIgnoreCase("false")) {
			return false;
		}
		throw new IllegalArgumentException("Expected a boolean value, found: " + v);
	}

	private static long parseLong(String v, long defaultValue, int radix) {
		if (v == null) {
			return defaultValue;
		}
		// A present value that is not a number throws NumberFormatException; the default is used
		// only for a missing value.
		return Long.parseLong(v.trim(), radix);
	}

	private static double parseDouble(String v, double defaultValue) {
		if (v == null) {
			return defaultValue;
		}
		return Double.parseDouble(v.trim());
	}

}
