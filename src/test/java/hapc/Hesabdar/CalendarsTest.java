/*
 * Opens the weekly, monthly and yearly calendar screens from the dashboard, with one 25000 expense
 * saved for today. It checks their rows, titles, current-date marks and stepping, and which day a
 * pressed row starts with. The last test calls the adapter's range sums and
 * PersianCalendarUtils.dayDiff directly on fixed dates around the end of 1403.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CalendarsTest {
	private static final String WALLET = "کیف پول";
	private MainActivity main;
	private PersianCalendar today;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		today = PersianCalendar.getNow();
		// Type 0 is an expense, which the screens show as 2/500.
		Data.save(WALLET, 25000, 0, today);
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private static int marked(ListView list) {
		// Keeps the last row whose current-date mark is visible, or -1 if none is, and looks only
		// at rows that exist as child views.
		int found = -1;
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(R.id.pic_current_date_pointer).getVisibility() == View.VISIBLE)
				found = i;
		return found;
	}

	private static PersianCalendar dayOf(Intent transactions) {
		// The started intent carries the row's item, serialized under "pattern"; its date is the
		// day that row stands for.
		return ((TransactionsListItem) Serialization.deserializeObject(transactions.getByteArrayExtra("pattern"))).getDate();
	}

	/** Whether a text shows whole, cut neither by an ellipsis nor by its view's height. */
	private static boolean whole(Activity screen, int id) {
		TextView view = (TextView) screen.findViewById(id);
		Layout layout = view.getLayout();
		// The last line must have no ellipsis, and the laid-out text must fit the view's height
		// between its paddings.
		return layout.getEllipsisCount(layout.getLineCount() - 1) == 0
				&& layout.getHeight() <= view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom();
	}

	private static CalendarData data(ListView list, int position) {
		return (CalendarData) list.getAdapter().getItem(position);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theWeekRunsSaturdayToFridayAndStepsByWeeks() throws Exception {
		tap(main, R.id.expense_row_2);
		WeeklyCalendarActivity week = next(main);
		ListView list = (ListView) week.findViewById(R.id.list01);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("شنبه", row(list, 0, R.id.txt_title));
		// Rows run from Saturday to Friday, so today's day of week is also its row index.
		assertEquals(today.getDayOfWeek(), marked(list));
		assertEquals("2/500", row(list, today.getDayOfWeek(), R.id.txt_expense_amount));
		assertEquals(today.getBeginningOfCurrentWeek().toFullString(), text(week, R.id.actionbar_title));
		assertTrue("the week's title is cut", whole(week, R.id.actionbar_title) && whole(week, R.id.actionbar_title_number));
		week.findViewById(R.id.actionbar_item).performClick();
		idle();
		assertEquals(-1, marked(list));
		assertEquals(today.getNextWeek()[0].toFullString(), text(week, R.id.actionbar_title));
		// The home button steps back to the current week, so row 6 is this week's Friday.
		week.findViewById(R.id.actionbar_home_btn).performClick();
		idle();
		press(list, 6);
		assertEquals(today.getEndOfCurrentWeek(), dayOf(started(week)));
	}

	@Test
	public void theMonthHasARowADay() throws Exception {
		tap(main, R.id.expense_row_3);
		MonthlyCalendarActivity month = next(main);
		ListView list = (ListView) month.findViewById(R.id.list01);
		assertEquals(today.getCurrentMonthLength(), list.getAdapter().getCount());
		assertEquals(today.getMonthName(), text(month, R.id.actionbar_title));
		assertEquals(String.valueOf(today.getYear()), text(month, R.id.actionbar_title_number));
		// data reads from the adapter, not from a child view, so the row can be checked without
		// being laid out.
		list.smoothScrollToPosition(today.getDayOfMonth() - 1);
		assertEquals("2/500", data(list, today.getDayOfMonth() - 1).getExpense());
		month.findViewById(R.id.actionbar_home_btn).performClick();
		idle();
		// The home button steps back one month, and the row count follows that month's length.
		assertEquals(today.getPreviousMonth().getCurrentMonthLength(), list.getAdapter().getCount());
		press(list, 0);
		assertEquals(today.getPreviousMonth().getBeginningOfCurrentMonth(), dayOf(started(month)));
	}

	@Test
	public void theYearHasARowAMonth() throws Exception {
		tap(main, R.id.expense_row_4);
		YearlyCalendarActivity year = next(main);
		ListView list = (ListView) year.findViewById(R.id.list01);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("2/500", data(list, today.getMonth() - 1).getExpense());
		assertEquals(View.VISIBLE, data(list, today.getMonth() - 1).getCurrentDate());
		year.findViewById(R.id.actionbar_item).performClick();
		idle();
		// Stepping to the next year clears the mark, and today's month has no expense in that
		// year.
		assertEquals(View.INVISIBLE, data(list, today.getMonth() - 1).getCurrentDate());
		assertEquals(String.valueOf(today.getYear() + 1), text(year, R.id.actionbar_title_number));
		assertEquals("0/000", data(list, today.getMonth() - 1).getExpense());
		press(list, 2);
		MonthlyCalendarActivity month = next(year);
		assertEquals(PersianCalendar.getMonthName(3), text(month, R.id.actionbar_title));
		assertEquals(String.valueOf(today.getYear() + 1), text(month, R.id.actionbar_title_number));
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void sumsByDayAndMonthAndDayCounts() throws Exception {
		HesabdarDatabaseAdapter hda = Data.adapter();
		PersianCalendar esfand = new PersianCalendar(1403, 12, 28, 1);
		Data.save(WALLET, 1000, 0, esfand);
		Data.save(WALLET, 3000, 1, esfand);
		// The 366-day span below shows that 1403's last month has 30 days. So the day after the
		// 28th is the 29th, and 1404/1/1 is three days after the 28th. at + 3 must still fall
		// within the same Saturday-to-Friday week.
		Data.save(WALLET, 500, 0, esfand.getNextDay());
		Data.save(WALLET, 700, 1, new PersianCalendar(1404, 1, 1, 1));
		ArrayList<CalendarData> days = hda.GetAmounts(WALLET, esfand.getBeginningOfCurrentWeek(), esfand.getEndOfCurrentWeek(), PersianPrice.rial);
		assertEquals(7, days.size());
		int at = esfand.getDayOfWeek();
		// The adapter groups digits with ", " rather than the screens' "/".
		assertEquals("1, 000", days.get(at).getExpense());
		assertEquals("3, 000", days.get(at).getIncome());
		assertEquals("500", days.get(at + 1).getExpense());
		assertEquals("700", days.get(at + 3).getIncome());
		ArrayList<CalendarData> months = hda.GetYearlyAmounts(WALLET, new PersianCalendar(1403, 1, 1, 1), PersianPrice.rial);
		assertEquals(12, months.size());
		// The last month sums the 1000 and 500 expenses. The 700 income falls in 1404, so it does
		// not count for 1403.
		assertEquals("1, 500", months.get(11).getExpense());
		assertEquals("0", months.get(0).getIncome());

		assertEquals(0, PersianCalendarUtils.dayDiff(esfand, esfand));
		assertEquals(31, PersianCalendarUtils.dayDiff(new PersianCalendar(1405, 6, 15, 1), new PersianCalendar(1405, 7, 15, 1)));
		// With the later date first it still gives 4: from the 28th to the 29th, the 30th,
		// 1404/1/1 and 1404/1/2.
		assertEquals(4, PersianCalendarUtils.dayDiff(new PersianCalendar(1404, 1, 2, 1), esfand));
		// Each one-year span crosses one last month: 29 days in 1404 gives 365, and 30 days in
		// 1403 gives 366. The nine years from 1399/5 give 9 × 365 + 2, so two 30-day last months
		// lie in between.
		assertEquals(365, PersianCalendarUtils.dayDiff(new PersianCalendar(1404, 12, 29, 1), new PersianCalendar(1405, 12, 29, 1)));
		assertEquals(366, PersianCalendarUtils.dayDiff(new PersianCalendar(1403, 5, 1, 1), new PersianCalendar(1404, 5, 1, 1)));
		assertEquals(3287, PersianCalendarUtils.dayDiff(new PersianCalendar(1399, 5, 1, 1), new PersianCalendar(1408, 5, 1, 1)));
	}
}
