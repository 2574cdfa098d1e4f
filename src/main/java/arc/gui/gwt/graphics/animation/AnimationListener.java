package arc.gui.gwt.graphics.animation;

public interface AnimationListener {
	
	/**
	 * Called with the animation started.
	 * 
	 */
	public void started();

	/**
	 * Called when the animation is finished.
	 * 
	 */
	public void finished();
}
