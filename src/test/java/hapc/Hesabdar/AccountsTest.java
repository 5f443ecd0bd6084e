/*
 * Drives the accounts screen from the main screen. It checks the account list and its balances,
 * choosing an account for the dashboard, the refusal to delete the last account, and opening a
 * transfer from the menu key's popup. Each test starts from freshly prepared data and a new main
 * screen.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private static final String WALLET = "کیف پول";
	private ActivityController<MainActivity> dashboard;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		dashboard = Robolectric.buildActivity(MainActivity.class).setup();
		main = dashboard.get();
	}

	@Test
	public void accountsListBalancesAndPicksOneForTheDashboard() throws Exception {
		Data.adapter().saveAccount("بانک", new PersianPrice(50000, PersianPrice.rial), "");
		// Type 0 is an expense. With the bank's 50000 and the wallet's 20000 expense, the screen
		// shows a total of 3/000 and a wallet balance of -2/000.
		Data.save(WALLET, 20000, 0, PersianCalendar.getNow());
		tap(main, R.id.txt_account_name);
		Intent request = started(main);
		AccountsActivity accounts = open(request);
		ListView list = (ListView) accounts.findViewById(R.id.accounts_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("3/000", text(accounts, R.id.txtBalance));
		// The test does not assume the list order: it finds the bank's row by name, and the
		// wallet's row is the other of the two.
		int bank = ((AccountsListItem) list.getAdapter().getItem(0)).getAccountName().equals("بانک") ? 0 : 1;
		TextView walletBalance = (TextView) list.getChildAt(1 - bank).findViewById(R.id.account_balance);
		assertEquals("-2/000", walletBalance.getText().toString());
		assertEquals(accounts.getResources().getColor(R.color.expense), walletBalance.getCurrentTextColor());
		press(list, bank);
		returnTo(main, request, accounts);
		assertEquals("بانک", text(main, R.id.txt_account_name));
		// The bank's opening amount counts as this year's income on the dashboard.
		assertEquals("5/000", text(main, R.id.txt_this_year_income_amount));
	}

	@Test
	public void theLastAccountCannotBeDeleted() throws Exception {
		tap(main, R.id.txt_account_name);
		AccountsActivity accounts = next(main);
		longPress((ListView) accounts.findViewById(R.id.accounts_list), 0);
		// Item 1 of the long-press menu is delete. Confirming it shows the limit message instead,
		// and the account stays.
		choose(1);
		assertEquals(accounts.getString(R.string.account_delete), message());
		answer(R.id.btn2);
		assertEquals(accounts.getString(R.string.account_count_limit), message());
		assertTrue(Data.adapter().isAccountExist(WALLET));
	}

	@Test
	public void theMenuKeyOpensNewAccountAndTransfer() throws Exception {
		tap(main, R.id.txt_account_name);
		AccountsActivity accounts = next(main);
		menuKey(accounts);
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		TableRow row = menuItems();
		// Both menu items fit in one row. The second is the transfer, and clicking it must hide
		// the popup as well as start the transfer screen.
		assertEquals(2, row.getChildCount());
		View transfer = row.getChildAt(1);
		assertEquals(accounts.getString(R.string.amount_transfer),
				((TextView) transfer.findViewById(R.id.custom_menu_item_caption)).getText().toString());
		transfer.performClick();
		assertFalse(menu.isShowing());
		assertEquals("ghd.Hesabdar.AMOUNTTRANSFER", started(accounts).getAction());
	}
}
