/*
 * Text box with a number key-press filter, read and written as int, long, float or double. The
 * text "Infinity" or "-Infinity" stands for the largest or smallest value of each type in both
 * directions, so each setValue/xxxValue pair round-trips those extremes. Change listeners are
 * wrapped in a value-change handler that first expands the shorthand "i" or "-i" to the full word.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.form.item.FormSubmitOnEnter;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.gui.gwt.widget.filter.NumberFilter;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

/**
 * A NumberBox is a textbox that has a KeyPressFilter for number (see
 * NumberFilter class) With pre-defined formats
 * (unsigned_integer,signed_integer,...)
 */
public class NumberBox extends TextBox implements NumericInput {

	public interface Listener {
		void changed(NumberBox nb);
	}

	/**
	 * Pre-defined number formats. {@link #filter()} generates the filter.
	 */
	public enum Format {
		UNSIGNED_INTEGER, SIGNED_INTEGER, UNSIGNED_REAL, SIGNED_REAL;

		/**
		 * Integer formats allow no decimal digits; the boolean passed to NumberFilter is true for
		 * the signed formats.
		 */
		public NumberFilter filter() {
			switch (this) {
			case UNSIGNED_INTEGER:
				NumberFilter nf = new NumberFilter(false);
				nf.setNumberDecimalDigits(0);
				return nf;
			case SIGNED_INTEGER:
				nf = new NumberFilter(true);
				nf.setNumberDecimalDigits(0);
				return nf;
			case UNSIGNED_REAL:
				return new NumberFilter(false);
			case SIGNED_REAL:
				return new NumberFilter(true);
			default:
				return new NumberFilter(true);
			}
		}

	}

	public NumberBox(Format f) {
		this(f.filter());
	}

	public NumberBox(NumberFilter f) {
		super();
		this.setFilter(f);
	}

	protected void setFilter(KeyPressFilter nf) {
		super.addKeyPressFilter(nf);
	}

    public void setValue(int value) {
        // The type's extremes are written as the infinity text that intValue maps back to them.
        if (value == Integer.MIN_VALUE) {
            super.setValue("-Infinity");
        } else if (value == Integer.MAX_VALUE) {
            super.setValue("Infinity");
        } else {
            super.setValue(String.valueOf(value));
        }
    }

    public void setValue(long value) {
        if (value == Long.MIN_VALUE) {
            super.setValue("-Infinity");
        } else if (value == Long.MAX_VALUE) {
            super.setValue("Infinity");
        } else {
            super.setValue(String.valueOf(value));
        }
    }

    /**
     * Compared with -Float.MAX_VALUE and MAX_VALUE, the same constants floatValue returns for the
     * infinity text.
     */
    public void setValue(float value) {
        if (value == -Float.MAX_VALUE) {
            super.setValue("-Infinity");
        } else if (value == Float.MAX_VALUE) {
            super.setValue("Infinity");
        } else {
            super.setValue(String.valueOf(value));
        }
    }

    @Override
    public void setValue(double value) {
        if (value == -Double.MAX_VALUE) {
            super.setValue("-Infinity");
        } else if (value == Double.MAX_VALUE) {
            super.setValue("Infinity");
        } else {
            super.setValue(String.valueOf(value));
        }
    }

    /**
     * Returns null when the box has no value. Infinity text is matched ignoring case. A lone minus
     * sign, as left partway through typing a negative number, reads as 0. Any other text the
     * parser cannot read makes parseInt throw NumberFormatException.
     */
    public Integer intValue() {
        String val = super.value();
        if (val == null) {
            return null;
        }
        if (val.equalsIgnoreCase("-infinity")) {
            return Integer.MIN_VALUE;
        }
        if (val.equalsIgnoreCase("infinity")) {
            return Integer.MAX_VALUE;
        }
        if (val.equals("-")) {
            return 0;
        }
        return Integer.parseInt(val);
    }

    /**
     * Same rules as intValue, with Long extremes.
     */
    public Long longValue() {
        String val = super.value();
        if (val == null) {
            return null;
        }
        if (val.equalsIgnoreCase("-infinity")) {
            return Long.MIN_VALUE;
        }
        if (val.equalsIgnoreCase("infinity")) {
            return Long.MAX_VALUE;
        }
        if (val.equals("-")) {
            return 0L;
        }
        return Long.parseLong(val);
    }

    /**
     * Same rules as intValue, except that the extremes are plus and minus Float.MAX_VALUE, not the
     * float infinities.
     */
    public Float floatValue() {
        String val = super.value();
        if (val == null) {
            return null;
        }
        if (val.equalsIgnoreCase("-infinity")) {
            return -Float.MAX_VALUE;
        }
        if (val.equalsIgnoreCase("infinity")) {
            return Float.MAX_VALUE;
        }
        if (val.equals("-")) {
            return 0f;
        }
        return Float.parseFloat(val);
    }

    @Override
    public Double doubleValue() {
        // Same rules as intValue, with plus and minus Double.MAX_VALUE as the extremes.
        String val = super.value();
        if (val == null) {
            return null;
        }
        if (val.equalsIgnoreCase("-infinity")) {
            return -Double.MAX_VALUE;
        }
        if (val.equalsIgnoreCase("infinity")) {
            return Double.MAX_VALUE;
        }
        if (val.equals("-")) {
            return 0d;
        }
        return Double.parseDouble(val);
    }

	public void addChangeListener(final Listener l) {
		// Wrap widget in listener
		super.addValueChangeHandler(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				// The shorthand is expanded with false passed to setValue, so no further change
				// event is raised. The listener runs after the expansion, so it reads the full
				// infinity text.
				if (event.getValue() != null) {
					if (event.getValue().equalsIgnoreCase("-i")) {
						setValue("-Infinity", false);
					} else if (event.getValue().equalsIgnoreCase("i")) {
						setValue("Infinity", false);
					}
				}
				// Called on every value-change event, whether or not any expansion took place.
				l.changed(NumberBox.this);
			}
		});
	}

    @Override
    public void setFormSumbitOnEnter(FormSubmitOnEnter fse) {
        FormSubmitOnEnter.apply(this, fse);        
    }

    @Override
    public BaseWidget widgetForStyling() {
        return this;
    }

    @Override
    public void addChangeListener(final NumericInputChangeListener listener) {
        // Wrap widget in listener
        addChangeListener(new Listener() {
            @Override
            public void changed(NumberBox nb) {
                listener.changed(nb);
            }
        });
    }

    @Override
    public String stringValue() {
        return value();
    }

    @Override
    public Object doubleOrSymbolicValue() {
        // Infinity text is returned as -Double.MAX_VALUE or MAX_VALUE, not as a symbol.
        return doubleValue();
    }
}
