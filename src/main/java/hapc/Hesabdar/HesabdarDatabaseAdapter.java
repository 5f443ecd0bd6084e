/*
 * Stores and queries the app's SQLite data of accounts, transactions, categories, persons and
 * preferences, with one method per screen query or change. Most methods call open(), run one query
 * or statement, then close(); nested calls such as saveAccount calling saveTransaction reopen and
 * close the same helper along the way. Each write records its result in a static row field, sets
 * static update flags that other classes can read, and then fires the matching listener. The
 * default transactions listener rewrites an account's stored balance as income minus expense over
 * that account's transactions, for the account named in accName, which every transaction write
 * sets before firing. Amounts are stored as rial integers and dates as PersianCalendar strings.
 */
package hapc.Hesabdar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An instance holds the context, used for string resources, and the helper that owns the
 * connection; db holds whatever open() last returned and is used between that open() and the
 * following close().
 */
public class HesabdarDatabaseAdapter {

	public static final String DATABASE_NAME = "hesabdar";

	// If you change the database schema, you must increment the DB Version
	public static final int DATABASE_VERSION = 2;

	/**
	 * The constructor takes the path from context.getDatabasePath rather than from this constant.
	 */
	public static final String DATABASE_PATH = "/data/data/hapc.Hesabdar/databases/"+DATABASE_NAME;
	public static final String TABLE_ACCOUNTS = "accounts";
	public static final String TABLE_TRANSACTIONS = "transactions";
	public static final String TABLE_CATEGORIES = "categories";
	public static final String TABLE_PERSONS = "persons";
	public static final String TABLE_PREFERENCES = "preferences";
	
	/**
	 * Android cursor adapters expect a column named _id, so the row key keeps that name.
	 */
	public static final String FIELD_ID = "_id";
	public static final String FIELD_NAME ="name";
	public static final String FIELD_BALANCE = "balance";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_AMOUNT = "amount";
	public static final String FIELD_VALUE = "value";
	public static final String FIELD_ACCOUNT = "account";
	public static final String FIELD_CATEGORY = "category";
	public static final String FIELD_SUBCATEGORY = "subcategory";
	/**
	 * For a transfer pair, each row stores the other row's _id here as text; checkIsAmountTransfer
	 * parses it back to a long.
	 */
	public static final String FIELD_PAYEEPAYER = "payee_payer";
	public static final String FIELD_DATE = "date";
	public static final String FIELD_PAYMENTMETHOD = "payment_method";
	/**
	 * Holds 0 for an expense and 1 for an income; CalculateTotalBalance subtracts the type-0 sum
	 * from the type-1 sum.
	 */
	public static final String FIELD_TRANSTYPE = "transaction_type";
	public static final String FIELD_TYPE = "type";
	
	/**
	 * Stored as values of the name column in the preferences table; updatePreference inserts the
	 * row on first use and updates it afterwards.
	 */
	public static final String PREF_LAST_ACCOUNT = "PREF_LAST_ACCOUNT";
	public static final String PREF_UNIT = "PREF_UNIT";
	public static final String PREF_DEFAULT_ACCOUNT = "PREF_DEFAULT_ACCOUNT";
	public static final String PREF_DB_BACKUP = "PREF_DB_BACKUP";
	public static final String PREF_DB_CREATED = "PREF_DB_CREATED";
	
	private final Context context;
	private DatabaseHelper DBHelper;
	public SQLiteDatabase db;
	/**
	 * The account whose stored balance the default transactions listener recomputes;
	 * saveTransaction, deleteTransaction and updateTransaction set it just before firing that
	 * listener.
	 */
	private String accName;
	
	/**
	 * Static, so shared by every adapter instance; writes set them to true and nothing in this
	 * class sets them back to false.
	 */
	public static boolean isAccountsUpdated = false;
	public static boolean isTransactionsUpdated = false;
	public static boolean isPersonsUpdated = false;
	public static boolean isPreferencesUpdated = false;
	/**
	 * Set to -1 by the matching write methods and never reset here.
	 */
	public static short isAccountUpdated=0; 		//0: no action 	-1: save/update/delete
	public static short isTransactionUpdated=0;
	public static short isCategoryUpdated=0;
	public static short isPersonUpdated=0;
	public static short isPreferenceUpdated=0;
	public static short isDatabaseUpdated=0;
	/**
	 * After an insert this holds the new row id, or -1 on failure; after an update or delete it
	 * holds the number of rows affected.
	 */
	static public long accountsRowUpdated=-1;
	static public long transactionsRowUpdated=-1;
	static public long categoriesRowUpdated=-1;
	static public long personsRowUpdated=-1;
	static public long preferencesRowUpdated=-1;

	/**
	 * The constructor installs defaults; the setters replace them, so replacing the transactions
	 * listener also drops the balance recomputation that the default performs.
	 */
	private OnAccountsUpdateListener accountsUpdateListener = null;
	private OnTransactionsUpdateListener transactionsUpdateListener = null;
	private OnCategoriesUpdateListener categoriesUpdateListener = null;
	private OnPersonsUpdateListener personsUpdateListener = null;
	private OnPreferencesUpdateListener preferencesUpdateListener = null;

	public static interface OnAccountsUpdateListener{
		void onAccountsUpdate();
	}

	public static interface OnTransactionsUpdateListener{
		/**
		 * Receives the inserted row id after a save and the affected-row count after an update or
		 * delete.
		 */
		void onTransactionsUpdate(long row);
	}

	public static interface OnCategoriesUpdateListener{
		void onCategoriesUpdate();
	}

	public static interface OnPersonsUpdateListener{
		void onPersonsUpdate();
	}

	public static interface OnPreferencesUpdateListener{
		void onPreferencesUpdate();
	}

	public HesabdarDatabaseAdapter(Context context) {
		
		this.context = context;
		// The helper gets the path from the context, so the database file is located wherever the
		// platform keeps this app's databases.
		DBHelper = new DatabaseHelper(context,DATABASE_NAME,context.getDatabasePath(DATABASE_NAME).getPath(),DATABASE_VERSION);
		
		//If Database has not been Created
		if(!DBHelper.isDatabaseExist()){
			// An IOException here is only printed; the constructor still completes, and later
			// queries run against whatever the helper then opens.
			try {
				DBHelper.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		accountsUpdateListener = new OnAccountsUpdateListener() {

			@Override
			public void onAccountsUpdate() {

			}

		};

		// Ignores the row argument and recomputes from accName. For example, incomes summing to
		// 500000 and expenses summing to 120000 store the string "380000" as the balance.
		transactionsUpdateListener = new OnTransactionsUpdateListener() {

			@Override
			public void onTransactionsUpdate(long id) {
				
				//Update the account balance
				String tmp = CalculateTotalBalance(accName);
				updateAccountBalance(accName, tmp);
			}


		};

		categoriesUpdateListener = new OnCategoriesUpdateListener() {

			@Override
			public void onCategoriesUpdate() {
				
			}

		};

		personsUpdateListener = new OnPersonsUpdateListener() {

			@Override
			public void onPersonsUpdate() {
				
			}

		};

		preferencesUpdateListener = new OnPreferencesUpdateListener() {

			@Override
			public void onPreferencesUpdate() {
				
			}

		};
	}

	public void setOnAccountsUpdateListener(OnAccountsUpdateListener l){
		accountsUpdateListener = l;
	}

	public void setOnTransactionsUpdateListener(OnTransactionsUpdateListener l){
		transactionsUpdateListener = l;
	}

	public void setOnCategoriesUpdateListener(OnCategoriesUpdateListener l){
		categoriesUpdateListener = l;
	}

	public void setOnPersonsUpdateListener(OnPersonsUpdateListener l){
		personsUpdateListener = l;
	}

	public void setOnPreferencesUpdateListener(OnPreferencesUpdateListener l){
		preferencesUpdateListener = l;
	}

	public void backupDB(){
	}
	
	//---opens the database---
	public void open() throws SQLException
	{
		// Every query method calls this first; getWritableDatabase returns the helper's
		// connection, opening it if needed.
		db = DBHelper.getWritableDatabase();
	}

	//---closes the database---
	public void close() {
		// Closes through the helper, so any cursor still reading from db afterwards is not served
		// by an open connection.
		DBHelper.close();
	}

	//Get Incomes and Expenses per day in a Period for a specific Account
	//Purpose: For calendar amounts
	public ArrayList<CalendarData> GetAmounts(String accountName, PersianCalendar pdateB, PersianCalendar pdateE, int type){

		// Builds one CalendarData per day from pdateB through pdateE inclusive, each holding that
		// day's expense and income sums for the account.
		ArrayList<CalendarData> result = new ArrayList<CalendarData>();

		StringBuilder sql = new StringBuilder();
		
		// A single PersianPrice is reused for every row; each row's sum is set in rials and read
		// back through getAmount before the next row overwrites it.
		PersianPrice amount = new PersianPrice(0, type);

		String dateB;
		String dateE;
		// Adding 1 makes both ends inclusive: if dayDiff returns 6 the loop runs 7 times, and
		// equal dates give one iteration.
		int days = PersianCalendarUtils.dayDiff(pdateB,pdateE) + 1 ;
		// Opened once for the whole loop and closed once after it, instead of once per day.
		open();

		Cursor data=null;
		for (int i=0; i<days; i++){
			// Both bounds take the current day from pdateB; pdateE only fixes the number of days.
			dateB = pdateB.toString();
			dateE = pdateB.toString();    

			sql.setLength(0);
			// Each aggregate SELECT yields exactly one row even when nothing matches, so the
			// cursor has two rows; the account name is bound once per ? placeholder.
			sql.append("SELECT SUM(amount) FROM transactions WHERE account=?");
			sql.append(" AND date=");
			// The date string is written into the SQL text as is, while the account name goes
			// through a bound argument.
			sql.append(dateB);
			sql.append(" AND transaction_type=0");
			sql.append(" UNION ALL SELECT SUM(amount) FROM transactions WHERE account=?");
			sql.append(" AND date=");
			sql.append(dateE);
			sql.append(" AND transaction_type=1");

						
			data = db.rawQuery(sql.toString(), new String[]{String.valueOf(accountName), String.valueOf(accountName)});

			//First row: expenses, second row: incomes
			if((data != null) && (data.moveToFirst())) {
				
				CalendarData item = new CalendarData();
				
				String tmp = data.getString(0);
				// SUM over no matching rows is NULL; setting "0" resets the reused price so a day
				// with no expenses does not carry the previous day's value.
				if (tmp == null){
					tmp="0"; 
					amount.setAmount(tmp, PersianPrice.rial);
				}
				else {
					amount.setAmount(tmp, PersianPrice.rial);
				}
				
				item.setExpense(amount.getAmount());
			
				// Moves to the second row, which holds the income sum.
				data.moveToNext();
				
				tmp = data.getString(0);
				// Same NULL-to-zero reset as for expenses, here for days without income.
				if (tmp == null){
					tmp="0"; 
					amount.setAmount(tmp, PersianPrice.rial);
				}
				else {
					amount.setAmount(tmp, PersianPrice.rial);
				}
				
				item.setIncome(amount.getAmount());
				
				result.add(item);
				
			}
			data.close();
			// pdateB is reassigned to the next day, so the loop walks the period one day per
			// iteration.
			pdateB = pdateB.getNextDay();
		}

		close();

		return result;
	}

	//Get Incomes and Expenses per month in a Year for a specific Account
	//Purpose: For calendar amounts
	public ArrayList<CalendarData> GetYearlyAmounts(String accountName, PersianCalendar pdateE, int type){

		// Builds 12 CalendarData entries, one per month, each with that month's expense and income
		// sums for the account.
		ArrayList<CalendarData> result = new ArrayList<CalendarData>();

		StringBuilder sql = new StringBuilder();
		
		PersianPrice amount = new PersianPrice(0, type);

		String dateB;
		String dateE;

		open();

		Cursor data=null;
		// The loop steps pdateTmp, a clone, and never reassigns pdateE.
		PersianCalendar pdateTmp = pdateE.Clone();
		
		//One row per month for 12 months starting from the given month.
		for (int i=0; i<12; i++){
			// Both bounds are inclusive (>= and <=), covering the first through the last day of
			// the month that holds pdateTmp.
			dateB = pdateTmp.getBeginningOfCurrentMonth().toString();
			dateE = pdateTmp.getEndOfCurrentMonth().toString(); 
			sql.setLength(0);
			sql.append("SELECT SUM(amount) FROM transactions WHERE account=?");
			sql.append(" AND date>=");
			sql.append(dateB);
			sql.append(" AND date<=");
			sql.append(dateE);
			sql.append(" AND transaction_type=0");
			sql.append(" UNION ALL SELECT SUM(amount) FROM transactions WHERE account=?");
			sql.append(" AND date>=");
			sql.append(dateB);
			sql.append(" AND date<=");
			sql.append(dateE);
			sql.append(" AND transaction_type=1");

			data = db.rawQuery(sql.toString(), new String[]{String.valueOf(accountName), String.valueOf(accountName)});

			//First row: expenses, second row: incomes
			if((data != null) && (data.moveToFirst())) {
				
				CalendarData item = new CalendarData();
				
				String tmp = data.getString(0);
				// A month with no expenses sums to NULL; "0" resets the reused price so the
				// previous month's value is not carried over.
				if (tmp == null){
					tmp="0"; 
					amount.setAmount(tmp, PersianPrice.rial);
				}
				else {
					amount.setAmount(tmp, PersianPrice.rial);
				}
				
				item.setExpense(amount.getAmount());
			
				data.moveToNext();
				
				tmp = data.getString(0);
				// Same NULL-to-zero reset, for months without income.
				if (tmp == null){
					tmp="0"; 
					amount.setAmount(tmp, PersianPrice.rial);
				}
				else {
					amount.setAmount(tmp, PersianPrice.rial);
				}
				item.setIncome(amount.getAmount());
				
				result.add(item);
				
			}
			data.close();
			// Moves to the following month, so the result runs in calendar order from the starting
			// month.
			pdateTmp = pdateTmp.getNextMonth();
		}

		close();

		return result;
	}

	/** Summery
	 *  Calculate total account free balance from account Transactions.
	 */
	public String CalculateTotalBalance(String accountName){

		// Sums every transaction of the account regardless of date and returns income minus
		// expense as a decimal string, used by the default listener to rewrite the stored balance.
		StringBuilder sql = new StringBuilder();
		
		open();

		Cursor data=null;
		
		// No date filter, so the result covers the account's whole history.
		sql.append("SELECT SUM(amount) FROM transactions WHERE account=?");
		sql.append(" AND transaction_type=0");
		sql.append(" UNION ALL SELECT SUM(amount) FROM transactions WHERE account=?");
		sql.append(" AND transaction_type=1");

		data = db.rawQuery(sql.toString(), new String[]{String.valueOf(accountName), String.valueOf(accountName)});
		// Start at "0" so that a missing sum on either side counts as zero.
		String e = "0", i = "0";
		//First row: expenses, second row: incomes
		if((data != null) && (data.moveToFirst())) {
			String tmp = data.getString(0);
			
			if (tmp == null){
				e="0"; 
			}
			else {
				e = tmp;
			}
	
			data.moveToNext();
			
			tmp = data.getString(0);
			if (tmp == null){
				i="0";
			}
			else {
				i = tmp;
			}
			
		}

		close();
		data.close();

		// The result may be negative: income "900" and expense "1500" give "-600".
		long t = Long.valueOf(i) - Long.valueOf(e);
				
		return String.valueOf(t);
	}

	//Get Incomes or Expenses in a Period for a specific Account
	public String GetAmount(String accountName, int transactionType, PersianCalendar pdateB, PersianCalendar pdateE, int type){

		// Sums one transaction type for the account between pdateB and pdateE inclusive and
		// returns it through PersianPrice.getAmount.
		PersianPrice amount = new PersianPrice(0, type);
		
		String dateB;
		String dateE;
		dateB = pdateB.toString();
		dateE = pdateE.toString();    
		// The type is written into the SQL text, while the account name is bound as an argument.
		String type1 = String.valueOf(transactionType);

		open();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SUM(amount) FROM " +
		"transactions" +
		" WHERE " +
		"account" + "=?" +
		" AND " +
		"date>=" + dateB +
		" AND " +
		"date<=" + dateE +
		" AND " +
	    "transaction_type=" + type1);
		Cursor data = db.rawQuery(sql.toString(), new String[]{String.valueOf(accountName)});

		if((data != null) && (data.moveToFirst())) {
			// When nothing matches, SUM is NULL and the price keeps its initial zero.
			if(data.getString(0) != null){
				amount.setAmount(data.getString(0), PersianPrice.rial);
			}
		}

		close();
		data.close();
		return amount.getAmount();
	}

	//Get Available Balance for a specific Account
	public PersianPrice GetTotalBalance(String accountName, int type){

		// Reads the balance column stored on the account row instead of summing transactions, so
		// it shows the value the default listener last wrote.
		PersianPrice amount = new PersianPrice(0, type);

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append(HesabdarDatabaseAdapter.FIELD_BALANCE);
		sql.append(" FROM ");
		sql.append(HesabdarDatabaseAdapter.TABLE_ACCOUNTS);
		sql.append(" WHERE ");
		sql.append(HesabdarDatabaseAdapter.FIELD_NAME);
		sql.append("=?");

		open();
		Cursor data = db.rawQuery(sql.toString(), new String[]{String.valueOf(accountName)});

		if((data != null) && (data.moveToFirst())) {
			// An unknown account name matches no row, so a zero price is returned.
			if(data.getString(0) != null){
				amount.setAmount(data.getString(0), PersianPrice.rial);
			}
		}

		close();
		data.close();

		return amount;
	}

	//Get Total Available Balance
	public PersianPrice GetTotalBalance(int type){

		// Adds up the stored balance of every account; an empty accounts table gives NULL and
		// leaves the price at zero.
		PersianPrice amount = new PersianPrice(0, type);

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("SUM(");
		sql.append(HesabdarDatabaseAdapter.FIELD_BALANCE);
		sql.append(")");
		sql.append(" FROM ");
		sql.append(HesabdarDatabaseAdapter.TABLE_ACCOUNTS);

		open();
		Cursor data = db.rawQuery(sql.toString(), null);

		if((data != null) && (data.moveToFirst())) {
			if(data.getString(0) != null){
				amount.setAmount(data.getString(0), PersianPrice.rial);
			}
		}

		close();
		data.close();

		return amount;
	}

	public boolean checkBalance(String account, PersianPrice amount){

		// Returns true when the amount does not exceed the stored balance, comparing in rials:
		// balance 1000 and amount 1000 gives true, amount 1001 gives false. An unknown account
		// reads as balance 0.
		PersianPrice balance = GetTotalBalance(account,PersianPrice.rial);

		if(amount.getRial() <= balance.getRial())
			return true;
		else 
			return false;
	}

	public String GetFirstAccount(){

		// Returns an empty string when the accounts table has no rows.
		String str = "";

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("name");
		sql.append(" FROM ");
		sql.append("accounts");
		// LIMIT 1 without ORDER BY, so which account counts as first is left to SQLite's row
		// order.
		sql.append(" LIMIT 1");

		open();
		Cursor data = db.rawQuery(sql.toString(), null);

		if((data != null) && (data.moveToFirst())) {
			if(data.getString(0) != null)
				str = data.getString(0);
		}

		close();
		data.close();

		return str;
	}

	
	/**
	 * The database stays open for the returned cursor: the caller closes the cursor, then this
	 * adapter.
	 */
	public Cursor runQuery(String sql){

		open();
		// No selection arguments are passed, so the SQL text must contain no ? placeholders.
		Cursor data = db.rawQuery(sql, null);
		
		return data;
	}
	
	public ArrayList<TransactionsListItem> getTransactionItems(TransactionsListItem item)
	{

		// Builds a WHERE clause from the filter fields of item, one condition at a time, each
		// followed by " AND "; the transaction-type condition comes last and ends the chain
		// without a trailing AND.
		ArrayList<TransactionsListItem> results = new ArrayList<TransactionsListItem>();
		ArrayList<String> args = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append(HesabdarDatabaseAdapter.FIELD_ID);
		sql.append(",");
		sql.append(HesabdarDatabaseAdapter.FIELD_AMOUNT);
		sql.append(",");
		sql.append(HesabdarDatabaseAdapter.FIELD_ACCOUNT);
		sql.append(",");
		sql.append(HesabdarDatabaseAdapter.FIELD_CATEGORY);
		sql.append(",");
		sql.append(HesabdarDatabaseAdapter.FIELD_SUBCATEGORY);
		sql.append(",");
		sql.append(HesabdarDatabaseAdapter.FIELD_DATE);
		sql.append(",");
		sql.append(HesabdarDatabaseAdapter.FIELD_DESCRIPTION);
		sql.append(",");
		sql.append(HesabdarDatabaseAdapter.FIELD_PAYMENTMETHOD);
		sql.append(",");
		sql.append(HesabdarDatabaseAdapter.FIELD_TRANSTYPE);
		sql.append(",");
		sql.append(HesabdarDatabaseAdapter.FIELD_PAYEEPAYER);
		sql.append(" FROM ");
		sql.append(HesabdarDatabaseAdapter.TABLE_TRANSACTIONS);
		sql.append(" WHERE ");
		
		// An empty account name leaves out the account filter and matches every account; the name
		// must not be null.
		if(item.getAccountName().length() != 0){
			sql.append(HesabdarDatabaseAdapter.FIELD_ACCOUNT);
			sql.append("=?");
			args.add(item.getAccountName());
			sql.append(" AND ");
		}
		
		// a1 comes from getAmount and a2 from getAmountB, so getAmountB must be set whenever
		// getAmount is. Equal values give an exact match, a1 0 with a2 > 0 gives an upper bound,
		// a1 > 0 with a2 -1 gives a lower bound, both positive give a range; for example a1 100
		// and a2 500 produce amount>=100 AND amount<=500. Any other pair adds no amount condition.
		if(item.getAmount() != null){
			long a1 = item.getAmount().getRial();
			long a2 = item.getAmountB().getRial();
			
			if(a1 == a2){
				sql.append(HesabdarDatabaseAdapter.FIELD_AMOUNT);
				sql.append("=");
				sql.append(a1);
				sql.append(" AND ");
			}else if(a1 == 0 && a2 > 0){
				sql.append(HesabdarDatabaseAdapter.FIELD_AMOUNT);
				sql.append("<=");
				sql.append(a2);
				sql.append(" AND ");
			}else if(a1 > 0 && a2 == -1){
				sql.append(HesabdarDatabaseAdapter.FIELD_AMOUNT);
				sql.append(">=");
				sql.append(a1);
				sql.append(" AND ");
			}else if(a1 > 0 && a2 > 0){
				
				sql.append(HesabdarDatabaseAdapter.FIELD_AMOUNT);
				sql.append(">=");
				sql.append(item.getAmount().getRial());
				sql.append(" AND ");
				sql.append(HesabdarDatabaseAdapter.FIELD_AMOUNT);
				sql.append("<=");
				sql.append(item.getAmountB().getRial());
				sql.append(" AND ");
			}
		}

		// Category and subcategory filters apply only when non-empty; their values are added to
		// args in the order their placeholders appear.
		if(item.getCategory().length() != 0){
			sql.append(HesabdarDatabaseAdapter.FIELD_CATEGORY);
			sql.append("=?");
			args.add(item.getCategory());
			sql.append(" AND ");
		}

		if(item.getSubCategory().length() != 0){
			sql.append(HesabdarDatabaseAdapter.FIELD_SUBCATEGORY);
			sql.append("=?");
			args.add(item.getSubCategory());
			sql.append(" AND ");
		} 
		
		// Without an end date, only transactions on getDate() match; with one, getDate() through
		// getDateB() inclusive.
		if(item.getDateB() == null){
			sql.append(HesabdarDatabaseAdapter.FIELD_DATE);
			sql.append("=");
			sql.append(item.getDate().toString());
			sql.append(" AND ");
		}else {	
			sql.append(HesabdarDatabaseAdapter.FIELD_DATE);
			sql.append(">=");
			sql.append(item.getDate().toString());
			sql.append(" AND ");
			sql.append(HesabdarDatabaseAdapter.FIELD_DATE);
			sql.append("<=");
			sql.append(item.getDateB().toString());
			sql.append(" AND ");
		} 

		sql.append(HesabdarDatabaseAdapter.FIELD_TRANSTYPE);
		//IF All Transactions Selected
		if(item.getTransType() == -1){
			sql.append(" IN (0,1)");
		}else {
			sql.append("=");
			sql.append(String.valueOf(item.getTransType()));
		}
				
	
		// Newest first; rows of the same date therefore come together, which the distinct-date
		// indexing below relies on.
		sql.append(" ORDER BY ");
		sql.append(HesabdarDatabaseAdapter.FIELD_DATE);
		sql.append(" DESC ");

		open();
		// args holds account, category and subcategory values in the same order as their ?
		// placeholders.
		Cursor data = db.rawQuery(sql.toString(), args.toArray(new String[0]));

		//Populate results with amounts
		if((data != null) && (data.moveToFirst())) {

			if(data.getString(0) != null){
				
				// Totals over all returned rows; they are written to TransactionsActivity only
				// when at least one row was read.
				PersianPrice totalIncome = new PersianPrice(0, PersianPrice.theUnit);
				PersianPrice totalExpense = new PersianPrice(0, PersianPrice.theUnit);
				
				int i=0;
				PersianCalendar date = null, tmpdate = null;
				do{
					TransactionsListItem listItem = new TransactionsListItem();
					
					PersianPrice amount = new PersianPrice(0, PersianPrice.theUnit);
	
					listItem.setId(Integer.valueOf(data.getString(0)));
					listItem.setCategory(data.getString(3));
					
					// Only rows with an empty subcategory are checked for a transfer partner; if
					// payee_payer points to another row, the name becomes "from X to Y", otherwise
					// just the category.
					if(data.getString(4).length() == 0){//No subcategory: may be an amount transfer
						long id = checkIsAmountTransfer(Long.valueOf(data.getString(0)));
	
						if(id > 0){
							String acc= GetAccountByTransactionId(id);
														
							// For the expense side this row's account is the source and the
							// partner's account the destination; the income side reverses them.
							if(Integer.valueOf(data.getString(8)) == HesabdarHelper.EXPENSE){
								listItem.setTransactionName(context.getResources().getString(R.string.from) + " " + data.getString(2) + " " + context.getResources().getString(R.string.to) + " " + acc);
							}else if(Integer.valueOf(data.getString(8)) == HesabdarHelper.INCOME){
								listItem.setTransactionName(context.getResources().getString(R.string.from) + " " + acc + " " + context.getResources().getString(R.string.to) + " " + data.getString(2));
							}
						}else{
							listItem.setTransactionName(data.getString(3));
						}
					}else{
						listItem.setTransactionName(data.getString(3) + " : " + data.getString(4));
						listItem.setSubCategory(data.getString(4));
					}
	
					// Column 1 holds the amount in rials; the per-row price is created fresh so
					// each list item gets its own object.
					amount.setAmount(data.getString(1), PersianPrice.rial);
					
					// Column 8 is the transaction type; rows of any other type are listed but
					// counted in neither total.
					if(data.getInt(8) == HesabdarHelper.EXPENSE){
						totalExpense.add(amount);
					}else if(data.getInt(8) == HesabdarHelper.INCOME){
						totalIncome.add(amount);
					}
					listItem.setAmount(amount);
	
					listItem.setAccountName(data.getString(2));
					// If parsing fails, date keeps the value from the previous row.
					try {
						date = new PersianCalendar(data.getString(5),1);
					} catch (PersianDateException e) {
						e.printStackTrace();
					}
					// For a date range, records the list index of the first row of each distinct
					// date into TransactionsListAdapter's static list, which is only appended to
					// here; dates D3, D3, D2 add indexes 0 and 2.
					if(item.getDateB() != null){
						if (tmpdate == null || (!tmpdate.equals(date))){
							TransactionsListAdapter.distinctDatesIndex.add(i); //Index of the first row of each distinct date.
							tmpdate = date.Clone();
						}
					}
					listItem.setDate(date);
					listItem.setDescription(data.getString(6));
					listItem.setTransType(data.getInt(8));
					listItem.setPayeePayer(data.getString(9));
	
					results.add(listItem);
					i++;
				}while(data.moveToNext());
				
				// Shares the totals with the transactions screen through static fields.
				TransactionsActivity.totalIncome = totalIncome;
				TransactionsActivity.totalExpense = totalExpense;
			}	
		}

		close();
		data.close();

		return results;
	}

	/**
	 * @param where selection for the accounts query
	 * @param balanceUnit 
	 * @return Fills list with account records
	 */
	public ArrayList<AccountsListItem> getAccountRecords(String where, int balanceUnit) {

		// Reads id, name, balance and description for every account matching where, with each
		// balance converted from rials into a PersianPrice.
		ArrayList<AccountsListItem> results = new ArrayList<AccountsListItem>();

		// Indexes into columns below; column 0, the id, is not read.
		int ACCOUNT_NAME_COLUMN = 1;
		int ACCOUNT_BALANCE_COLUMN = 2;
		int ACCOUNT_DESC_COLUMN = 3;

		String [] columns = {FIELD_ID,
				FIELD_NAME,				
				FIELD_BALANCE,
				FIELD_DESCRIPTION};

		open();
		// where is passed as raw SQL with no bound arguments; null selects every account.
		Cursor	cursor = db.query(TABLE_ACCOUNTS, columns , where, null, null, null, null);

		//Populate results with records
		if(cursor.getCount() != 0){

			cursor.moveToFirst();
			
			PersianPrice balance;
			do{
				AccountsListItem listItem = new AccountsListItem ();
				balance = new PersianPrice(0,PersianPrice.theUnit);
				listItem.setAccountName(cursor.getString(ACCOUNT_NAME_COLUMN));
				
				balance.setAmount(cursor.getString(ACCOUNT_BALANCE_COLUMN),PersianPrice.rial);
				listItem.setBalance(balance);
				
				listItem.setDescription(cursor.getString(ACCOUNT_DESC_COLUMN));
				listItem.setDefaultAccount(8);
				
				results.add(listItem);

			}while(cursor.moveToNext());


		}

		close();
		cursor.close();

		return results;
	}

	public boolean isAccountExist(String name) {

		// Check if account name already exist
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("COUNT(*)");
		sql.append(" FROM ");
		sql.append(TABLE_ACCOUNTS);
		sql.append(" WHERE ");
		sql.append(FIELD_NAME);
		sql.append("=?");

		open();
		Cursor data = db.rawQuery(sql.toString(), new String[]{String.valueOf(name)});

		int count=0;
		// COUNT(*) always yields one row, so count ends up 0 when no account has that name.
		if((data != null) && (data.moveToFirst()) && (data.getString(0)!= null)) {
			count = Integer.valueOf(data.getString(0));
		}

		close();
		data.close();

		if(count > 0)
			return true;
		else 
			return false;
	}

	public long GetAccountsCount(){

		// Stays -1 only if the count query returns nothing; deleteAccount treats that like fewer
		// than two accounts.
		long count=-1;

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("COUNT(*)");
		sql.append(" FROM ");
		sql.append(TABLE_ACCOUNTS);

		open();
		Cursor data = db.rawQuery(sql.toString(), null);

		if((data != null) && (data.moveToFirst()) && (data.getString(0) != null)) {
			count = Long.valueOf(data.getString(0));
		}

		close();
		data.close();

		return count;
	}

	public String GetAccountByTransactionId(long id){

		// Returns an empty string when no transaction has this id, for example once it has been
		// deleted.
		String account="";

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("account");
		sql.append(" FROM ");
		sql.append(TABLE_TRANSACTIONS);
		sql.append(" WHERE ");
		sql.append(FIELD_ID);
		// The numeric id is written into the SQL text.
		sql.append("=" + id);

		open();
		Cursor data = db.rawQuery(sql.toString(), null);
	
		if((data != null) && (data.moveToFirst()) && (data.getString(0) != null)) {
			account = data.getString(0);
		}

		close();
		data.close();

		return account;
	}
	
	public long saveAccount(String name, PersianPrice balance, String description) {
		// Returns -2 when the name is taken, -1 when the insert fails, and otherwise the new row
		// id.
		long l = -1;
		
		// if account name already exist
		if(isAccountExist(name)){ 
			l = -2; 
		}else{

			ContentValues contentValues = new ContentValues();
			contentValues.put(FIELD_NAME, name);
			// The opening balance is stored in rials on the account row.
			contentValues.put(FIELD_BALANCE, balance.getRial());
			contentValues.put(FIELD_DESCRIPTION, description);

			// Insert it into the database.
			open();
			accountsRowUpdated = db.insert(TABLE_ACCOUNTS, null, contentValues);
			// A positive opening balance is also recorded as an income transaction dated now, with
			// the initial_balance category and an empty subcategory, so that recomputing the
			// balance from transactions reproduces it.
			if(balance.getRial() > 0 ){
				PersianCalendar date = PersianCalendar.getNow();
				TransactionsListItem	item = new TransactionsListItem();
				item.setAmount(balance);
				item.setAccountName(name);
				item.setCategory(context.getResources().getString(R.string.initial_balance));
				item.setSubCategory("");
				item.setDate(date);
				item.setTransType(HesabdarHelper.INCOME);
				saveTransaction(item);
			}
			// saveTransaction opens and closes the helper itself, so this close ends the
			// connection it left.
			close();
			// The account listener fires only after the connection is closed and only for a
			// successful insert.
			if(accountsRowUpdated > 0){
				l = accountsRowUpdated;
				this.isAccountUpdated=-1;
				this.isAccountsUpdated=true;
				accountsUpdateListener.onAccountsUpdate();
			}else{
				l = -1;
			}
		}

		return l;
	}

	public long deleteAccount(String accountName){
		long l = -1;
		
		// Refuses with -2 when fewer than two accounts exist, so the last account cannot be
		// removed; a count of -1 is refused the same way.
		if(GetAccountsCount()<2 ) { // If account is only account
			l = -2; 
		}else{
			
			open();
			accountsRowUpdated = db.delete(TABLE_ACCOUNTS, FIELD_NAME+"=?" , new String[]{String.valueOf(accountName)});
			// The account's transactions are deleted with it; the return value counts only the
			// deleted account rows.
			db.delete(TABLE_TRANSACTIONS, FIELD_ACCOUNT+"=?" , new String[]{String.valueOf(accountName)});
			close();
			if(accountsRowUpdated > 0){
				l = accountsRowUpdated;
				this.isAccountUpdated=-1;
				this.isAccountsUpdated=true;
				accountsUpdateListener.onAccountsUpdate();
			}else{
				l = -1;
			}
		}

		return l;
	}

	/**
	 * Writes the given string into the balance column of the named account; returns false when no
	 * account row matched. Called by the default transactions listener.
	 */
	private  boolean updateAccountBalance (String accountName, String balance){

		boolean ret = true;
		String where;
		ContentValues updateValues = new ContentValues();

		updateValues.put(FIELD_BALANCE, balance);

		open();
		where = FIELD_NAME+"=?";
		accountsRowUpdated = db.update(TABLE_ACCOUNTS, updateValues, where, new String[]{String.valueOf(accountName)});
		close();
		if(accountsRowUpdated > 0){
			this.isAccountUpdated=-1;
			this.isAccountsUpdated=true;
			accountsUpdateListener.onAccountsUpdate();
		}else{
			ret = false;
		}

		return ret;
	}
	
	public long updateAccount(String oldAccountName, String newAccountName, String description) {
		long l = -1;
		
		// if account name already exist
		if(isAccountExist(newAccountName) && (!oldAccountName.equals(newAccountName))){ 
			l =-2;
		}else{
			
			String where = FIELD_NAME+"=?";	
			ContentValues contentValues = new ContentValues();
			contentValues.put(FIELD_NAME, newAccountName);
			contentValues.put(FIELD_DESCRIPTION, description);

			open();
			accountsRowUpdated = db.update(TABLE_ACCOUNTS, contentValues, where , new String[]{oldAccountName});
			// On a rename, transactions are moved to the new name and the last-account preference
			// follows, so neither is left pointing at the old name.
			if(!newAccountName.equals(oldAccountName)){
				where = FIELD_ACCOUNT+"=?";
				ContentValues values = new ContentValues();
				values.put(FIELD_ACCOUNT, newAccountName);
				db.update(TABLE_TRANSACTIONS, values, where, new String[]{oldAccountName});
				if(GetPreference(PREF_LAST_ACCOUNT).equals(oldAccountName)){
					updatePreference(PREF_LAST_ACCOUNT, newAccountName);
				}
			}
			close();
			// Returns the number of account rows updated, or -1 if none matched.
			if(accountsRowUpdated > 0){
				l = accountsRowUpdated;
				this.isAccountUpdated=-1;
				this.isAccountsUpdated=true;
				accountsUpdateListener.onAccountsUpdate();
			}else{
				l = -1;
			}
		}

		return l;
	}

	public TransactionsListItem getTransaction(String[] columns, String where)
	{
		// Expects columns in this order: id, amount, account, category, subcategory, description,
		// type, payee_payer. When no row matches, an empty item is returned.
		TransactionsListItem item = new TransactionsListItem();

		open();
		// where is raw SQL without bound arguments.
		Cursor data = db.query(TABLE_TRANSACTIONS, columns, where, null, null, null, null);

		if((data != null) && (data.moveToFirst()) && (data.getString(0) != null)){

			PersianPrice amount = new PersianPrice(0, PersianPrice.theUnit);

			item.setId(Integer.valueOf(data.getString(0)));
			item.setCategory(data.getString(3));
			
			// Same transfer naming as in getTransactionItems, but here the type is column 6.
			if(data.getString(4).length() == 0){
				long id = checkIsAmountTransfer(Long.valueOf(data.getString(0)));
				
				if(id > 0){
					String acc= GetAccountByTransactionId(id);
					
					if(Integer.valueOf(data.getString(6)) == HesabdarHelper.EXPENSE){
						item.setTransactionName(context.getResources().getString(R.string.from) + " " + data.getString(2) + " " + context.getResources().getString(R.string.to) + " " + acc);
					}else if(Integer.valueOf(data.getString(6)) == HesabdarHelper.INCOME){
						item.setTransactionName(context.getResources().getString(R.string.from) + " " + acc + " " + context.getResources().getString(R.string.to) + " " + data.getString(2));
					}
				}else{
					item.setTransactionName(data.getString(3));
				}
			}else{
				item.setTransactionName(data.getString(3) + " : " + data.getString(4));
				item.setSubCategory(data.getString(4));
			}

			// The amount column holds rials and is converted into the price's display unit.
			amount.setAmount(data.getString(1), PersianPrice.rial);
			item.setAmount(amount);
			item.setAccountName(data.getString(2));
			item.setDescription(data.getString(5));
			item.setTransType(data.getInt(6));
			item.setPayeePayer(data.getString(7));
		}

		close();
		data.close();

		return item;
	}

	public boolean saveAmountTransfer(TransactionsListItem item, String account2){
		boolean ret = false;
		long id1;
		String where = "";

		// Saves the first side as given, then reuses the same item for the second side with
		// account2, INCOME and payee_payer set to the first id, then writes the second id into the
		// first row. For example ids 41 and 42 end with row 41 pointing to 42 and row 42 to 41.
		// The caller's item is modified in place.
		id1 = saveTransaction(item);

		// A failure after the first insert returns false without removing rows already inserted.
		if(id1 < 1){
			ret = false;
		}else{
			item.setAccountName(account2);
			item.setTransType(HesabdarHelper.INCOME);
			item.setPayeePayer(String.valueOf(id1));

			long id2 = saveTransaction(item); 
			
			if(id2 < 1){
				ret = false;
			}else{
				
				ContentValues cv = new ContentValues();
				cv.put(HesabdarDatabaseAdapter.FIELD_PAYEEPAYER, String.valueOf(id2));
				where = HesabdarDatabaseAdapter.FIELD_ID+"="+String.valueOf(id1);
				
				open();
				long i = db.update(HesabdarDatabaseAdapter.TABLE_TRANSACTIONS, cv, where, null);						
				close();
				
				if(i < 1){
					ret = false;
				}else{
					ret = true;
				}
				
			}
		}

		return ret;
	}

	public boolean updateAmountTransfer(TransactionsListItem item, String account2){

		// deleteTransaction also removes the partner row, so the pair is recreated with new ids
		// rather than updated in place.
		deleteTransaction(item.getId());

		return saveAmountTransfer(item,account2);

	}

	public long checkIsAmountTransfer(long id){
		
		String res="";
		long ret = 0;
		
		open();
		// Parses payee_payer as a long; null or empty gives 0, meaning no partner.
		Cursor data = db.rawQuery("SELECT payee_payer FROM transactions WHERE _id=" + id, null);

		if((data != null) && (data.moveToFirst())){
			if(data.getString(0) != null)
				res = data.getString(0);
		}

		close();
		data.close();
		
		if(res.length() == 0){
			ret=0;
		}else{
			ret=Long.valueOf(res);
		}
		
		return ret;
	}

	public long saveTransaction(TransactionsListItem item) {
		
		// The payment method is always stored empty; the amount is stored in rials.
		ContentValues values = new ContentValues();
		values.put(HesabdarDatabaseAdapter.FIELD_AMOUNT, item.getAmount().getRial());
		values.put(HesabdarDatabaseAdapter.FIELD_ACCOUNT, item.getAccountName());
		values.put(HesabdarDatabaseAdapter.FIELD_CATEGORY, item.getCategory());
		values.put(HesabdarDatabaseAdapter.FIELD_SUBCATEGORY, item.getSubCategory());
		values.put(HesabdarDatabaseAdapter.FIELD_DATE, item.getDate().toString());
		values.put(HesabdarDatabaseAdapter.FIELD_DESCRIPTION, item.getDescription());
		values.put(HesabdarDatabaseAdapter.FIELD_PAYMENTMETHOD, "");
		values.put(HesabdarDatabaseAdapter.FIELD_TRANSTYPE, item.getTransType());
		values.put(HesabdarDatabaseAdapter.FIELD_PAYEEPAYER, item.getPayeePayer());

		//Insert it into database:
		open();
		transactionsRowUpdated = db.insert(TABLE_TRANSACTIONS, null, values);
		close();
		if(transactionsRowUpdated > 0){
			// Reads the account back from the saved row so the listener recomputes that account's
			// balance.
			accName = GetAccountByTransactionId(transactionsRowUpdated);
			this.isTransactionUpdated=-1;
			this.isTransactionsUpdated=true;
			transactionsUpdateListener.onTransactionsUpdate(transactionsRowUpdated);
		}
		return (transactionsRowUpdated > 0 ) ? transactionsRowUpdated : -1 ;
	}

	public long deleteTransaction(long id) {
		
		// A transfer partner is deleted first, with accName set to its account, so the partner
		// account's balance is recomputed too.
		long res = checkIsAmountTransfer(id);
		if(res != 0 ){ // Delete 2nd record related to amount transfer from first
			String _id1 = String.valueOf(res);
			// The account is looked up before the delete, because afterwards the row no longer
			// exists and the lookup returns an empty string.
			accName = GetAccountByTransactionId(res);
			open();
			long l = db.delete(TABLE_TRANSACTIONS, FIELD_ID+"="+_id1 , null);
			if(l > 0){
				this.isTransactionUpdated=-1;
				this.isTransactionsUpdated=true;
				transactionsUpdateListener.onTransactionsUpdate(l);
			}
		}
		String _id = String.valueOf(id);
		// Same order for this row: the account is looked up before its delete so the listener can
		// recompute it.
		accName = GetAccountByTransactionId(id);
		open();
		transactionsRowUpdated = db.delete(TABLE_TRANSACTIONS, FIELD_ID+"="+_id , null);
		close();
		if(transactionsRowUpdated > 0){
			this.isTransactionUpdated=-1;
			this.isTransactionsUpdated=true;
			transactionsUpdateListener.onTransactionsUpdate(transactionsRowUpdated);
		}
		// Returns the number of rows deleted for id, or -1 if none.
		return (transactionsRowUpdated > 0) ? transactionsRowUpdated : -1 ;
	}

	public long updateTransaction(TransactionsListItem item) {
		
		ContentValues values = new ContentValues();
		values.put(HesabdarDatabaseAdapter.FIELD_AMOUNT, item.getAmount().getRial());
		values.put(HesabdarDatabaseAdapter.FIELD_ACCOUNT, item.getAccountName());
		values.put(HesabdarDatabaseAdapter.FIELD_CATEGORY, item.getCategory());
		values.put(HesabdarDatabaseAdapter.FIELD_SUBCATEGORY, item.getSubCategory());
		values.put(HesabdarDatabaseAdapter.FIELD_DATE, item.getDate().toString());
		values.put(HesabdarDatabaseAdapter.FIELD_DESCRIPTION, item.getDescription());
		values.put(HesabdarDatabaseAdapter.FIELD_PAYMENTMETHOD, "");
		values.put(HesabdarDatabaseAdapter.FIELD_TRANSTYPE, item.getTransType());
		values.put(HesabdarDatabaseAdapter.FIELD_PAYEEPAYER, item.getPayeePayer());

		// The row is matched by id; every stored column is overwritten, payment method again with
		// an empty string.
		String where = FIELD_ID+"="+String.valueOf(item.getId());

		// The account before the update also drops the transaction when it moves to another one.
		String oldAccName = GetAccountByTransactionId(item.getId());
		// Update it in database.
		open();
		transactionsRowUpdated = db.update(TABLE_TRANSACTIONS, values, where , null);
		close();
		if(transactionsRowUpdated > 0){
			// The new account is recomputed first. If the transaction moved, for example from A to
			// B, B is recomputed and then A.
			accName = GetAccountByTransactionId(item.getId());
			this.isTransactionUpdated=-1;
			this.isTransactionsUpdated=true;
			transactionsUpdateListener.onTransactionsUpdate(transactionsRowUpdated);
			if(!oldAccName.equals(accName)){
				accName = oldAccName;
				transactionsUpdateListener.onTransactionsUpdate(transactionsRowUpdated);
			}
		}
		return (transactionsRowUpdated > 0) ? transactionsRowUpdated : -1;
	}

	/**
	 * Counts every row with this category name and type, whether or not it also has a subcategory.
	 */
	public boolean isCategoryExist(String category, int type) {
		// Check if entry already exist

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("COUNT(*)");
		sql.append(" FROM ");
		sql.append(TABLE_CATEGORIES );
		sql.append(" WHERE ");
		sql.append(FIELD_CATEGORY);
		sql.append("=?");
		sql.append(" AND ");
		sql.append(FIELD_TYPE);
		sql.append("=").append(type);

		open();
		Cursor data = db.rawQuery(sql.toString(), new String[]{String.valueOf(category)});

		int count=0;
		if((data != null) && (data.moveToFirst()) && (data.getString(0) != null)) {
			count = Integer.valueOf(data.getString(0));
		}
		
		close();
		data.close();
		
		if(count > 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Matches a category name, subcategory name and type together.
	 */
	public boolean isSubCategoryExist(String category, String subcategory, int type) {
		// Check if entry already exist

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("COUNT(*)");
		sql.append(" FROM ");
		sql.append(TABLE_CATEGORIES );
		sql.append(" WHERE ");
		sql.append(FIELD_CATEGORY);
		sql.append("=?");
		sql.append(" AND ");
		sql.append(FIELD_SUBCATEGORY);
		sql.append("=?");
		sql.append(" AND ");
		sql.append(FIELD_TYPE);
		sql.append("=").append(type);

		Cursor data=null;
		open();
		data = db.rawQuery(sql.toString(), new String[]{String.valueOf(category), String.valueOf(subcategory)});

		int count=0;
		if((data != null) && (data.moveToFirst()) && (data.getString(0) != null)) {
			count = Integer.valueOf(data.getString(0));
		}
		
		close();
		data.close();
		
		if(count > 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * @param type Transaction type: 0 for expense, 1 for income
	 * @return Fill a list with all available categories
	 */
	public ArrayList<String> GetCategories(int type) {

		// Distinct category names of one type, sorted by name; a null in the first row yields an
		// empty list.
		ArrayList<String> result = new ArrayList<String>();
		
		String sql = "SELECT DISTINCT " +
				FIELD_CATEGORY +
				" FROM " +
				TABLE_CATEGORIES +
				" WHERE " +
				FIELD_TYPE +
				"="+
				type +
				" ORDER BY " +
				FIELD_CATEGORY;

		open();
		Cursor data = db.rawQuery(sql, null);				
		if ((data != null) && (data.moveToFirst()) &&(data.getString(0) != null)) {
			do{
				result.add(data.getString(0));
			}while(data.moveToNext());

		}		
		close();
		data.close();
		
		return result;
	}
	
	/** Returns a list with all available categories including subcategories.
	 * @param groups The list to fill with all available categories.
	 * @param children The list to fill with the subcategories of each category, in the order of groups.
	 * @param type Transaction type: 0 for expense, 1 for income
	 */
	public void GetSubCategories(ArrayList<String> groups, ArrayList<ArrayList<String>> children, int type) {
		
		String sql = "SELECT " +
					 FIELD_CATEGORY +
					 "," +
					 FIELD_SUBCATEGORY +
					 " FROM " +
					 TABLE_CATEGORIES +
					 " WHERE " +
					 FIELD_TYPE +
					 "="+
					 type +
					 " ORDER BY " + FIELD_CATEGORY;
		
		open();
		Cursor data = db.rawQuery(sql, null);

		if ((data != null) && (data.moveToFirst()) &&(data.getString(0) != null)) {
				// Rows come sorted by category, so each run of equal names forms one group; when
				// the name changes, the previous group is flushed. For example (Food, Bread),
				// (Food, Milk), (Rent, null), (Tax, Fuel) give groups Food and Tax, then Rent with
				// an empty child list.
				String lastCat = data.getString(0);
				ArrayList<String> arr2 = new ArrayList<String>();	
				ArrayList<String> arrLastNoSubCat = new ArrayList<String>();
				do{
					if (!lastCat.equals(data.getString(0))){
						if (arr2.size() > 0){
							
							groups.add(lastCat);
							children.add(arr2);
							
						}else {
							arrLastNoSubCat.add(lastCat);
						}
						arr2 = new ArrayList<String>();
						lastCat = data.getString(0);
					}
					// Category-only rows have a null subcategory and add no child.
					if (data.getString(1) != null)
						arr2.add(data.getString(1));
					
				}while(data.moveToNext());
				
				// Flushes the last run, which the loop itself never reaches.
				if (arr2.size() > 0){
					
					groups.add(lastCat);
					children.add(arr2);
					
				}else {
					arrLastNoSubCat.add(lastCat);
				}
				
				//Categories without subcategories go last
				for (int i=0; i<arrLastNoSubCat.size(); i++){
					groups.add(arrLastNoSubCat.get(i));		
					arr2 = new ArrayList<String>();
					children.add(arr2);
				}
				
			}
		close();
		data.close();
	}

	public long saveCategory(String category, String subCategory, int type){
		
		// A null subCategory stores a category-only row. Returns -2 when it already exists, -1
		// when the insert fails, and otherwise the row id.
		long l = -2;
		boolean theExist = false;

		if(subCategory == null){
			if(isCategoryExist(category,type)){
				theExist = true;
			}else{
				theExist = false;
			}
		}else{
			if(isSubCategoryExist(category, subCategory, type)){
				theExist = true;
			}else{
				theExist = false;
			}
		}

		if(theExist){
			l = -2; //Cateogry or SubCategory Exist
		}else{
			ContentValues values = new ContentValues();
			values.put(FIELD_CATEGORY, category);
			values.put(FIELD_SUBCATEGORY, subCategory);
			values.put(FIELD_TYPE, type);
			open();
			categoriesRowUpdated = db.insert(TABLE_CATEGORIES, null, values);
			close();
			if(categoriesRowUpdated > 0){
				l = categoriesRowUpdated;
				this.isCategoryUpdated=-1;
				categoriesUpdateListener.onCategoriesUpdate();
			}else{
				l = -1;
			}

		}
		return l;
	}

	public long deleteCategory(String category, String subCategory, int type){

		// With a null subCategory every row of the category and type is removed, including its
		// subcategory rows; transactions are left unchanged.
		ArrayList<String> whereArgs = new ArrayList<String>();
		StringBuilder where = new StringBuilder();
		where.append(FIELD_CATEGORY);
		where.append("=?");
		whereArgs.add(String.valueOf(category));

		if(subCategory != null){
			where.append(" AND ");
			where.append(FIELD_SUBCATEGORY);
			where.append("=?");
			whereArgs.add(subCategory);
		}

		where.append(" AND ");
		where.append(FIELD_TYPE);
		where.append("=");
		where.append(type);

		open();

		categoriesRowUpdated = db.delete(TABLE_CATEGORIES, where.toString() , whereArgs.toArray(new String[0]));
		close();

		if(categoriesRowUpdated > 0){
			isCategoryUpdated=-1;
			categoriesUpdateListener.onCategoriesUpdate();
			return categoriesRowUpdated;
		}else{
			return -1;
		}
	}

	public long updateCategory(String category, String subCategory, int type, String newCategoryName, String newSubCategoryName) {

		long l=-2;
		boolean theExist = false;
		if(newSubCategoryName == null){
			if(isCategoryExist(newCategoryName, type)){
				theExist = true;
			}else{
				theExist = false;
			}
		}else{
			if(isSubCategoryExist(newCategoryName, newSubCategoryName, type)){
				theExist = true;
			}else{
				theExist = false;
			}
		}

		// Renaming a category conflicts only if the new name exists and differs from the old one;
		// renaming a subcategory conflicts only if the new pair exists and the subcategory name
		// changes. Both cases return -2.
		if((theExist) && 
				(!category.equals(newCategoryName)) &&
				(newSubCategoryName == null)){
			l = -2; //Cateogry or SubCategory Exist
		}else if((theExist) && 
				(newSubCategoryName != null) &&
				(!subCategory.equals(newSubCategoryName))){
			l = -2; //Cateogry or SubCategory Exist
		}else{
			ArrayList<String> whereArgs = new ArrayList<String>();
			StringBuilder where = new StringBuilder();
			where.append(FIELD_CATEGORY);
			where.append("=?");
			whereArgs.add(category);

			if(subCategory != null){
				where.append(" AND ");
				where.append(FIELD_SUBCATEGORY);
				where.append("=?");
				whereArgs.add(subCategory);
			}

			where.append(" AND ");
			where.append(FIELD_TYPE);
			where.append("=");
			where.append(type);

			ContentValues values = new ContentValues();
			values.put(FIELD_CATEGORY, newCategoryName);

			// The subcategory column changes only when a subcategory was targeted, so a category
			// rename keeps all of its subcategories.
			if(subCategory != null)
				values.put(FIELD_SUBCATEGORY, newSubCategoryName);

			open();
			categoriesRowUpdated = db.update(TABLE_CATEGORIES, values, where.toString(), whereArgs.toArray(new String[0]));
			
			
			where = new StringBuilder();
			where.append(FIELD_CATEGORY); //Updates category title in transactions where category matches.
			where.append("=?");

			if(subCategory != null){
				where.append(" AND ");
				where.append(FIELD_SUBCATEGORY);
				where.append("=?");
			}

			where.append(" AND ");
			where.append(FIELD_TRANSTYPE);
			where.append("=");
			where.append(type);

			ContentValues values2 = new ContentValues();
			values2.put(FIELD_CATEGORY, newCategoryName);
			if(subCategory != null)
				values2.put(FIELD_SUBCATEGORY, newSubCategoryName);

			// whereArgs is reused because this WHERE has the same placeholders in the same order:
			// category, then subcategory.
			db.update(TABLE_TRANSACTIONS, values2, where.toString(), whereArgs.toArray(new String[0]));
			
			close();
			// The return value counts only category rows; renamed transactions are not included.
			if(categoriesRowUpdated > 0){
				l = categoriesRowUpdated;
				this.isCategoryUpdated=-1;
				categoriesUpdateListener.onCategoriesUpdate();
			}else{
				l = -1;
			}
		}
		return l;
	}

	/**
	 * Inserts a name with no duplicate check; returns true when the insert yields a row id.
	 */
	public boolean savePerson(String person){
		boolean ret = false;

		ContentValues values = new ContentValues();

		values.put(FIELD_NAME, person);

		// Insert it into the database.
		open();
		personsRowUpdated = db.insert(TABLE_PERSONS, null, values);
		close();
		if(personsRowUpdated > 0){
			isPersonUpdated=-1;
			this.isPersonsUpdated=true;
			personsUpdateListener.onPersonsUpdate();
		
			ret = true;
		}

		return ret;
	}	

	public boolean deletePerson(String where){
		boolean ret = true;

		open();
		// where is raw SQL without bound arguments; false means no row was deleted.
		personsRowUpdated = db.delete(TABLE_PERSONS, where , null);
		close();
		if(personsRowUpdated > 0){
			this.isPersonUpdated=-1;
			this.isPersonsUpdated=true;
			personsUpdateListener.onPersonsUpdate();
			
		}else{
			ret = false;
		}

		return ret;
	}	

	public boolean updatePerson(String where, String newPersonName){
		boolean ret = true;
		
		ContentValues values = new ContentValues();
		values.put(FIELD_NAME, newPersonName);
		
		open();
		// Renames every person row matching where; false when none matched.
		personsRowUpdated = db.update(TABLE_PERSONS, values, where , null);
		close();
		if(personsRowUpdated > 0){
			isPersonUpdated=-1;
			this.isPersonsUpdated=true;
			personsUpdateListener.onPersonsUpdate();
			
		}else{
			ret = false;
		}

		return ret;
	}	

	public String GetPreference(String name){
		
		// Returns an empty string when the preference is missing or its value is null.
		String value = "";
		
		open();
		Cursor data = db.rawQuery("SELECT " + FIELD_VALUE + " FROM " + TABLE_PREFERENCES + " WHERE " +FIELD_NAME+ "=?", new String[]{String.valueOf(name)});
		
		if((data != null) && (data.moveToFirst()) && (data.getString(0)!= null)) {
			value = data.getString(0);
		}
		
		close();
		data.close();
		
		return value;
	}
	
	/**
	 * Inserts without a duplicate check; updatePreference calls it only after isPreferenceExist
	 * returns false.
	 */
	public boolean savePreference(String name, String value){
		boolean ret = true;
		
		ContentValues values = new ContentValues();
		values.put(FIELD_NAME, name);
		values.put(FIELD_VALUE, value);
		open();
		preferencesRowUpdated = db.insert(TABLE_PREFERENCES, null, values);
		close();
		if(preferencesRowUpdated > 0){
			this.isPreferenceUpdated=-1;
			this.isPreferencesUpdated=true;
			preferencesUpdateListener.onPreferencesUpdate();
		}else{
			ret = false;
		}
		
		return ret;
	}
	
	public boolean deletePreference(String where){
		boolean ret = true;
		
		open();
		// where is raw SQL without bound arguments.
		preferencesRowUpdated = db.delete(TABLE_PREFERENCES, where, null);
		close();
		if(preferencesRowUpdated > 0){
			this.isPreferenceUpdated=-1;
			this.isPreferencesUpdated=true;
			preferencesUpdateListener.onPreferencesUpdate();
			
		}else{
			ret = false;
		}
		
		return ret;
	}
	
	public boolean isPreferenceExist(String name){
		boolean ret = false;
		
		open();
		Cursor data = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_PREFERENCES + " WHERE " + FIELD_NAME + "=?", new String[]{String.valueOf(name)});
		int count=0;
		if((data != null) && (data.moveToFirst()) && (data.getString(0)!= null)) {
			count = Integer.valueOf(data.getString(0));
		}
		
		close();
		data.close();
		
		if(count > 0)
			ret = true;
		
		return ret;
	}
	
	public boolean updatePreference(String name, String value){
		boolean ret = true;
		
		// Acts as an upsert: a missing name is inserted and an existing one has its value
		// replaced.
		if(!isPreferenceExist(name)){
			ret = savePreference(name, value);
		}else{
			ContentValues values = new ContentValues();
			values.put(FIELD_VALUE, value);
	
			String where = FIELD_NAME+"=?";
			
			open();
			preferencesRowUpdated = db.update(TABLE_PREFERENCES, values, where, new String[]{String.valueOf(name)});
			close();
			if(preferencesRowUpdated > 0){
				this.isPreferenceUpdated=-1;
				this.isPreferencesUpdated=true;
				preferencesUpdateListener.onPreferencesUpdate();
				
			}else{
				ret = false;
			}
		}
		return ret;
	}
	
}
