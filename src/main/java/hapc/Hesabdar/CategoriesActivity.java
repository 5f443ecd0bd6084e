/*
 * Shows the categories of one transaction type as an expandable list of groups and subgroups. It
 * works either as a picker that returns the chosen category to its caller or, in setting mode, as
 * an editor. onCreate reads the mode extras, wires the action bar and the list listeners, then
 * loads the lists with GetItems and binds them with Refresh; onResume repeats that pair when a
 * shared update flag is set. Long clicks store the pressed positions in fields that the context
 * menu and delete dialogs read later. Adding and editing are handed to the NEWCATEGORY activity
 * through intent extras.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import java.util.ArrayList;

public class CategoriesActivity extends Activity {

	/**
	 * Transaction type from the activityMode extra, compared with HesabdarHelper.EXPENSE and
	 * INCOME and passed on to the database, the adapter and every editor intent.
	 */
	private int transaction_type;
	/**
	 * Group and child index of the last long-pressed row; childPos is -1 when a group row was
	 * pressed. The menu and delete callbacks read these after the press, so they must not change
	 * until the dialog closes.
	 */
	private int groupPos;
	private int childPos;
	/**
	 * When true, taps only expand or collapse rows and never finish the activity with a result.
	 */
	private boolean settingMode;
	/**
	 * Group names, and at the same index in children each group's subgroup names; GetItems
	 * replaces both lists.
	 */
	private ArrayList<String> groups;
	private ArrayList<ArrayList<String>> children;
	private ActionBar actionBar;
	private ExpandableListView expLstCategories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories_activity);

		// Both extras fall back to defaults when absent: type 0 and picker mode.
		transaction_type = getIntent().getIntExtra("activityMode", 0);
		settingMode = getIntent().getBooleanExtra("settingMode", false);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		ActionBar.Action shareAction = new ActionBar.IntentAction(this,
				createShareIntent(), R.drawable.ic_action_add);
		actionBar.addAction(shareAction);
		// The right button opens the editor to add a top-level group: action 0 means add,
		// groupChild 0 means a group, and both names are null.
		actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener() {

			public void onActionBarClick(View v) {
				String cat = null;
				String sub = null;
				Intent newCat = new Intent("ghd.Hesabdar.NEWCATEGORY");
				newCat.putExtra("activityMode", transaction_type);
				newCat.putExtra("action", 0); // add new group/sub.
				newCat.putExtra("groupChild", 0);
				newCat.putExtra("category", cat);
				newCat.putExtra("subcategory", sub);
				startActivity(newCat);
			}
		});

		expLstCategories = (ExpandableListView) findViewById(R.id.list1);
		expLstCategories.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// In picker mode a group with no subgroups is itself a valid choice, returned with an
			// empty subcategory. Returning false lets the list still expand or collapse groups
			// that do have children.
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (!settingMode) {
					if (children.get(groupPosition).size() == 0) {
						Intent data = new Intent();
						data.putExtra("category", groups.get(groupPosition));
						data.putExtra("subcategory", "");
						setResult(RESULT_OK, data);
						finish();
					}
				}
				return false;
			}
		});

		expLstCategories.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// Returns the group name and the tapped subgroup name to the caller and closes, unless
			// in setting mode.
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (!settingMode) {
					Intent data = new Intent();
					data.putExtra("category", groups.get(groupPosition));
					data.putExtra("subcategory",
							children.get(groupPosition).get(childPosition));
					setResult(RESULT_OK, data);
					finish();
				}
				return false;
			}
		});

		expLstCategories
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					// The id is unpacked as a packed list position; getPackedPositionChild yields
					// -1 for a group row, which onCategoryItemLongClick uses to choose the menu.
					// Returning true consumes the press.
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						groupPos = ExpandableListView
								.getPackedPositionGroup(id);
						childPos = ExpandableListView
								.getPackedPositionChild(id);
						onCategoryItemLongClick();
						return true;
					}
				});

		if (transaction_type == HesabdarHelper.EXPENSE) { // if this is an expense category
			setTitle(getResources().getString(R.string.category_expenses));
		} else if (transaction_type == HesabdarHelper.INCOME) { // if this is an income category
			setTitle(getResources().getString(R.string.category_incomes));
		}

		// Refresh category list
		GetItems();
		// GetItems must run before Refresh, because the adapter keeps the lists it is given.
		Refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Bit 0x0010 of the shared flag marks changed categories. Example: 0x0011 ANDed with
		// 0x0010 gives 0x0010, so the lists reload, and the AND with 0xffef then clears that bit,
		// leaving 0x0001.
		if ((HesabdarDatabaseAdapter.isCategoryUpdated & 0x0010) == 0x0010) {
			GetItems();
			Refresh();
			// Turn off isCategoryUpdated flag
			HesabdarDatabaseAdapter.isCategoryUpdated &= 0xffef;
		}
	}

	/**
	 * Read categories and sub categories from database
	 */
	private void GetItems() {
		// Fills the two fresh lists in place through the database adapter, filtered by the
		// transaction type.
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(
				getBaseContext());
		groups = new ArrayList<String>();
		children = new ArrayList<ArrayList<String>>();
		hda.GetSubCategories(groups, children, transaction_type);
	}

	/**
	 * Refresh ExpandableList View
	 */
	private void Refresh() {
		// A new adapter is set each time instead of notifying the old one, since GetItems replaces
		// the list objects.
		expLstCategories.setAdapter(new CategoryListAdapter(this, groups,
				children, transaction_type));
	}

	/**
	 * Set title of this activity
	 */
	private void setTitle(String value) {
		// Calls with a String resolve to this overload, so the title goes to the custom action bar
		// with the fixed arguments 22.0F and 5.
		actionBar.setTitle(value, 22.0F, 5);
	}

	/**
	 * Show ListView item long click context Menu
	 */
	private void onCategoryItemLongClick() {

		ContextMenu cm;

		// Long click on a group title or on a child
		if (childPos == -1) { // If long click on group
			String[] items = {
					getResources().getString(R.string.add_subgroup),
					getResources().getString(R.string.edit),
					getResources().getString(R.string.delete) };
			cm = new ContextMenu(this, groups.get(groupPos), items);
			cm.setOnContextMenuItemClickListener(new ContextMenu.OnContextMenuItemClickListener() {

				public void onContextMenuItemClick(int position) {
					Intent newCat = new Intent("ghd.Hesabdar.NEWCATEGORY");
					String cat = null;
					String sub = null;

					switch (position) {
					// groupChild 1 with action 0 adds a subgroup under the pressed group, named in
					// category.
					case 0: // Add sub group to this group ("Add Subgroup")
						cat = groups.get(groupPos);
						sub = null;
						newCat.putExtra("activityMode", transaction_type);
						newCat.putExtra("groupChild", 1);
						newCat.putExtra("action", 0); // add new group/sub.
						newCat.putExtra("category", cat);
						newCat.putExtra("subcategory", sub);
						startActivity(newCat);
						break;
					case 1: // "Edit" group
						cat = groups.get(groupPos);
						sub = null;
						newCat.putExtra("activityMode", transaction_type);
						// Editing a group sends its name with groupChild 0 and a null subcategory.
						newCat.putExtra("groupChild", 0);
						newCat.putExtra("action", 1); // edit group/sub.
						newCat.putExtra("category", cat);
						newCat.putExtra("subcategory", sub);
						startActivity(newCat);
						break;
					case 2: // "Delete" group
						onContextMenuGroupDeleteClick();
						break;
					}
				}
			});

		} else { // If long click on child
			String[] items = { getResources().getString(R.string.edit),
					getResources().getString(R.string.delete) };
			cm = new ContextMenu(this, children.get(groupPos).get(childPos),
					items);
			cm.setOnContextMenuItemClickListener(new ContextMenu.OnContextMenuItemClickListener() {
				public void onContextMenuItemClick(int position) {
					Intent newCat = new Intent("ghd.Hesabdar.NEWCATEGORY");
					String cat = null;
					String sub = null;

					switch (position) {
					case 0: // edit ...
						cat = groups.get(groupPos);
						sub = children.get(groupPos).get(childPos);
						newCat.putExtra("activityMode", transaction_type);
						// Editing a subgroup sends both names with groupChild 1 and action 1.
						newCat.putExtra("groupChild", 1);
						newCat.putExtra("action", 1); // edit group/sub.
						newCat.putExtra("category", cat);
						newCat.putExtra("subcategory", sub);
						startActivity(newCat);
						break;
					case 1: // delete ...
						onContextMenuChildDeleteClick();
						break;
					}
				}
			});
		}
		cm.show();
	}

	/**
	 * Do all steps which should be done when "Delete" menu clicked for categories
	 */
	private void onContextMenuGroupDeleteClick() {

		MessageBox msgBox = new MessageBox(this,
				getResources().getString(R.string.group_delete),
				MessageBox.MessageBoxButtons.YesNo);
		// The result is handled only through the listener attached here.
		msgBox.show();
		msgBox.setOnMessageBoxResultListener(new MessageBox.OnMessageBoxResultListener() {
			public void onMessageBoxResult(MessageBox.DialogResult result) {
				if (result == MessageBox.DialogResult.Yes) {
					HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(
							getBaseContext());
					// A null subcategory names the whole group. A result above 0 refreshes through
					// onResume, which reloads only when the update bit is set; -1 shows an error,
					// and any other value shows nothing.
					long deleteResult = hda.deleteCategory(groups.get(groupPos),
							null, transaction_type);
					if (deleteResult > 0) {
						onResume();
					} else if (deleteResult == -1) {
						MessageBox msgBox = new MessageBox(CategoriesActivity.this,
								getResources().getString(R.string.delete_error),
								MessageBox.MessageBoxButtons.OK);
						msgBox.show();
					}
				}
			}
		});
	}

	/**
	 * Do all steps which should be done when "Delete" context menu clicked for
	 * sub categories
	 */
	private void onContextMenuChildDeleteClick() {

		MessageBox msgBox = new MessageBox(this,
				getResources().getString(R.string.subgroup_delete),
				MessageBox.MessageBoxButtons.YesNo);
		msgBox.show();
		msgBox.setOnMessageBoxResultListener(new MessageBox.OnMessageBoxResultListener() {
			public void onMessageBoxResult(MessageBox.DialogResult result) {
				if (result == MessageBox.DialogResult.Yes) {
					HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(
							getBaseContext());
					// Same result handling as group deletion, but naming the pressed subgroup.
					long deleteResult = hda.deleteCategory(groups.get(groupPos),
							children.get(groupPos).get(childPos),
							transaction_type);
					if (deleteResult > 0) {
						onResume();
					} else if (deleteResult == -1) {
						MessageBox msgBox = new MessageBox(CategoriesActivity.this,
								getResources().getString(R.string.delete_error),
								MessageBox.MessageBoxButtons.OK);
						msgBox.show();
					}
				}
			}
		});

	}

	/**
	 * Creates a sharing {@link Intent}.
	 * 
	 * @return The sharing intent.
	 */
	private Intent createShareIntent() {
		// Wraps a plain-text send intent in a chooser; this is the intent given to the action
		// bar's add action.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
		return Intent.createChooser(intent, "Share");
	}
}
