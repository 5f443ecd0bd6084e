/*
 * Holds a Jalali year, month and day, and builds its date arithmetic on day numbers. julianDay
 * turns the fields into a day number using PersianCalendarUtils' year data, and the private int
 * constructor turns a day number back into fields. Day and week steps move the day number. Month
 * and year steps go through clamped, which cuts the day to the target month's length. The add and
 * subtract methods overwrite this object, while the get methods return new objects.
 */
package hapc.Hesabdar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A Jalali (Persian) date. Conversions go through the Julian day number of PersianCalendarUtils.
 * Months are 1-based, and day of week 0 is Saturday, 6 is Friday.
 */
public class PersianCalendar implements Serializable, Comparable<PersianCalendar> {
	private static final long serialVersionUID = 1L;

	public static final String[] persianMonths = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
			"مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
	public static final String[] persianDaysOfWeek = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه",
			"پنجشنبه", "جمعه"};

	private int year;
	private int month;
	private int day;

	/**
	 * The last argument is the calendar type; every caller passes 1.
	 */
	public PersianCalendar(int year, int month, int day, int type) throws PersianDateException {
		if (month < 1 || month > 12 || day < 1 || day > monthLength(year, month))
			throw new PersianDateException("no such date: " + year + "/" + month + "/" + day);
		set(year, month, day);
	}

	/**
	 * @param date the date as 8 digits, yyyyMMdd
	 */
	public PersianCalendar(String date, int type) throws PersianDateException {
		// Each parse call checks the whole string before cutting out its part, so a null, short or
		// non-digit string throws PersianDateException first. For example, "14031228" gives 1403,
		// 12 and 28.
		this(parse(date, 0, 4), parse(date, 4, 6), parse(date, 6, 8), type);
	}

	private PersianCalendar() {
	}

	private PersianCalendar(int julianDay) {
		// The result comes packed in one long: the year above bit 16, the month in bits 8 to 15
		// and the day in bits 0 to 7.
		long packed = PersianCalendarUtils.julian_to_jalali(julianDay);
		set((int) (packed >> 16), (int) ((packed >> 8) & 0xff), (int) (packed & 0xff));
	}

	private static int parse(String date, int begin, int end) throws PersianDateException {
		if (date == null || !date.matches("[0-9]{8}"))
			throw new PersianDateException("not a yyyyMMdd date: " + date);
		return Integer.parseInt(date.substring(begin, end));
	}

	private void set(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	private static int[] monthLengths(int year) {
		int[] yearEnds = new int[2];
		int[] monthData = new int[12];
		PersianCalendarUtils.get_jalali_year_data(year, yearEnds, monthData, false);
		return monthData;
	}

	private static int monthLength(int year, int month) {
		return monthLengths(year)[month - 1];
	}

	private int julianDay() {
		int[] yearEnds = new int[2];
		int[] monthData = new int[12];
		PersianCalendarUtils.get_jalali_year_data(year, yearEnds, monthData, false);
		// The code takes yearEnds[0] as the day number of the year's first day. It adds the
		// lengths of the earlier months, then day minus 1; for month 3, day 5, that is the first
		// two months plus 4.
		int jd = yearEnds[0];
		for (int i = 0; i < month - 1; i++)
			jd += monthData[i];
		return jd + day - 1;
	}

	/** The same day of another month, kept inside that month's length. */
	private static PersianCalendar clamped(int year, int month, int day) {
		PersianCalendar result = new PersianCalendar();
		// For example, day 31 moved into a 30-day month becomes 30.
		result.set(year, month, Math.min(day, monthLength(year, month)));
		return result;
	}

	public static PersianCalendar getNow() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1 before the Gregorian date is turned into a
		// day number.
		return new PersianCalendar(PersianCalendarUtils.greg_to_julian(now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
	}

	/** The system time as "HH:mm", 24 hours. */
	public static String getSystemTime() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}

	public static String getMonthName(int month) {
		return persianMonths[month - 1];
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return day;
	}

	public void setDayOfMonth(int day) {
		this.day = day;
	}

	public int getDayOfWeek() {
		// The +2 makes Saturday 0: a day number whose remainder by 7 is 5 gives (5 + 2) % 7 = 0.
		return (julianDay() + 2) % 7;
	}

	public String getDayOfWeekName() {
		return persianDaysOfWeek[getDayOfWeek()];
	}

	public String getMonthName() {
		return getMonthName(month);
	}

	public int getCurrentMonthLength() {
		return monthLength(year, month);
	}

	/** yyyyMMdd, so that dates compare as numbers. */
	@Override
	public String toString() {
		// For example, 1403/12/28 gives 14031228. While month and day stay below 100, a larger
		// number means a later date.
		return String.valueOf(year * 10000 + month * 100 + day);
	}

	public String toFullString() {
		return getDayOfWeekName() + " " + day + " " + getMonthName() + " " + year;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof PersianCalendar) && compareTo((PersianCalendar) o) == 0;
	}

	@Override
	public int hashCode() {
		return year * 10000 + month * 100 + day;
	}

	@Override
	public int compareTo(PersianCalendar o) {
		// This compares the same yyyyMMdd numbers that hashCode returns, which keeps equals,
		// hashCode and ordering in agreement.
		return Integer.signum(Integer.compare(hashCode(), o.hashCode()));
	}

	public PersianCalendar Clone() {
		return clamped(year, month, day);
	}

	public PersianCalendar getBeginningOfCurrentWeek() {
		// Subtracting the day of week lands on that week's Saturday, and adding 6 more gives its
		// Friday.
		return new PersianCalendar(julianDay() - getDayOfWeek());
	}

	public PersianCalendar getEndOfCurrentWeek() {
		return new PersianCalendar(julianDay() - getDayOfWeek() + 6);
	}

	public PersianCalendar getBeginningOfCurrentMonth() {
		return clamped(year, month, 1);
	}

	public PersianCalendar getEndOfCurrentMonth() {
		// Clamping 31 gives the month's last day whatever its length. Likewise, 30 for month 12 in
		// getEndOfCurrentYear gives the 29th in a year whose last month has 29 days.
		return clamped(year, month, 31);
	}

	public PersianCalendar getBeginningOfCurrentYear() {
		return clamped(year, 1, 1);
	}

	public PersianCalendar getEndOfCurrentYear() {
		return clamped(year, 12, 30);
	}

	public PersianCalendar getNextDay() {
		return new PersianCalendar(julianDay() + 1);
	}

	public PersianCalendar getPreviousDay() {
		return new PersianCalendar(julianDay() - 1);
	}

	/** The first and the last day of the next week. */
	public PersianCalendar[] getNextWeek() {
		// This week's Saturday plus 7 is next Saturday, and 6 more after that is the Friday of
		// that week.
		int begin = julianDay() - getDayOfWeek() + 7;
		return new PersianCalendar[] {new PersianCalendar(begin), new PersianCalendar(begin + 6)};
	}

	public PersianCalendar[] getPreviousWeek() {
		int begin = julianDay() - getDayOfWeek() - 7;
		return new PersianCalendar[] {new PersianCalendar(begin), new PersianCalendar(begin + 6)};
	}

	public PersianCalendar getNextMonth() {
		// Month 12 wraps to month 1 of the next year. clamped cuts the day, so 1403/6/31 becomes
		// 1403/7/30.
		return month == 12 ? clamped(year + 1, 1, day) : clamped(year, month + 1, day);
	}

	public PersianCalendar getPreviousMonth() {
		return month == 1 ? clamped(year - 1, 12, day) : clamped(year, month - 1, day);
	}

	public PersianCalendar getNextYear() {
		return clamped(year + 1, month, day);
	}

	public PersianCalendar getPreviousYear() {
		return clamped(year - 1, month, day);
	}

	private void set(PersianCalendar date) {
		set(date.year, date.month, date.day);
	}

	public void addDay() {
		set(getNextDay());
	}

	public void addMonth() {
		set(getNextMonth());
	}

	public void addYear() {
		set(getNextYear());
	}

	public void subtractDay() {
		set(getPreviousDay());
	}

	public void subtractMonth() {
		set(getPreviousMonth());
	}

	public void subtractYear() {
		set(getPreviousYear());
	}
}
