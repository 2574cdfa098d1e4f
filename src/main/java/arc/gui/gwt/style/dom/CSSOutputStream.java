/*
 * Writes CSS text for one style into two caller-supplied buffers: rule blocks and declarations go
 * to the main buffer, and @import lines go to a separate buffer. This lets the caller put the
 * imports first. A block is opened with push and closed with pop, and the declaration methods in
 * between each write one indented "name: value;" line.
 */
package arc.gui.gwt.style.dom;

import arc.gui.gwt.colour.Colour;

import com.google.gwt.dom.client.Style;

public class CSSOutputStream {

	/**
	 * Receives rule blocks and declarations; it is shared with the caller, which reads the
	 * finished text from it.
	 */
	private StringBuffer _sb;
	private StringBuffer _imports;

	public CSSOutputStream(StringBuffer sb, StringBuffer imports) {

		_sb = sb;
		_imports = imports;
	}

	public void push(String selector) {

		_sb.append(selector).append(" {\n");
	}
	
	public void addQuoted(String name, String value) {

		_sb.append("  ").append(name).append(": \"").append(value)
				.append("\";\n");
	}

	/**
	 * The value is appended through its string form, so it must already be valid CSS text; for
	 * example, add("display", "block") writes "  display: block;".
	 */
	public void add(String name, Object value) {

		_sb.append("  ").append(name).append(": ").append(value).append(";\n");
	}

	public void add(String name, Colour c) {

		_sb.append("  ").append(name).append(": ").append(c.toHTML())
				.append(";\n");
	}

	/**
	 * For example, a value of 10 with the pixel unit writes "  width: 10px;", and a null unit
	 * writes the bare value with no suffix.
	 */
	public void add(String name, Object value, Style.Unit unit) {

		_sb.append("  ").append(name).append(": ").append(value);
		if (unit != null) {
			_sb.append(unit.getType());
		}
		_sb.append(";\n");
	}

	public void addURL(String name, String url) {

		_sb.append("  ").append(name).append(": url(").append(url)
				.append(");\n");
	}

	/**
	 * Closes the block opened by the matching push; the calls must be paired or the output is
	 * unbalanced.
	 */
	public void pop() {

		_sb.append("}\n");
	}

	public void addImport(String url) {

		_imports.append("@import url(\"").append(url).append("\");\n");
	}

}
