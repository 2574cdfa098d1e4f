/*
 * Drives the date widgets with synthetic clicks and typed text and collects what their callbacks
 * report. Dates use the deprecated Date(year since 1900, month from 0, day) constructor, so
 * Date(120, 2, 15) is 15 March 2020, and sameDate compares them without the time of day. dayCells
 * finds calendar cells by their trimmed text, so a test can both see which days are offered and
 * click one.
 */
package arc.test;

import arc.gui.gwt.widget.input.DateBox;
import arc.gui.gwt.widget.input.DatePicker;
import arc.gui.gwt.widget.input.MonthCalendar;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.util.DateTime;
import arc.mf.dtype.DateType;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * G08: dates picked from the popup, typed in a date box, or chosen in a bounded calendar.
 */
public class G08DatesTest extends ArcTestCase {

	@SuppressWarnings("deprecation")
	public void testPickAndTypeDates() {
		final List<Date> picked = new ArrayList<Date>();
		// Opens on the 15th, with the 10th and 20th passed as the bounds.
		DatePicker.show(10, 10, new Date(120, 2, 15), new Date(120, 2, 10), new Date(120, 2, 20), false,
				new DatePicker.DateChangeListener() {
					@Override
					public void dateChanged(Date date) {
						picked.add(date);
					}
				});
		// Takes the last cell reading 18 in document order, so an earlier cell with the same text
		// elsewhere on the page is not clicked.
		List<Element> days = dayCells(Document.get().getBody(), "18");
		Fire.click(days.get(days.size() - 1));
		assertEquals(1, picked.size());
		assertTrue(DateTime.sameDate(new Date(120, 2, 18), picked.get(0)));

		final List<Object> typed = new ArrayList<Object>();
		DateBox db = new DateBox(DateType.DATE_ONLY);
		db.addValueChangeHandler(new DateBox.ValueChangeHandler() {
			@Override
			public void valueChanged(Date value) {
				typed.add(value);
			}

			@Override
			public void valueInvalid(String value, String reason) {
				typed.add("invalid " + value);
			}
		});
		RootPanel.add(db);
		try {
			// The unparsable text reaches valueInvalid as typed, and text in the client date
			// format reaches valueChanged, giving exactly two entries.
			G07InputsTest.type(G07InputsTest.input(db), "32-Foo-2020");
			G07InputsTest.type(G07InputsTest.input(db), DateTime.dateAsClientString(new Date(120, 6, 4)));
			assertEquals(2, typed.size());
			assertEquals("invalid 32-Foo-2020", typed.get(0));
			assertTrue(DateTime.sameDate(new Date(120, 6, 4), (Date) typed.get(1)));
			db.setValue(new Date(121, 0, 2));
			// A date set by code is written into the input box in the client date format.
			assertEquals(DateTime.dateAsClientString(new Date(121, 0, 2)), db.inputBox().value());
			// The picker opens on the date set, not on the one typed before.
			NodeList<Element> ds = db.getElement().getElementsByTagName("div");
			for (int i = 0; i < ds.getLength(); i++) {
				// The picker opens from the div carrying the fa-ellipsis-h class.
				if (ds.getItem(i).getClassName().contains("fa-ellipsis-h")) {
					Fire.click(ds.getItem(i));
				}
			}
			days = dayCells(Document.get().getBody(), "15");
			// The last cell reading 15 again, here from the popup just opened on January 2021.
			Fire.click(days.get(days.size() - 1));
			assertTrue(DateTime.sameDate(new Date(121, 0, 15), (Date) typed.get(typed.size() - 1)));
		} finally {
			RootPanel.remove(db);
		}
	}

	/**
	 * Only the days between min and max can be chosen.
	 */
	@SuppressWarnings("deprecation")
	public void testMonthCalendarMinMax() {
		final List<Date> chosen = new ArrayList<Date>();
		// Records a copy of each date, so later changes to the calendar's own Date cannot alter
		// the list.
		MonthCalendar mc = new MonthCalendar(new Date(120, 2, 15), new Date(120, 2, 10), new Date(120, 2, 20), false) {
			@Override
			protected void onDateChanged(Date date) {
				chosen.add(new Date(date.getTime()));
			}
		};
		Widget w = mc.widget();
		RootPanel.add(w);
		try {
			assertTrue(DateTime.sameDate(new Date(120, 2, 15), mc.selectedDate()));
			// Days outside 10 to 20 get no cell with their number; the 20th, a bound, gets exactly
			// one.
			assertTrue(dayCells(w.getElement(), "9").isEmpty());
			assertTrue(dayCells(w.getElement(), "21").isEmpty());
			assertEquals(1, dayCells(w.getElement(), "20").size());
			Fire.click(dayCells(w.getElement(), "12").get(0));
			assertEquals(1, chosen.size());
			assertTrue(DateTime.sameDate(new Date(120, 2, 12), mc.selectedDate()));
		} finally {
			RootPanel.remove(w);
		}
		// From the 31st, a day picked in a shorter month stays in that month.
		MonthCalendar jan = new MonthCalendar(new Date(120, 0, 31), null, null, false);
		RootPanel.add(jan.widget());
		try {
			// The > button moves to February 2020; clicking 15 then selects 15 February, not a
			// date carried over from the 31st.
			Fire.click(Fire.find(">"));
			Fire.click(dayCells(jan.widget().getElement(), "15").get(0));
			assertTrue(DateTime.sameDate(new Date(120, 1, 15), jan.selectedDate()));
		} finally {
			RootPanel.remove(jan.widget());
		}
	}

	/**
	 * The arrow keys step the time editor's hour: browsers send them as keydown only.
	 */
	@SuppressWarnings("deprecation")
	public void testTimeEditorArrows() {
		// 23:30 on 15 March 2020; up wraps the hour to 0 and down brings it back to 23.
		DatePicker.TimeEditor te = new DatePicker.TimeEditor(new Date(120, 2, 15, 23, 30), false);
		RootPanel.add(te.widget());
		try {
			Element hour = te.widget().getElement().getElementsByTagName("input").getItem(0);
			hour.dispatchEvent(Document.get().createKeyDownEvent(false, false, false, false, KeyCodes.KEY_UP));
			assertEquals(0, te.selectedTime().getHours());
			hour.dispatchEvent(Document.get().createKeyDownEvent(false, false, false, false, KeyCodes.KEY_DOWN));
			assertEquals(23, te.selectedTime().getHours());
		} finally {
			RootPanel.remove(te.widget());
		}
	}

	/**
	 * Collects every td whose trimmed text equals the day, in document order; an empty list means
	 * no cell shows that day.
	 */
	private static List<Element> dayCells(Element root, String day) {
		List<Element> l = new ArrayList<Element>();
		NodeList<Element> tds = root.getElementsByTagName("td");
		for (int i = 0; i < tds.getLength(); i++) {
			if (day.equals(tds.getItem(i).getInnerText().trim())) {
				l.add(tds.getItem(i));
			}
		}
		return l;
	}
}
