/*
 * Shows one month of a Persian calendar as a list of days with each day's amounts for one account,
 * read from the database in the current unit. onCreate reads the account and a date from the
 * intent and reduces that date to the start of its month. The action bar arrows step through
 * months; each step goes through setDate, which updates the title, and then Refresh, which
 * rebuilds the list adapter. Tapping a day opens the transactions screen filtered to that account
 * and date. The shown month survives recreation as serialized bytes, and onResume reloads when a
 * shared update flag is set.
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

public class MonthlyCalendarActivity extends Activity {
	private ListView lstMonth;
	/**
	 * setInitialDate sets this to the first day of a month. GetItems compares its toString with
	 * the start of today's month to find today's row, so it should stay a month start.
	 */
	private PersianCalendar selectedMonth;
	private PersianCalendar currentDate;
	
	private int currentUnit, year, month, day;
	private String accountName;

	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity);
		
		accountName = getIntent().getStringExtra("accountName");
		// Captured once here; later refreshes keep this unit even if PersianPrice.theUnit changes.
		currentUnit = PersianPrice.theUnit;
		year = getIntent().getExtras().getInt("year");
		month = getIntent().getExtras().getInt("month");
		day = getIntent().getExtras().getInt("day");

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new ActionBar.IntentAction(this,
				createIntent(this), R.drawable.ic_action_back));
		ActionBar.Action shareAction = new ActionBar.IntentAction(this,
				createShareIntent(), R.drawable.ic_action_forward);
		actionBar.addAction(shareAction);
		actionBar
				.setOnActionBarLeftButtonClickListener(new ActionBar.OnActionBarClickListener() {
					@Override
					public void onActionBarClick(View v) {
						onPreviousMonthClick();
					}
				});
		actionBar
				.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener() {
					@Override
					public void onActionBarClick(View v) {
						onNextMonthClick();
					}
				});

		try {
			// The intent date is reduced to the start of its month, and today is recorded as
			// currentDate for highlighting.
			setInitialDate(new PersianCalendar(year, month, day, 1));
		} catch (PersianDateException e1) {
			e1.printStackTrace();
		}

		lstMonth = (ListView) findViewById(R.id.list01);
		lstMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onDaysClick(position);
			}
		});
		
		// A saved month overrides the intent date, so after recreation the list shows the month
		// the user last moved to.
		if (savedInstanceState != null) {
			byte[] selectedMonthData = savedInstanceState
					.getByteArray("selected_month");
			selectedMonth = (PersianCalendar) Serialization.deserializeObject(selectedMonthData);
			setDate(selectedMonth);
		}

		Refresh();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		byte[] selectedMonthData = Serialization.serializeObject(selectedMonth);
		outState.putByteArray("selected_month", selectedMonthData);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Bit 0x40 of either shared update flag triggers a reload. The mask 0xffbf then clears
        // that bit in both flags and keeps the others in the low 16 bits.
        if ((HesabdarDatabaseAdapter.isAccountUpdated & 0x40) == 0x40
        		|| (HesabdarDatabaseAdapter.isTransactionUpdated & 0x40) == 0x40) {
			Refresh();
			HesabdarDatabaseAdapter.isAccountUpdated &= 0xffbf;
			HesabdarDatabaseAdapter.isTransactionUpdated &= 0xffbf;
		}
	}

	private ArrayList<CalendarData> GetItems() {
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(
				getBaseContext());
		ArrayList<CalendarData> amountsList = hda.GetAmounts(accountName,
				selectedMonth, selectedMonth.getEndOfCurrentMonth(),
				currentUnit);

        int current_day_of_month;
		// Example: if today is the 12th and the shown month is the current one, the index is 11,
		// so the row labelled 12 is marked. For any other month the index is -1, which matches no
		// row.
		if (currentDate.getBeginningOfCurrentMonth().toString()
				.equals(selectedMonth.toString()))
			current_day_of_month = currentDate.getDayOfMonth() - 1;
		else
			current_day_of_month = -1;
		
		// This loop expects GetAmounts to return at least one entry per day of the month. Each
		// row's name becomes its day number, starting from 1.
		int days = selectedMonth.getCurrentMonthLength();
		for (int i = 0; i < days; i++) {
            amountsList.get(i).setName(Integer.toString(i + 1));
			if (i == current_day_of_month)
                amountsList.get(i).setCurrentDate(0);
		}

		return amountsList;
	}

	// Refresh list
	private void Refresh() {
		lstMonth.setAdapter(new CalendarListAdapter(this, GetItems()));
	}

	private void setInitialDate(PersianCalendar _date) {
		currentDate = PersianCalendar.getNow();
		selectedMonth = _date.getBeginningOfCurrentMonth();
		setDate(selectedMonth);
	}

	private void setDate(PersianCalendar _date) {
		selectedMonth = _date;
		actionBar.setTitle(_date.getMonthName(),
				String.valueOf(_date.getYear()), 22, 1);
	}

	private void onPreviousMonthClick() {
		PersianCalendar result = selectedMonth.getPreviousMonth();
		setDate(result);
		this.Refresh();
	}

	private void onNextMonthClick() {
		PersianCalendar result = selectedMonth.getNextMonth();
		setDate(result);
		this.Refresh();
	}
	
	private void onDaysClick(int day) {
		// The clone keeps selectedMonth at its month start while the copy is moved to the tapped
		// day. List position 0 is day 1.
		PersianCalendar date = selectedMonth.Clone();
		date.setDayOfMonth(day+1);
		
		TransactionsListItem pattern = new TransactionsListItem();
		pattern.setAccountName(accountName);
		pattern.setDate(date);
		pattern.setTransType(-1);		
		byte[] data = Serialization.serializeObject(pattern);
		
		// The filter pattern travels as serialized bytes under "pattern", with activityMode 0, to
		// the activity registered for this action string.
		Intent activity = new Intent("ghd.Hesabdar.TRANSACTIONS");
		activity.putExtra("pattern", data);
		activity.putExtra("activityMode", 0);
		startActivity(activity);
	}

	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		// CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
		// stacking another copy on top.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	private Intent createShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
		// Wrapped in a chooser so the user picks the target app each time.
		return Intent.createChooser(intent, "Share");
	}

}
