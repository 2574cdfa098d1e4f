package stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's form of dates and times in arguments and replies: "dd-MMM-yyyy HH:mm:ss" (or a
 * date alone), English month names, in the local time zone, as the client writes and parses them.
 */
public class Dates {

	public static String format(Date d) {
		return d == null ? null : new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(d);
	}

	/**
	 * The date of the argument at the path, or null if absent; an error "args" if ill-formed.
	 */
	public static Date parse(Args args, String path) throws ServiceException {
		String v = args.value(path);
		if (v == null || v.trim().isEmpty()) {
			return null;
		}
		for (String p : new String[] { "dd-MMM-yyyy HH:mm:ss", "dd-MMM-yyyy HH:mm", "dd-MMM-yyyy" }) {
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.ENGLISH);
			f.setLenient(false);
			try {
				return f.parse(v.trim());
			} catch (ParseException e) {
				// the next form
			}
		}
		throw ServiceException.args("Argument '" + path + "' is not a date: " + v);
	}

	/**
	 * Adds an element with the date as text, its time in milliseconds as @time and the seconds
	 * from now as @in-secs.
	 */
	public static XmlOut add(XmlOut r, String name, Date d) {
		return r.add(name, new String[] { "time", String.valueOf(d.getTime()), "in-secs",
				String.valueOf((d.getTime() - System.currentTimeMillis()) / 1000) }, format(d));
	}
}
