package arc.gui.gwt.widget;

/** An object that can be displayed in z order */

public interface HasZIndex {

	/** get the z index value for this object. Should not be used if we
	 * are rolling our own high performance solution
	 */

	public int zIndex();

	/** Set the z order for this object
	 */

	public void setZIndex(int z);

}
