/*
 * Exposes the current selection as a list of objects of any type.
 */
package arc.gui.object;

import java.util.List;

public interface SelectedObjectSet {
	public List<?> selections();
}
