/*
 * Callback that fills in a Style, as passed to StyleRegistry.register.
 */
package arc.gui.gwt.style;

public interface StyleDefinition {
	
	public void define(Style s);

}
