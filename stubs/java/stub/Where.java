package stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A parsed asset query "where" clause, evaluated against the assets. It takes the clauses the
 * library builds: "and", "or", "not(..)" and parentheses over
 * <ul>
 * <li>namespace='/p' (in it), namespace>='/p' (in it or below), id=N, name='x', name =
 * ignore-case('x'), type='mime', tag='t', asset in collection N, asset has content, asset has
 * geoshape, content store is archive N (exploded from that archive asset);</li>
 * <li>geoshape clauses (see Shape.where);</li>
 * <li>text, mtext (metadata), ntext (name), dtext (description), ctext (text content) and atext
 * contains 'words' (each word, case ignored);</li>
 * <li>a metadata path, "doc:type/element[/@attribute]" or xpath(path), compared (= != &lt; &lt;=
 * &gt; &gt;=, numbers as numbers) with a value, "has value" / "hasno value", or "contains".</li>
 * </ul>
 * Anything else is an "args" error.
 */
public abstract class Where {

	abstract boolean eval(Assets assets, Assets.Asset a, Set<Long> visiting) throws ServiceException;

	public boolean matches(Assets assets, Assets.Asset a) throws ServiceException {
		return eval(assets, a, new HashSet<Long>());
	}

	public boolean matches(Assets assets, Assets.Asset a, Set<Long> visiting) throws ServiceException {
		return eval(assets, a, visiting);
	}

	public static Where parse(String where) throws ServiceException {
		Parser p = new Parser(where);
		Where w = p.or();
		if (p.peek() != null) {
			throw p.error();
		}
		return w;
	}

	/**
	 * The values at a metadata path ("doc/element/@attribute") of the asset.
	 */
	public static List<String> values(Assets.Asset a, String path) {
		List<String> vs = new ArrayList<String>();
		if (path.equals("tag")) {
			for (Assets.Tag t : a.tags) {
				vs.add(t.name);
			}
			return vs;
		}
		List<Node> ns = new ArrayList<Node>();
		String[] steps = path.split("/");
		for (Element d : a.meta) {
			if (d.getNodeName().equals(steps[0])) {
				find(d, steps, 1, ns);
			}
		}
		for (Node n : ns) {
			vs.add(n.getTextContent());
		}
		return vs;
	}

	/**
	 * The values of a query field: at a metadata path (or the tags), else the asset's attribute.
	 */
	static List<String> fieldValues(Assets.Asset a, String field) {
		return field.contains("/") || field.contains(":") || field.equals("tag") ? values(a, field)
				: listOf(attribute(a, field));
	}

	private static void find(Element e, String[] steps, int i, List<Node> r) {
		if (i == steps.length) {
			r.add(e);
		} else if (steps[i].startsWith("@")) {
			if (e.hasAttribute(steps[i].substring(1))) {
				r.add(e.getAttributeNode(steps[i].substring(1)));
			}
		} else {
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && n.getNodeName().equals(steps[i])) {
					find((Element) n, steps, i + 1, r);
				}
			}
		}
	}

	private static boolean containsWords(String text, String words) {
		if (text == null) {
			return false;
		}
		String t = text.toLowerCase(Locale.ROOT);
		for (String w : words.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
			if (!t.contains(w)) {
				return false;
			}
		}
		return true;
	}

	private static String text(Assets.Asset a, String field) {
		StringBuilder sb = new StringBuilder();
		if ((field.equals("text") || field.equals("ntext")) && a.name != null) {
			sb.append(a.name).append(' ');
		}
		if ((field.equals("text") || field.equals("dtext")) && a.description != null) {
			sb.append(a.description).append(' ');
		}
		if (field.equals("text") || field.equals("mtext")) {
			for (Element e : a.meta) {
				sb.append(e.getTextContent()).append(' ');
			}
		}
		if ((field.equals("text") || field.equals("ctext")) && a.content != null
				&& a.content.file.mimeType.startsWith("text/")) {
			sb.append(new String(a.content.file.data, java.nio.charset.StandardCharsets.UTF_8));
		}
		if (field.equals("atext") && a.content != null) {
			for (AnnotationArea.Located l : a.content.annotations) {
				for (AnnotationArea.Entry e : l.entries) {
					for (Args g : e.given) {
						sb.append(g.value()).append(' ');
					}
				}
			}
		}
		return sb.toString();
	}

	private static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	private static boolean test(String v, String op, String value, boolean ignoreCase) {
		if (v == null) {
			return op.equals("!=");
		}
		int c = ignoreCase ? v.compareToIgnoreCase(value) : compare(v, value);
		switch (op) {
		case "=":
			return c == 0;
		case "!=":
			return c != 0;
		case "<":
			return c < 0;
		case "<=":
			return c <= 0;
		case ">":
			return c > 0;
		default:
			return c >= 0;
		}
	}

	static class Parser {
		private final String _s;
		private final List<String> _tokens = new ArrayList<String>();
		private int _i;

		Parser(String s) throws ServiceException {
			_s = s;
			int i = 0;
			while (i < s.length()) {
				char c = s.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '\'') {
					StringBuilder sb = new StringBuilder("'");
					i++;
					while (i < s.length() && s.charAt(i) != '\'') {
						if (s.charAt(i) == '\\' && i + 1 < s.length()) {
							i++;
						}
						sb.append(s.charAt(i++));
					}
					if (i++ >= s.length()) {
						throw error();
					}
					_tokens.add(sb.toString());
				} else if ("()".indexOf(c) != -1) {
					_tokens.add(String.valueOf(c));
					i++;
				} else if ("=<>!".indexOf(c) != -1) {
					int j = i + 1;
					if (j < s.length() && s.charAt(j) == '=') {
						j++;
					}
					_tokens.add(s.substring(i, j));
					i = j;
				} else {
					int j = i;
					while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "()'=<>!".indexOf(s.charAt(j)) == -1) {
						j++;
					}
					_tokens.add(s.substring(i, j));
					i = j;
				}
			}
		}

		ServiceException error() {
			return ServiceException.args("Cannot parse the query near token " + (_i + 1) + ": " + _s);
		}

		String peek() {
			return _i < _tokens.size() ? _tokens.get(_i) : null;
		}

		String next() throws ServiceException {
			if (_i >= _tokens.size()) {
				throw error();
			}
			return _tokens.get(_i++);
		}

		boolean accept(String t) {
			if (t.equalsIgnoreCase(peek() == null ? "" : peek())) {
				_i++;
				return true;
			}
			return false;
		}

		void expect(String t) throws ServiceException {
			if (!accept(t)) {
				throw error();
			}
		}

		String string() throws ServiceException {
			String t = next();
			return t.startsWith("'") ? t.substring(1) : t;
		}

		Where or() throws ServiceException {
			final Where l = and();
			if (!accept("or")) {
				return l;
			}
			final Where r = or();
			return new Where() {
				boolean eval(Assets s, Assets.Asset a, Set<Long> v) throws ServiceException {
					return l.eval(s, a, v) || r.eval(s, a, v);
				}
			};
		}

		Where and() throws ServiceException {
			final Where l = factor();
			if (!accept("and")) {
				return l;
			}
			final Where r = and();
			return new Where() {
				boolean eval(Assets s, Assets.Asset a, Set<Long> v) throws ServiceException {
					return l.eval(s, a, v) && r.eval(s, a, v);
				}
			};
		}

		Where factor() throws ServiceException {
			if (accept("(")) {
				Where w = or();
				expect(")");
				return w;
			}
			if (accept("not")) {
				expect("(");
				final Where w = or();
				expect(")");
				return new Where() {
					boolean eval(Assets s, Assets.Asset a, Set<Long> v) throws ServiceException {
						return !w.eval(s, a, v);
					}
				};
			}
			if (accept("geoshape")) {
				return Shape.where(this);
			}
			if (accept("content")) {
				expect("store");
				expect("is");
				expect("archive");
				final long archive = number(next());
				return new Where() {
					boolean eval(Assets s, Assets.Asset a, Set<Long> v) {
						return a.archive == archive;
					}
				};
			}
			if (accept("asset")) {
				if (accept("has")) {
					final boolean shape = accept("geoshape");
					if (!shape) {
						expect("content");
					}
					return new Where() {
						boolean eval(Assets s, Assets.Asset a, Set<Long> v) {
							return shape ? a.geoshape != null : a.content != null;
						}
					};
				}
				expect("in");
				expect("collection");
				final long id = number(next());
				return new Where() {
					boolean eval(Assets s, Assets.Asset a, Set<Long> v) throws ServiceException {
						Assets.Asset c = s.get(id);
						return c != null && s.members(c, v).contains(a.id);
					}
				};
			}
			String field = next();
			if (field.equalsIgnoreCase("xpath")) {
				expect("(");
				field = next();
				expect(")");
			}
			return predicate(field);
		}

		Where predicate(final String field) throws ServiceException {
			if (accept("has") || accept("hasno")) {
				final boolean has = _tokens.get(_i - 1).equalsIgnoreCase("has");
				expect("value");
				return new Where() {
					boolean eval(Assets s, Assets.Asset a, Set<Long> v) {
						return has == !fieldValues(a, field).isEmpty();
					}
				};
			}
			if (accept("contains")) {
				final String words = string();
				final boolean text = field.matches("[mndca]?text");
				return new Where() {
					boolean eval(Assets s, Assets.Asset a, Set<Long> v) {
						if (text) {
							return containsWords(text(a, field), words);
						}
						for (String x : fieldValues(a, field)) {
							if (containsWords(x, words)) {
								return true;
							}
						}
						return false;
					}
				};
			}
			final String op = next();
			if (!op.matches("!?=|[<>]=?")) {
				throw error();
			}
			final boolean ignoreCase = accept("ignore-case");
			if (ignoreCase) {
				expect("(");
			}
			final String value = string();
			if (ignoreCase) {
				expect(")");
			}
			if (!field.matches("namespace|id|name|type|description|tag|.*[/:].*")) {
				throw error();
			}
			return new Where() {
				boolean eval(Assets s, Assets.Asset a, Set<Long> v) {
					if (field.equals("namespace") && op.equals(">=")) {
						return Namespaces.within(a.namespace, value);
					}
					boolean ne = op.equals("!=");
					for (String x : fieldValues(a, field)) {
						if (test(x, ne ? "=" : op, value, ignoreCase)) {
							return !ne;
						}
					}
					return ne;
				}
			};
		}

		private long number(String t) throws ServiceException {
			try {
				return Long.parseLong(t.startsWith("'") ? t.substring(1) : t);
			} catch (NumberFormatException e) {
				throw error();
			}
		}
	}

	private static List<String> listOf(String v) {
		List<String> l = new ArrayList<String>();
		if (v != null) {
			l.add(v);
		}
		return l;
	}

	private static String attribute(Assets.Asset a, String field) {
		switch (field) {
		case "namespace":
			return a.namespace;
		case "id":
			return String.valueOf(a.id);
		case "name":
			return a.name;
		case "type":
			return a.type;
		case "description":
			return a.description;
		default:
			return null;
		}
	}
}
