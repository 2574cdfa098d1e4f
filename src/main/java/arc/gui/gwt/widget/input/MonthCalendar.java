/*
 * Builds a month-view date picker: a label showing the selected date, a button bar that steps the
 * shown month back or forward, a table with a weekday header row above one row per week, and an
 * optional time editor. Each navigation button moves _currentMonth, relabels it and calls
 * updateDayCells, which rebuilds the day rows and enables or disables navigation against the
 * min/max bounds. Clicks on day cells go to selectDate, which restyles the cells, updates
 * _selectedDate and its label, and calls the onDateChanged hook. Time edits change _selectedDate
 * in place and call the onTimeChanged hook; subclasses override both hooks to react.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.gwt.widget.table.Table;
import arc.mf.client.util.DateTime;

import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.Cursor;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseEvent;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;

public class MonthCalendar {

	// CSS CONSTANTS
	public static final int FONT_SIZE = 10;
	public static final int BORDER_RADIUS = 3;
	public static final Colour BG_COLOUR = new RGB(240, 240, 240);
	public static final Colour BG_COLOUR_HEADER = new RGB(151, 151, 151);
	public static final Colour BG_COLOUR_EMPTY = new RGB(240, 240, 240);
	public static final Colour BG_COLOUR_DAY = new RGB(228, 228, 228);

	public static final Colour BG_COLOUR_DAY_SELECTED = RGB.GREY_BBB;
	public static final Colour BG_COLOUR_DAY_HIGHLIGHT = RGB.GREY_AAA;

	public static final Colour BORDER_COLOUR = new RGB(217, 217, 217);
	public static final Colour FONT_COLOUR_FOR_WEEKENDS = new RGB(224, 0, 0);

	public static final DateTimeFormat MONTH_FORMAT = DateTimeFormat.getFormat("MMM yyyy");
	// Widgets
	private Button _prevYear, _prevMonth, _nextMonth, _nextYear;

	/**
	 * _currentMonth always holds the first day of the displayed month; _selectedDate starts as the
	 * constructor's value object and is later changed in place, so callers holding either
	 * reference see the edits.
	 */
	private Date _min, _max, _currentMonth, _selectedDate;
	private VerticalPanel _vp;
	private HorizontalPanel _hp;
	private HTML _selectedDateLabel, _currentMonthLabel;
	private Table _t;
	private DatePicker.TimeEditor _te;
	/**
	 * Day cell currently hover-highlighted, so the next hover event can restore its selected or
	 * normal colour.
	 */
	private Table.Cell _lastOver;
	private boolean _readonlyCalendar;
	/**
	 * Number of consecutive day cells marked from the chosen date in read-only mode; selectDate
	 * resets it to 0, so it affects only the first selection.
	 */
	private int _dateRange;

	// PUBLIC METHODS
	public MonthCalendar(Date value, Date min, Date max, boolean includeTime) {
		// Defaults: seconds shown, calendar editable, no date range.
		this(value, min, max, includeTime, true, false, 0);
	}

	public MonthCalendar(Date value, Date min, Date max, boolean includeTime, boolean includeSeconds) {
		this(value, min, max, includeTime, includeSeconds, false, 0);
	}

	public MonthCalendar(Date value, Date min, Date max, boolean includeTime, boolean includeSeconds,
			boolean readonlyCalendar, int dateRange) {
		super();
		_readonlyCalendar = readonlyCalendar;
		_dateRange = dateRange;
		_min = min;
		_max = max;
		_currentMonth = DateTime.firstDayOfMonth(value);
		_vp = new VerticalPanel() {
			@Override
			public HasStyle setDisplay(Display display) {
				return super.setDisplay(display);
			};
		};
		_vp.setBackgroundColour(RGB.WHITE);
		_vp.fitToParent();
		// Selected date
		_selectedDateLabel = includeTime ? new HTML(DateTime.dateTimeAsClientString(value, includeSeconds))
				: new HTML(DateTime.dateAsClientString(value));
		_selectedDateLabel.setColour(RGB.BLUE);
		_selectedDateLabel.setFontSize(12);
		_selectedDateLabel.setFontWeight(FontWeight.BOLD);
		_selectedDateLabel.setHeight100();
		_selectedDateLabel.setMarginTop(2);
		_hp = new HorizontalPanel();
		_hp.setWidth100();
		_hp.setHeight(20);
		_hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		_hp.setBorderBottom(1, BorderStyle.SOLID, BORDER_COLOUR);
		_hp.add(_selectedDateLabel);
		_vp.add(_hp);
		// Month selector
		ButtonBar bb = new ButtonBar(ButtonBar.Position.TOP, ButtonBar.Alignment.CENTER);
		bb.setButtonSpacing(2);
		bb.setHeight(25);
		bb.setWidth100();
		_prevYear = new Button("<<", false);
		_prevYear.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Shift widens the step: ten years here, three months on the month buttons.
				if (event.isShiftKeyDown())
					_currentMonth = DateTime.dateBeforeYears(_currentMonth, 10);
				else
					_currentMonth = DateTime.dateBeforeYears(_currentMonth, 1);
				_currentMonthLabel.setText(MONTH_FORMAT.format(_currentMonth));
				updateDayCells();
			}
		});
		_prevYear.setToolTip("Previous year.<br/>Hold shift-key to go back 10 years");
		bb.add(_prevYear);
		_prevMonth = new Button("<", false);
		_prevMonth.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (event.isShiftKeyDown())
					_currentMonth = DateTime.dateBeforeMonths(_currentMonth, 3);
				else
					_currentMonth = DateTime.dateBeforeMonths(_currentMonth, 1);
				_currentMonthLabel.setText(MONTH_FORMAT.format(_currentMonth));
				updateDayCells();
			}
		});
		_prevMonth.setToolTip("Previous month.<br/>Hold shift-key to go back 3 months");
		bb.add(_prevMonth);
		_currentMonthLabel = new HTML(MONTH_FORMAT.format(_currentMonth));
		_currentMonthLabel.setMarginTop(1);
		_currentMonthLabel.setFontSize(FONT_SIZE);
		_currentMonthLabel.setFontWeight(FontWeight.BOLD);
		_currentMonthLabel.setHeight100();
		_currentMonthLabel.setMarginLeft(3);
		_currentMonthLabel.setMarginRight(3);
		bb.add(_currentMonthLabel);
		_nextMonth = new Button(">", false);
		_nextMonth.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (event.isShiftKeyDown())
					_currentMonth = DateTime.dateAfterMonths(_currentMonth, 3);
				else
					_currentMonth = DateTime.dateAfterMonths(_currentMonth, 1);
				_currentMonthLabel.setText(MONTH_FORMAT.format(_currentMonth));
				updateDayCells();
			}
		});
		_nextMonth.setToolTip("Next month.<br/>Hold shift-key to go forward 3 months");
		bb.add(_nextMonth);
		_nextYear = new Button(">>", false);
		_nextYear.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (event.isShiftKeyDown())
					_currentMonth = DateTime.dateAfterYears(_currentMonth, 10);
				else
					_currentMonth = DateTime.dateAfterYears(_currentMonth, 1);
				_currentMonthLabel.setText(MONTH_FORMAT.format(_currentMonth));
				updateDayCells();
			}
		});
		_nextYear.setToolTip("Next year.<br/>Hold shift-key to go forward 10 years");
		bb.add(_nextYear);
		_vp.add(bb);
		// Table headings
		_t = new Table();
		_t.fitToParent();
		Table.Row r = _t.addRow();
		addHeaderCell(r, "Mon", null);
		addHeaderCell(r, "Tue", null);
		addHeaderCell(r, "Wed", null);
		addHeaderCell(r, "Thu", null);
		addHeaderCell(r, "Fri", null);
		addHeaderCell(r, "Sat", FONT_COLOUR_FOR_WEEKENDS);
		addHeaderCell(r, "Sun", FONT_COLOUR_FOR_WEEKENDS);
		// Handle clicks on day cells
		_t.addCellClickHandler(new Table.CellClickHandler() {
			@Override
			public void clicked(Table.Row r, Table.Cell c, ClickEvent event) {
				// Only day cells carry a Date as data; empty padding and out-of-range cells have
				// none and ignore clicks.
				if (c.data() == null)
					return; // ignore
				selectDate((Date) c.data(), true);
			}
		});
		_lastOver = null;
		if (!_readonlyCalendar) {
			_t.addCellOverHandler(new Table.CellOverHandler() {
				@Override
				public void over(Table.Row r, Table.Cell c, MouseEvent event) {
					// Restores the previously hovered cell to its selected or plain colour before
					// the new cell is highlighted.
					if (_lastOver != c) {
						if (_lastOver != null && _lastOver.data() != null) {
							if (DateTime.sameDate(_selectedDate, (Date) _lastOver.data()))
								_lastOver.setBackgroundColour(BG_COLOUR_DAY_SELECTED);
							else
								_lastOver.setBackgroundColour(BG_COLOUR_DAY);
						}
					}
					if (c != null && c.data() != null) {
						c.setBackgroundColour(BG_COLOUR_DAY_HIGHLIGHT);
					}
					_lastOver = c;
				}
			});
		}
		// Runs before selectDate, so _selectedDate is still unset while the first day rows are
		// built.
		updateDayCells();
		_t.fitToParent();
		_vp.add(_t);
		// Add time editor (optional)
		if (includeTime) {
			_te = new DatePicker.TimeEditor(value, includeSeconds) {
				@Override
				protected void onTimeChanged(Date time) {
					// Copies only the time fields into the selected date in place, keeping its
					// day, month and year.
					_selectedDate.setHours(time.getHours());
					_selectedDate.setMinutes(time.getMinutes());
					_selectedDate.setSeconds(time.getSeconds());
					MonthCalendar.this.onTimeChanged(_selectedDate);
				}
			};
			_vp.add(_te.widget());
		}
		// Select the date
		selectDate(value, false);
	}

	public Widget widget() {
		return _vp;
	}

	public Date selectedDate() {
		return _selectedDate;
	}

	protected void onDateChanged(Date date) {
	}

	protected void onTimeChanged(Date date) {
	}

	/**
	 * Font weight serves as the selected flag: a bold cell is switched back to normal, so
	 * selecting the same date again in read-only mode unmarks it.
	 */
	private void toggleCellSelected(Table.Cell c) {
		if (c.data() == null)
			return;
		c.fontWeight();
		if (c.fontWeight().equals((FontWeight.BOLD).getCssName())) {
			c.setFontWeight(FontWeight.NORMAL);
			c.setBackgroundColour(BG_COLOUR_DAY);
		} else {
			c.setFontWeight(FontWeight.BOLD);
			c.setBackgroundColour(BG_COLOUR_DAY_SELECTED);
		}

	}

	private void setCellSelected(Table.Cell c, boolean selected) {
		if (c.data() == null)
			return;
		if (selected) {
			c.setFontWeight(FontWeight.BOLD);
			c.setBackgroundColour(BG_COLOUR_DAY_SELECTED);

		} else {
			c.setFontWeight(FontWeight.NORMAL);
			c.setBackgroundColour(BG_COLOUR_DAY);
		}
	}

	/**
	 * If d is outside the shown month, the calendar first jumps to d's month and rebuilds, then
	 * recurses once; the second call finds the same month and does the marking.
	 */
	private void selectDate(Date d, boolean fireEvent) {
		// Local counter of extra cells to mark after the match. It only becomes positive in
		// read-only mode: with _dateRange 3, the matching cell sets it to 3, then 2, 1 and 0 after
		// each mark, so the match plus the next two day cells are marked. The run stops at month
		// end.
		int dateRange = 0;
		if (DateTime.sameMonth(d, _currentMonth)) {
			// Row 0 is the weekday header, so scanning starts at row 1.
			for (int i = 1; i < _t.rowCount(); i++) {
				Table.Row r = _t.row(i);
				for (int j = 0; j < 7; j++) {
					Table.Cell c = r.cell(j);
					Date cd = (Date) c.data();
					// Skipping empty cells means padding does not use up the range count.
					if (cd == null)
						continue; // empty cell
					if (DateTime.sameDate(cd, d) || (dateRange > 0)) {
						if (_readonlyCalendar) {
							toggleCellSelected(c);
						} else {
							setCellSelected(c, true);
						}
						if (_readonlyCalendar && DateTime.sameDate(cd, d)) {
							dateRange = _dateRange;
						}
						dateRange--;
						// update _selectedDate
						if (DateTime.sameDate(cd, d)) {
							if (_selectedDate == null)
								_selectedDate = d;
							else {
								// Sets the day to 1 before changing year and month, so a day the
								// new month lacks cannot roll over. For example, with Jan 31
								// selected, setMonth(1) alone would give Feb 31, which becomes
								// early March.
								_selectedDate.setDate(1);
								_selectedDate.setYear(cd.getYear());
								_selectedDate.setMonth(cd.getMonth());
								_selectedDate.setDate(cd.getDate());
							}
							// The label shows the time only when a time editor exists.
							if (_te == null) {
								_selectedDateLabel.setHTML(DateTime.dateAsClientString(_selectedDate));
							} else {
								_selectedDateLabel.setHTML(DateTime.dateTimeAsClientString(_selectedDate));
							}
							if (fireEvent) {
								onDateChanged(_selectedDate);
							}
						}
					} else { if(!_readonlyCalendar) {
						setCellSelected(c, false);
						}
						}
				}
			}
		} else {
			_currentMonth = DateTime.firstDayOfMonth(d);
			_currentMonthLabel.setText(MONTH_FORMAT.format(_currentMonth));
			updateDayCells();
			selectDate(d, fireEvent); // recursive :)
		}
		_dateRange = 0;
	}

	/**
	 * Keeps the header row and rebuilds all week rows for _currentMonth. Columns run Monday to
	 * Sunday.
	 */
	private void updateDayCells() {
		while (_t.rowCount() > 1) {
			_t.row(1).remove();
		}
		Date firstDay = DateTime.firstDayOfMonth(_currentMonth);
		Date lastDay = DateTime.lastDayOfMonth(_currentMonth);
		// getDay() returns 0 for Sunday, so a Sunday start needs 6 blank cells; a Wednesday start
		// (3) needs 2.
		int nPrependCells = (firstDay.getDay() == 0 ? 6 : firstDay.getDay() - 1);
		// Blank cells after the last day: 0 when it falls on Sunday, 2 when it falls on Friday
		// (5).
		int nAppendCells = (7 - lastDay.getDay()) % 7;
		int nDays = DateTime.numberOfDaysInMonth(_currentMonth);
		// Example: a 31-day month from Wednesday to Friday gives (2 + 31 + 2) / 7 = 5 rows.
		int nRows = (nPrependCells + nDays + nAppendCells) / 7;
		// Disable month up/down if min/max not allow incrementing/decrementing
		// to next/prev month
		boolean atMin = false;
		boolean atMax = false;
		Date minDay = (_min == null ? null : DateTime.dayNoTime(_min));
		Date maxDay = (_max == null ? null : DateTime.dayNoTime(_max));
		// The whole month lies before the minimum or after the maximum, so no day rows are added
		// and navigation further in that direction is disabled.
		if (minDay != null && minDay.after(lastDay))
			atMin = true;
		if (maxDay != null && maxDay.before(firstDay))
			atMax = true;

		if (atMin || atMax) {
			// do notthing (no need to add date cells, they wont be
			// displayed anyway)
		} else {
			for (int i = 0; i < nRows; i++) {
				Table.Row r = _t.addRow();
				if (i == 0) {
					Date d = firstDay;
					for (int j = 0; j < 7; j++) {
						if (j < nPrependCells) {
							addEmptyCell(r);
						} else {
							if ((minDay != null && d.before(minDay)) || (maxDay != null && d.after(maxDay))) {
								// Any day in this month that falls outside the bounds means the
								// limit is inside this month, so the button that would move past
								// it is disabled.
								if (!atMin && minDay != null && d.before(minDay))
									atMin = true;
								if (!atMax && maxDay != null && d.after(maxDay))
									atMax = true;
								addEmptyCell(r);
							} else {
								addDayCell(r, d);
							}
							d = DateTime.nextDay(d);
						}
					}
				} else {
					// First date of week row i. With 2 blank cells, row 1 starts at firstDay plus
					// 5 days, which is the 6th.
					Date d = DateTime.dateAfterDays(firstDay, i * 7 - nPrependCells);
					for (int j = 0; j < 7; j++) {
						// Dates that have run into the next month become empty trailing cells.
						if (d.getMonth() == lastDay.getMonth()) {
							if ((minDay != null && d.before(minDay)) || (maxDay != null && d.after(maxDay))) {
								if (!atMin && minDay != null && d.before(minDay))
									atMin = true;
								if (!atMax && maxDay != null && d.after(maxDay))
									atMax = true;
								addEmptyCell(r);
							} else {
								addDayCell(r, d);
							}
							d = DateTime.nextDay(d);
						} else {
							addEmptyCell(r);
						}
					}
				}
			}
		}
		if (atMin) {
			_prevYear.disable();
			_prevMonth.disable();
		} else {
			_prevYear.enable();
			_prevMonth.enable();
		}
		if (atMax) {
			_nextYear.disable();
			_nextMonth.disable();
		} else {
			_nextYear.enable();
			_nextMonth.enable();
		}

	}

	/**
	 * Day and weekday cells are square, at twice the font size (20 px at FONT_SIZE 10);
	 * addHeaderCell then sets its own height to 15.
	 */
	private Table.Cell addCell(Table.Row r, String content, int fontSize, Colour bgColour, Colour borderColour) {
		Table.Cell c = r.addCell(content);
		c.setAlignmentCenter();
		c.setFontSize(fontSize);
		c.setBackgroundColour(bgColour);
		c.setBorderLeft(1, BorderStyle.SOLID, borderColour);
		c.setBorderRight(1, BorderStyle.SOLID, borderColour);
		c.setBorderTop(1, BorderStyle.SOLID, borderColour);
		c.setBorderBottom(1, BorderStyle.SOLID, borderColour);
		c.setHeight(fontSize * 2);
		c.setWidth(fontSize * 2);
		return c;
	}

	private Table.Cell addHeaderCell(Table.Row r, String title, Colour colourTextColour) {
		Table.Cell c = addCell(r, title, FONT_SIZE, BG_COLOUR_HEADER, BORDER_COLOUR);
		c.setHeight(15);
		c.setFontWeight(FontWeight.BOLD);
		if (colourTextColour != null)
			c.setColour(colourTextColour);
		return c;

	}

	private Table.Cell addDayCell(Table.Row r, Date d) {
		Table.Cell c = addCell(r, String.valueOf(d.getDate()), FONT_SIZE, BG_COLOUR_DAY, BORDER_COLOUR);
		c.setCursor(Cursor.POINTER);
		int day = d.getDay();
		// Saturday (6) and Sunday (0) are drawn in the weekend colour, matching the header.
		if (day == 0 || day == 6) {
			c.setColour(FONT_COLOUR_FOR_WEEKENDS);
		}
		// The Date stored as cell data is what the click, hover and selectDate logic use to tell
		// day cells from empty ones.
		c.setData(d);
		if (DateTime.sameDate(_selectedDate, d)) {
			c.setBackgroundColour(BG_COLOUR_DAY_SELECTED);
		}
		return c;
	}

	private Table.Cell addEmptyCell(Table.Row r) {
		return addCell(r, null, FONT_SIZE, BG_COLOUR_EMPTY, BORDER_COLOUR);

	}

}
