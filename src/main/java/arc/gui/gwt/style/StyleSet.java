/*
 * Keeps an ordered list of Style objects, each made by a createNewStyle overload that adds it to
 * the list and sets its CSS class name, generated from the set's prefix and a running id when none
 * is passed. Each set owns a DOMStyleSet that receives removals and updates. applyTo and
 * revokeFrom run every listed style, in creation order, against one element.
 */
package arc.gui.gwt.style;

import arc.gui.gwt.style.dom.DOMStyleSet;
import arc.gui.gwt.widget.HasElement;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.ObjectUtil;

import com.google.gwt.dom.client.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Mimics an internet style sheet by the same name.
 * 
 * <p>
 * http://www.w3.org/TR/DOM-Level-3-Core/core.html#ID-745549614
 * 
 */
public class StyleSet {

	public static StyleSet INSTANCE = new StyleSet();
	
	public static final String DOM_CLASS_PREFIX = "arc_";

	private List<Style> _styles;

	private DOMStyleSet _ss;

	private String _prefix;

	private int _id = 1;

	private int _order = 0;

	/**
	 * Shared by all sets; each constructor call takes its current value for the prefix and then
	 * increments it.
	 */
	private static int _counter = 1;

	public StyleSet() {
		_prefix = DOM_CLASS_PREFIX + (_counter++);
		_styles = new ArrayList<Style>();
		_ss = new DOMStyleSet(this);
	}

	/**
	 * Each call uses up one id, so equal style names still get distinct class names; with prefix
	 * arc_2 and id 3, a style named "a.b$C d" gets "arc_23_a_b_C_d".
	 */
	protected String cssClassName(Style s) {
		String sn = s.name().toString();
		return _prefix + (_id++) + "_"
				+ sn.replace(" ", "_").replace("$", "_").replace(".", "_");
	}
	
	public int generateOrder(){
		return _order++;
	}

	public List<Style> styles() {
		return _styles;
	}

	public Style createNewStyle(Object name) {
		return createNewStyle(name, null);
	}

	public Style createNewStyle(String name, Style style) {
		return createNewStyle(name, ListUtil.list(style));
	}
	
	/**
	 * Uses className exactly as given, with no generated name, and takes no extended styles.
	 */
	public Style createNewStyle(String name, String className) {
		Style s = new Style(this, name);
		_styles.add(s);
		s.setCssClassName(className);
		return s;
	}

	public Style createNewStyle(String name, Style style, String className) {
		return createNewStyle(name, ListUtil.list(style), className);
	}

	public Style createNewStyle(Object name, List<Style> extendStyles) {
		return createNewStyle(name, extendStyles, null);
	}

	public Style createNewStyle(Object name, List<Style> extendStyles,
			String className) {
		Style s = new Style(this, name, extendStyles);
		_styles.add(s);
		s.setCssClassName(className == null ? cssClassName(s) : className);
		return s;
	}

	/**
	 * Linear search, so the first added style with an equal name wins; null when none matches.
	 */
	public Style style(Object name) {
		for (Style s : _styles) {
			if (ObjectUtil.equals(name, s.name())) {
				return s;
			}
		}
		return null;
	}

	public void remove(Style s) {
		_styles.remove(s);
		_ss.remove(s);
	}

	public void applyTo(HasElement he) {
		applyTo(he.element());
	}

	public void applyTo(Element e) {
		for (Style s : _styles) {
			s.applyTo(e);
		}
	}

	public void revokeFrom(HasElement he) {
		revokeFrom(he.element());
	}
	
	public void revokeFrom(Element e) {
		for (Style s : _styles) {
			s.revokeFrom(e);
		}
	}

	protected void update(Style s) {
		_ss.update(s);
	}
}
