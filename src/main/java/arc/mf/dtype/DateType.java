/*
 * Describes a date data type whose time part is required, forbidden or optional, held as a Fuzzy,
 * with optional minimum and maximum dates. value() turns dates, epoch-millisecond numbers,
 * collections and strings into Date objects, trying server formats before client formats.
 * validate() and both formatters go through value(). The range and time setters mark the type
 * modified; saveRestrictions writes only the time flag, and relaxedForm derives a copy whose time
 * part may be present or absent.
 */
package arc.mf.dtype;

import arc.gui.util.HTMLUtil;
import arc.mf.client.util.DateTime;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;
import arc.mf.expr.RangeOperator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DateType extends DataType {

	public static final String TYPE_NAME = "date";

	/**
	 * These shared instances can still be changed through the public setters, and a change is seen
	 * by every caller that uses them.
	 */
	public static final DateType DATE_AND_TIME = new DateType();
	public static final DateType DATE_AND_TIME_WITHOUT_SECONDS = dateTimeWithoutSeconds();
	public static final DateType DATE_ONLY = dateOnly();

	/*
	 * This is the default. It includes seconds.
	 */
	public static final DateType DEFAULT = DATE_AND_TIME;

	/**
	 * Builds a new instance on each call, so the minimum is the moment of that call and there is
	 * no maximum.
	 */
	public static final DateType futureDateAndTime() {
		DateType dt = new DateType(new Date(), null);
		dt.setIncludeTime(true);
		return dt;
	}

	public static final DateType futureDateOnly() {
		DateType dt = new DateType(new Date(), null);
		dt.setIncludeTime(false);
		return dt;
	}

	private static DateType dateOnly() {
		DateType dt = new DateType();
		dt.setIncludeTime(false);
		return dt;
	}

	private static DateType dateTimeWithoutSeconds() {
		DateType dt = new DateType();
		dt.setIncludeTime(true);
		dt.setIncludeSeconds(false);
		return dt;
	}

	/**
	 * One list shared by every instance and returned as-is by operators().
	 */
	public static final List<Operator> OPERATORS = ListUtil
			.list(new Operator[] { new Operator("=", "Precisely this day or day and time"),
					new Operator("!=", "Any other than this day or time"),
					new Operator(">", "Any day or time after"), new Operator(
							">=", "Any day or time on or after"), new Operator(
							"<", "Any day or time prior to"), new Operator("<=",
							"Any day or to on or prior to"), new RangeOperator(
							"Any day or time within the specified range") });

	private Date _min;
	private Date _max;
	/**
	 * includesTime() is true only for YES and mayIncludeTime() reflects MAYBE; value(), the
	 * formatters and saveRestrictions branch on this state.
	 */
	private Fuzzy _time;
	private boolean _includeSeconds = true;

	public DateType() {

		this(null, null);
	}

	public DateType(Date min, Date max) {

		super(TYPE_NAME);
		_min = min;
		_max = max;
		_time = Fuzzy.YES;
	}

	/**
	 * The bounds are not read from the XML, so they start null; both flags default to true when
	 * their elements are absent.
	 */
	public DateType(XmlElement xe) throws Throwable {

		super(TYPE_NAME);
		_min = null;
		_max = null;
		_time = xe.booleanValue(xpath(name(), "time"), true) ? Fuzzy.YES
				: Fuzzy.NO;
		_includeSeconds = xe.booleanValue(
				xpath(name(), "time-include-seconds"), true);
	}

	@Override
	public String name() {

		return TYPE_NAME;
	}

	public Date minimum() {

		return _min;
	}

	public void setMinimum(Date min) {

		_min = min;
		markModified();
	}

	public Date maximum() {

		return _max;
	}

	public void setMaximum(Date max) {

		_max = max;
		markModified();
	}

	public boolean includesTime() {

		return _time.yes();
	}

	public boolean mayIncludeTime() {

		return _time.maybe();
	}

	public void setIncludeTime(boolean tm) {

		_time = tm ? Fuzzy.YES : Fuzzy.NO;
		markModified();
	}

	public void setIncludeTime(Fuzzy tm) {

		_time = tm;
		markModified();
	}

	public void setIncludeSeconds(boolean includeSeconds) {

		_includeSeconds = includeSeconds;
	}

	public boolean includeSeconds() {

		return _includeSeconds;
	}

	/**
	 * True when at least one bound is set; either bound alone is enough.
	 */
	public boolean constrainedRange() {

		if (_min != null) {
			return true;
		}
		if (_max != null) {
			return true;
		}
		return false;
	}

	/**
	 * Each bound is shown as a date when time is NO and as a date-time otherwise, with a missing
	 * bound left blank. For example, only a minimum with time NO gives "Range [<min> .. ], Time: "
	 * plus the Fuzzy text. The Time part is always appended, so the result is never null.
	 */
	@Override
	public String summaryHelpText() {

		String help = "";
		if (_min != null || _max != null) {
			help += "Range [";
			if (_min != null) {
				if (_time.no()) {
					help += dateAsString(_min);
				} else {
					help += dateTimeAsString(_min);
				}
			}
			help += " .. ";
			if (_max != null) {
				if (_time.no()) {
					help += dateAsString(_max);
				} else {
					help += dateTimeAsString(_max);
				}
			}
			help += "]";
		}
		if (help.length() > 0) {
			help += ", ";
		}
		help += "Time: " + _time;
		if (help.length() > 0) {
			return help;
		} else {
			return null;
		}
	}

	public static Date parseDate(String date) throws Throwable {
		return parseClientDate(date);

	}

	/**
	 * Parse 'date' string in client format and return associated
	 * Date
	 * 
	 */
	public static Date parseClientDate(String date) throws Throwable {
		return DateTime.parseClientDate(date);
	}

	public static Date parseDateTime(String dateTime) throws Throwable {
		return parseClientDateTime(dateTime);
	}

	public static Date parseClientDateTime(String dateTime) throws Throwable {
		return DateTime.parseClientDateTime(dateTime);
	}

	public static Date parseServerDate(String date) throws Throwable {
		return DateTime.parseServerDate(date);
	}

	public static Date parseServerDateTime(String dateTime) throws Throwable {
		return DateTime.parseServerDate(dateTime);
	}

	public static String dateTimeAsString(Date date) {
		return DateTime.dateTimeAsClientString(date);
	}

	public static String dateAsString(Date date) {
		return DateTime.dateAsClientString(date);
	}

	/**
	 * Only an exception thrown by value() makes a value invalid here.
	 */
	@Override
	public void validate(Object v, ValidationHandler vh) {
		try {
			value(v);
			vh.valid(v);
		} catch (Throwable t) {
			vh.invalid(v, "Expected date. Found: " + v.toString());
		}
	}

	/**
	 * Checks run in order: null, Date, Number, Collection, then server string formats, then client
	 * formats.
	 */
	@Override
	public Object value(Object value) throws Throwable {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return value;
		}

		// Numbers are read as milliseconds since the epoch; for example, 0 gives
		// 1970-01-01T00:00:00Z.
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}

		// A collection made only of Dates, including an empty one, is returned as the same object.
		// Otherwise every element is converted into a new list.
		if (value instanceof Collection) {
			Collection cv = (Collection) value;

			for (Object o : cv) {
				if (!(o instanceof Date)) {
					return values(cv);
				}
			}
			return cv;
		}

		/*
		 * Server dates
		 */
		try {
			String val = value.toString();
			// When time is required, the whole string is parsed as a server date-time.
			if (_time.yes()) {
				return parseServerDateTime(val);
			}

			/*
			 * Do not allow the time to be dropped silently
			 */

			if (val.indexOf(' ') != -1) {
				Date d = parseServerDateTime(val);

				return new DateAndTime(d.getTime(), true);
			}
			return parseServerDate(val);
		} catch (Throwable t) {
			// ignore
		}

		/*
		 * Try client formats
		 */

		try {
			// Any server-format failure above is swallowed and lands here. A client date is tried
			// next, and server date-time is the last attempt; its exception reaches the caller.
			return parseClientDate(value.toString());
		} catch (Throwable t) {
			return parseServerDateTime(value.toString());
		}

	}

	/**
	 * Each element goes through value(), so nested collections are converted as well. A single
	 * failing element aborts the whole conversion.
	 */
	private Collection values(Collection c) throws Throwable {

		if (c == null) {
			return c;
		}
		Collection dc = new ArrayList(c.size());
		for (Object o : c) {
			dc.add(value(o));
		}
		return dc;
	}

	/**
	 * A Date always gets the client date-time form, whatever the time setting. If conversion
	 * throws, or gives something that is not a Date, the cast fails and the value's own toString()
	 * is returned.
	 */
	@Override
	public String formatForClient(Object o) {

		if (o == null) {
			return null;
		}
		if (o instanceof Date) {
			return DateTime.dateTimeAsClientString((Date) o);
		}
		if (o instanceof Collection) {
			return super.formatForClient(o);
		}
		try {
			Date d = (Date) value(o);
			return DateTime.dateTimeAsClientString(d);
		} catch (Throwable t) {
			// ignore
		}
		return o.toString();
	}

	/**
	 * Only YES counts as including time, so with MAYBE the server form is date-only. Values that
	 * cannot be converted to a Date fall back to toString().
	 */
	@Override
	public String formatForServer(Object o) {

		if (o == null) {
			return null;
		}
		if (o instanceof Date) {
			if (includesTime()) {
				return DateTime.dateTimeAsServerString((Date) o);
			} else {
				return DateTime.dateAsServerString((Date) o);
			}
		}
		try {
			Date d = (Date) value(o);
			if (includesTime()) {
				return DateTime.dateTimeAsServerString(d);
			} else {
				return DateTime.dateAsServerString(d);
			}
		} catch (Throwable t) {
			// ignore
		}
		return o.toString();
	}

	@Override
	public String formatForHTML(Object o) {

		return HTMLUtil.noWrap(formatForClient(o));
	}

	/**
	 * Nothing is written when time is required. For both NO and MAYBE, a date restriction with
	 * time set to false is written.
	 */
	@Override
	public void saveRestrictions(XmlWriter w) {

		if (_time.yes()) {
			return;
		}
		w.push("restriction", new String[] { "base", "date" });
		w.add("time", false);
		w.pop();
	}

	@Override
	public List<Operator> operators() {
		return OPERATORS;
	}

	/**
	 * A type that does not require time is returned unchanged. Otherwise the copy shares the same
	 * min and max Date objects and gets MAYBE, while its seconds flag takes the constructor
	 * default of true.
	 */
	@Override
	public DataType relaxedForm() {

		if (!includesTime()) {
			return this;
		}
		DateType dt = new DateType(_min, _max);
		dt.setIncludeTime(Fuzzy.MAYBE);
		return dt;
	}

}
