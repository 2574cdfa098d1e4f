package arc.gui.gwt.style;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The idea is that with this, styles can be assigned to specific widgets.
 * Then, if the style is changed, that the widget would automagically get the
 * new style. With the current design, we need to first create a {@link Style}
 * object for the widget and then assign it as the widget style variable.
 * 
 */
public class StyleRegistry {

	/**
	 * Shared suffix for unnamed styles, so the names run "anonymous_1", "anonymous_2", and so on.
	 */
	private static long _aid = 1;

	private static Map<Class, StyleRef> _refs = new HashMap<Class, StyleRef>();

	public static Style register(Class c) {
		return register(StyleSet.INSTANCE, c);
	}

	public static Style register(StyleSet ss, Class c) {
		Style s = ss.createNewStyle(c);
		StyleRef ref = new StyleRef(s);
		// Registering a class again replaces its earlier ref.
		_refs.put(c, ref);
		return s;
	}

	public static Style register(Class c, List<Style> extendStyles) {
		Style s = StyleSet.INSTANCE.createNewStyle(c, extendStyles);
		StyleRef ref = new StyleRef(s);
		_refs.put(c, ref);
		return s;
	}

	public static StyleRef register(Class klass, StyleDefinition provider) {
		StyleRef ref = new StyleRef(klass, provider);
		_refs.put(klass, ref);
		return ref;
	}

	/**
	 * Returns null if no style. Does not set it.
	 */
	public static Style styleFor(Class c) {
		return styleFor(c, false);
	}

	public static Style styleFor(Class c, boolean orParent) {
		StyleRef ref = refFor(c, orParent);
		return ref == null ? null : ref.style();
	}

	/**
	 * Walks up the superclass chain until a registered class is found. Returns null when none is
	 * registered, including after reaching Object.
	 */
	public static StyleRef refFor(Class c, boolean orParent) {
		StyleRef ref = _refs.get(c);
		if (ref == null && orParent) {
			Class superClass = c.getSuperclass();
			if (superClass != null) {
				ref = refFor(superClass, orParent);
				if (ref != null) {
					_refs.put(superClass, ref);
				}
			}
		}
		return ref;
	}

	public static Style register() {
		return register("anonymous");
	}

	public static Style register(String name) {
		// The counter advances on every call, so repeated names still get distinct style names.
		return StyleSet.INSTANCE.createNewStyle(name + "_" + _aid++);
	}

	/**
	 * Each old style is dropped from the set before its replacement is pushed, and the replacement
	 * reuses the old CSS class name.
	 */
	public static void update() {
		for (Map.Entry<Class, StyleRef> e : _refs.entrySet()) {
			StyleRef ref = e.getValue();
			Style oldStyle = ref.style();
			if (oldStyle != null) {
				Style newStyle = ref.update(oldStyle);
				if (newStyle != oldStyle) {
					StyleSet.INSTANCE.remove(oldStyle);
				}
				StyleSet.INSTANCE.update(newStyle);
			}
		}
	}
}
