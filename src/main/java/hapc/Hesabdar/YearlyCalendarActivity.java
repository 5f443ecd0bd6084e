/*
 * Shows one account's amounts for a year as a twelve-row month list. The launching intent supplies
 * the account name and a year, month and day. onCreate wires the action bar's left and right
 * buttons to step the year back or forward, then builds the list. Each step, and each resume after
 * a flagged data change, calls Refresh, which queries the database adapter again and swaps in a
 * new list adapter. selectedYear is the shared state: setInitialDate or the saved bundle sets it,
 * setDate changes it, and GetItems and onMonthsClick read it. Tapping a month opens the monthly
 * calendar for that month.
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

public class YearlyCalendarActivity extends Activity {
	private ListView lstYear;
	
	private String accountName;
	private int year;
	private int month;
	private int day;
	private int currentUnit;
	private PersianCalendar currentDate;
	private PersianCalendar selectedYear;
	private ActionBar actionBar;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
    	super.onCreate(savedInstanceState);
		
		setContentView(R.layout.calendar_activity);
		accountName = this.getIntent().getStringExtra("accountName");
		// The unit is read once, when the screen is created, and every yearly query reuses it.
		currentUnit = PersianPrice.theUnit;
		year = this.getIntent().getExtras().getInt("year");
		month = this.getIntent().getExtras().getInt("month");
		day = this.getIntent().getExtras().getInt("day");
	
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new ActionBar.IntentAction(this, createIntent(this), R.drawable.ic_action_back));
		ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_forward);
		actionBar.addAction(shareAction);
		actionBar.setOnActionBarLeftButtonClickListener(new ActionBar.OnActionBarClickListener() {
	        @Override
	        public void onActionBarClick(View v) {
	    		onPreviousYearClick();
	        }
	    });
		actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener() {
	        @Override
	        public void onActionBarClick(View v) {
	    		onNextYearClick();
	        }
	    });	 	
		try {
			setInitialDate(new PersianCalendar(year, month,day,1));
		} catch (PersianDateException e) {
			e.printStackTrace();
		}
		lstYear = (ListView) findViewById(R.id.list01);
		
		lstYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int month, long arg3) {
				
					onMonthsClick(month);
			}

		});
		// Runs after setInitialDate, so a recreated screen returns to the year the user had
		// navigated to rather than the year in the intent.
		if (savedInstanceState != null)
        {
            byte[] selectedYearData = savedInstanceState.getByteArray("selected_year");
            selectedYear = (PersianCalendar)Serialization.deserializeObject(selectedYearData);
            setDate(selectedYear);
        }
		
		// Must come after lstYear is looked up and selectedYear is set, since both are used to
		// build the list.
		Refresh();
		
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the navigated year as bytes so onCreate can deserialize it if the activity is
        // recreated.
        byte[] selectedYearData = Serialization.serializeObject(selectedYear);
        outState.putByteArray("selected_year", selectedYearData);
    }
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // Bit 0x80 of each shared flag marks a change this screen has not yet shown; it refreshes
	    // if either flag has it set.
	    if(((HesabdarDatabaseAdapter.isAccountUpdated & 0x80) == 0x80) ||
	    		((HesabdarDatabaseAdapter.isTransactionUpdated & 0x80) == 0x80))
	    {
	    	Refresh();
	    	// Masking with 0xFF7F clears only bit 0x80 and leaves the other bits of the flag
	    	// untouched.
	    	HesabdarDatabaseAdapter.isAccountUpdated = (short) (HesabdarDatabaseAdapter.isAccountUpdated & 0xFF7F);
	    	HesabdarDatabaseAdapter.isTransactionUpdated = (short) (HesabdarDatabaseAdapter.isTransactionUpdated & 0xFF7F);
	    }
	     
	}

	private ArrayList<CalendarData> GetItems()
	{
		ArrayList<CalendarData> pData = new ArrayList<CalendarData>();
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
		pData = hda.GetYearlyAmounts(accountName, selectedYear, currentUnit);
		// getMonth is 1-based while list positions are 0-based, so month 3 maps to index 2.
		int current_month = currentDate.getMonth() - 1;

		// Assumes GetYearlyAmounts returns at least twelve entries, one for each month in order.
		for(int i = 0; i < 12; i++)
		{
			pData.get(i).setName(PersianCalendar.persianMonths[i]);
			// The current month is marked only while the selected year is today's year.
			if(i == current_month && currentDate.getYear() == selectedYear.getYear())
				pData.get(i).setCurrentDate(0);
		}
		
		return pData;
	}
	
	private void Refresh()
	{
		lstYear.setAdapter(new CalendarListAdapter(this, GetItems()));
	}
	private void setInitialDate(PersianCalendar _date)
	{
		// currentDate holds today and is used only for the highlight in GetItems.
		currentDate = PersianCalendar.getNow();
		selectedYear = _date.getBeginningOfCurrentYear();
		setDate(selectedYear);
	}
	private void setDate(PersianCalendar _date)
	{
		selectedYear = _date;
		// The title combines the localized word for year with the year number.
		actionBar.setTitle(getResources().getString(R.string.year), String.valueOf(_date.getYear()), (float) 22, 1);
	}
	
	private void onPreviousYearClick() {
		PersianCalendar result = selectedYear.getPreviousYear();
		setDate(result);
		Refresh();
	}
	private void onNextYearClick() {
		PersianCalendar result = selectedYear.getNextYear();
		setDate(result);
		Refresh();
	}
	private void onMonthsClick(int month)
	{

        Intent data = new Intent("ghd.Hesabdar.MONTHLYCALENDAR");
        data.putExtra("accountName", accountName);
		data.putExtra("year", selectedYear.getYear());
		// Converts the 0-based row position to a 1-based month, so tapping the fourth row sends 4.
		data.putExtra("month", month + 1);
		data.putExtra("day", selectedYear.getDayOfMonth());
		data.putExtra("transType", -1);
		startActivity(data);
	}

    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
        return Intent.createChooser(shareIntent, "Share");
    }

    /** Creates an intent to launch the main Activity in the root activity task. */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
