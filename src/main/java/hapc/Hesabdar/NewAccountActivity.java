/*
 * Shows a form that creates an account or, when the intent extra activityMode is 1, edits an
 * existing one, and writes it through HesabdarDatabaseAdapter. The text fields take input only
 * from the in-layout GHDKeyboard, whose target moves with focus, and TextWatchers copy each edit
 * into the current* fields that save and update read. The amount is picked in a separate
 * numeric-keyboard activity and comes back through onActivityResult; the amount row is hidden in
 * edit mode. The action-bar button and OK both end in save or update, and the activity finishes
 * only when that call returns true.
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

public class NewAccountActivity extends Activity
{
	private ActionBar actionBar;
	/**
	 * Read once in onCreate from the intent. Any value other than 0 or 1 leaves the title unset
	 * and makes OK and the action-bar button do nothing.
	 */
	int activityMode; // 0 - newAccount, 1 - editAccount
	/**
	 * The name the account had when editing began. update passes it to find the row while
	 * currentAccountName carries the new name; it stays null in new mode.
	 */
	String oldAccountName;

	/**
	 * These fields mirror the form. The TextWatchers and setAmount keep them in step, and save and
	 * update read them rather than the views.
	 */
	String currentAccountName;
	PersianPrice currentAmount;
	String currentDescription;
	int currentUnit;
	
	// UI
	Button btnOK;
	Button btnCancel;
	TextView txtAccountName;
	TextView txtDescription;
	TextView txtAmount;
	TextView txtAmountUnit;
	
	/**
	 * Custom on-screen keyboard. The focus listeners hand it the field it should type into.
	 */
	private GHDKeyboard keyboard;
	EditText etxtAccountName;
	EditText etxtDescription;
	
	/**
	 * Looked up only in edit mode, to hide it, so it stays null in new mode.
	 */
	LinearLayout amountField;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_account_activity);
		
		// Set activity mode
		activityMode = getIntent().getIntExtra("activityMode", 0);
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// Adds an action icon built from createShareIntent. The right-button listener set next
		// runs the same save-or-update logic as the OK button.
		ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_done);
		actionBar.addAction(shareAction);
		actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener()
		{
			@Override
			public void onActionBarClick(View v)
			{
				// The form closes only when the database write succeeded. On an empty name or an
				// error result, the user stays on the form to correct it.
				if (activityMode == 0) // NewAccount
				{
					if ( save() )
					{
						finish();
					}
				}
				else if (activityMode == 1) // EditAccount
				{
					if ( update() )
					{
						finish();
					}
				}
			}
		});
		
		keyboard = (GHDKeyboard) findViewById(R.id.keyboard);
		
		// Set keyboard done listener
		keyboard.setOnDoneClickListener(new GHDKeyboard.OnDoneClickListener()
		{
			@Override
			public void onDoneClick()
			{
				// Handle Done action here...
				if ( etxtAccountName.isFocused() ) // Account name
				{
					// Done on the name field moves to the description, so the keyboard stays up
					// for the second field. Done on any other field hides it.
					etxtDescription.requestFocus();
				}
				else // Description
				{
					keyboard.toggleKeyboardVisibility(false);
				}
			}
		});
		
		// Initialization
		currentUnit = PersianPrice.theUnit;
		// Starts at zero in the app-wide default unit. The restore step below replaces it after a
		// configuration change.
		currentAmount = new PersianPrice(0L, currentUnit);
		currentAccountName = "";
		currentDescription = "";
		
		// Account name
		etxtAccountName = (EditText) findViewById(R.id.etxt_account_name);
		etxtAccountName.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		// TYPE_NULL keeps the system soft keyboard from opening, so only GHDKeyboard feeds these
		// fields.
		etxtAccountName.setInputType(InputType.TYPE_NULL);
		etxtAccountName.addTextChangedListener(new TextWatcher()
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
				setAccountName(etxtAccountName.getText().toString()); // refresh current value when it's changed
			}
		});
		etxtAccountName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( !keyboard.isVisible() ) keyboard.toggleKeyboardVisibility(true); // Show keyboard on click
			}
		});
		// Re-targeting the keyboard on focus is what lets the Done handler's requestFocus hand
		// typing over to the description field.
		etxtAccountName.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus) // Route keyboard input to the focused field
				{
					keyboard.setEditText(etxtAccountName);
				}
			}
		});
		
		// Account name title
		TextView txtAccountNameTitle = (TextView) findViewById(R.id.txt_account_name_title);
		txtAccountNameTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtAccountNameTitle.setText(getResources().getString(R.string.name));
		
		// Description
		etxtDescription = (EditText) findViewById(R.id.etxt_description);
		etxtDescription.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		etxtDescription.setInputType(InputType.TYPE_NULL);
		etxtDescription.addTextChangedListener(new TextWatcher()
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
				setDescription(etxtDescription.getText().toString()); // refresh current value when it's changed
			}
		});
		etxtDescription.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if ( !keyboard.isVisible() ) keyboard.toggleKeyboardVisibility(true); // Show keyboard on click
			}
		});
		etxtDescription.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus) // Route keyboard input to the focused field
				{
					keyboard.setEditText(etxtDescription);
				}
			}
		});

		// Description title
		TextView txtDescriptionTitle = (TextView) findViewById(R.id.txt_description_title);
		txtDescriptionTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtDescriptionTitle.setText(getResources().getString(R.string.description));
		
		// Unit
		txtAmountUnit = (TextView) findViewById(R.id.txt_amount_unit);
		txtAmountUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		// Amount
		txtAmount = (TextView) findViewById(R.id.txt_amount);
		txtAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		// Amount title
		TextView txtAmountTitle = (TextView) findViewById(R.id.txt_amount_title);
		txtAmountTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtAmountTitle.setText(getResources().getString(R.string.balance));
		
		// OK
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnOK.setText(getResources().getString(R.string.ok));
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (activityMode == 0) // NewAccount
				{
					if ( save() )
					{
						finish();
					}
				}
				else if (activityMode == 1) // EditAccount
				{
					if ( update() )
					{
						finish();
					}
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
		
		// Activity mode-related
		if (activityMode == 0) // NewAccount
		{
			setTitle(getResources().getString(R.string.new_account));
		}
		else if (activityMode == 1) // EditAccount
		{
			setTitle(getResources().getString(R.string.edit_account));
			
			// Hide amount field
			amountField = (LinearLayout) findViewById(R.id.amount_container);
			// Hidden because update writes only the name and description, never an amount.
			amountField.setVisibility(View.GONE);
			
			// Set old values
			oldAccountName = getIntent().getStringExtra("accountName");
			// The TextWatchers are already attached, so these setText calls fire afterTextChanged
			// and copy the old values into currentAccountName and currentDescription. Without
			// this, an untouched name would fail update's empty-name check.
			etxtAccountName.setText(getIntent().getStringExtra("accountName"));
			etxtDescription.setText(getIntent().getStringExtra("description"));
		}
		
		// Orientation handling
		if (savedInstanceState != null)	// Orientation change handled here
		{
			// Rebuilt from the value getRial gave in onSaveInstanceState. It is paired with the
			// current default unit, since only the number is kept in the bundle.
			currentAmount = new PersianPrice(savedInstanceState.getLong("amount"), currentUnit);
			keyboard.toggleKeyboardVisibility(savedInstanceState.getBoolean("keyboard"));
		}
		
		// Routing the amount through setAmount keeps the model and the label in agreement, both on
		// a fresh start (zero) and after a restore.
		setAmount(currentAmount.getAmount());
		setUnit(currentAmount.getUnit());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Save current states before orientation change
		outState.putLong("amount", currentAmount.getRial());
		outState.putBoolean("keyboard", keyboard.isVisible());
	}
	
	private void setTitle(String title)
	{
		actionBar.setTitle(title, 22.0F, 5);
	}
	
	private void setAccountName(String accountName)
	{
		currentAccountName = accountName;
	}
	
	private void setDescription(String description)
	{
		currentDescription = description;
	}
	
	/**
	 * The string is parsed into currentAmount, and the label then shows getAmount's result. In
	 * this class, txtAmount is written only here, so it matches what save will store.
	 */
	private void setAmount(String amount)
	{
		currentAmount.setAmount(amount);
		txtAmount.setText(currentAmount.getAmount());
	}
	
	private void setUnit(String unit)
	{
		txtAmountUnit.setText(unit);
	}
	
	// OnClick methods
	public void OnAccountNameClick(View v)
	{
		// Acts as a toggle. A tap while the field already has focus and the keyboard is up hides
		// the keyboard. Otherwise the field is focused, which re-targets the keyboard through the
		// focus listener, and the keyboard is shown.
		if (etxtAccountName.isFocused() && keyboard.isVisible())
		{
			keyboard.toggleKeyboardVisibility(false);
		}
		else
		{
			if (!etxtAccountName.isFocused()) etxtAccountName.requestFocus();
			if (!keyboard.isVisible()) keyboard.toggleKeyboardVisibility(true);
		}
	}
	/**
	 * Same toggle as OnAccountNameClick, applied to the description field.
	 */
	public void OnDescriptionClick(View v)
	{
		if (etxtDescription.isFocused() && keyboard.isVisible())
		{
			keyboard.toggleKeyboardVisibility(false);
		}
		else
		{
			if (!etxtDescription.isFocused()) etxtDescription.requestFocus();
			if (!keyboard.isVisible()) keyboard.toggleKeyboardVisibility(true);
		}
	}
	public void OnAmountClick(View v)
	{
		// Request code 10 is the only one onActivityResult acts on. The chosen amount comes back
		// in the string extra "value".
		startActivityForResult(new Intent("ghd.Hesabdar.NUMERICKEYBOARD"), 10);
	}
	
	/**
	 * An empty name is refused. A result above zero means success. -1 shows an edit error and -2 a
	 * duplicate name. Any other value shows nothing and returns false, so the form stays open.
	 */
	private boolean update()
	{
		boolean b = false;
		
		// An empty name is rejected before the database is touched, as in save.
		if (currentAccountName.length() == 0)
		{
			MessageBox msgBox = new MessageBox(this, getResources().getString(R.string.enter_account), MessageBox.MessageBoxButtons.OK);
			msgBox.show();
			return b;
		}
		
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
		// oldAccountName locates the row, and the new name and description replace its values. No
		// amount is passed.
		long result = hda.updateAccount(oldAccountName, currentAccountName, currentDescription);
		if (result > 0)
		{
			b = true;
		}
		else if (result == -1)
		{
			MessageBox msgBox = new MessageBox(this, getResources().getString(R.string.edit_error), MessageBox.MessageBoxButtons.OK);
			msgBox.show();
		}
		else if (result == -2)
		{
			MessageBox msgBox = new MessageBox(this, getResources().getString(R.string.duplicate_account), MessageBox.MessageBoxButtons.OK);
			msgBox.show();
		}
		
		return b;
	}
	
	/**
	 * Uses the same result codes as update: above zero succeeds, -1 shows an insert error and -2 a
	 * duplicate name. Any other value shows nothing and keeps the form open.
	 */
	private boolean save()
	{
		boolean b = false;
		
		if (currentAccountName.length() == 0)
		{
			MessageBox msgBox = new MessageBox(this, getResources().getString(R.string.enter_account), MessageBox.MessageBoxButtons.OK);
			msgBox.show();
		}
		else
		{
			HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
			long result = hda.saveAccount(currentAccountName, currentAmount, currentDescription);
			if (result > 0)
			{
				b = true;
			}
			else if (result == -1)
			{
				MessageBox msgBox = new MessageBox(this, getResources().getString(R.string.insert_error), MessageBox.MessageBoxButtons.OK);
				msgBox.show();
			}
			else if (result == -2)
			{
				MessageBox msgBox = new MessageBox(this, getResources().getString(R.string.duplicate_account), MessageBox.MessageBoxButtons.OK);
				msgBox.show();
			}
		}
		
		return b;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only NUMERICKEYBOARD request will be handled.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK)
		{
			// Any other result, such as a cancelled pick, leaves the amount unchanged. Here the
			// returned text goes through setAmount, so the model and the label update together.
			setAmount( data.getExtras().getString("value") );
		}
	}

  /* Use this method to create a share intent for third-party apps. */
  private Intent createShareIntent()
  {
      // Wraps a plain-text ACTION_SEND in a chooser titled "Share". It is built once in onCreate
      // and handed to the action-bar action.
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
      return Intent.createChooser(intent, "Share");
  }
}
