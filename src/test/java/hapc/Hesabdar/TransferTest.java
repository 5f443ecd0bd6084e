/*
 * Checks transfers between accounts through AmountTransferActivity. It is opened by its action or
 * from a day entry's edit choice. Pressing OK checks for a missing or identical destination, then
 * warns when the source lacks the amount, and answering No keeps the form open. Every test starts
 * with a bank holding 50000 rials beside the wallet.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	private static final String WALLET = "کیف پول";
	private static final String BANK = "بانک";
	private static final String SAFE = "صندوق";
	private MainActivity main;
	private HesabdarDatabaseAdapter hda;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		hda = Data.adapter();
		// The 50000 rial opening balance lets the bank pay the transfers below.
		hda.saveAccount(BANK, new PersianPrice(50000, PersianPrice.rial), "");
	}

	@Test
	public void aTransferMovesTheAmountAndRefusesWrongAccounts() throws Exception {
		Intent transfer = new Intent("ghd.Hesabdar.AMOUNTTRANSFER");
		// The form is opened by its action string, resolved through the manifest, and starts from
		// the wallet.
		AmountTransferActivity form = open(transfer);
		assertEquals(WALLET, text(form, R.id.txt_from_account_name));
		// Key 3 enters 30000 rials, as the balances later confirm: the bank goes from 50000 to
		// 20000.
		amount(form, R.id.txt_amount, R.id.num_3);
		tap(form, R.id.btn_ok);
		assertEquals(form.getString(R.string.enter_dest_account), message());
		pickAccount(form, R.id.txt_to_account_name, WALLET);
		tap(form, R.id.btn_ok);
		assertEquals(form.getString(R.string.same_origin_dest_account), message());
		// Only with the bank as source and the wallet as destination do both checks pass, so OK
		// finishes the form.
		pickAccount(form, R.id.txt_from_account_name, BANK);
		tap(form, R.id.btn_ok);
		assertTrue(form.isFinishing());
		assertEquals(20000, hda.GetTotalBalance(BANK, PersianPrice.rial).getRial());
		assertEquals(30000, hda.GetTotalBalance(WALLET, PersianPrice.rial).getRial());

		AmountTransferActivity again = open(transfer);
		// Key 9 asks for 90000 rials from a wallet holding 30000, so the warning appears. No
		// leaves the balance untouched.
		amount(again, R.id.txt_amount, R.id.num_9);
		pickAccount(again, R.id.txt_to_account_name, BANK);
		tap(again, R.id.btn_ok);
		assertEquals(again.getString(R.string.enough_balance_for_amount_transfer), message());
		answer(R.id.btn1);
		assertFalse(again.isFinishing());
		assertEquals(30000, hda.GetTotalBalance(WALLET, PersianPrice.rial).getRial());
	}

	@Test
	public void editingATransferFromTheDayReplacesThePair() throws Exception {
		// An expense of 10000 rials from the bank is saved as a transfer to the wallet and shows
		// among today's incomes under both names.
		TransactionsListItem item = Data.item(BANK, 10000, 0, PersianCalendar.getNow());
		item.setCategory(main.getString(R.string.unknown));
		hda.saveAmountTransfer(item, WALLET);
		tap(main, R.id.income_row_1);
		TransactionsActivity day = next(main);
		ListView list = (ListView) day.findViewById(R.id.transactions_list);
		assertEquals("از " + BANK + " به " + WALLET, ((TransactionsListItem) list.getAdapter().getItem(0)).getTransactionName());
		longPress(list, 0);
		choose(0);
		AmountTransferActivity form = next(day);
		assertEquals(BANK, text(form, R.id.txt_from_account_name));
		assertEquals(WALLET, text(form, R.id.txt_to_account_name));
		hda.saveAccount(SAFE, new PersianPrice(0, PersianPrice.rial), "");
		// The new safe holds nothing, so taking the transfer from it brings the balance warning.
		pickAccount(form, R.id.txt_from_account_name, SAFE);
		tap(form, R.id.btn_ok);
		assertEquals(form.getString(R.string.enough_balance_for_amount_transfer), message());
		answer(R.id.btn1);
		pickAccount(form, R.id.txt_from_account_name, BANK);
		// 20000 rials replace the old 10000, so the bank ends at 50000 - 20000 and the wallet at
		// 20000, not adding the old pair.
		amount(form, R.id.txt_amount, R.id.num_2);
		tap(form, R.id.btn_ok);
		assertTrue(form.isFinishing());
		assertEquals(30000, hda.GetTotalBalance(BANK, PersianPrice.rial).getRial());
		assertEquals(20000, hda.GetTotalBalance(WALLET, PersianPrice.rial).getRial());
		// Reloading the day still shows one entry, so the edit replaced the pair instead of adding
		// one.
		day.onResume();
		assertEquals(1, list.getAdapter().getCount());
	}
}
