/*
 * Static entry point that delegates creation to one GWT-backed factory held in a static field.
 */
package arc.gui.message;

public class StatusAreaFactory {
	private static StatusAreaFactoryImpl _f = new arc.gui.gwt.message.StatusAreaFactory();

	public static StatusArea createStatusArea() {
		return _f.createStatusArea();
	}
}
