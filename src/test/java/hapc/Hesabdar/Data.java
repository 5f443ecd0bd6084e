package hapc.Hesabdar;

import org.robolectric.RuntimeEnvironment;

/** Rows put in through the app's own adapter, for the tests that start from saved data. */
public class Data {
	public static HesabdarDatabaseAdapter adapter() {
		return new HesabdarDatabaseAdapter(RuntimeEnvironment.getApplication());
	}

	public static TransactionsListItem item(String account, long rial, int type, PersianCalendar date) {
		TransactionsListItem item = new TransactionsListItem();
		item.setAmount(new PersianPrice(rial, PersianPrice.rial));
		item.setAccountName(account);
		item.setCategory("نامشخص");
		item.setDate(date);
		item.setTransType(type);
		return item;
	}

	public static long save(String account, long rial, int type, PersianCalendar date) {
		return adapter().saveTransaction(item(account, rial, type, date));
	}
}
