/*
 * Drives reports two ways: through the screens, where the report form refuses a start date after
 * its end and a lower amount above the upper one before listing matches, and through
 * ReportGenerator directly, whose sentence is checked for each date, account, category and amount
 * filter. Both tests rely on Host.prepare. Amounts show as rials divided by 10000, with a slash
 * before three decimals.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	private static final String WALLET = "کیف پول";

	@Test
	public void aReportChecksItsRangesAndListsTheMatches() throws Exception {
		Host.prepare();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PersianCalendar today = PersianCalendar.getNow();
		// Type 0 is an expense and 1 an income: 25000 and 70000 rials later read 2/500 and 7/000.
		Data.save(WALLET, 25000, 0, today);
		Data.save(WALLET, 70000, 1, today);
		menuKey(main);
		menuItems().getChildAt(0).performClick();
		NewReportActivity report = next(main);
		assertEquals(WALLET, text(report, R.id.txt_account_name));

		tap(report, R.id.txt_date_day_from);
		Intent request = started(report);
		DatePickerActivity picker = open(request);
		// Moving the start date a year ahead puts it past the end date, so confirming shows the
		// date comparison message, which btn1 closes.
		tap(picker, R.id.add_year);
		tap(picker, R.id.date_picker_set);
		returnTo(report, request, picker);
		report.findViewById(R.id.actionbar_item).performClick();
		assertEquals(report.getString(R.string.date_comparison), message());
		answer(R.id.btn1);

		// This-year resets the range. Key 1 as the upper amount and key 2 as the lower one leave
		// the lower above the upper, which trips the amount check.
		tap(report, R.id.btn_this_year);
		amount(report, R.id.txt_amount_to, R.id.num_1);
		amount(report, R.id.txt_amount_from, R.id.num_2);
		report.findViewById(R.id.actionbar_item).performClick();
		assertEquals(report.getString(R.string.amount_comparison), message());
		answer(R.id.btn1);

		amount(report, R.id.txt_amount_from, R.id.num_0);
		report.findViewById(R.id.amount_to).performLongClick();
		// After the long clicks the account reads all accounts, and choosing both modes hides the
		// category row.
		report.findViewById(R.id.account).performLongClick();
		tap(report, R.id.rdo_mode_both);
		assertEquals(View.GONE, report.findViewById(R.id.category).getVisibility());
		assertEquals(report.getString(R.string.all_accounts), text(report, R.id.txt_account_name));
		report.findViewById(R.id.actionbar_item).performClick();
		TransactionsActivity results = next(report);
		ListView list = (ListView) results.findViewById(R.id.transactions_list);
		// Three entries come back for the two saved transactions, and the first carries id -10.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(-10, ((TransactionsListItem) list.getAdapter().getItem(0)).getId());
		assertEquals("2/500", text(results, R.id.txt_total_expense));
		assertEquals("7/000", text(results, R.id.txt_total_income));
		assertEquals("هزینه‌ها و درآمدهای همه حساب‌ها در سال جاری", text(results, R.id.txt_report));
		assertTrue(text(results, R.id.actionbar_title).equals(results.getString(R.string.report_result)));
	}

	/**
	 * Builds the search item that ReportGenerator reads: type, account name and the date range.
	 */
	private static TransactionsListItem pattern(int type, String account, PersianCalendar from, PersianCalendar to) {
		TransactionsListItem pattern = new TransactionsListItem();
		pattern.setTransType(type);
		pattern.setAccountName(account);
		pattern.setDate(from);
		pattern.setDateB(to);
		return pattern;
	}

	@Test
	public void theReportSentenceNamesEachFilter() throws Exception {
		PersianCalendar now = PersianCalendar.getNow();
		PersianCalendar day = new PersianCalendar(1400, 1, 5, 1);
		// Today, this week's or this month's bounds, one other day, or a differing pair each get
		// their own date wording. An empty account name gives the all-accounts wording.
		assertEquals("درآمدهای حساب بانک در روز جاری", ReportGenerator.getReport(pattern(1, "بانک", now, now)));
		assertEquals("هزینه‌های همه حساب‌ها در این هفته",
				ReportGenerator.getReport(pattern(0, "", now.getBeginningOfCurrentWeek(), now.getEndOfCurrentWeek())));
		assertEquals("هزینه‌های همه حساب‌ها در این ماه",
				ReportGenerator.getReport(pattern(0, "", now.getBeginningOfCurrentMonth(), now.getEndOfCurrentMonth())));
		assertEquals("هزینه‌های همه حساب‌ها در تاریخ " + day.toFullString(), ReportGenerator.getReport(pattern(0, "", day, day)));
		assertEquals("هزینه‌های همه حساب‌ها از تاریخ " + day.toFullString() + " تا تاریخ " + now.toFullString(),
				ReportGenerator.getReport(pattern(0, "", day, now)));

		// With no end date no date phrase is added. Category and subcategory follow the account.
		TransactionsListItem filtered = pattern(0, "بانک", day, null);
		filtered.setCategory("خوراک");
		filtered.setSubCategory("نان");
		filtered.setAmount(new PersianPrice(10000, PersianPrice.hezar_toman));
		filtered.setAmountB(new PersianPrice(25000, PersianPrice.hezar_toman));
		String prefix = "هزینه‌های حساب بانک مربوط به دسته خوراک : نان  با مبلغ ";
		assertEquals(prefix + "بین 1/000 هزار تومان تا 2/500 هزار تومان", ReportGenerator.getReport(filtered));
		// An upper bound of -1 reads as more than the lower one, a lower bound of 0 as less than
		// the upper, and equal bounds as equal to; 12345000 rials read 1,234/500.
		filtered.getAmountB().setRial(-1);
		assertEquals(prefix + "بیشتر از 1/000 هزار تومان", ReportGenerator.getReport(filtered));
		filtered.getAmount().setRial(0);
		filtered.getAmountB().setRial(12345000);
		assertEquals(prefix + "کمتر از 1,234/500 هزار تومان", ReportGenerator.getReport(filtered));
		filtered.getAmount().setRial(12345000);
		assertEquals(prefix + "برابر 1,234/500 هزار تومان", ReportGenerator.getReport(filtered));
	}
}
