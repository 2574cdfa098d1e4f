/*
 * Contract for the pluggable creator behind the static status area factory.
 */
package arc.gui.message;

public interface StatusAreaFactoryImpl {
	public StatusArea createStatusArea();
}
