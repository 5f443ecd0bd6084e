/*
 * Shows help topics as a list whose items expand on tap to reveal their text. Titles and texts
 * come from two parallel string arrays, and a boolean array, isExpand, records whether each
 * position is open. A tap flips that flag and the adapter redraws the list from it. The flags are
 * stored in the saved state so open items survive recreation.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class HelpActivity extends Activity 
{
	private String activityName;

	private HelpListAdapter adapter;
	private LayoutInflater mInflater;
	private String[] titles;
	String[] dialogs;

	/**
	 * One flag per title; its length must match titles because getView indexes it by list
	 * position.
	 */
	boolean[] isExpand;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		titles = this.getResources().getStringArray(R.array.titles);
		dialogs = this.getResources().getStringArray(R.array.dialogs);
		// A fresh array starts with every item collapsed; a restored one keeps the user's choices.
		if (savedInstanceState == null) {
			isExpand = new boolean[titles.length];
		} else {
			isExpand = savedInstanceState.getBooleanArray("isExpand");
		}
		
		setContentView(R.layout.help_activity);			
		activityName = this.getResources().getString(R.string.help);		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);				
		actionBar.setTitle(activityName, 22.0F, 1);				
		
		ListView lstHelp = (ListView) findViewById(R.id.list01);
		adapter = new HelpListAdapter(this);
		lstHelp.setAdapter(adapter);
		lstHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.toggle(position);				
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBooleanArray("isExpand", isExpand);
	}
	private class HelpListAdapter extends BaseAdapter 
	{
		/**
		 * Shared by the helper methods below, which act on whichever row getView last bound, so
		 * they are only meaningful while getView is running.
		 */
		HelpViewHolder holder = null;
		
		public HelpListAdapter(Context context) 
		{			
			mInflater = LayoutInflater.from(context);			
		}

		@Override
		public int getCount() 
		{
			return titles.length;
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{				
				// New rows get their fonts set once and cache their child views in a holder tag,
				// so recycled rows skip the lookups.
				convertView = mInflater.inflate(R.layout.help_item, null);
				holder = new HelpViewHolder();
				holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
				holder.txtTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
				holder.txtDialog = (TextView) convertView.findViewById(R.id.txt_dialog);
				holder.txtDialog.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));				
				convertView.setTag(holder);				
			} 
			else 
			{
				holder = (HelpViewHolder) convertView.getTag();				
			}
			setTitle(titles[position]);
			// Text is only filled in for expanded items; a collapsed row keeps whatever text it
			// had, hidden by setExpanded.
			if(isExpand[position])
			{
				// dialogs must have at least as many entries as titles, since both are indexed by
				// the same position.
				setDialog(dialogs[position]);
			}
			setExpanded(isExpand[position]);
			return convertView;
		}
		
		public void setTitle(String title)
		{
			holder.txtTitle.setText(title);
		}
		
		public void setDialog(String words)
		{
			holder.txtDialog.setText(words);
		}
		public void setExpanded(boolean expanded)
		{
			if(expanded)
			{
				// Open items use a white background and collapsed ones the help_item colour; the
				// text view is shown only when open.
				holder.llItem.setBackgroundColor(getResources().getColor(R.color.white));
			}
			else
			{
				holder.llItem.setBackgroundColor(getResources().getColor(R.color.help_item));
			}
			holder.txtDialog.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
		
		public void toggle(int position)
		{
			isExpand[position] = !isExpand[position];
			// notifyDataSetChanged makes the list call getView again, which rebuilds the rows from
			// the updated flags.
			notifyDataSetChanged();
		}
		
		class HelpViewHolder
		{
			LinearLayout llItem;
			TextView txtTitle;
			TextView txtDialog;
		}
	}
}
