/*
 * Shows the transactions that match a deserialized TransactionsListItem pattern. With activityMode
 * 0 it is a single-day view with previous/next-day buttons; with mode 1 it shows a report result.
 * A report text and the income/expense totals sit above the list. Refresh resets the static totals
 * and the adapter's static date-index list, reloads items from the database and rebuilds the
 * adapter, which inserts date header rows into the same list. Long-pressing a row opens an
 * edit/delete menu, and onResume reloads when the database adapter's shared update flags carry
 * this screen's 4 bit.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class TransactionsActivity extends Activity {

	private TextView txtReport;
	private TextView txtTotalIncome;
	private TextView txtTotalExpense;
	
	private TransactionsListItem pattern;
	private ArrayList<TransactionsListItem> transactionsList;
	private ListView lstTransactions;
	private int activityMode;
	private int selectedTransactionIndex;
	
	/**
	 * These are static so other classes can reach them; Refresh zeroes both before loading, and
	 * setTotals shows whatever they hold afterwards.
	 */
	public static PersianPrice totalIncome;
	public static PersianPrice totalExpense;
	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.transactions_activity);
		// A missing extra defaults to 0, the day view; values other than 0 and 1 set no title at
		// all.
		activityMode = this.getIntent().getIntExtra("activityMode", 0);
		byte [] data = this.getIntent().getByteArrayExtra("pattern");
		pattern = (TransactionsListItem)Serialization.deserializeObject(data);
		
		//setup action bar
		actionBar = (ActionBar)findViewById(R.id.actionbar);
		// Only the day view gets back/share actions and the arrow buttons, because stepping by
		// days needs the pattern to hold one date.
		if(activityMode == 0) {
			ActionBar.Action homeAction = new ActionBar.IntentAction(this, createIntent(this), R.drawable.ic_action_back);
			actionBar.setHomeAction(homeAction);
			ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_forward);
			actionBar.addAction(shareAction);
			actionBar.setOnActionBarLeftButtonClickListener(new ActionBar.OnActionBarClickListener() {
				@Override
				public void onActionBarClick(View v) {
					onPreviousDayClick();
				}
			});
			actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener() {
				@Override
				public void onActionBarClick(View v) {
					onNextDayClick();
				}
			});
			setTitle(pattern.getDate().toFullString());
		}else if(activityMode == 1) {
			setTitle(getResources().getString(R.string.report_result));			
		}
		
		//set up report
		String report = ReportGenerator.getReport(pattern);
		txtReport = (TextView)findViewById(R.id.txt_report);
		Typeface face=Typefaces.get(this.getBaseContext(), "BTitrBd");
	    txtReport.setTypeface(face);
	    TextViewAnimation.startAnimation(this, txtReport, report);
	    
	    //setup totals
	    txtTotalIncome = (TextView) findViewById(R.id.txt_total_income);
	    txtTotalIncome.setTypeface(Typefaces.get(this.getBaseContext(), "BTitrBd"));
	    txtTotalExpense = (TextView) findViewById(R.id.txt_total_expense);
	    txtTotalExpense.setTypeface(Typefaces.get(this.getBaseContext(), "BTitrBd"));
	    
	    //setup transactions list
	    lstTransactions = (ListView)findViewById(R.id.transactions_list);
		// The ListView position can index transactionsList directly because the adapter inserts
		// its header rows into that same list object, so positions and list indices line up.
		lstTransactions.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,	int index, long id) {
				selectedTransactionIndex = index;
				onTransactionLongClick();
				return true;
			}
		});
		
		Refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each screen owns one bit of the shared update flags, and this one uses 4. Clearing with
		// 0xfffb keeps the other low bits: a flag of 0x24 becomes 0x20, which leaves the weekly
		// calendar's bit for that screen to see.
		if((HesabdarDatabaseAdapter.isTransactionUpdated & 4) == 4
				|| (HesabdarDatabaseAdapter.isAccountUpdated & 4) == 4
				|| (HesabdarDatabaseAdapter.isCategoryUpdated & 4) == 4) {
			Refresh();
			HesabdarDatabaseAdapter.isTransactionUpdated &= 0xfffb;
			HesabdarDatabaseAdapter.isAccountUpdated &= 0xfffb;
			HesabdarDatabaseAdapter.isCategoryUpdated &= 0xfffb;
		}
	}
	
	/**
	 * Replaces transactionsList with the rows that match the current pattern, read through a new
	 * database adapter.
	 */
	private void GetItems() {
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(this.getBaseContext());
		transactionsList = hda.getTransactionItems(pattern);
	}
	
	private void Refresh() {
		// Totals and the date-index list are reset before GetItems so that nothing from the
		// previous load is carried over; the adapter constructor reads distinctDatesIndex, so it
		// must hold this load's day-start indices by the time the adapter is built.
		totalExpense = new PersianPrice(0l, PersianPrice.theUnit);
		totalIncome = new PersianPrice(0l, PersianPrice.theUnit);
		TransactionsListAdapter.distinctDatesIndex = new ArrayList<Integer>();
		GetItems();
		lstTransactions.setAdapter(new TransactionsListAdapter(TransactionsActivity.this ,transactionsList));
		setTotals();
	}
	
	/**
	 * A String argument picks this overload over Activity.setTitle, so the title goes to the
	 * custom action bar at 18f text size.
	 */
	private void setTitle(String name) {
		actionBar.setTitle(name , 18f, 1);
	}
	private void setDate(PersianCalendar date){
		pattern.setDate(date);
	}
	/**
	 * EXPENSE hides the income total, INCOME hides the expense total, and -1 (the item default,
	 * meaning no type) shows both; any other type leaves both views unchanged.
	 */
	private void setTotals(){
		if(pattern.getTransType() == HesabdarHelper.EXPENSE){
			txtTotalIncome.setVisibility(View.GONE);
			txtTotalExpense.setText(totalExpense.getAmount());	
		}else if(pattern.getTransType() == HesabdarHelper.INCOME){
			txtTotalExpense.setVisibility(View.GONE);
			txtTotalIncome.setText(totalIncome.getAmount());
		}else if(pattern.getTransType() == -1){
			txtTotalExpense.setText(totalExpense.getAmount());
			txtTotalIncome.setText(totalIncome.getAmount());
		}
	}
	
	/**
	 * Moves the pattern one day back (the next-day handler mirrors it), then retitles and reloads
	 * so the list and totals follow the new date.
	 */
	private void onPreviousDayClick() {
		PersianCalendar newDate = pattern.getDate().getPreviousDay();
		setDate(newDate);
		setTitle(newDate.toFullString());
		Refresh();
	}
	private void onNextDayClick() {
		PersianCalendar newDate = pattern.getDate().getNextDay();
		setDate(newDate);
		setTitle(newDate.toFullString());
		Refresh();
	}
	private void onTransactionLongClick() {
		// Header rows are disabled in the adapter, so the index here is expected to point at a
		// real transaction.
		String title = transactionsList.get(selectedTransactionIndex).getTransactionName();
		String [] items = new String [] {getResources().getString(R.string.edit), getResources().getString(R.string.delete) };
		ContextMenu cm = new ContextMenu(TransactionsActivity.this, title, items);
		cm.setOnContextMenuItemClickListener(new ContextMenu.OnContextMenuItemClickListener() {
			@Override
			public void onContextMenuItemClick(int index){
				// Menu index 0 is edit and 1 is delete, which matches the order of the items array
				// built above.
				if(index == 0) 
					onContextMenuEditClick();
				else if(index == 1)
					onContextMenuDeleteClick();
			}
		});
		cm.show();
	}
	private void onContextMenuEditClick(){
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(this.getBaseContext());
		long transId = transactionsList.get(selectedTransactionIndex).getId();
		// A positive result is the id of the paired transaction in an amount transfer; zero or
		// less means an ordinary transaction.
		long resId = hda.checkIsAmountTransfer(transId);
		if(resId > 0){
			// Works on a clone so that rewriting fields below does not alter the row held in
			// transactionsList.
			TransactionsListItem item = transactionsList.get(selectedTransactionIndex).Clone();
			String toAccount = "";
			// For the expense side the item passes unchanged, and the destination account is
			// looked up from the paired transaction.
			if(item.getTransType() == HesabdarHelper.EXPENSE) {
				toAccount = hda.GetAccountByTransactionId(resId);
			}else if(item.getTransType() == HesabdarHelper.INCOME) {
				// For the income side the item becomes the paired expense. Its id becomes resId,
				// its type EXPENSE and its account the expense's account, and payeePayer carries
				// the income's id as text. The income account becomes the destination, so the
				// transfer screen always receives the expense side.
				toAccount = item.getAccountName();
				item.setId(resId);
				item.setTransType(HesabdarHelper.EXPENSE);
				item.setPayeePayer(String.valueOf(transId));
				item.setAccountName(hda.GetAccountByTransactionId(resId));
			}
			byte[] data = Serialization.serializeObject(item);
			Intent activity = new Intent("ghd.Hesabdar.AMOUNTTRANSFER");
			activity.putExtra("activityMode", 1);
			activity.putExtra("to_account", toAccount);
			activity.putExtra("transaction", data);
			startActivity(activity);
		}else{
			byte[] data = Serialization.serializeObject(transactionsList.get(selectedTransactionIndex));
			Intent activity = new Intent("ghd.Hesabdar.NEWTRANSACTION");
			activity.putExtra("activityMode", 2);
			activity.putExtra("transaction", data);
			startActivity(activity);
		}
	}
	private void onContextMenuDeleteClick(){
		MessageBox msg = new MessageBox(TransactionsActivity.this, 
				getResources().getString(R.string.transaction_delete), MessageBox.MessageBoxButtons.YesNo);
		msg.setOnMessageBoxResultListener(new MessageBox.OnMessageBoxResultListener() {
			@Override
			public void onMessageBoxResult(MessageBox.DialogResult result) {
				if(result == MessageBox.DialogResult.Yes){
					HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(TransactionsActivity.this.getBaseContext());
					long transId = transactionsList.get(selectedTransactionIndex).getId();
					// A positive result calls onResume, which reloads only if an update flag has
					// the 4 bit set at that point; -1 shows an error box, and any other result
					// does nothing.
					long deleteResult = hda.deleteTransaction(transId);
					if(deleteResult > 0)
						onResume();
					else if(deleteResult == -1) {
						MessageBox msgBox = new MessageBox(TransactionsActivity.this, 
								getResources().getString(R.string.delete_error), MessageBox.MessageBoxButtons.OK);
						msgBox.show();
					}
				}
			}
		});
		msg.show();
	}
	
	/**
	 * The back action opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above an
	 * existing MainActivity in the task are finished instead of a new one being stacked.
	 */
	public static Intent createIntent(Context context) {
	    Intent i = new Intent(context, MainActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    return i;
	}
	/**
	 * Wraps a fixed plain-text send intent in a chooser; it carries no transaction data.
	 */
	private Intent createShareIntent() {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
	    return Intent.createChooser(intent, "Share");
	}
}
