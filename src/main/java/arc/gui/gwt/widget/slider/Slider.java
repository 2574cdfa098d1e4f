/*
 * Contract for a slider holding a long value, with listeners notified of value changes.
 */
package arc.gui.gwt.widget.slider;

public interface Slider {
	
	long value();
	
	void setValue(long value);
	
	void addValueListener(SliderValueListener l);
	
	void removeValueListener(SliderValueListener l);

}
