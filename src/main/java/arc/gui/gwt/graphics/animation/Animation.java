package arc.gui.gwt.graphics.animation;

/**
 * An animation delegate.
 * 
 *
 */
public interface Animation {
	/**
	 * Advances one step by d and returns false when it is finished.
	 */
	public boolean execute(double d);
}
