/*
 * Adapts a list of TransactionsListItem for a ListView with two row kinds, date headers and
 * transactions. The constructor inserts header items, marked by id -10, into the caller's list at
 * the indices held in the static distinctDatesIndex, so the caller's list and the ListView
 * positions stay in step. Header rows are disabled, and getView inflates and caches views per row
 * kind through TransactionsListViewHolder.
 */
package hapc.Hesabdar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TransactionsListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TransactionsListItem> searchArrayList;
	private LayoutInflater mInflater;
	/**
	 * The caller sets this before construction; each entry is a list index where a new date
	 * begins, and the insert loop assumes the indices ascend.
	 */
	public static ArrayList <Integer> distinctDatesIndex;
	private final int TYPE_TRANSACTION = 0;
	private final int TYPE_DATE = 1;
	
	public TransactionsListAdapter(Context contextIn, ArrayList<TransactionsListItem> results) 
	{
		this.context = contextIn;
		// The list is kept by reference, so header insertions are visible to whoever else holds
		// it.
		searchArrayList = results;
		mInflater = LayoutInflater.from(contextIn);
		// insert a date header item before each index where a new date begins
		int loopCount = distinctDatesIndex.size();
		// Inserts from the last index backwards so that earlier indices stay valid. With indices
		// [0, 3] on five items, inserting at 3 and then at 0 puts headers before the original
		// items 0 and 3. Going forwards, the first insert would shift item 3 to position 4, and
		// the second header would land one row early.
		for(int i = loopCount; i > 0; i--){
			int index = distinctDatesIndex.get(i - 1);
			TransactionsListItem justDate = new TransactionsListItem();
			// -10 is the marker getItemViewType checks to recognise header rows; each header
			// copies the date of the item it precedes.
			justDate.setId(-10);
			justDate.setDate(searchArrayList.get(index).getDate());
			searchArrayList.add(index, justDate);
		}
	}
	@Override
	public int getViewTypeCount() {
	    // Two types let the ListView recycle header views only for headers and transaction views
	    // only for transactions, so a recycled view's holder has the fields its type needs.
	    return 2;
	}
	@Override
	public int getItemViewType(int position) {
	    return searchArrayList.get(position).getId() == -10 ? TYPE_DATE : TYPE_TRANSACTION;
	}
	@Override
	public int getCount() {
		return searchArrayList.size();
	}
	@Override
	public boolean areAllItemsEnabled() {
	    // Together with isEnabled, this makes header rows unselectable and unclickable.
	    return false;
	}
	@Override
	public boolean isEnabled(int position) {
	    return getItemViewType(position) != TYPE_DATE;
	}
	@Override
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id; database ids are read from the items themselves.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		TransactionsListViewHolder holder;
		// New views are inflated by row kind and get their holder stored as the tag; recycled
		// views reuse that tag.
		if (convertView == null) {
			holder = new TransactionsListViewHolder();
			
			if(getItemViewType(position) == TYPE_DATE) {
				convertView = mInflater.inflate(R.layout.transaction_date_item, null);
				holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
				holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
				holder.txtDate.setTypeface(Typefaces.get(context, "BTitrBd"));
			}
			else if(getItemViewType(position) == TYPE_TRANSACTION) {
				convertView = mInflater.inflate(R.layout.transaction_item, null);
				holder.txtCategory = (TextView) convertView.findViewById(R.id.transaction_category);
				holder.txtAmount = (TextView) convertView.findViewById(R.id.transaction_amount);
				holder.txtDescription = (TextView) convertView.findViewById(R.id.transaction_description);
				holder.txtAccountName = (TextView) convertView.findViewById(R.id.transaction_account_name);
				holder.txtCategory.setTypeface(Typefaces.get(context, "BTitrBd"));
				holder.txtAmount.setTypeface(Typefaces.get(context, "BTitrBd"));
				holder.txtDescription.setTypeface(Typefaces.get(context, "BKoodkBd"));
				holder.txtAccountName.setTypeface(Typefaces.get(context, "BKoodkBd"));
			}
			
			convertView.setTag(holder);
		} 
		else 
			holder = (TransactionsListViewHolder) convertView.getTag();
				
		if(getItemViewType(position) == TYPE_DATE) 
		{
			holder.txtDate.setText(searchArrayList.get(position).getDate().toFullString());
		}
		else if(getItemViewType(position) == TYPE_TRANSACTION) 
		{
			// Expense amounts are shown red and income amounts green.
			if(searchArrayList.get(position).getTransType() == HesabdarHelper.EXPENSE)
				holder.txtAmount.setTextColor(Color.rgb(200, 0, 0));
			else if(searchArrayList.get(position).getTransType() == HesabdarHelper.INCOME)
				holder.txtAmount.setTextColor(Color.rgb(50, 140, 0));
			
			holder.txtCategory.setText(searchArrayList.get(position).getTransactionName());			
			holder.txtAmount.setText(searchArrayList.get(position).getAmount().getAmount());
			holder.txtDescription.setText(searchArrayList.get(position).getDescription());
			holder.txtAccountName.setText(searchArrayList.get(position).getAccountName());
		}

		return convertView;
	}
	
}
