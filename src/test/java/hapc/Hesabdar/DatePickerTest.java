/*
 * Opens the date picker with a year, month and day in its intent and checks that the step buttons
 * move the shown date. It also checks that set and cancel return what the caller expects. The
 * picked date travels back as a serialized PersianCalendar in the result's date extra.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
	private DatePickerActivity open(int year, int month, int day) {
		Intent intent = new Intent("ghd.Hesabdar.DATEPICKER").putExtra("year", year).putExtra("month", month).putExtra("day", day);
		return Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
	}

	@Test
	public void stepsAndReturnsTheDate() {
		DatePickerActivity picker = open(1405, 9, 26);
		assertEquals("پنجشنبه 26 آذر 1405", text(picker, R.id.date_picker_date));
		// One day forward gives the 27th, one month forward moves from month 9 to 10, and one year
		// back gives 1404, so the stored form reads 14041027.
		tap(picker, R.id.add_day);
		tap(picker, R.id.add_month);
		tap(picker, R.id.subtract_year);
		assertEquals("27", text(picker, R.id.date_picker_day));
		assertEquals("دی", text(picker, R.id.date_picker_month));
		assertEquals("1404", text(picker, R.id.date_picker_year));
		tap(picker, R.id.date_picker_set);
		PersianCalendar picked = (PersianCalendar) Serialization.deserializeObject(
				shadowOf(picker).getResultIntent().getByteArrayExtra("date"));
		assertEquals("14041027", picked.toString());
		assertEquals(picked.getDayOfWeekName(), text(picker, R.id.day_of_week));
	}

	@Test
	public void cancelReturnsNoDate() {
		DatePickerActivity picker = open(1405, 1, 1);
		// A day back from the first day of the year crosses into the last month of the year
		// before.
		tap(picker, R.id.subtract_day);
		assertEquals("اسفند", text(picker, R.id.date_picker_month));
		tap(picker, R.id.date_picker_cancel);
		// Cancel sets RESULT_CANCELED in place of a date.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
