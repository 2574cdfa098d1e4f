/*
 * Contract for a box that takes text which may be read either as a double or as a symbol.
 * Implementations such as SymbolicNumberBox forward value access, enabling, focus, blur and change
 * listeners to an inner number field.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.form.item.FormSubmitOnEnter;
import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusHandler;

/**
 * Interface that describes a box for inputting something that may be a
 * double expressed textually, or a symbol
 * 
 */
public interface NumericInput {
	
	public void setEnabled(boolean enabled);
	
	public void setVisible(boolean visible);
	
	public String stringValue();

	/**
	 * Returns a Double or a symbolic value, depending on the implementation's current mode.
	 * SymbolicNumberBox returns a SymbolicValue whenever it is not in NUMERIC.
	 */
	public Object doubleOrSymbolicValue();
	
	public Double doubleValue();
	
	public void setValue(double value);

	public void setValue(String value);

	public void addFocusHandler(FocusHandler blurHandler);

	public void addBlurHandler(BlurHandler blurHandler);

	public void enableValueMonitoring();

	public boolean monitoredValueChanged();

	public void addChangeListener(NumericInputChangeListener listener);

	public void setFocus(boolean focussed);

	public void selectAll();

	public void setFormSumbitOnEnter(FormSubmitOnEnter fse);

	public BaseWidget widgetForStyling();
}
