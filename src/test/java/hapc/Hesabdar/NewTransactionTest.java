/*
 * Enters an expense on the form opened from the dashboard's expense button, then follows it back
 * to the dashboard totals.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewTransactionTest {
	private ActivityController<MainActivity> dashboard;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		dashboard = Robolectric.buildActivity(MainActivity.class).setup();
		main = dashboard.get();
	}

	@Test
	public void anExpenseAboveTheBalanceAsksAndThenReachesTheDashboard() throws Exception {
		tap(main, R.id.btnExpense);
		NewTransactionActivity form = next(main);
		// Keys 1 and 2 give 12/000, twelve thousand toman.
		amount(form, R.id.txt_amount, R.id.num_1, R.id.num_2);
		assertEquals("12/000", text(form, R.id.txt_amount));
		tap(form, R.id.etxt_description);
		tap(form, R.id.etxt_description);
		type(form, "ن", "ا", "ن");
		tap(form, R.id.btn_ok);
		// The fresh balance is 0, so this expense goes past it and the form asks first; btn2 goes
		// ahead and saves.
		assertEquals(main.getString(R.string.enough_balance_for_expense), message());
		answer(R.id.btn2);
		assertEquals(true, form.isFinishing());
		// Pausing and resuming reloads the dashboard, which shows the expense under today and the
		// balance at -12/000.
		dashboard.pause().resume();
		assertEquals("12/000", text(main, R.id.txt_today_expense_amount));
		assertEquals("-12/000", text(main, R.id.txt_balance_amount));
	}
}
