/*
 * Walks the day list opened from the dashboard's rows. It shows one day's expenses or incomes for
 * the wallet, steps to the previous and next day, and deletes or opens an entry for editing
 * through a long press and its context menu. The edit form must survive recreation and may move an
 * expense to another account after a balance warning.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
	private static final String WALLET = "کیف پول";
	private static final String BANK = "بانک";
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void aDaysListShowsTotalsStepsDaysAndDeletes() throws Exception {
		PersianCalendar today = PersianCalendar.getNow();
		Data.save(WALLET, 30000, 0, today);
		Data.save(WALLET, 20000, 0, today);
		Data.save(WALLET, 70000, 1, today);
		// Expense row 1 opens today's wallet expenses: the two expenses total 50000 rials, shown
		// as 5/000, and the income is left out.
		tap(main, R.id.expense_row_1);
		TransactionsActivity day = next(main);
		ListView list = (ListView) day.findViewById(R.id.transactions_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("5/000", text(day, R.id.txt_total_expense));
		assertEquals("هزینه‌های حساب " + WALLET + " ", text(day, R.id.txt_report));
		assertEquals(today.toFullString(), text(day, R.id.actionbar_title));

		// The home button steps back a day to an empty list, and the action item steps forward
		// again.
		day.findViewById(R.id.actionbar_home_btn).performClick();
		assertEquals(today.getPreviousDay().toFullString(), text(day, R.id.actionbar_title));
		assertEquals(0, list.getAdapter().getCount());
		day.findViewById(R.id.actionbar_item).performClick();
		assertEquals(2, list.getAdapter().getCount());

		longPress(list, 0);
		// Choice 1 deletes. The balance then equals the income less the one expense left.
		choose(1);
		assertEquals(day.getString(R.string.transaction_delete), message());
		answer(R.id.btn2);
		assertEquals(1, list.getAdapter().getCount());
		long left = ((TransactionsListItem) list.getAdapter().getItem(0)).getAmount().getRial();
		assertEquals(70000 - left, Data.adapter().GetTotalBalance(WALLET, PersianPrice.rial).getRial());
	}

	@Test
	public void editingOpensTheFormWithTheTransaction() throws Exception {
		PersianCalendar today = PersianCalendar.getNow();
		Data.save(WALLET, 70000, 1, today);
		tap(main, R.id.income_row_1);
		TransactionsActivity day = next(main);
		longPress((ListView) day.findViewById(R.id.transactions_list), 0);
		choose(0);
		// The form is built from the started intent and recreated, so the amount and edit title
		// must survive recreation.
		NewTransactionActivity form = Robolectric.buildActivity(NewTransactionActivity.class, started(day)).setup().recreate().get();
		assertEquals("7/000", text(form, R.id.txt_amount));
		assertEquals(form.getString(R.string.edit_transaction), text(form, R.id.actionbar_title));
		tap(form, R.id.btn_ok);
		assertTrue(form.isFinishing());
	}

	@Test
	public void anExpenseMovedToAnotherAccountLeavesTheOldOne() throws Exception {
		HesabdarDatabaseAdapter hda = Data.adapter();
		// The bank starts empty, so moving the 1000 expense to it triggers the balance warning.
		hda.saveAccount(BANK, new PersianPrice(0, PersianPrice.rial), "");
		Data.save(WALLET, 1000, 0, PersianCalendar.getNow());
		tap(main, R.id.expense_row_1);
		TransactionsActivity day = next(main);
		longPress((ListView) day.findViewById(R.id.transactions_list), 0);
		choose(0);
		NewTransactionActivity form = next(day);
		pickAccount(form, R.id.txt_account_name, BANK);
		tap(form, R.id.btn_ok);
		assertEquals(form.getString(R.string.enough_balance_for_expense), message());
		// Yes saves anyway: the wallet drops back to 0 and the bank goes to -1000.
		answer(R.id.btn2);
		assertTrue(form.isFinishing());
		assertEquals(0, hda.GetTotalBalance(WALLET, PersianPrice.rial).getRial());
		assertEquals(-1000, hda.GetTotalBalance(BANK, PersianPrice.rial).getRial());
	}
}
