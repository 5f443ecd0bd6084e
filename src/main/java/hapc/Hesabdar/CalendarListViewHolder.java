/*
 * Holds one calendar row's child views so the adapter finds them once.
 */
package hapc.Hesabdar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class CalendarListViewHolder {
	TextView txtIncome;
	TextView txtExpense;
	TextView txtTitle;
	LinearLayout tblItem;
	View currentDate;	
}
