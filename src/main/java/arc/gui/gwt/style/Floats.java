/*
 * Registers a style under this class with three children: left and right floats and a clear fix.
 * Each accessor renders the registered style, if it has not been rendered yet, before returning
 * the child.
 */
package arc.gui.gwt.style;

public class Floats {
	
	protected static StyleRef _styleRef = StyleRegistry.register(Floats.class,
			new StyleDefinition() {
				@Override
				public void define(Style s) {
					// Each parent() call returns to the outer style, so the next define adds a
					// sibling child.
					s.define("left").setFloat(com.google.gwt.dom.client.Style.Float.LEFT).parent()
					.define("right").setFloat(com.google.gwt.dom.client.Style.Float.RIGHT).parent()
					.define("clear").setClearFix();
					
				}
			});
	
	public static Style left() {
		_styleRef.style().renderIfNot();
		return _styleRef.style().child("left");
	}
	
	public static Style right() {
		_styleRef.style().renderIfNot();
		return _styleRef.style().child("right");
	}
	
	public static Style clear() {
		_styleRef.style().renderIfNot();
		return _styleRef.style().child("clear");
	}

}
