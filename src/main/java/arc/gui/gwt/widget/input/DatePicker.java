/*
 * Provides static entry points that open an auto-hiding popup holding a month calendar and, when
 * asked, a time editor with OK and Now buttons. Every showDatePicker and showDateTimePicker
 * overload forwards to the full show method, filling in the default size, no bounds and seconds
 * shown. That method builds a working copy of the start date, clamps it to the bounds and lets
 * calendar and time callbacks overwrite it. It reports to the listener either at once on a date
 * pick or only when OK or Now is pressed. TimeEditor is a standalone row of two-digit hour, minute
 * and optional second boxes that write straight into a shared Date.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.mf.client.util.StringUtil;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.ValueBoxBase;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;

public class DatePicker {

	/**
	 * Floor for the popup size: show raises any smaller width or height, including the 0 passed by
	 * the five-argument show, to these values.
	 */
	public static final int MIN_POPUP_WIDTH = 180;
	public static final int MIN_POPUP_HEIGHT = 130;

	/**
	 * Edits the hours, minutes and seconds of the Date it is given in place, firing onTimeChanged
	 * after each accepted change.
	 */
	public static class TimeEditor {

		public static final int HEIGHT = 15;
		public static final int WIDTH = 18;
		public static final int FONT_SIZE = 10;

		private HorizontalPanel _hp;
		private TextBox _hour;
		private TextBox _minute;
		private TextBox _second;

		/**
		 * The caller's Date object itself, not a copy, so every edit here is visible through the
		 * caller's reference too.
		 */
		private Date _time;

		private NumberFormat _nf;

		public TimeEditor(Date time, boolean showSeconds) {

			_time = time;

			_hp = new HorizontalPanel();
			_hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
			_hp.setWidth100();
			_hp.setHeight(HEIGHT + 2);
			_hp.setPaddingTop(1);
			_hp.setPaddingBottom(1);

			HorizontalPanel hp = new HorizontalPanel();
			hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			hp.setHeight100();
			_hp.add(hp);

			_nf = NumberFormat.getFormat("00");

			_hour = createBox(0, 23);
			_hour.setWidth(WIDTH);
			_hour.setHeight(HEIGHT);
			setTimeValue(_hour, time.getHours(), false);

			_hour.addValueChangeHandler(new ValueChangeHandler<String>() {
				@Override
				public void onValueChange(ValueChangeEvent<String> event) {
					String hour = event.getValue();
					// An emptied box counts as 0, while unparseable or out-of-range text is
					// ignored and leaves _time unchanged.
					if (StringUtil.isSet(hour)) {
						try {
							int v = Integer.parseInt(hour);
							if (v >= 0 && v <= 23) {
								_time.setHours(v);
								onTimeChanged(_time);
							}
						} catch (Throwable e) {

						}
					} else {
						_time.setHours(0);
						onTimeChanged(_time);
					}
				}
			});

			hp.add(_hour);

			Label lbl1 = new Label(":");
			lbl1.setFontSize(12);
			lbl1.setMarginTop(2);
			lbl1.setMarginLeft(2);
			lbl1.setMarginRight(2);
			hp.add(lbl1);

			_minute = createBox(0, 59);
			_minute.setWidth(WIDTH);
			_minute.setHeight(HEIGHT);
			setTimeValue(_minute, time.getMinutes(), false);
			_minute.addValueChangeHandler(new ValueChangeHandler<String>() {
				@Override
				public void onValueChange(ValueChangeEvent<String> event) {
					String min = event.getValue();
					if (StringUtil.isSet(min)) {
						try {
							int v = Integer.parseInt(min);
							if (v >= 0 && v <= 59) {
								_time.setMinutes(v);
								onTimeChanged(_time);
							}
						} catch (Throwable e) {
						}
					} else {
						_time.setMinutes(0);
						onTimeChanged(_time);
					}
				}
			});
			hp.add(_minute);

			// Without seconds, _second stays null and the seconds of _time are never touched by
			// this editor.
			if (showSeconds) {
				Label lbl2 = new Label(":");
				lbl2.setFontSize(12);
				lbl2.setMarginTop(2);
				lbl2.setMarginLeft(2);
				lbl2.setMarginRight(2);
				hp.add(lbl2);

				_second = createBox(0, 59);
				_second.setWidth(WIDTH);
				_second.setHeight(HEIGHT);

				setTimeValue(_second, time.getSeconds(), false);
				_second.addValueChangeHandler(new ValueChangeHandler<String>() {
					@Override
					public void onValueChange(ValueChangeEvent<String> event) {
						String sec = event.getValue();
						if (StringUtil.isSet(sec)) {
							try {
								int v = Integer.parseInt(sec);
								if (v >= 0 && v <= 59) {
									_time.setSeconds(v);
									onTimeChanged(_time);
								}
							} catch (Throwable e) {
							}
						} else {
							_time.setSeconds(0);
							onTimeChanged(_time);
						}
					}
				});
				hp.add(_second);
			}

		}

		public Widget widget() {

			return _hp;
		}

		/**
		 * Hook for subclasses, called with the same mutated _time object after each accepted field
		 * change.
		 */
		protected void onTimeChanged(Date time) {
		}

		public Date selectedTime() {

			return _time;
		}

		/**
		 * Builds one field box limited to digits that wraps around within min..max on arrow keys
		 * and mouse wheel.
		 */
		private TextBox createBox(int min, int max) {

			assert (min <= max);

			final TextBox textBox = new TextBox();
			// Placeholder only: the constructor overwrites it right away with the zero-padded
			// current time value.
			textBox.setValue("" + min);
			textBox.setAlignment(ValueBoxBase.TextAlignment.RIGHT);
			textBox.setFontSize(FONT_SIZE);

			// The arrow keys come as keydown only: browsers send no keypress for them.
			textBox.addKeyDownHandler(new KeyDownHandler() {
				@Override
				public void onKeyDown(KeyDownEvent event) {
					int kc = event.getNativeKeyCode();

					int value;
					if (textBox.hasValue()) {
						value = Integer.parseInt(textBox.value());
					} else {
						value = 0;
					}

					// Arrow steps wrap: with min 0 and max 23, up from 23 gives 0 and down from 0
					// gives 23. They fire value-change events, so _time follows.
					switch (kc) {
						// Arrow up
						case KeyCodes.KEY_UP:
							value++;
							if (value > max) {
								value = min;
							}
							// The write happens only when the stepped value lands at or above min,
							// for example when the box held a value below the range.
							if (value >= min) {
								setTimeValue(textBox, value, true);
							}

							return;

						// Arrow down
						case KeyCodes.KEY_DOWN:
							value--;
							if (value < min) {
								value = max;
							}
							if (value <= max) {
								setTimeValue(textBox, value, true);
							}

							return;
					}
				}
			}, false);

			textBox.addKeyPressHandler(new KeyPressHandler() {
				@Override
				public void onKeyPress(KeyPressEvent event) {
					int kc = event.getNativeEvent().getKeyCode();

					// Keys in this list are let through before the digit check, so they stay
					// usable for editing and moving the caret.
					switch (kc) {
						// Editing and navigation keys pass through unchanged.
						case KeyCodes.KEY_BACKSPACE:
						case KeyCodes.KEY_TAB:
						case KeyCodes.KEY_ENTER:
						case KeyCodes.KEY_ESCAPE:
						case KeyCodes.KEY_END:
						case KeyCodes.KEY_HOME:
						case KeyCodes.KEY_LEFT:
						case KeyCodes.KEY_RIGHT:
						case KeyCodes.KEY_DELETE:
							return;
					}

					char cc = event.getCharCode();
					// Any other non-digit character is blocked, which keeps typed text to digits
					// only.
					if (!Character.isDigit(cc)) {
						event.preventDefault();
						event.stopPropagation();
					}
				}
			}, false);

			textBox.addKeyUpHandler(new KeyUpHandler() {
				@Override
				public void onKeyUp(KeyUpEvent event) {
					// Clamps typed text into range without firing events: typing 75 in a minute
					// box shows 59, and unparseable text resets to min.
					if (textBox.hasValue()) {

						int v = min;
						try {
							v = Integer.parseInt(textBox.value());
						} catch (Throwable e) {
							setTimeValue(textBox, min, false);
						}

						if (v > max) {
							setTimeValue(textBox, max, false);
						}

						if (v < min) {
							setTimeValue(textBox, min, false);
						}
					}
				}
			});

			textBox.addFocusHandler(new FocusHandler() {
				@Override
				public void onFocus(FocusEvent event) {
					// Selecting everything on focus makes the next digits typed replace the old
					// value rather than append to it.
					textBox.selectAll();
				}
			});

			textBox.addBlurHandler(new BlurHandler() {
				@Override
				public void onBlur(BlurEvent event) {
					// Reformats the text to two digits on leaving the box, so "7" becomes "07". No
					// event is fired, so _time is not touched.
					if (textBox.hasValue()) {
						try {
							int v = Integer.parseInt(textBox.value());
							setTimeValue(textBox, v, false);
						} catch (Throwable e) {

						}
					}
				}
			});

			textBox.addMouseWheelHandler(new MouseWheelHandler() {
				@Override
				public void onMouseWheel(MouseWheelEvent event) {
					int value;
					if (textBox.hasValue()) {
						value = Integer.parseInt(textBox.value());
					} else {
						value = 0;
					}

					// Scrolling north counts up, and scrolling the other way counts down, with the
					// same wrap-around as the arrow keys.
					if (event.isNorth()) {
						value++;
						if (value > max) {
							value = min;
						}
						if (value >= min) {
							setTimeValue(textBox, value, true);
						}
					} else {
						value--;
						if (value < min) {
							value = max;
						}
						if (value <= max) {
							setTimeValue(textBox, value, true);
						}
					}
				}
			});

			return textBox;
		}

		/**
		 * The "00" pattern zero-pads to two digits, for example 5 becomes "05".
		 */
		private void setTimeValue(TextBox tb, int value, boolean fireEvents) {

			tb.setValue(_nf.format(value), fireEvents);
		}
	}

	/**
	 * Receives the chosen Date when a date is picked, when OK is pressed, or when Now is pressed.
	 */
	public static interface DateChangeListener {

		public void dateChanged(Date date);

	}

	/**
	 * Date-only pickers, with no time editor, start from now when no date is given.
	 */
	public static void showDatePicker(int x, int y, DateChangeListener l) {

		show(x, y, MIN_POPUP_WIDTH, MIN_POPUP_HEIGHT, new Date(), false, l);
	}

	public static void showDatePicker(int x, int y, Date d, DateChangeListener l) {

		show(x, y, MIN_POPUP_WIDTH, MIN_POPUP_HEIGHT, d, false, l);
	}

	public static void showDatePicker(int x, int y, int width, int height, Date d, DateChangeListener l) {

		show(x, y, width, height, d, false, l);
	}

	/**
	 * Date-and-time pickers show the time editor with seconds, and report only on OK or Now.
	 */
	public static void showDateTimePicker(int x, int y, DateChangeListener l) {

		show(x, y, MIN_POPUP_WIDTH, MIN_POPUP_HEIGHT, new Date(), true, l);
	}

	public static void showDateTimePicker(int x, int y, Date d, DateChangeListener l) {

		show(x, y, MIN_POPUP_WIDTH, MIN_POPUP_HEIGHT, d, true, l);
	}

	public static void showDateTimePicker(int x, int y, int width, int height, Date d, DateChangeListener l) {

		show(x, y, width, height, d, true, l);
	}

	/**
	 * Passes width and height 0, which show then raises to the minimum popup size.
	 */
	public static void show(int x, int y, Date d, boolean showTimeEditor, DateChangeListener l) {

		show(x, y, 0, 0, d, showTimeEditor, l);
	}

	public static void show(int x, int y, Date d, Date min, Date max, boolean showTimeEditor, boolean showSeconds, DateChangeListener l) {

		show(x, y, MIN_POPUP_WIDTH, MIN_POPUP_HEIGHT, d, min, max, showTimeEditor, showSeconds, l);
	}

	public static void show(int x, int y, Date d, Date min, Date max, boolean showTimeEditor, DateChangeListener l) {

		show(x, y, MIN_POPUP_WIDTH, MIN_POPUP_HEIGHT, d, min, max, showTimeEditor, true, l);
	}

	public static void show(int x, int y, int width, int height, Date d, boolean showTimeEditor, DateChangeListener l) {

		show(x, y, width, height, d, null, null, showTimeEditor, true, l);
	}

	/**
	 * Full form that every other overload reaches. A null date means now, and a null min or max
	 * means no bound on that side.
	 */
	public static void show(int x, int y, int width, int height, Date d, Date min, Date max, boolean showTimeEditor, boolean showSeconds,
	                        final DateChangeListener l)

	{
		final PopupPanel pp = new PopupPanel();
		pp.setAutoHideEnabled(true);
		pp.setWidth(width < MIN_POPUP_WIDTH ? MIN_POPUP_WIDTH : width);
		pp.setHeight(height < MIN_POPUP_HEIGHT ? MIN_POPUP_HEIGHT : height);
		pp.setBorder(1, new RGB(0xa0, 0xa0, 0x80));

		// A new Date is built from the millis, so later edits to the working date never change the
		// caller's d.
		long dt = d == null ? System.currentTimeMillis() : d.getTime();
		Date cd = new Date(dt);
		// Without a time editor the time is set to midnight. Without seconds, only the seconds are
		// zeroed.
		if (!showTimeEditor) {
			cd.setHours(0);
			cd.setMinutes(0);
			cd.setSeconds(0);
		}
		if (!showSeconds) {
			cd.setSeconds(0);
		}
		// The start date is clamped: if it falls before min it becomes a copy of min, and if it
		// falls after max it becomes a copy of max.
		if (min != null && cd.before(min)) {
			cd = new Date(min.getTime());
		}
		if (max != null && cd.after(max)) {
			cd = new Date(max.getTime());
		}
		// rd is the same object handed to the calendar, and it is the value OK reports.
		final Date rd = cd;

		MonthCalendar mc = new MonthCalendar(cd, min, max, showTimeEditor, showSeconds) {
			@Override
			protected void onDateChanged(Date date) {
				// Date-only mode reports the picked date and closes at once. With a time editor
				// the pick is only stored in rd until OK or Now.
				if (!showTimeEditor) {
					if (l != null) {
						l.dateChanged(date);
					}
					pp.hide();
				} else {
					rd.setTime(date.getTime());
				}
			}

			@Override
			protected void onTimeChanged(Date time) {
				rd.setTime(time.getTime());
			}
		};

		VerticalPanel vp = new VerticalPanel();
		vp.setBorderRadius(3);
		vp.setBoxShadow(1, 1, 5, 5, new RGBA(0, 0, 0, 0.2));

		vp.fitToParent();
		vp.add(mc.widget());

		if (showTimeEditor) {
			AbsolutePanel ap = new AbsolutePanel();
			ap.setHeight(22);
			ap.setWidth100();
			ap.setBackgroundColour(RGB.GREY_BBB);

			Button confirm = new Button("OK");
			confirm.setPosition(Style.Position.ABSOLUTE);
			confirm.setRight(1);
			confirm.setTop(3);
			confirm.setFontSize(9);
			confirm.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					if (l != null) {
						l.dateChanged(rd);

					}
					pp.hide();
				}
			});

			// Placed 30 pixels from the right edge so it sits left of the OK button in the
			// 22-pixel bar.
			Button now = new Button("Now");
			now.setPosition(Style.Position.ABSOLUTE);
			now.setRight(30);
			now.setTop(3);
			now.setFontSize(9);
			now.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					if (l != null) {
						// Reports the current moment, with seconds dropped when they are hidden.
						// The min and max bounds are not applied here.
						Date now = new Date();
						if (!showSeconds) {
							now.setSeconds(0);
						}
						l.dateChanged(now);

					}
					pp.hide();
				}
			});

			ap.add(confirm);
			ap.add(now);

			vp.add(ap);
		}

		pp.setContent(vp);
		// The callback ignores the measured size and places the popup's corner at exactly x, y.
		pp.setPopupPositionAndShow(new com.google.gwt.user.client.ui.PopupPanel.PositionCallback() {
			@Override
			public void setPosition(int offsetWidth, int offsetHeight) {
				pp.setPopupPosition(x, y);
			}
		});
		pp.show();
	}

}
