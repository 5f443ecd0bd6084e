/*
 * Checks the Persian calendar class and its converter against fixed dates. It covers conversion
 * from a Gregorian day, weekdays, month lengths in leap and common years, and week, month and year
 * steps. It also covers the compact yyyymmdd string and the refusal of impossible dates. Weekdays
 * count from 0 on Saturday.
 */
package hapc.Hesabdar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PersianCalendarTest {
	private static PersianCalendar date(int year, int month, int day) throws PersianDateException {
		return new PersianCalendar(year, month, day, 1);
	}

	private static String ymd(PersianCalendar date) {
		return date.toString();
	}

	@Test
	public void knownDatesConvertBothWays() throws Exception {
		long packed = PersianCalendarUtils.julian_to_jalali(PersianCalendarUtils.greg_to_julian(2026, 12, 17));
		// The converter packs year, month and day into one number: the year shifted left 16 bits,
		// the month 8 bits, and the day in the low byte. So 1405/9/26 is 92078080 + 2304 + 26 =
		// 92080410.
		assertEquals((1405 << 16) | (9 << 8) | 26, packed);
		PersianCalendar day = date(1405, 9, 26);
		assertEquals(5, day.getDayOfWeek());
		assertEquals("پنجشنبه 26 آذر 1405", day.toFullString());
		assertEquals(6, date(1404, 1, 1).getDayOfWeek()); // 21 March 2025, a Friday
	}

	@Test
	public void monthLengthsFollowTheLeapYears() throws Exception {
		assertEquals(31, date(1405, 6, 1).getCurrentMonthLength());
		assertEquals(30, date(1405, 7, 1).getCurrentMonthLength());
		// 1403 is a leap year with a 30-day last month and 1404 is not. So the day after
		// 1404/12/29 is the new year, and the day before 1404/1/1 is 1403/12/30.
		assertEquals(30, date(1403, 12, 1).getCurrentMonthLength());
		assertEquals(29, date(1404, 12, 1).getCurrentMonthLength());
		assertEquals("14050101", ymd(date(1404, 12, 29).getNextDay()));
		assertEquals("14031230", ymd(date(1404, 1, 1).getPreviousDay()));
	}

	@Test
	public void aWeekRunsFromSaturdayToFriday() throws Exception {
		PersianCalendar thursday = date(1405, 9, 26);
		// Thursday the 26th sits in the week from Saturday the 21st to Friday the 27th. The next
		// week runs 28 to 30 and then 1 to 4 of month 10, since month 9 has 30 days.
		assertEquals("14050921", ymd(thursday.getBeginningOfCurrentWeek()));
		assertEquals("14050927", ymd(thursday.getEndOfCurrentWeek()));
		assertEquals(0, thursday.getBeginningOfCurrentWeek().getDayOfWeek());
		PersianCalendar[] next = thursday.getNextWeek();
		assertArrayEquals(new String[] {"14050928", "14051004"}, new String[] {ymd(next[0]), ymd(next[1])});
		PersianCalendar[] previous = thursday.getPreviousWeek();
		assertArrayEquals(new String[] {"14050914", "14050920"}, new String[] {ymd(previous[0]), ymd(previous[1])});
	}

	@Test
	public void monthAndYearStepsKeepTheDayInsideTheMonth() throws Exception {
		// Steps that land on a shorter month clamp the day. 31 becomes 30 in month 7 and 29 in the
		// last month of 1404, and 1403/12/30 a year on becomes 1404/12/29.
		assertEquals("14050730", ymd(date(1405, 6, 31).getNextMonth()));
		assertEquals("14041229", ymd(date(1405, 1, 31).getPreviousMonth()));
		assertEquals("14060101", ymd(date(1405, 12, 1).getNextMonth()));
		assertEquals("14041229", ymd(date(1403, 12, 30).getNextYear()));
		PersianCalendar picked = date(1405, 12, 29);
		// 1405's last month has 29 days, so adding a day rolls into 1406; stepping a month back
		// keeps day 1.
		picked.addDay();
		assertEquals("14060101", ymd(picked));
		picked.subtractMonth();
		assertEquals("14051201", ymd(picked));
		assertEquals("14051229", ymd(picked.getEndOfCurrentYear()));
		assertEquals("14051229", ymd(picked.getEndOfCurrentMonth()));
	}

	@Test
	public void theStringFormRoundTripsAndOrders() throws Exception {
		PersianCalendar day = date(1405, 9, 6);
		assertEquals("14050906", day.toString());
		assertEquals(day, new PersianCalendar(day.toString(), 1));
		// compareTo returns exactly 1, -1 or 0 here, not just a value with the right sign.
		assertEquals(1, date(1405, 9, 7).compareTo(day));
		assertEquals(-1, date(1404, 12, 29).compareTo(day));
		assertEquals(0, date(1405, 9, 6).compareTo(day));
	}

	@Test
	public void impossibleDatesAreRefused() {
		// Each of these is refused: month 7 has 30 days, 1404's last month has 29, there is no
		// month 13, and there is no day 0.
		for (Object[] bad : new Object[][] {{1405, 7, 31}, {1404, 12, 30}, {1405, 13, 1}, {1405, 1, 0}}) {
			try {
				date((Integer) bad[0], (Integer) bad[1], (Integer) bad[2]);
				fail("accepted " + bad[0] + "/" + bad[1] + "/" + bad[2]);
			} catch (PersianDateException expected) {
			}
		}
		// The string form must be eight digits naming a real day, so the dashed form and day 32
		// both fail.
		for (String bad : new String[] {"1405-9-2", "14050732", ""}) {
			try {
				new PersianCalendar(bad, 1);
				fail("accepted " + bad);
			} catch (PersianDateException expected) {
			}
		}
	}
}
