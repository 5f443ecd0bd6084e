/*
 * Shows one week of daily amounts for an account, starting from the intent's year, month and day,
 * with previous/next-week buttons in the action bar. currentDate and currentWeek keep the starting
 * date, while selectedWeek tracks the week being viewed and is saved across recreation. Refresh
 * asks the database for that week's amounts, names the seven rows, and marks today's row when the
 * viewed week is the starting week. Tapping a day opens the transactions screen for that date, and
 * onResume reloads when a shared update flag carries the 0x20 bit.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class WeeklyCalendarActivity extends Activity {

	private ListView lstWeek;
	private String accountName;
	private ActionBar actionBar;
	/**
	 * A snapshot of PersianPrice.theUnit taken at creation; every reload in this activity uses it.
	 */
	private int currentUnit;
	private int year;
	private int month;
	private int day;
	private PersianCalendar selectedWeek;
	private PersianCalendar currentWeek;
	private PersianCalendar currentDate;
	
	@Override
 	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.calendar_activity);
		accountName = this.getIntent().getStringExtra("accountName");
		currentUnit = PersianPrice.theUnit;
		year =  this.getIntent().getExtras().getInt("year");
		month =	this.getIntent().getExtras().getInt("month");
		day =	this.getIntent().getExtras().getInt("day");
		
		//setup action bar
		actionBar = (ActionBar)findViewById(R.id.actionbar);
		ActionBar.Action homeAction = new ActionBar.IntentAction(this, createIntent(this), R.drawable.ic_action_back);
		actionBar.setHomeAction(homeAction);
		ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_forward);
		actionBar.addAction(shareAction);
		actionBar.setOnActionBarLeftButtonClickListener(new ActionBar.OnActionBarClickListener() {
			@Override
			public void onActionBarClick(View v) {
				onPreviousWeekClick();
			}
		});
		
		actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener() {
			@Override
			public void onActionBarClick(View v) {
				onNextWeekClick();
			}
		});
		try {
			// Sets currentDate, currentWeek and the first selectedWeek; if the date is rejected,
			// the exception is only printed.
			setDate(new PersianCalendar(year, month, day, 1));
		} catch (PersianDateException e) {
			e.printStackTrace();
		}		
		
		lstWeek = (ListView) findViewById(R.id.list01);
		lstWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				onDaysClick(index);
			}
		});
		
		// After recreation, the saved viewed week replaces the one set from the intent, while
		// currentDate and currentWeek still come from the intent.
		if(savedInstanceState != null) {
			byte[] selectedWeekData = savedInstanceState.getByteArray("selected_week");
			selectedWeek = (PersianCalendar)Serialization.deserializeObject(selectedWeekData);
			setDate(selectedWeek, selectedWeek.getEndOfCurrentWeek());
		}
		
		Refresh();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		byte[] selectedWeekData = Serialization.serializeObject(selectedWeek);
		outState.putByteArray("selected_week", selectedWeekData);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same flag scheme as the transactions screen but with bit 0x20; 0xffdf clears
		// only that bit among the low 16.
		if((HesabdarDatabaseAdapter.isAccountUpdated & 0x20) == 0x20
			|| (HesabdarDatabaseAdapter.isTransactionUpdated & 0x20) == 0x20) {
			Refresh();
			HesabdarDatabaseAdapter.isAccountUpdated &= 0xffdf;
			HesabdarDatabaseAdapter.isTransactionUpdated &= 0xffdf;
		}
	}
	
	private ArrayList<CalendarData> GetItems() {
		ArrayList <CalendarData> amountsList = new ArrayList<CalendarData>();
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(this.getBaseContext());
		// The rows are expected to run one per day from the week's start, because the loop below
		// reads indices 0 to 6.
		amountsList = hda.GetAmounts(accountName, selectedWeek, selectedWeek.getEndOfCurrentWeek(), currentUnit);
		int current_day_of_week = -1;
		// Weeks are compared by their string form. Only when the viewed week is the starting week
		// does today's day-of-week row get marker 0; every other row gets 4.
		if(currentWeek.toString().equals(selectedWeek.toString()))
			current_day_of_week = currentDate.getDayOfWeek();
		for(int i = 0; i < 7; i++) {
			amountsList.get(i).setName(PersianCalendar.persianDaysOfWeek[i]);
			if(i == current_day_of_week)
				amountsList.get(i).setCurrentDate(0);
			else
				amountsList.get(i).setCurrentDate(4);
		}
		return amountsList;
	}
	
	private void Refresh() {
		lstWeek.setAdapter(new CalendarListAdapter(WeeklyCalendarActivity.this, GetItems()));
	}
	
	private void setDate(PersianCalendar current) {
		currentDate = current;
		currentWeek = current.getBeginningOfCurrentWeek();
		setDate(currentWeek, current.getEndOfCurrentWeek());
	}
	private void setDate(PersianCalendar begin, PersianCalendar end){
		selectedWeek = begin;
		actionBar.setTitle(begin.toFullString() , end.toFullString() + "  -", 18f, 1);
	}
	
	/**
	 * Only selectedWeek moves while currentDate stays put, so today's marker returns when the user
	 * steps back to that week (next-week mirrors this).
	 */
	private void onPreviousWeekClick() {
		PersianCalendar[] newDate = this.selectedWeek.getPreviousWeek();
		setDate(newDate[0], newDate[1]);
		Refresh();
	}
	private void onNextWeekClick() {
		PersianCalendar[] newDate = this.selectedWeek.getNextWeek();
		setDate(newDate[0], newDate[1]);
		Refresh();
	}
	/**
	 * The clicked position is the day offset from the week start, counted from a clone of
	 * selectedWeek. For example, position 3 calls getNextDay three times to reach the fourth day.
	 */
	private void onDaysClick(int days) {
		PersianCalendar dayCount = this.selectedWeek.Clone();
		for(int i = 0; i < days; i++) {
			dayCount = dayCount.getNextDay();
		}
		TransactionsListItem pattern = new TransactionsListItem();
		pattern.setAccountName(accountName);
		pattern.setDate(dayCount);
		// With a type of -1 no type is set, so the transactions screen shows both income and
		// expense totals; mode 0 gives it day-by-day navigation.
		pattern.setTransType(-1);
		byte[] data = Serialization.serializeObject(pattern);
		Intent transActivity = new Intent("ghd.Hesabdar.TRANSACTIONS");
		transActivity.putExtra("pattern", data);
		transActivity.putExtra("activityMode", 0);
		startActivity(transActivity);	
	}

	/**
	 * The back action opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, finishing activities above
	 * an existing MainActivity.
	 */
	public static Intent createIntent(Context context) {
	    Intent i = new Intent(context, MainActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    return i;
	}
	
	private Intent createShareIntent() {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
	    return Intent.createChooser(intent, "Share");
	}
}
