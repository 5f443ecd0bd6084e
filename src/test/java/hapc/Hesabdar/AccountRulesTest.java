/*
 * Checks the database adapter's account and transaction rules on freshly prepared data: the return
 * codes of saving, renaming and deleting accounts, how a transfer is stored as two linked rows,
 * and that the balance check's bound is inclusive.
 */
package hapc.Hesabdar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	private static final String WALLET = "کیف پول";
	private HesabdarDatabaseAdapter hda;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		hda = Data.adapter();
	}

	private static PersianPrice rial(long amount) {
		return new PersianPrice(amount, PersianPrice.rial);
	}

	@Test
	public void saveUpdateAndDeleteReportTheirResults() {
		// Deleting the only account and saving an existing name both give -2. A new account gives
		// 2, renaming onto a taken name gives -2, changing an existing account gives 1, and any
		// change to a missing account gives -1.
		assertEquals(-2, hda.deleteAccount(WALLET));
		assertEquals(-2, hda.saveAccount(WALLET, rial(0), ""));
		assertEquals(2, hda.saveAccount("بانک", rial(0), ""));
		assertEquals(-2, hda.updateAccount("بانک", WALLET, ""));
		assertEquals(1, hda.updateAccount("بانک", "بانک", "حقوق"));
		assertEquals(-1, hda.updateAccount("صندوق", "صندوق ۲", ""));
		assertEquals(-1, hda.deleteAccount("صندوق"));
		Data.save(WALLET, 500, 1, PersianCalendar.getNow());
		assertEquals(1, hda.deleteAccount(WALLET));
		assertFalse(hda.isAccountExist(WALLET));
		assertEquals("", hda.GetAccountByTransactionId(1));
	}

	@Test
	public void aTransferIsTwoRowsThatPointAtEachOther() {
		hda.saveAccount("بانک", rial(1000), "");
		TransactionsListItem item = Data.item("بانک", 400, 0, PersianCalendar.getNow());
		assertTrue(hda.saveAmountTransfer(item, WALLET));
		// These ids assume the transfer's rows are the second and third rows saved since setUp.
		// Row 1 is not a transfer, so it gives 0.
		long out = 2, in = 3;
		assertEquals(in, hda.checkIsAmountTransfer(out));
		assertEquals(out, hda.checkIsAmountTransfer(in));
		assertEquals(0, hda.checkIsAmountTransfer(1));
		assertEquals(400, hda.GetTotalBalance(WALLET, PersianPrice.rial).getRial());
		// Deleting one half removes the other as well: the outgoing row has no account left, and
		// both balances return to their earlier amounts.
		hda.deleteTransaction(in);
		assertEquals("", hda.GetAccountByTransactionId(out));
		assertEquals(0, hda.GetTotalBalance(WALLET, PersianPrice.rial).getRial());
		assertEquals(1000, hda.GetTotalBalance("بانک", PersianPrice.rial).getRial());
	}

	@Test
	public void aBalanceCoversAnAmountUpToItself() {
		Data.save(WALLET, 500, 1, PersianCalendar.getNow());
		assertTrue(hda.checkBalance(WALLET, rial(499)));
		assertTrue(hda.checkBalance(WALLET, rial(500)));
		assertFalse(hda.checkBalance(WALLET, rial(501)));
	}
}
