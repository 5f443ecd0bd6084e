/*
 * Checks the database adapter with no screens. The wallet balance follows each insert, update and
 * delete. getTransactionItems picks rows by amount bounds, a date or date range, and a type of -1
 * that matches both kinds, filling the list adapter's date index and the transaction screen's
 * static totals. Amounts are in rials because the unit is set to rial first.
 */
package hapc.Hesabdar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TransactionRulesTest {
	private static final String WALLET = "کیف پول";
	private HesabdarDatabaseAdapter hda;
	private PersianCalendar day;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// Rial makes the static totals read as plain rial counts such as 400.
		PersianPrice.theUnit = PersianPrice.rial;
		hda = Data.adapter();
		day = new PersianCalendar(1405, 9, 26, 1);
	}

	private long balance() {
		return hda.GetTotalBalance(WALLET, PersianPrice.rial).getRial();
	}

	@Test
	public void theBalanceIsIncomeLessExpenseAfterEveryChange() {
		long income = Data.save(WALLET, 500, 1, day);
		long expense = Data.save(WALLET, 200, 0, day);
		assertEquals(300, balance());
		// Reusing the expense's id makes the update replace it: 500 - 600 = -100, and after the
		// income is deleted, -600.
		TransactionsListItem changed = Data.item(WALLET, 600, 0, day);
		changed.setId(expense);
		hda.updateTransaction(changed);
		assertEquals(-100, balance());
		hda.deleteTransaction(income);
		assertEquals(-600, balance());
		Cursor rows = hda.runQuery("SELECT amount FROM transactions");
		assertTrue(rows.moveToFirst());
		assertEquals(600, rows.getLong(0));
		rows.close();
		hda.close();
	}

	private ArrayList<TransactionsListItem> find(long from, long to, PersianCalendar dateB) {
		// Type -1 matches both incomes and expenses, and an empty category matches any.
		TransactionsListItem pattern = Data.item(WALLET, from, -1, day);
		pattern.setCategory("");
		pattern.setAmountB(new PersianPrice(to, PersianPrice.rial));
		pattern.setDateB(dateB);
		// A new list each time, so the last check sees only the last query's indices.
		TransactionsListAdapter.distinctDatesIndex = new ArrayList<Integer>();
		return hda.getTransactionItems(pattern);
	}

	@Test
	public void amountFiltersAndDateRangesPickTheirRows() {
		for (long amount : new long[] {100, 200, 300})
			Data.save(WALLET, amount, 0, day);
		Data.save(WALLET, 400, 1, day.getNextDay());
		// With 100, 200 and 300 spent on day and 400 earned the next day: equal bounds match 200
		// only, a lower bound of 0 matches 100 and 200, an upper bound of -1 matches 200 and 300,
		// and the range to the next day brings in the income.
		assertEquals(1, find(200, 200, null).size());
		assertEquals(2, find(0, 200, null).size());
		assertEquals(2, find(200, -1, null).size());
		assertEquals(3, find(150, 400, day.getNextDay()).size());
		assertEquals(3, find(0, -1, null).size());
		assertEquals(4, find(0, -1, day.getNextDay()).size());
		assertEquals("[0, 1]", TransactionsListAdapter.distinctDatesIndex.toString());
		// Totals come from the last query: 400 income and 100+200+300 = 600 expense.
		assertEquals("400", TransactionsActivity.totalIncome.getAmount());
		assertEquals("600", TransactionsActivity.totalExpense.getAmount());
	}
}
