package arc.gui.form;

public class FormFactory {
	/**
	 * The default factory instance for the program to use when it creates forms
	 */
	private static FormFactoryImpl _mainFactory = new arc.gui.gwt.form.FormFactory();

	/**
	 * Useful method if the general main factory needs to be over-ridden
	 */
	private static FormFactoryImpl _f = null;

	/**
	 * Overrides the factory used to create form GUIs. When not set, the main
	 * factory is used.
	 * 
	 * @param f
	 */
	public static void setDefaultFactory(FormFactoryImpl f) {
		// Passing null goes back to the main factory.
		_f = f;
	}

	public static FormFactoryImpl factory() {
		if (_f == null) {
			return _mainFactory;
		}
		return _f;
	}
}
