package arc.gui.gwt.widget;

/** Interface for a container that can receive an overlay.
 */

public interface CanHaveOverlay {

	/** Add an overlay */

	void addOverlay(BaseWidget overlay);

	/** Remove an overlay */

	void removeOverlay(BaseWidget overlay);

}
