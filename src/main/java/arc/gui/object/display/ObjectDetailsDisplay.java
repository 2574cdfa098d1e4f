/*
 * Displays, clears or reports failed loading of details, and reads or writes settings, for an
 * untyped first argument.
 */
package arc.gui.object.display;

public interface ObjectDetailsDisplay {
	
	public Object settings(Object d);
	
	public void setSettings(Object d, Object value);
	
	public void display(Object d, Object details);
	
	public void clear(Object d);
		
	public void failedToLoad(Object d);
	
}
