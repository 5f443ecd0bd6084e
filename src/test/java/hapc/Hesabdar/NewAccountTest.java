/*
 * Runs the accounts screen reached by tapping the account name on the dashboard. One test creates
 * an account with an opening amount and checks that it is stored as an income in the
 * initial_balance category. The other renames the bundled account and checks that the new name
 * reaches its transaction and the last-account preference. It also checks that an empty name and a
 * name already in use are refused.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewAccountTest {
	private static final String WALLET = "کیف پول";
	private AccountsActivity accounts;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.txt_account_name);
		accounts = next(main);
	}

	@Test
	public void aNewAccountGetsItsOpeningBalanceAsAnIncome() throws Exception {
		accounts.findViewById(R.id.actionbar_item).performClick();
		NewAccountActivity form = next(accounts);
		// Confirming with no name shows enter_account; btn1 closes it.
		tap(form, R.id.btn_ok);
		assertEquals(form.getString(R.string.enter_account), message());
		answer(R.id.btn1);
		tap(form, R.id.etxt_account_name);
		tap(form, R.id.etxt_account_name);
		type(form, "ب", "ا", "ن", "ک");
		// Keys 4 and equals give 4/000, four thousand toman, which is 40000 rial.
		amount(form, R.id.txt_amount, R.id.num_4, R.id.num_equal);
		assertEquals("4/000", text(form, R.id.txt_amount));
		tap(form, R.id.btn_ok);
		assertTrue(form.isFinishing());

		HesabdarDatabaseAdapter hda = Data.adapter();
		assertEquals(40000, hda.GetTotalBalance("بانک", PersianPrice.rial).getRial());
		// Query pattern: type 1, the initial_balance category and a null amount; exactly one row
		// must match it.
		TransactionsListItem pattern = Data.item("بانک", 0, 1, PersianCalendar.getNow());
		pattern.setCategory(form.getString(R.string.initial_balance));
		pattern.setAmount(null);
		TransactionsListAdapter.distinctDatesIndex = new ArrayList<Integer>();
		assertEquals(1, hda.getTransactionItems(pattern).size());
		accounts.onResume();
		// Two rows: the bundled account and the new one.
		assertEquals(2, ((ListView) accounts.findViewById(R.id.accounts_list)).getAdapter().getCount());
	}

	@Test
	public void aRenameReachesTheTransactionsAndAUsedNameIsRefused() throws Exception {
		HesabdarDatabaseAdapter hda = Data.adapter();
		hda.saveAccount("بانک", new PersianPrice(0, PersianPrice.rial), "");
		Data.save(WALLET, 1000, 0, PersianCalendar.getNow());
		accounts.onResume();
		ListView list = (ListView) accounts.findViewById(R.id.accounts_list);
		// The wallet's row is found by its name, not assumed to be first.
		int wallet = ((AccountsListItem) list.getAdapter().getItem(0)).getAccountName().equals(WALLET) ? 0 : 1;
		longPress(list, wallet);
		choose(0);
		NewAccountActivity form = next(accounts);
		assertEquals(WALLET, text(form, R.id.etxt_account_name));
		tap(form, R.id.etxt_account_name);
		tap(form, R.id.etxt_account_name);
		((EditText) form.findViewById(R.id.etxt_account_name)).setSelection(WALLET.length());
		type(form, "حذف", "حذف", "حذف", "حذف", "حذف", "حذف", "حذف");
		tap(form, R.id.btn_ok);
		assertEquals(form.getString(R.string.enter_account), message());
		answer(R.id.btn1);
		type(form, "ب", "ا", "ن", "ک");
		tap(form, R.id.btn_ok);
		assertEquals(form.getString(R.string.duplicate_account), message());
		assertFalse(form.isFinishing());
		type(form, "ی");
		tap(form, R.id.btn_ok);
		assertTrue(form.isFinishing());
		// The rename reaches transaction 1 and the stored last-account preference.
		assertEquals("بانکی", hda.GetAccountByTransactionId(1));
		assertEquals("بانکی", hda.GetPreference(HesabdarDatabaseAdapter.PREF_LAST_ACCOUNT));
	}
}
