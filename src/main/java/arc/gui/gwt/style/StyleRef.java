package arc.gui.gwt.style;

/**
 * Contains a reference to a class that also may have a {@link StyleDefinition}
 * and at some point a {@link Style} attached to it as well.
 * 
 */
public class StyleRef {

	private Class _c;

	private StyleDefinition _p;

	private Style _s;

	/**
	 * Builds a ref whose style is created lazily from the class and the definition on the first
	 * call to style().
	 */
	public StyleRef(Class c, StyleDefinition p) {
		_c = c;
		_p = p;
	}

	public StyleRef(Style s) {
		_s = s;
	}

	public Style style() {
		if (_s == null) {
			_s = StyleSet.INSTANCE.createNewStyle(_c);
			_p.define(_s);
		}
		return _s;
	}

	public Style update() {
		return update(style());
	}

	/**
	 * Only refs with a definition are rebuilt. The rebuilt style keeps the old super styles and
	 * CSS class name, so elements already carrying that class stay matched.
	 */
	public Style update(Style oldStyle) {
		if (_p != null) {
			_s = StyleSet.INSTANCE.createNewStyle(_c, oldStyle.superStyles(),
					oldStyle.cssClassName());
			_p.define(_s);
		}
		return _s;
	}

	public Class klass() {
		return _c;
	}
}
