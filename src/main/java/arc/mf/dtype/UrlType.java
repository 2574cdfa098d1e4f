/*
 * URL data type that accepts values starting with one of five protocol prefixes and supports only
 * equals and not-equals. HTML output is an escaped link opening in a new window, unless a
 * formatter has been installed process-wide through setURLHTMLFormatter.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

public class UrlType extends DataType {

	public static final String TYPE_NAME = "url";

	public static final UrlType DEFAULT = new UrlType();

	/**
	 * Static, so one formatter applies to every UrlType instance.
	 */
	private static URLFormatter _formatter = null;

	public UrlType() {
		super(TYPE_NAME);
	}

	/**
	 * The XML element is not read; every instance is the same plain type.
	 */
	public UrlType(XmlElement xe) {
		super(TYPE_NAME);
	}

	@Override
	public void validate(Object value, ValidationHandler vh) {

		// Only the protocol prefix is checked.
		String v = value.toString();
		if (v.startsWith("http:")) {
			vh.valid(value);
			return;
		} else if (v.startsWith("https:")) {
			vh.valid(value);
			return;
		} else if (v.startsWith("file:")) {
			vh.valid(value);
			return;
		} else if (v.startsWith("dods:")) {
			vh.valid(value);
			return;
		} else if (v.startsWith("doi:")) {
			vh.valid(value);
			return;
		}
		vh.invalid(value, "Invalid or unknown protocol '" + value.toString()
				+ "': expected one of [http,https,file,dods,doi]");
	}

	/**
	 * Writes nothing, since the type has no settings.
	 */
	@Override
	public void save(XmlWriter w) {
	}

	@Override
	public Object formatForHTML(Object o) {
		if (o == null)
			return null;
		// Escaping keeps quotes or angle brackets in the value from ending the href attribute or
		// tag early.
		if (_formatter == null) {
			String s = escapeHtml(o.toString());
			return "<a href=\"" + s + "\" target=\"_blank\">"
					+ s + "</a>";
		} else {
			return _formatter.formatURL(o.toString());
		}
	}

	/**
	 * Replaces the five HTML-special characters with entities; "a&b" becomes "a&amp;b".
	 */
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the formatter for all instances; null brings back the default link.
	 */
	public static void setURLHTMLFormatter(URLFormatter formatter) {
		_formatter = formatter;
	}

	public static final List<Operator> OPERATORS = ListUtil.list(
			StandardOperators.EQUALS, StandardOperators.NOT_EQUALS);

	@Override
	public List<Operator> operators() {

		return OPERATORS;
	}
}
