package arc.gui.gwt.widget.slider;

public interface SliderValueListener {
	
	/**
	 * Called when a user drag starts, before any intermediate values.
	 */
	void beginUpdate();
	
	/**
	 * Callback method when value of the slider has been updated (intermediate).
	 * 
	 * @param value
	 */
	void setValue(Slider slider, long value);
	
	/**
	 * Called when a drag ends and after each programmatic set that fires events.
	 */
	void endUpdate();
}
