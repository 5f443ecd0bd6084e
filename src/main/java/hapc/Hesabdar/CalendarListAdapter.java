package hapc.Hesabdar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter that binds CalendarData rows, each with a title, income and expense, and highlights the
 * current-date row.
 */
public class CalendarListAdapter extends BaseAdapter {
	private ArrayList<CalendarData> dataArrayList;

	private LayoutInflater mInflater;
	private Context context;

	public CalendarListAdapter(Context context, ArrayList<CalendarData> results) {
		this.context = context;
		dataArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return dataArrayList.size();
	}

	public Object getItem(int position) {
		return dataArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unnecessary
		// calls
		// to findViewById() on each row.
		CalendarListViewHolder holder;
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.calendar_item, null);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new CalendarListViewHolder();
			holder.txtIncome = (TextView) convertView.findViewById(R.id.txt_income_amount);
			holder.txtExpense = (TextView) convertView.findViewById(R.id.txt_expense_amount);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.currentDate = convertView
					.findViewById(R.id.pic_current_date_pointer);
			holder.txtIncome.setTypeface(Typefaces.get(context, "BKoodkBd"));
			holder.txtExpense.setTypeface(Typefaces.get(context, "BKoodkBd"));
			holder.txtTitle.setTypeface(Typefaces.get(context, "BTitrBd"));

			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the child
			// views.
			holder = (CalendarListViewHolder) convertView.getTag();
		}

		// Alter row color
		holder.tblItem = (LinearLayout) convertView.findViewById(R.id.ll_calendar_item);
		// Rows alternate backgrounds, starting with alter_selector_2 at position 0. The
		// current-date row's background is then overridden. tblItem is looked up on every bind
		// rather than when the row is first inflated.
		if ((position + 1) % 2 == 0) // Even Number
			holder.tblItem.setBackgroundResource(R.drawable.alter_selector_1);
		else
			// Odd Number
			holder.tblItem.setBackgroundResource(R.drawable.alter_selector_2);

		// Change current date row
		if (dataArrayList.get(position).getCurrentDate() == View.VISIBLE)
			holder.tblItem
					.setBackgroundResource(R.drawable.alter_selector_3);

		holder.txtIncome.setText(dataArrayList.get(position).getIncome());
		holder.txtExpense.setText(dataArrayList.get(position).getExpense());
		holder.txtTitle.setText(dataArrayList.get(position).getName());
		// getCurrentDate returns a View visibility constant. It drives both the pointer's
		// visibility and the highlight above.
		holder.currentDate.setVisibility(dataArrayList
				.get(position).getCurrentDate());
		return convertView;
	}
}
