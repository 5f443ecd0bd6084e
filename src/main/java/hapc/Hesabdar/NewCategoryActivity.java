/*
 * Shows a one-field form that adds, renames or deletes a category group or subgroup. The choice
 * comes from the intent extras groupChild (0 group, 1 subgroup) and action (0 new, 1 edit, 2
 * delete). setViews sets the title, whether the parent name shows and the starting text; a
 * TextWatcher copies each edit into currentNewName, which performAction sends to
 * HesabdarDatabaseAdapter. The action-bar button, OK and the keyboard's Done all call
 * performAction and finish only when it returns true. The extra activityMode is read as the
 * transaction type, passed to every database call and used to switch the icon for income.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewCategoryActivity extends Activity
{
	private ActionBar actionBar;
	/**
	 * Selects which name the field edits: 0 is the group name itself, and 1 is a subgroup under
	 * category.
	 */
	private int groupChild; // 0 - group, 1 - subgroup
	
	/**
	 * category is the parent group's name, and in group mode it is the group being edited or
	 * deleted. subCategory is used only in subgroup mode. Either one is null if its extra was not
	 * sent.
	 */
	String category;
	String subCategory;
	
	/**
	 * Starts empty, so the empty-name check fails until the user types or setViews preloads an old
	 * name.
	 */
	String currentNewName;

	private int action; // 0 = New item, 1 = Edit item, 2 = Delete item
	
	LinearLayout newCategory;
	EditText etxtNewCategory;
	TextView txtCategory;
	TextView txtSeparator;
	private Button btnOK;
	private Button btnCancel;
	LinearLayout buttons;
	
	private GHDKeyboard keyboard;

	/*integer transaction type  =1 -> income transaction*/
	private int transaction_type;
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_category);

		// Set group or subgroup
		groupChild = getIntent().getIntExtra("groupChild", 0);
		
		// Set action
		action = getIntent().getIntExtra("action", 0);

		// Set transaction type
		transaction_type = getIntent().getIntExtra("activityMode", 0);

		// Set category
		category = getIntent().getStringExtra("category");
		
		// Set subcategory
		subCategory = getIntent().getStringExtra("subcategory");
		
		// Initialize values
		currentNewName = "";

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_done);
		actionBar.addAction(shareAction);
		actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener()
		{
			@Override
			public void onActionBarClick(View v)
			{
				if ( performAction() )
				{
					finish();
				}
			}
		});
		
		newCategory = (LinearLayout) findViewById(R.id.new_category);
		buttons = (LinearLayout) findViewById(R.id.buttons);
		
		// Parent category name
		txtCategory = (TextView) findViewById(R.id.txt_category);
		txtCategory.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		// Seperator
		txtSeparator = (TextView) findViewById(R.id.separator);
		
		// New category name
		etxtNewCategory = (EditText) findViewById(R.id.etxt_new_category);
		etxtNewCategory.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		// TYPE_NULL keeps the system soft keyboard away, so GHDKeyboard is the only input source.
		etxtNewCategory.setInputType(InputType.TYPE_NULL);
		etxtNewCategory.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// This also runs when setViews preloads the old name, so an untouched edit form
				// already holds a non-empty name.
				currentNewName = etxtNewCategory.getText().toString();
			}
		});
		etxtNewCategory.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( !keyboard.isVisible() ) keyboard.toggleKeyboardVisibility(true); // Show keyboard on click
			}
		});
		
		// Found after the click listener above was created. That listener reads the field only
		// when the view is tapped, by which time it is set.
		keyboard = (GHDKeyboard) findViewById(R.id.keyboard);

		// Set new category edittext
		keyboard.setEditText(etxtNewCategory);
		
		// Set keyboard done listener
		keyboard.setOnDoneClickListener(new GHDKeyboard.OnDoneClickListener()
		{
			@Override
			public void onDoneClick()
			{
				// Done submits the form directly, unlike the account screen, where it moves on to
				// the next field.
				if ( performAction() )
				{
					finish();
				}
			}
		});
		

		// OK
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnOK.setText(getResources().getString(R.string.ok));
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( performAction() )
				{
					finish();
				}
			}
		});

		// Cancel
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnCancel.setText(getResources().getString(R.string.cancel));
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Call method to handle multiple action types here
		setViews();
		
		// Restore UI state from the savedInstanceState.
		if (savedInstanceState != null)
		{
			// Applied after setViews, so a saved hidden state overrides setViews' call that shows
			// the keyboard.
			keyboard.toggleKeyboardVisibility(savedInstanceState.getBoolean("keyboard"));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Save current states before orientation change
		outState.putBoolean("keyboard", keyboard.isVisible());
	}
	
	
	private void setTitle(String title)
	{
		actionBar.setTitle(title, 22.0F, 5);
	}

	private void setViews()
	{
		// Income changes only the icon; groupChild and action choose the rest of the layout.
		// Delete (2) matches no branch below, so it sets no title and no text.
		if(transaction_type==HesabdarHelper.INCOME)makeIncomeActivity();
		if (groupChild == 0) // Group
		{
			if (action == 0)
			{
				setTitle(getResources().getString(R.string.new_group));
				
				// hide category text view and separator
				txtCategory.setVisibility(View.GONE);
				txtSeparator.setVisibility(View.GONE);
			}
			else if (action == 1)
			{
				setTitle(getResources().getString(R.string.edit_group));
				
				// hide category text view and separator
				txtCategory.setVisibility(View.GONE);
				txtSeparator.setVisibility(View.GONE);
				
				// set edittext to old group name
				etxtNewCategory.setText(category);
			}
		}
		else if (groupChild == 1) // Subgroup
		{
			if (action == 0)
			{
				setTitle(getResources().getString(R.string.new_subgroup));

				// show category text view and separator
				txtCategory.setVisibility(View.VISIBLE);
				txtSeparator.setVisibility(View.VISIBLE);
				// The parent group is shown as a label beside the separator, while the field holds
				// only the subgroup's own name.
				txtCategory.setText(category);
			}
			else if (action == 1)
			{
				setTitle(getResources().getString(R.string.edit_subgroup));
				
				// show category text view and separator
				txtCategory.setVisibility(View.VISIBLE);
				txtSeparator.setVisibility(View.VISIBLE);
				txtCategory.setText(category);
				
				// set edittext to old subcategory name
				etxtNewCategory.setText(subCategory);
			}
		}
		
		// Show keyboard
		keyboard.toggleKeyboardVisibility(true);
	}
	private void makeIncomeActivity() {
		// Swaps the icon background for the income variant. Other transaction types keep the
		// layout's default.
		View v=findViewById(R.id.pic_new_category);
		v.setBackgroundResource(R.drawable.new_income_item_icon);
		
	}
	/**
	 * Returns true only after a successful save or update. The empty-name check runs before the
	 * action switch, for every action but delete (2). Delete asks for confirmation
	 * asynchronously and always returns false, so callers do not finish on it.
	 */
	private boolean performAction()
	{
		boolean b = false;
		
		// Created before any check. The delete confirmation listeners capture it and use it after
		// this method has returned.
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
		
		if (groupChild == 0) // Group
		{
			// Delete needs no new name, so it skips the empty-name check.
			if (currentNewName.length() == 0 && action != 2)
			{
				MessageBox msgBox = new MessageBox(this, getResources().getString(R.string.enter_group), MessageBox.MessageBoxButtons.OK);
				msgBox.show();
				return b;
			}
			
			if (action == 0)
			{
				// A new group is saved as a category with a null subcategory.
				long result = hda.saveCategory(currentNewName, null, transaction_type);
				if (result > 0)
				{
					b = true;
				}
				else if (result == -2)
				{
					MessageBox msg = new MessageBox(this, getResources().getString(R.string.duplicate_group), MessageBox.MessageBoxButtons.OK);
					msg.show();
				}
				else if (result == -1)
				{
					MessageBox msgBox = new MessageBox(this, getResources().getString(R.string.insert_error), MessageBox.MessageBoxButtons.OK);
					msgBox.show();
				}
			}
			else if (action == 1)
			{
				// The arguments are the old group/subgroup pair, the type, then the new pair. For
				// a group, both subgroup slots are null.
				long result = hda.updateCategory(category, null, transaction_type, currentNewName, null);
				if (result > 0)
				{
					b = true;
				}
				else if (result == -2)
				{
					MessageBox msg = new MessageBox(this, getResources().getString(R.string.duplicate_group), MessageBox.MessageBoxButtons.OK);
					msg.show();
				}
				else if (result == -1)
				{
					MessageBox msg = new MessageBox(this, getResources().getString(R.string.edit_error), MessageBox.MessageBoxButtons.OK);
					msg.show();
				}
			}
			else if (action == 2)
			{
				// Deletion waits for the Yes answer in the listener. Whatever the answer, the
				// activity stays open, because b remains false.
				MessageBox msg = new MessageBox(this, getResources().getString(R.string.group_delete), MessageBox.MessageBoxButtons.YesNo);
				msg.setOnMessageBoxResultListener(new MessageBox.OnMessageBoxResultListener()
				{
					@Override
					public void onMessageBoxResult(MessageBox.DialogResult dialogResult)
					{
						if (dialogResult == MessageBox.DialogResult.Yes)
						{
							// Deletes by the group name from the intent, with a null subcategory.
							hda.deleteCategory(category, null, transaction_type);
						}
					}
				});
				msg.show();
			}
		}
		else if (groupChild == 1) // Subgroup
		{
			if (currentNewName.length() == 0 && action != 2)
			{
				MessageBox msgBox = new MessageBox(this, getResources().getString(R.string.enter_subgroup), MessageBox.MessageBoxButtons.OK);
				msgBox.show();
				return b;
			}
			
			if (action == 0)
			{
				// A new subgroup is saved under the parent category name taken from the intent.
				long result = hda.saveCategory(category, currentNewName, transaction_type);
				if (result > 0)
				{
					b = true;
				}
				else if (result == -1)
				{
					MessageBox msg = new MessageBox(this, getResources().getString(R.string.insert_error), MessageBox.MessageBoxButtons.OK);
					msg.show();
				}
				else if (result == -2)
				{
					MessageBox msg = new MessageBox(this, getResources().getString(R.string.duplicate_subgroup), MessageBox.MessageBoxButtons.OK);
					msg.show();
				}
			}
			if (action == 1)
			{
				// category is passed as both the old and the new parent, so only the subgroup name
				// changes; for example, groupA/oldSub becomes groupA/newSub.
				long result = hda.updateCategory(category, subCategory, transaction_type, category, currentNewName);
				if (result > 0)
				{
					b = true;
				}
				else if (result == -1)
				{
					MessageBox msg = new MessageBox(this, getResources().getString(R.string.edit_error), MessageBox.MessageBoxButtons.OK);
					msg.show();
				}
				else if (result == -2)
				{
					MessageBox msg = new MessageBox(this, getResources().getString(R.string.duplicate_subgroup), MessageBox.MessageBoxButtons.OK);
					msg.show();
				}
			}
			else if (action == 2)
			{
				MessageBox msg = new MessageBox(this, getResources().getString(R.string.subgroup_delete), MessageBox.MessageBoxButtons.YesNo);
				msg.setOnMessageBoxResultListener(new MessageBox.OnMessageBoxResultListener()
				{
					@Override
					public void onMessageBoxResult(MessageBox.DialogResult dialogResult)
					{
						if (dialogResult == MessageBox.DialogResult.Yes)
						{
							// Removes only the subgroup identified by the category and subCategory
							// pair.
							hda.deleteCategory(category, subCategory, transaction_type);
						}
					}
				});
				msg.show();
			}
		}
		
		return b;
	}
	
	/**
	 * Hides the keyboard when the field already has focus and the keyboard is up. Otherwise it
	 * focuses the field and shows the keyboard.
	 */
	public void OnNewCategoryLayoutClick(View v)
	{
		if (etxtNewCategory.isFocused() && keyboard.isVisible())
		{
			keyboard.toggleKeyboardVisibility(false);
		}
		else
		{
			if (!etxtNewCategory.isFocused()) etxtNewCategory.requestFocus();
			if (!keyboard.isVisible()) keyboard.toggleKeyboardVisibility(true);
		}
	}

  /* Use this method to create a share intent for third-party apps. */
  private Intent createShareIntent()
  {
      // Plain-text share chooser, built once in onCreate and attached to the action-bar action.
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
      return Intent.createChooser(intent, "Share");
  }
}
