/*
 * Presents a fixed menu of settings where the row position picks the action: backup, restore,
 * password, money unit, expense categories or income categories. Backup touches the database
 * through DatabaseHelper only after checkMemoryState reports status 0 or 1, and restore opens
 * another activity by intent action. The chosen money unit is written through SettingHelper and
 * also copied into PersianPrice.theUnit. Both category rows open the same categories screen, told
 * apart by the activityMode extra.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hapc.Hesabdar.MessageBox.DialogResult;
import hapc.Hesabdar.MessageBox.MessageBoxButtons;
import hapc.Hesabdar.MessageBox.OnMessageBoxResultListener;

import java.io.IOException;

public class SettingsActivity extends Activity{
	
	private String activityName;	
	/**
	 * Holds the text view of whichever row getView handled last. Each call reassigns it before
	 * use, so it carries nothing between rows.
	 */
	private TextView item;
	private String[] items;
	private ListView lstSettings;
	private LayoutInflater inflater;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      setContentView(R.layout.settings_activity);
              
      activityName = getResources().getString(R.string.settings);
      
      // The order of this array is the order of the switch cases in the click handler. Inserting
      // or reordering an entry means moving its case as well.
      items = new String[] { getResources().getString(R.string.backup)
    		  , getResources().getString(R.string.restore)
    		  , getResources().getString(R.string.password)
    		  , getResources().getString(R.string.money_unit)
    		  , getResources().getString(R.string.category_expenses)
    		  , getResources().getString(R.string.category_incomes)
      };
      
      ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);  
      actionBar.setTitle(activityName, 22, Gravity.CENTER_HORIZONTAL);
      
      //create list view of activity
      lstSettings = (ListView)findViewById(R.id.list01);
      inflater = LayoutInflater.from(this);
      
      lstSettings.setAdapter(new ListAdapter() {
    		
    		public int getCount() {
    			return items.length;
    		}

    		public Object getItem(int index) {
    			return items[index];
    		}

    		public long getItemId(int index) {
    			return index;
    		}

    		public int getItemViewType(int arg0) {
    			return 0;
    		}

    		// Rows are inflated only when no recycled view is given. The text view is stored as
    		// the row's tag so reuse skips the lookup and the typeface setup, and the label is set
    		// on every call.
    		public View getView(int index, View settingItem, ViewGroup parent) {
    			
    			if(settingItem == null){
    				settingItem = inflater.inflate(R.layout.setting_item, null);
    				item = (TextView)settingItem.findViewById(R.id.setting_name);
    				item.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
    				settingItem.setTag(item);
    			}
    			else {
    				item = (TextView)settingItem.getTag();
    			}
    			
    			item.setText(items[index]);
  
    			return settingItem;
    		}

    		public int getViewTypeCount() {
    			return 1;
    		}

    		public boolean hasStableIds() {
    			return true;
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
      
      /*
		 * bind the onclick event
		 */
		lstSettings.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View v,int pos, long id) {
				switch (pos){
					case 0:
						onBackupClick();
						break;
					case 1:
						onRestoreClick();
						break;
					case 2:
						/*
						 * Show Password Activity
						 */
						SettingsActivity.this.startActivity(new Intent("ghd.Hesabdar.PASSWORD"));
						break;
					case 3:
						/*
						 * Money Unit
						 */
						String[] items = PersianPrice.units;
						ContextMenu unitsMenu = new ContextMenu(SettingsActivity.this, getResources().getString(R.string.money_unit), items);
						unitsMenu.setOnContextMenuItemClickListener(new ContextMenu.OnContextMenuItemClickListener() {
							
							public void onContextMenuItemClick(int position) {
								// The unit is stored one-based: choosing the first entry saves "1"
								// and sets theUnit to 1. The static field is updated along with
								// the saved setting so the running session uses the new unit at
								// once.
								SettingHelper.saveSetting(SettingsActivity.this, SettingHelper.UNIT, String.valueOf(position + 1));
								PersianPrice.theUnit = position + 1;
							}
						});
						unitsMenu.show();
						break;
					case 4:
						/*
						 * Expenses Categories
						 */
						Intent expenseCat = new Intent("ghd.Hesabdar.CATEGORIES");
						// activityMode selects expenses or incomes, and both category rows pass
						// settingMode as true.
						expenseCat.putExtra("activityMode", HesabdarHelper.EXPENSE);
						expenseCat.putExtra("settingMode", true);
						SettingsActivity.this.startActivity(expenseCat);
						break;
					case 5:
						/*
						 * Incomes Categories
						 */
						Intent incomeCat = new Intent("ghd.Hesabdar.CATEGORIES");
						incomeCat.putExtra("activityMode", HesabdarHelper.INCOME);
						incomeCat.putExtra("settingMode", true);
						SettingsActivity.this.startActivity(incomeCat);
						break;
				}
			}
		});
    }
    
    /**
     * Statuses 0 and 1 mean storage is usable and are returned unchanged. -1 shows the no-memory
     * message, and any other value shows the no-access message and is returned as -2. Neither
     * message closes this activity.
     */
    private int checkMemoryState() {
		MessageBox msgBox;
		int res = DatabaseHelper.checkSDCard();					

		if (res == 1 || res == 0) {
			//ok, memory is available
		}else if (res == -1) {
			msgBox = new MessageBox(this, getResources().getString(R.string.no_memory), MessageBoxButtons.OK);
			msgBox.show();
		} else {
			msgBox = new MessageBox(this, getResources().getString(R.string.no_access_memory), MessageBoxButtons.OK);
			msgBox.show();
			res = -2;
		}
		
		return res;
	}
    
    private void onBackupClick(){
    	int res = checkMemoryState();
    	if (res == 0 || res == 1) {
    		//data base is available
    		//get time information			
			PersianCalendar currentDate = PersianCalendar.getNow();
			// The date is captured once and made final, so the value saved as the backup
			// preference is the moment shown in the prompt, not the moment Yes is pressed.
			final String date = currentDate.toString();
			
			MessageBox msg = new MessageBox(this, new StringBuilder().append(getResources().getString(R.string.backup_warning)).append(currentDate.toFullString()).toString(), MessageBoxButtons.YesNo);
			msg.setOnMessageBoxResultListener(new OnMessageBoxResultListener() {
				
				public void onMessageBoxResult(DialogResult result) {
					if (result == DialogResult.Yes) {
						// Storage is checked again after confirmation because the card's state may
						// change while the prompt is open.
						int res = checkMemoryState();
						if (res == 0 || res == 1) {
							//do the backup
							try {
								HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
								// The backup date is written to the preferences before the copy is
								// made, so the date is already updated if backupDataBase then
								// throws.
								hda.updatePreference("PREF_DB_BACKUP", date);
								DatabaseHelper.backupDataBase();
								MessageBox msgBox = new MessageBox(SettingsActivity.this, getResources().getString(R.string.successful_backup), MessageBoxButtons.OK);
								msgBox.show();
							} catch (IOException e) {
								e.printStackTrace();
								MessageBox msgBox = new MessageBox(SettingsActivity.this, getResources().getString(R.string.backup_error), MessageBoxButtons.OK);
								msgBox.show();
							}
						}
					}
				}
			});
			msg.show();
		}
    }
    
    private void onRestoreClick(){
    	//Show Restore activity
    	SettingsActivity.this.startActivity(new Intent("ghd.Hesabdar.RESTORE"));
    }
}
