package arc.mf.client.util;

import com.google.gwt.i18n.shared.DateTimeFormat;
import com.google.gwt.i18n.shared.DefaultDateTimeFormatInfo;

import java.util.Date;

/**
 * Date and time conversions and calendar arithmetic.
 * <p>
 * Server strings have the fixed forms "dd-MMM-yyyy" for a date and "dd-MMM-yyyy HH:mm:ss" for a
 * date and time, with English month names (e.g. "01-Jan-1900 00:00:00"). Client strings, shown to
 * and typed by the user, have the same layout but month names of the user's locale. Both are in
 * the browser's time zone. Parsing is strict: the whole text must match and the fields must form
 * a real date; otherwise IllegalArgumentException is thrown.
 */
public class DateTime {

	private static final String DATE_PATTERN = "dd-MMM-yyyy";
	private static final String DATE_TIME_PATTERN = "dd-MMM-yyyy HH:mm:ss";
	private static final String DATE_TIME_NO_SECONDS_PATTERN = "dd-MMM-yyyy HH:mm";

	/**
	 * Each is created on first use and then reused.
	 */
	private static DateTimeFormat _serverDate;
	private static DateTimeFormat _serverDateTime;
	private static DateTimeFormat _serverDateTimeNoSeconds;

	/**
	 * A server format: the pattern with English names, whatever the locale.
	 */
	private static DateTimeFormat serverFormat(String pattern) {
		// The trailing {} makes an anonymous subclass, since this constructor is protected;
		// DefaultDateTimeFormatInfo supplies the English month names.
		return new DateTimeFormat(pattern, new DefaultDateTimeFormatInfo()) {
		};
	}

	private static DateTimeFormat serverDateFormat() {
		if (_serverDate == null) {
			_serverDate = serverFormat(DATE_PATTERN);
		}
		return _serverDate;
	}

	private static DateTimeFormat serverDateTimeFormat(boolean includeSeconds) {
		if (includeSeconds) {
			if (_serverDateTime == null) {
				_serverDateTime = serverFormat(DATE_TIME_PATTERN);
			}
			return _serverDateTime;
		}
		if (_serverDateTimeNoSeconds == null) {
			_serverDateTimeNoSeconds = serverFormat(DATE_TIME_NO_SECONDS_PATTERN);
		}
		return _serverDateTimeNoSeconds;
	}

	/**
	 * The format of dates shown to the user.
	 */
	public static com.google.gwt.i18n.client.DateTimeFormat clientDateFormat() {
		// Uses the locale's month names, so its text can differ from the server form.
		return com.google.gwt.i18n.client.DateTimeFormat.getFormat(DATE_PATTERN);
	}

	private static DateTimeFormat clientDateTimeFormat(boolean includeSeconds) {
		return com.google.gwt.i18n.client.DateTimeFormat
				.getFormat(includeSeconds ? DATE_TIME_PATTERN : DATE_TIME_NO_SECONDS_PATTERN);
	}

	/**
	 * Parses with the first of the formats that accepts the whole text.
	 */
	private static Date parse(String s, DateTimeFormat... fs) {
		// A null string gives null rather than an exception.
		if (s == null) {
			return null;
		}
		// Surrounding spaces are dropped before the strict parse.
		String v = s.trim();
		for (DateTimeFormat f : fs) {
			try {
				return f.parseStrict(v);
			} catch (IllegalArgumentException e) {
				// try the next form
			}
		}
		// The message shows the text as given, before trimming.
		throw new IllegalArgumentException("Invalid date: " + s);
	}

	private static String format(DateTimeFormat f, Date d) {
		// A null date gives null rather than an exception.
		return d == null ? null : f.format(d);
	}

	// Client strings

	public static String dateAsClientString(Date d) {
		return format(clientDateFormat(), d);
	}

	public static String dateTimeAsClientString(Date d) {
		return dateTimeAsClientString(d, true);
	}

	public static String dateTimeAsClientString(Date d, boolean includeSeconds) {
		return format(clientDateTimeFormat(includeSeconds), d);
	}

	public static Date parseClientDate(String s) {
		return parse(s, clientDateFormat());
	}

	/**
	 * Parses a client date and time, with or without seconds.
	 */
	public static Date parseClientDateTime(String s) {
		return parseClientDateTime(s, true, true);
	}

	/**
	 * Parses a client date and time, with or without seconds; when the time is not required, a
	 * date alone is accepted too.
	 */
	public static Date parseClientDateTime(String s, boolean timeRequired) {
		return parseClientDateTime(s, timeRequired, true);
	}

	/**
	 * Parses a client date and time. Seconds are accepted only when included (they may then still
	 * be left out); when the time is not required, a date alone is accepted too.
	 */
	public static Date parseClientDateTime(String s, boolean timeRequired, boolean includeSeconds) {
		DateTimeFormat noSeconds = clientDateTimeFormat(false);
		if (includeSeconds) {
			DateTimeFormat seconds = clientDateTimeFormat(true);
			// Seconds are tried first; without includeSeconds, text containing seconds is
			// rejected.
			return timeRequired ? parse(s, seconds, noSeconds) : parse(s, seconds, noSeconds, clientDateFormat());
		}
		return timeRequired ? parse(s, noSeconds) : parse(s, noSeconds, clientDateFormat());
	}

	// Server strings

	public static String dateAsServerString(Date d) {
		return format(serverDateFormat(), d);
	}

	public static String dateTimeAsServerString(Date d) {
		return format(serverDateTimeFormat(true), d);
	}

	public static String currentDateTimeInServerFormat() {
		return dateTimeAsServerString(new Date());
	}

	/**
	 * Parses a server date, or date and time with or without seconds.
	 */
	public static Date parseServerDate(String s) {
		// Any of the three server forms is accepted, so a server date and time also parses here.
		return parse(s, serverDateFormat(), serverDateTimeFormat(true), serverDateTimeFormat(false));
	}

	public static String serverDateAsClientString(String s) {
		// Any time in the server string is dropped from the client form.
		return dateAsClientString(parseServerDate(s));
	}

	public static String serverDateTimeAsClientString(String s, boolean includeSeconds) {
		return dateTimeAsClientString(parseServerDate(s), includeSeconds);
	}

	/**
	 * A duration in milliseconds as "m:ss", or "h:mm:ss" from one hour. A negative duration shows
	 * as zero.
	 */
	public static String durationAsString(long ms) {
		// Whole seconds, truncated: 999 ms shows "0:00", 65000 ms shows "1:05", and 3725000 ms is
		// 3725 s, giving h=1, m=2, s=5, so "1:02:05".
		long s = Math.max(0, ms) / 1000;
		long h = s / 3600;
		long m = (s / 60) % 60;
		s = s % 60;
		// Minutes get a leading zero only when hours come first.
		return (h > 0 ? h + ":" + twoDigits(m) : String.valueOf(m)) + ":" + twoDigits(s);
	}

	private static String twoDigits(long n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	// Calendar arithmetic (local time). Results are new Date objects; the arguments are not
	// changed. Adding days keeps the time of day, also across daylight saving changes.

	/**
	 * Midnight at the start of the day.
	 */
	@SuppressWarnings("deprecation")
	public static Date dayNoTime(Date d) {
		// Built from year, month and day alone, so the hour, minute, second and millisecond are
		// zero.
		return new Date(d.getYear(), d.getMonth(), d.getDate());
	}

	@SuppressWarnings("deprecation")
	public static Date dateAfterDays(Date d, int days) {
		Date r = new Date(d.getTime());
		// setDate rolls over month and year ends, e.g. 30 January plus 3 days is 2 February, and
		// keeps the time.
		r.setDate(r.getDate() + days);
		return r;
	}

	public static Date nextDay(Date d) {
		return dateAfterDays(d, 1);
	}

	/**
	 * The same day the given number of months later (earlier when negative); a day past the end of
	 * the target month becomes its last day, so 31 January plus one month is the end of February.
	 */
	@SuppressWarnings("deprecation")
	public static Date dateAfterMonths(Date d, int months) {
		Date r = new Date(d.getTime());
		// Day 1 first, so changing the month cannot spill over: 31 January moved to February would
		// otherwise become 3 March in a non-leap year.
		r.setDate(1);
		// Months past December or before January carry into the year, e.g. November plus 2 is
		// February of the next year.
		r.setMonth(d.getMonth() + months);
		// d is unchanged, so its original day is clamped to the target month, e.g. 31 becomes 28
		// or 29 for February.
		r.setDate(Math.min(d.getDate(), numberOfDaysInMonth(r)));
		return r;
	}

	public static Date dateBeforeMonths(Date d, int months) {
		return dateAfterMonths(d, -months);
	}

	public static Date dateAfterYears(Date d, int years) {
		return dateAfterMonths(d, years * 12);
	}

	public static Date dateBeforeYears(Date d, int years) {
		return dateAfterMonths(d, -years * 12);
	}

	/**
	 * Midnight on the first day of the month.
	 */
	@SuppressWarnings("deprecation")
	public static Date firstDayOfMonth(Date d) {
		return new Date(d.getYear(), d.getMonth(), 1);
	}

	/**
	 * Midnight on the last day of the month.
	 */
	@SuppressWarnings("deprecation")
	public static Date lastDayOfMonth(Date d) {
		return new Date(d.getYear(), d.getMonth(), numberOfDaysInMonth(d));
	}

	/**
	 * For December, month + 1 rolls into January of the next year, so December correctly gives 31.
	 */
	@SuppressWarnings("deprecation")
	public static int numberOfDaysInMonth(Date d) {
		// Day 0 of the next month is the last day of this one.
		return new Date(d.getYear(), d.getMonth() + 1, 0).getDate();
	}

	/**
	 * True when both fall on the same day; false when either is null.
	 */
	@SuppressWarnings("deprecation")
	public static boolean sameDate(Date a, Date b) {
		// sameMonth checks for null first, so getDate is never called on null.
		return sameMonth(a, b) && a.getDate() == b.getDate();
	}

	@SuppressWarnings("deprecation")
	public static boolean sameMonth(Date a, Date b) {
		if (a == null || b == null) {
			return false;
		}
		return a.getYear() == b.getYear() && a.getMonth() == b.getMonth();
	}
}
