package dordalix;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * String helpers for file names and labels. parseVariables replaces only the time variables;
 * {num}, {numN}, the rotation slot {N} and any other {...} are left to the callers.
 */
public class StrTool {

	/**
	 * English month names, indexed by Calendar.MONTH (0 = January).
	 */
	public static String[] months = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };

	/**
	 * English day names, indexed by DAY_OF_WEEK-1 (0 = Sunday).
	 */
	public static String[] days = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };

	/**
	 * The variables are taken from the current time.
	 */
	public static String parseVariables(String s) {
		return parseVariables(s, new GregorianCalendar());
	}

	/**
	 * {date} becomes yyyy-MM-dd, {tstamp} HH.mm.ss, {tstampH}/{tstampM}/{tstampS} the two-digit
	 * hour, minute and second, and {tstampMS} the three-digit millisecond, all taken from cal.
	 * The replacements are literal, so backslashes in s stay as they are.
	 */
	public static String parseVariables(String s, GregorianCalendar cal) {
		// Each part is padded to two digits, so 9:05:03 gives "09", "05" and "03".
		String h = fixZero(cal.get(Calendar.HOUR_OF_DAY) + "");
		String m = fixZero(cal.get(Calendar.MINUTE) + "");
		String sec = fixZero(cal.get(Calendar.SECOND) + "");
		// Calendar.MONTH counts from 0, so the +1 turns March (2) into "03".
		String date = cal.get(Calendar.YEAR) + "-"
				+ fixZero((cal.get(Calendar.MONTH) + 1) + "") + "-"
				+ fixZero(cal.get(Calendar.DAY_OF_MONTH) + "");

		s = s.replace("{date}", date);
		// A millisecond value of 7 becomes "007".
		s = s.replace("{tstampMS}", fixZero(cal.get(Calendar.MILLISECOND) + "", 3));
		s = s.replace("{tstampH}", h);
		s = s.replace("{tstampM}", m);
		s = s.replace("{tstampS}", sec);
		s = s.replace("{tstamp}", h + "." + m + "." + sec);
		return s;
	}

	/**
	 * Doubles every backslash, so a Windows path survives use as a regex or a replaceAll
	 * replacement.
	 */
	public static String addSlash(String s) {
		// For example, C:\a becomes C:\\a.
		return s.replace("\\", "\\\\");
	}

	public static String fixZero(String s) {
		return fixZero(s, 2);
	}

	/**
	 * Left-pads s with '0' to width characters. A longer string is returned unchanged.
	 */
	public static String fixZero(String s, int width) {
		// fixZero("5") gives "05", and "123" is returned as it is.
		while (s.length() < width)
			s = "0" + s;
		return s;
	}

	/**
	 * Length of the longest entry; null entries count as 0.
	 */
	public static int getLongest(String[] list) {
		// An empty array gives 0.
		int max = 0;
		for (int i = 0; i < list.length; i++) {
			if (list[i] != null && list[i].length() > max)
				max = list[i].length();
		}
		return max;
	}

	/**
	 * Pads s with spaces to len characters, after the text (false) or before it (true). A longer
	 * string is returned unchanged.
	 */
	public static String adjustLength(String s, int len, boolean before) {
		StringBuilder sb = new StringBuilder();
		// For example, adjustLength("ab", 4, true) gives "  ab".
		for (int i = s.length(); i < len; i++)
			sb.append(' ');
		return before ? sb + s : s + sb;
	}
}
