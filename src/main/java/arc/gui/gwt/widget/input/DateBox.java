/*
 * Combines a text box with a button that opens a DatePicker anchored to the right edge of the text
 * box. Typed text arrives through the text box's value change event, is parsed as a date-only
 * value, a date and time, or a date with optional time according to the flags, and is reported to
 * handlers as valueChanged or, on parse failure, as valueInvalid with a message built from a
 * sample template. Picker choices are written back through setValue(Date) and then reported as
 * changes. _value holds the last date set, picked or parsed, is reset to null on invalid input,
 * and seeds the picker.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.mf.client.util.DateTime;
import arc.mf.dtype.DateAndTime;
import arc.mf.dtype.DateType;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// TextBox with a calendar

public class DateBox extends ContainerWidget implements IsInput {

    // the input
    private TextBox _dt = new TextBox() {

        // Returning false stops the text box from creating a tool tip at all.
        @Override
        public boolean enableToolTip() {
            // avoid internal click events messing up mousedown,
            // resulting in tool tip shown. Just prevent making
            // the tool tip in the first place.
            return false;
        }
    };
    // the calendar button
    private Button _calender;

    /**
     * _includeTime means time is required, _mayIncludeTime means time is optional; _includeSeconds
     * is passed to the parser and formatter.
     */
    private boolean _includeTime, _mayIncludeTime, _includeSeconds;

    /**
     * The bounds are passed only to the picker; typed text is not checked against them here.
     */
    private Date _min, _max;

    private Date _value;

    public DateBox(DateType dt) {
        this(dt.includesTime(), dt.mayIncludeTime(), dt
                .includeSeconds(), dt.minimum(), dt.maximum());
    }

    public DateBox(boolean mustIncludeTime, boolean mayIncludeTime,
            boolean includeSeconds, Date min, Date max) {
        _includeTime = mustIncludeTime;
        _mayIncludeTime = mayIncludeTime;
        _includeSeconds = includeSeconds;
        _min = min;
        _max = max;

        // Date-only boxes are 100 pixels wide; any box that may show a time gets 150.
        if (!mustIncludeTime && !mayIncludeTime) {
            _dt.setWidth(100);
        } else {
            _dt.setWidth(150);
        }

        _dt.addValueChangeHandler(new com.google.gwt.event.logical.shared.ValueChangeHandler<String>() {

            @Override
            public void onValueChange(ValueChangeEvent<String> event) {
                String v = event.getValue();
                valueChangedTo(v);
            }
        });

        HorizontalPanel hp = new HorizontalPanel();
        hp.add(_dt);

        _calender = new Button(FontAwesomeIcon.Icon.ELLIPSIS_H.image(10, 10));
        _calender.setImageVerticalAlign(Style.VerticalAlign.TEXT_TOP);
        _calender.setShowBorderRadius(false);
        _calender.setHeight(20);
        _calender.setPaddingLeft(4);
        _calender.setPaddingRight(2);

        _calender.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Opens the picker at the text box's right edge and top, seeded with the current
                // value, the bounds and the time flags.
                DatePicker.show(_dt.absoluteLeft() + _dt.width(), _dt
                        .absoluteTop(), _value, _min, _max, _includeTime,
                        _includeSeconds, new DatePicker.DateChangeListener() {

                            @Override
                            public void dateChanged(Date date) {
                                // setValue(Date) writes the formatted text, then
                                // notifyOfValueChange records the date and calls the handlers.
                                setValue(date);
                                notifyOfValueChange(date);
                            }
                        });
            }
        });
        hp.add(_calender);
        initWidget(hp);
    }

    public void setFocus(boolean focus) {
        _dt.setFocus(focus);
    }

    public void addFocusHandler(FocusHandler fh) {
        _dt.addFocusHandler(fh);
    }

    public void addBlurHandler(BlurHandler bh) {
        _dt.addBlurHandler(bh);
    }

    public void setEnabled(boolean enabled) {
        _dt.setEnabled(enabled);
        _calender.setEnabled(enabled);
    }

    public void selectAll() {
        _dt.selectAll();
    }

    /**
     * Only writes the text; nothing is parsed and _value is left unchanged.
     */
    public void setValue(String v) {
        _dt.setValue(v);
    }

    /**
     * A Date is handled directly; any other value is parsed from its toString with a parser chosen
     * by the time flags, and any failure becomes null, which clears the box.
     */
    public void setValue(Object v) {
        if (v instanceof Date) {
            setValue((Date) v);
        } else {
            Date d = null;
            try {
                if (v == null) {
                    d = null;
                } else if (v instanceof Date) {
                    d = (Date) v;
                } else {
                    if (this._includeTime) {
                        d = DateTime.parseClientDateTime(v.toString(),
                                _includeSeconds);
                    } else if (this._mayIncludeTime) {
                        d = DateTime.parseClientDateTime(v.toString(), false);
                    } else {
                        d = DateTime.parseClientDate(v.toString());
                    }
                }
            } catch (Throwable t) {
                d = null;
            }
            setValue(d);
        }
    }

    /*
     * Support for edit of existing values.
     */

    public void setValue(Date dv) {
        // _value is stored before formatting; a null date clears the text box.
        _value = dv;
        if (dv == null) {
            _dt.setValue(null);
            return;
        }

        String ds = null;
        // In a date-only box, a DateAndTime that carries a time is still shown in full, and the
        // box widens to 150 pixels to fit it.
        if (!_includeTime && !_mayIncludeTime) {
            if (dv instanceof DateAndTime) {
                DateAndTime dat = (DateAndTime) dv;
                if (dat.hasTime()) {
                    // force
                    ds = DateTime.dateTimeAsClientString(dv);
                    // expand
                    setWidthForDateAndTime();
                } else {
                    ds = DateTime.dateAsClientString(dv);
                }
            } else if (_includeTime || _mayIncludeTime) {
                ds = DateTime.dateTimeAsClientString(dv, _includeSeconds);
            } else {
                ds = DateTime.dateAsClientString(dv);
            }
        } else {
            // A box that requires or allows time always shows date and time, with seconds as
            // configured.
            ds = DateTime.dateTimeAsClientString(dv, _includeSeconds);
        }
        _dt.setValue(ds);
    }

    /*
     * Event handling is implemented with explicit calls to registered handlers.
     */

    public static interface ValueChangeHandler {

        public void valueChanged(Date value);

        public void valueInvalid(String value, String reason);
    }

    /**
     * Created on the first handler registration.
     */
    private List<ValueChangeHandler> _vchs;

    public void addValueChangeHandler(ValueChangeHandler vch) {
        if (_vchs == null) {
            _vchs = new ArrayList<ValueChangeHandler>(2);
        }
        _vchs.add(vch);
    }

    private void valueChangedTo(String v) {
        try {
            // Empty text is reported as a valid change to null, not as invalid.
            if (v == null || v.equals("")) {
                notifyOfValueChange(null);
            } else {
                Date date;
                // The parser follows the same order as setValue(Object): required time, then
                // optional time, then date only, each on trimmed text.
                if (this._includeTime) {
                    date = DateTime.parseClientDateTime(v.trim(), true,
                            _includeSeconds);
                } else if (this._mayIncludeTime) {
                    date = DateTime.parseClientDateTime(v.trim(), false,
                            _includeSeconds);
                } else {
                    date = DateTime.parseClientDate(v.trim());
                }
                notifyOfValueChange(date);
            }
        } catch (Throwable t) {
            String type;
            String template;
            // Only a box that requires time gets a date-and-time template; a box where time is
            // merely optional reports the date template.
            if (_includeTime) {
                type = "date and time";
                if (_includeSeconds) {
                    template = DateTime.serverDateTimeAsClientString(
                            "01-Jan-1900 00:00:00", _includeSeconds);
                } else {
                    template = DateTime.serverDateTimeAsClientString(
                            "01-Jan-1900 00:00", _includeSeconds);
                }
            } else {
                type = "date";
                template = DateTime
                        .serverDateAsClientString("01-Jan-1900");
            }

            // For a date-only box and text "abc" the reason reads "Invalid date. Expected a value
            // with the form " followed by 01-Jan-1900 in client format, then ", found: abc".
            notifyOfInvalid(v, "Invalid " + type
                    + ". Expected a value with the form " + template
                    + ", found: " + v);
        }
    }

    private void notifyOfValueChange(Date d) {
        // _value is updated even when no handlers are registered, so the picker opens on the
        // latest date.
        this._value = d;
        if (_vchs == null) {
            return;
        }
        for (ValueChangeHandler vch : _vchs) {
            vch.valueChanged(d);
        }
    }

    private void notifyOfInvalid(String v, String reason) {
        // Invalid input clears _value, so the next picker opens with no preselected date.
        this._value = null;
        if (_vchs == null) {
            return;
        }
        for (ValueChangeHandler vch : _vchs) {
            vch.valueInvalid(v, reason);
        }
    }

    public void enableValueMonitoring() {
        _dt.enableValueMonitoring();
    }

    /**
     * Also called by setValue when a date-only box has to show a time.
     */
    public void setWidthForDateAndTime() {
        setWidth(150);
    }

    public TextBox inputBox() {
        return _dt;
    }

    @Override
    public HasStyle styleForInput() {
        return _dt;

    }
}
