/*
 * Number box preceded by a small N/S/T button that switches the entry mode between numeric,
 * symbolic and, when text is allowed, free text. Each mode change sets _s, turns the NumberBox key
 * filter on for numeric and off for symbolic, and fires a value change so listeners re-read the
 * value. Value, focus, handler and monitoring calls are forwarded to the inner NumberBox.
 * doubleOrSymbolicValue returns a Double in numeric mode and a SymbolicValue of the raw text
 * otherwise.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.form.item.FormSubmitOnEnter;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.button.NStateButton;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.gui.gwt.widget.filter.SwitchableKeyPressFilter;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.mf.dtype.SymbolicValue;

import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusHandler;

import java.util.List;

/**
 * Box which affords entering a number, a symbolic value
 * or, optionally, arbitrary text.
 * 
 */
public class SymbolicNumberBox extends ContainerWidget implements NumericInput {

	public enum State {
		NUMERIC,
		SYMBOL,
		TEXT
	}

	private class StateToggle extends NStateButton {
		private BaseWidget STATE_NUMBER = new HTML("N");
		private BaseWidget STATE_SYMBOL = new HTML("S");
		private BaseWidget STATE_TEXT   = new HTML("T");
		/**
		 * nbStates is passed to NStateButton, which is 2 or 3 depending on allowText. The
		 * constructor ends by entering state 0, numeric.
		 */
		public StateToggle(int nbStates) {
			super(nbStates);
			STATE_NUMBER.setFontSize(12);
			STATE_SYMBOL.setFontSize(12);
			STATE_TEXT.setFontSize(12);
			STATE_NUMBER.setMarginLeft(4);
			STATE_SYMBOL.setMarginLeft(4);
			STATE_TEXT.setMarginLeft(4);
			STATE_NUMBER.setToolTip("Enter a number");
			STATE_SYMBOL.setToolTip("Enter a symbolic value");
			STATE_TEXT.setToolTip("Enter arbitrary text");
			setWidth(20);
			setHeight(18);
			enterState(0);
		}
		/**
		 * Maps button states 0, 1 and 2 to numeric, symbol and text. Any other value changes
		 * nothing.
		 */
		protected void enterState(int state) {
			switch(state) {
			case 0:
				super.setContent(STATE_NUMBER);
				enterNumericState();
				break;
			case 1:
				super.setContent(STATE_SYMBOL);
				enterSymbolState();
				break;
			case 2:
				super.setContent(STATE_TEXT);
				enterTextState();
				break;
			}
		} 
	}
	private State _s = State.NUMERIC;
	private StateToggle _st;
	private NumberBox _nb;
	private List<String> _symbols;
	private SwitchableKeyPressFilter _kpf;

	public SymbolicNumberBox(NumberBox.Format nf,List<String> symbols) {
		this(nf,symbols,false);
	}
	public SymbolicNumberBox(NumberBox.Format nf,List<String> symbols, boolean allowText) {
		int nbStates = allowText ? 3 : 2;
		// Whatever filter the NumberBox installs is wrapped in a switchable one, and the wrapper
		// is kept in _kpf so that symbol mode can turn filtering off.
		_nb = new NumberBox(nf) {
			@Override
			public void setFilter(KeyPressFilter filter) {
				_kpf = new SwitchableKeyPressFilter(filter);
				super.setFilter(_kpf);
			}
		};
		// Built after _nb because the StateToggle constructor enters state 0. That step calls
		// _kpf.enable() and _nb.fireValueChange(), so both must already exist, and _kpf is set
		// only once the NumberBox has called setFilter.
		_st = new StateToggle(nbStates);
		_symbols = symbols;
		HorizontalPanel hp = new HorizontalPanel();
		hp.add(_st);
		hp.add(_nb);
		initWidget(hp);
	}
	public State state() {
		return _s;
	}
	/**
	 * Returns the raw text whatever the mode; stringValue does the same.
	 */
	public String value() {
		return _nb.value();
	}
	/**
	 * Valid only in NUMERIC. Any other state throws AssertionError instead of returning null.
	 */
	public Double doubleValue() {
		switch(_s) {
		case NUMERIC:
			return _nb.doubleValue();
		default:
			throw new AssertionError("SymbolicNumberBox: cannot request numeric when not in NUMERIC state.");
		}
	}
	public void setFocus(boolean focussed) {
		_nb.setFocus(focussed);
	}
	@Override
	public void setEnabled(boolean enabled) {
		_nb.setEnabled(enabled);
	}
	protected void enterNumericState() {
		_kpf.enable();
		_s = State.NUMERIC;
		_nb.fireValueChange();
	}
	protected void enterSymbolState() {
		_kpf.disable();
		_s = State.SYMBOL;
		_nb.fireValueChange();
	}
	protected void enterTextState() {
		_s = State.TEXT;
		_nb.fireValueChange();
	}
	@Override
	public void setValue(double value) {
		_nb.setValue(value);
	}
	@Override
	public void setValue(String value) {
		_nb.setValue(value);
	}
	@Override
	public void addFocusHandler(FocusHandler focusHandler) {
		_nb.addFocusHandler(focusHandler);
	}
	@Override
	public void addBlurHandler(BlurHandler blurHandler) {
		_nb.addBlurHandler(blurHandler);
	}
	@Override
	public void enableValueMonitoring() {
		_nb.enableValueMonitoring();
	}
	@Override
	public boolean monitoredValueChanged() {
		return _nb.monitoredValueChanged();
	}
	@Override
	public void selectAll() {
		_nb.selectAll();
	}
	@Override
	public void setFormSumbitOnEnter(FormSubmitOnEnter fse) {
		FormSubmitOnEnter.apply(_nb, fse);
	}
	@Override
	public BaseWidget widgetForStyling() {
		return  _nb;
	}
	/**
	 * The listener receives this box, not the inner NumberBox.
	 */
	@Override
	public void addChangeListener(final NumericInputChangeListener listener) {
		_nb.addChangeListener(
			new NumberBox.Listener() {
				@Override
				public void changed(NumberBox nb) {
						listener.changed(SymbolicNumberBox.this);
				}
		});
	}
	@Override
	public String stringValue() {
		return _nb.value();
	}
	/**
	 * In SYMBOL or TEXT mode with the text "max", this returns a SymbolicValue built from "max".
	 */
	@Override
	public Object doubleOrSymbolicValue() {
		switch(_s) {
		case NUMERIC:
			return _nb.doubleValue();
		default:
			return new SymbolicValue(_nb.value());
		}
	}
}
