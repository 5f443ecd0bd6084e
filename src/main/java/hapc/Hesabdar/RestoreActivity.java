/*
 * Shows the database backup files returned by DatabaseHelper.getAllDBFiles as a list, one row per
 * file giving its time and date, and lets the user restore or delete a file. onCreate wires the
 * list listeners, then loads and binds the files only if checkMemoryState reports usable storage.
 * Tapping a row stores its position in selectedFileIndex and asks for confirmation before
 * DatabaseHelper.restoreDataBase runs on that file's name. A long press offers a delete item;
 * after a second confirmation it calls DatabaseHelper.deleteRestorePoint and reloads the list
 * through GetItems followed by Refresh.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hapc.Hesabdar.ContextMenu.OnContextMenuItemClickListener;
import hapc.Hesabdar.MessageBox.DialogResult;
import hapc.Hesabdar.MessageBox.MessageBoxButtons;
import hapc.Hesabdar.MessageBox.OnMessageBoxResultListener;

import java.io.IOException;
import java.util.ArrayList;

public class RestoreActivity extends Activity {
	private String activityName;
	private LayoutInflater inflater;
	/**
	 * Starts empty so the adapter has something to count even when loading fails. GetItems
	 * replaces the whole list rather than adding to it.
	 */
	private ArrayList<FileInfo> dbFiles = new ArrayList<FileInfo>();	
	private ListView lstFiles;
	/**
	 * Position of the row last tapped or long-pressed. The dialog callbacks read it later, so it
	 * indexes dbFiles as it stood when the row was chosen.
	 */
	private int selectedFileIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_activity);
		
		activityName = getResources().getString(R.string.restore_data);
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);  
        actionBar.setTitle(activityName, 22, Gravity.CENTER_HORIZONTAL);
		
		//create list view of activity
		lstFiles = (ListView)findViewById(R.id.list01);
		/*
		 * bind the onclick event
		 */
		lstFiles.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View v,int pos, long id) {
				selectedFileIndex = pos;
				onFileClick();
			}
			
		});		
		lstFiles.setOnItemLongClickListener(new OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				selectedFileIndex = pos;
				onFileLongClick();
				// Returning true consumes the long press, so the plain click handler does not also
				// run for the same touch.
				return true;
			}
			
		});
		
		
		// Only statuses 0 and 1 load the files. For any other status checkMemoryState has already
		// shown a message whose OK closes the activity, and the list stays without an adapter.
		int res = checkMemoryState();
		if (res == 0 || res == 1) {
			//data base is available, get items
			GetItems();
			
			//refresh list
		    Refresh();
		}
		
	}
	
	private void Refresh(){
		
    	// Each call installs a new adapter instead of notifying the old one, since this adapter
    	// keeps no data-set observers. That is how a reload after a deletion reaches the screen.
    	inflater = LayoutInflater.from(this);
		
		lstFiles.setAdapter(new ListAdapter() {
			
			public int getCount() {
				return dbFiles.size();
			}

			public Object getItem(int index) {
				return dbFiles.get(index);
			}

			public long getItemId(int index) {
				return 0;
			}

			public int getItemViewType(int arg0) {
				return 0;
			}

			private class RestoreItemHolder {
				TextView txtTime;
				TextView txtDay;
				TextView txtMonth;
				TextView txtYear;
				
			}
			
			public View getView(int index, View item, ViewGroup parent) {
				RestoreItemHolder holder = null;
				
				if(item == null){
					// A new row is inflated only when the list offers no recycled view. The holder
					// then caches the four text views and sets their typeface once, and later
					// reuse just fetches the holder from the tag.
					item = inflater.inflate(R.layout.restore_item, null);
					holder = new RestoreItemHolder();
					holder.txtTime = (TextView)item.findViewById(R.id.txt_time);
					holder.txtTime.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
					holder.txtYear = (TextView)item.findViewById(R.id.txt_date_year);
					holder.txtYear.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
					holder.txtMonth = (TextView)item.findViewById(R.id.txt_date_month);
					holder.txtMonth.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
					holder.txtDay = (TextView)item.findViewById(R.id.txt_date_day);
					holder.txtDay.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
					item.setTag(holder);
				}
				else {
					holder = (RestoreItemHolder)item.getTag();
				}
				
				// The fields are rewritten on every call because a recycled row still shows the
				// values of the file it last displayed.
				String time = dbFiles.get(index).getTime();
				String year = String.valueOf(dbFiles.get(index).getDate().getYear());
				String month = dbFiles.get(index).getDate().getMonthName();
				String day = String.valueOf(dbFiles.get(index).getDate().getDayOfMonth());
								
				holder.txtTime.setText(time);
				holder.txtYear.setText(year);
				holder.txtMonth.setText(month);
				holder.txtDay.setText(day);

				return item;
			}

			public int getViewTypeCount() {
				return 1;
			}

			public boolean hasStableIds() {
				return false;
			}

			public boolean isEmpty() {
				return false;
			}

			public void registerDataSetObserver(DataSetObserver arg0) {
			}

			public void unregisterDataSetObserver(DataSetObserver arg0) {
			}

			public boolean areAllItemsEnabled() {
				return true;
			}

			public boolean isEnabled(int index) {
				return true;
			}
		});
    }

	/**
	 * On IOException dbFiles keeps whatever it held before, which is an empty list on the first call.
	 */
	private void GetItems(){
		try {
			dbFiles = DatabaseHelper.getAllDBFiles();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private int checkMemoryState() {
		MessageBox msgBox;
		// Statuses 0 and 1 pass through unchanged. -1 shows the no-memory message and any other
		// value shows the no-access message, and either message closes the activity when OK is
		// chosen.
		int res = DatabaseHelper.checkSDCard();					

		if (res == 1 || res == 0) {
			//ok, memory is available
		}else if (res == -1) {
			msgBox = new MessageBox(this, getResources().getString(R.string.no_memory), MessageBoxButtons.OK);
			msgBox.setOnMessageBoxResultListener(new OnMessageBoxResultListener() {
				
				public void onMessageBoxResult(DialogResult result) {
					if (result == DialogResult.OK) {
						RestoreActivity.this.finish();
					}
				}
			});
			msgBox.show();
		} else {
			msgBox = new MessageBox(this, getResources().getString(R.string.no_access_memory), MessageBoxButtons.OK);
			msgBox.setOnMessageBoxResultListener(new OnMessageBoxResultListener() {
				
				public void onMessageBoxResult(DialogResult result) {
					if (result == DialogResult.OK) {
						RestoreActivity.this.finish();
					}
				}
			});
			msgBox.show();
			// Every unrecognised status is reported as -2, so callers only ever see 0, 1, -1 or
			// -2; for example a status of 3 returns -2.
			res = -2;
		}
		
		return res;
	}
	
	private void onFileClick(){
		MessageBox msg = new MessageBox(this, getResources().getString(R.string.restore_warning), MessageBoxButtons.YesNo);
		msg.setOnMessageBoxResultListener(new OnMessageBoxResultListener() {
			
			public void onMessageBoxResult(DialogResult result) {
				if (result == DialogResult.Yes) {
					// Storage is checked again after the user confirms, because its state may have
					// changed while the dialog was open. A failed check shows its message instead
					// of restoring.
					int res = checkMemoryState();
					if (res == 0 || res == 1) {
						try {
							// The file name is taken from the entry at selectedFileIndex at the
							// moment Yes is pressed. An IOException from the restore is caught
							// below and shown as the restore error message.
							DatabaseHelper.restoreDataBase(dbFiles.get(selectedFileIndex).getName());
							MessageBox msgBox = new MessageBox(RestoreActivity.this, getResources().getString(R.string.successful_restore), MessageBoxButtons.OK);
							msgBox.show();
						} catch (IOException e) {
							e.printStackTrace();
							MessageBox msgBox = new MessageBox(RestoreActivity.this, getResources().getString(R.string.restore_error), MessageBoxButtons.OK);
							msgBox.show();
						}
					}					
				}
			}
		});
		msg.show();
	}
	
	private void onFileLongClick(){		
		// The menu title joins the file's time and full date with " - ".
		String title = new StringBuilder().append(dbFiles.get(selectedFileIndex).getTime()).append(" - ").append(dbFiles.get(selectedFileIndex).getDate().toFullString()).toString();
		String[] items = new String[]{getResources().getString(R.string.delete)};
		ContextMenu cm = new ContextMenu(RestoreActivity.this, title, items);
		cm.setOnContextMenuItemClickListener(new OnContextMenuItemClickListener() {
			public void onContextMenuItemClick(int position) {
				switch (position) {
					// The menu holds a single item, so position 0 is always delete.
					case 0:
						MessageBox msg = new MessageBox(RestoreActivity.this, getResources().getString(R.string.item_delete), MessageBoxButtons.YesNo);
						msg.setOnMessageBoxResultListener(new OnMessageBoxResultListener() {
							
							public void onMessageBoxResult(DialogResult result) {
								if (result == DialogResult.Yes) {
									// On success the files are reloaded and a new adapter is bound
									// so the deleted row disappears. On failure the list is left
									// as it was and an error message is shown.
									boolean res = DatabaseHelper.deleteRestorePoint(dbFiles.get(selectedFileIndex).getName());
									if (res) {
										GetItems();
										Refresh();
									}
									else {
										MessageBox msgBox = new MessageBox(RestoreActivity.this, getResources().getString(R.string.delete_error), MessageBoxButtons.OK);
										msgBox.show();
									}
								}
							}
						});
						msg.show();
						break;
				}
			}
		});
		cm.show();
	}
}
