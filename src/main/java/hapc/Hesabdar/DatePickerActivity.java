/*
 * Lets the user step a Persian date up or down by year, month or day, and hands the chosen date
 * back to the calling activity. onCreate seeds one PersianCalendar, newDate, from saved state or
 * from the launching intent. Every arrow button changes that object, and updateTexts then redraws
 * all labels from it. onSaveInstanceState writes newDate's fields under the keys onCreate reads,
 * so a recreated activity resumes the edited date.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DatePickerActivity extends Activity implements android.view.View.OnClickListener 
{
	String[] month_names;

	private int year;
	private int month;
	private int day;
	
	TextView txtYear, txtMonth, txtDay, txtDayOfWeek, txtDate;
	View btnAddYear, btnAddMonth, btnAddDay;
	View btnSubtractYear, btnSubtractMonth, btnSubtractDay;
	Button btnCancel, btnSet;

	/**
	 * The single date being edited. All buttons act on it and every label is drawn from it, so it
	 * must be assigned before updateTexts runs.
	 */
	PersianCalendar newDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_picker_activity);
		
		txtDate = (TextView) findViewById(R.id.date_picker_date);		
		txtDate.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		txtDayOfWeek = (TextView) findViewById(R.id.day_of_week);
		txtDayOfWeek.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		btnAddYear = findViewById(R.id.add_year);
		btnAddYear.setOnClickListener(this);
		btnAddMonth = findViewById(R.id.add_month);
		btnAddMonth.setOnClickListener(this);
		btnAddDay = findViewById(R.id.add_day);
		btnAddDay.setOnClickListener(this);

		txtYear = (TextView) findViewById(R.id.date_picker_year);
		txtYear.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		txtMonth = (TextView) findViewById(R.id.date_picker_month);
		txtMonth.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		txtDay = (TextView) findViewById(R.id.date_picker_day);
		txtDay.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		

		btnSubtractYear = findViewById(R.id.subtract_year);		
		btnSubtractYear.setOnClickListener(this);
		btnSubtractMonth = findViewById(R.id.subtract_month);
		btnSubtractMonth.setOnClickListener(this);
		btnSubtractDay = findViewById(R.id.subtract_day);
		btnSubtractDay.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.date_picker_cancel);
		btnCancel.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnCancel.setText(getResources().getString(R.string.cancel));
		btnCancel.setOnClickListener(this);
		
		
		btnSet = (Button) findViewById(R.id.date_picker_set);
		btnSet.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnSet.setText(getResources().getString(R.string.ok));
		btnSet.setOnClickListener(this);
		
		// A non-null bundle means the activity is being recreated, so the date saved in
		// onSaveInstanceState wins over the intent's original values; getInt returns 0 for any
		// absent key.
		if (savedInstanceState != null) 
		{
			year = savedInstanceState.getInt("year");
			month = savedInstanceState.getInt("month");
			day = savedInstanceState.getInt("day");
		} else 
		{
			// On a fresh start the launching intent must carry extras, since getExtras is
			// dereferenced directly.
			year = getIntent().getExtras().getInt("year");
			month = getIntent().getExtras().getInt("month");
			day = getIntent().getExtras().getInt("day");
		}
		
		try {
			newDate = new PersianCalendar(year, month, day, 1);
		} catch (PersianDateException e) {
			e.printStackTrace();
			// A date the calendar rejects starts the picker at today
			newDate = PersianCalendar.getNow();
		}
		updateTexts();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putInt("year", newDate.getYear());
		outState.putInt("month", newDate.getMonth());
		outState.putInt("day", newDate.getDayOfMonth());
	}

	/**
	 * Redraws every label from newDate, so each change needs only one call here to keep year,
	 * month name, day, weekday and full date in step.
	 */
	private void updateTexts() 
	{
		txtYear.setText(String.valueOf(newDate.getYear()));
		txtMonth.setText(String.valueOf(newDate.getMonthName()));
		txtDay.setText(String.valueOf(newDate.getDayOfMonth()));
		txtDayOfWeek.setText(String.valueOf(newDate.getDayOfWeekName()));
		txtDate.setText(String.valueOf(newDate.toFullString()));
	}


	@Override
	public void onClick(View v) 
	{
		// Views are matched by identity against the fields set in onCreate; a click from any other
		// view falls through with no effect.
		if (v == btnCancel) 
		{
			// Finishing without setResult leaves the caller with the default cancelled result and
			// no date.
			finish();
		} 
		else if (v == btnSet) 
		{
			// return new date
			Intent data = new Intent();
			// The caller reads the date back as bytes under the "date" extra and must deserialize
			// them into a PersianCalendar.
			byte[] dateObj = Serialization.serializeObject(newDate);
			data.putExtra("date", dateObj);
			setResult(RESULT_OK, data);
			finish();
		} 
		else if (v == btnAddYear) 
		{
			// Each arrow hands the step to PersianCalendar and then refreshes, so any rollover
			// across month or year ends happens there, not here.
			newDate.addYear();
			updateTexts();
		} 
		else if (v == btnAddMonth) 
		{
			newDate.addMonth();
			updateTexts();
		} 
		else if (v == btnAddDay) 
		{
			newDate.addDay();			
			updateTexts();
		}
		else if (v == btnSubtractYear)
		{
			newDate.subtractYear();
			updateTexts();
		}
		else if (v == btnSubtractMonth)
		{
			newDate.subtractMonth();
			updateTexts();
		}
		else if (v == btnSubtractDay)
		{
			newDate.subtractDay();			
			updateTexts();
		}
		
		
	}
}
