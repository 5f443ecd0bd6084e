/*
 * Checks the dashboard on a fresh install and again after one expense saved straight through the
 * adapter. The controller is kept so that pause and resume can make the dashboard read the
 * database again.
 */
package hapc.Hesabdar;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void freshInstallShowsTheBundledAccountAndAnExpenseReachesEveryTotal() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals("کیف پول", text(main, R.id.txt_account_name));
		// Amounts show in thousand toman with three fraction digits after the slash, so zero reads
		// 0/000.
		assertEquals("0/000", text(main, R.id.txt_balance_amount));
		assertEquals("0/000", text(main, R.id.txt_this_year_expense_amount));
		assertEquals("هزار تومان", text(main, R.id.txt_today_expense_unit));

		TransactionsListItem expense = new TransactionsListItem();
		// 25000 rial is 2.5 thousand toman, shown as 2/500.
		expense.setAmount(new PersianPrice(25000, PersianPrice.rial));
		expense.setAccountName("کیف پول");
		expense.setCategory("نامشخص");
		expense.setDate(PersianCalendar.getNow());
		expense.setTransType(0);
		new HesabdarDatabaseAdapter(main).saveTransaction(expense);
		// Pausing and then resuming makes the dashboard reload its totals, which now include the
		// new row.
		controller.pause().resume();

		// Today falls inside every period, so all four expense totals show 2/500, and the balance
		// drops from 0 to -2/500.
		for (int id : new int[] {R.id.txt_today_expense_amount, R.id.txt_this_week_expense_amount,
				R.id.txt_this_month_expense_amount, R.id.txt_this_year_expense_amount})
			assertEquals("2/500", text(main, id));
		assertEquals("0/000", text(main, R.id.txt_today_income_amount));
		assertEquals("-2/500", text(main, R.id.txt_balance_amount));
	}
}
