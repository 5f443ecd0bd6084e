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
import android.widget.TextView;

/**
 * Screen for adding an expense (mode 0), adding an income (mode 1) or editing a transaction (mode
 * 2). The mode comes from the "activityMode" extra, and the edited transaction comes from the
 * serialized "transaction" extra.
 */
public class NewTransactionActivity extends Activity
{
	int activityMode;	// 0:adding new expence 1:adding new income 2:editing 
	int currentUnit;
	private PersianPrice pricePreviousForEditMode;		// IN EDIT ACTIVITY MODE, THIS VARIABLE SHOWS PREVIOUS PRICE
														// OF THIS TRANSACTION BEFORE USER CHANGES IT. 
	private String accountPreviousForEditMode;		// and this one its previous account
	private ActionBar actionBar;
	private GHDKeyboard keyboard;
	
	TextView txtAmount;				// userView for items
	TextView txtAmountUnit;
	TextView txtCategory;
	TextView txtAccountName;
	TextView txtDateYear;
	TextView txtDateMonth;
	TextView txtDateDay;
	
	EditText etxtDescription;
	
	Button btnOK;
	Button btnCancel;
	
	TransactionsListItem currentTransaction;		// used to save input data
	
	long transId;		//used to store transaction id in case of edit mode
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.new_transaction_activity);
        
        currentTransaction = new TransactionsListItem();
        
        // getting activity mode (0:new expence, 1: new income, 2: edit transaction)
        Intent activityIntent = getIntent();
        // With no extra the screen opens as a new expense (mode 0).
        activityMode = activityIntent.getIntExtra("activityMode", 0);	
        
        // actionbar
        actionBar = (ActionBar) findViewById(R.id.actionbar);
		ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_done);
		actionBar.addAction(shareAction);
		// The right action bar button behaves like OK and closes only when the save or update
		// succeeds at once.
		actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener()
		{
			@Override
			public void onActionBarClick(View v)
			{
				if (performAction())
					finish();
			}
		});
		
		// KeyBoard
		keyboard = (GHDKeyboard)findViewById(R.id.keyboard);
		keyboard.setOnDoneClickListener(new GHDKeyboard.OnDoneClickListener()
		{
			
			@Override
			public void onDoneClick() 
			{
				keyboard.toggleKeyboardVisibility(false);
			}
		});
		
        // find elements inside activity layout and set their typefaces
		txtAmountUnit = (TextView) findViewById(R.id.txt_amount_unit);
		txtAmountUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		txtAmount = (TextView) findViewById(R.id.txt_amount);
		txtAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		TextView txtAmountTitle = (TextView) findViewById(R.id.txt_amount_title);
		txtAmountTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));		
		txtAmountTitle.setText(getResources().getString(R.string.amount));
		
		txtCategory = (TextView) findViewById(R.id.txt_category);
		txtCategory.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		TextView txtCategoryTitle = (TextView) findViewById(R.id.txt_category_title);
		txtCategoryTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtCategoryTitle.setText(getResources().getString(R.string.category));		
		
		txtAccountName = (TextView) findViewById(R.id.txt_account_name);
		txtAccountName.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		TextView txtAccountTitle = (TextView) findViewById(R.id.txt_account_title);
		txtAccountTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtAccountTitle.setText(getResources().getString(R.string.account));
		
		txtDateYear = (TextView) findViewById(R.id.txt_date_year);
		txtDateYear.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		txtDateMonth = (TextView) findViewById(R.id.txt_date_month);
		txtDateMonth.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		txtDateDay = (TextView) findViewById(R.id.txt_date_day);
		txtDateDay.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		
		TextView txtDateTitle = (TextView) findViewById(R.id.txt_date_title);
		txtDateTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtDateTitle.setText(getResources().getString(R.string.date));	
		
		etxtDescription = (EditText) findViewById(R.id.etxt_description);
		etxtDescription.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		// TYPE_NULL keeps the system soft keyboard from opening, so GHDKeyboard is the only input
		// for this field.
		etxtDescription.setInputType(InputType.TYPE_NULL);
		etxtDescription.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// This watcher is the only place the description reaches currentTransaction. Every
				// setText on the field, including setDescription, passes through here.
				currentTransaction.setDescription(etxtDescription.getText().toString());
			}
		});
		etxtDescription.setOnClickListener(new View.OnClickListener() 
		{
		    @Override
		    public void onClick(View v) 
		    {
		        if (!keyboard.isVisible())
		            keyboard.toggleKeyboardVisibility(true);
		    }
		});
		etxtDescription.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (hasFocus)
					keyboard.setEditText(etxtDescription);
			}
		});
		
		TextView txtDescriptionTitle = (TextView) findViewById(R.id.txt_description_title);
		txtDescriptionTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtDescriptionTitle.setText(getResources().getString(R.string.description));
		
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnOK.setText(getResources().getString(R.string.ok));
		btnOK.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Finishing is left to the dialog when a balance confirmation is pending.
				if (performAction())
					finish();
			}
		});
		btnCancel = (Button) findViewById(R.id.btn_cancel);		
		btnCancel.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnCancel.setText(getResources().getString(R.string.cancel));
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		
		// if there is savedInstance, just extract data from out bundle and don't read input of activity open mode or anything else
		if (savedInstanceState != null)
		{
			// getting values out of the bundle
			byte[] transBytes = savedInstanceState.getByteArray("transaction");
			// After a rotation, the saved copy replaces everything, including the id. The launch
			// intent and mode defaults are not read again.
			TransactionsListItem transaction = (TransactionsListItem) Serialization.deserializeObject(transBytes);
			
			setId(transaction.getId());
			setAmountAndUnit(transaction.getAmount());
			setAccount(transaction.getAccountName());
			setCategory(transaction.getCategory(), transaction.getSubCategory());
			setDate(transaction.getDate());
			setPayeePayer(transaction.getPayeePayer());
			setTransType(transaction.getTransType());
			// The original amount and account of the edited transaction are still in the intent
			if (activityMode == 2)
			{
				TransactionsListItem original = (TransactionsListItem) Serialization.deserializeObject(getIntent().getByteArrayExtra("transaction"));
				pricePreviousForEditMode = original.getAmount();
				accountPreviousForEditMode = original.getAccountName();
			}
			
			// Restores the custom keyboard to the visibility it had when the state was saved.
			boolean isKeyboardVisible = savedInstanceState.getBoolean("keyboard");
			keyboard.toggleKeyboardVisibility(isKeyboardVisible);
		}
		else	// otherwise do input reading of activity and it's mode
		{
	        if (activityMode == 0)	// if adding new expence
	        {
	        	// set default parameters
	        	currentUnit = PersianPrice.theUnit;
	        	// A new transaction starts at zero in the default unit, with the last used account
	        	// and today's date.
	        	setAmountAndUnit(new PersianPrice(0, currentUnit));
	        	setAccount();
	        	setCategory(getResources().getString(R.string.unknown), "");
	        	setDate(PersianCalendar.getNow());
	        	setPayeePayer("");
	        	// Type 0 marks an expense; only type 0 triggers the balance check when saving.
	        	setTransType(HesabdarHelper.EXPENSE);
	        }
	        else if (activityMode == 1)	// if adding new income
	        {
	        	// set default parameters
	        	currentUnit = PersianPrice.theUnit;
	        	setAmountAndUnit(new PersianPrice(0, currentUnit));
	        	setAccount();
	        	setCategory(getResources().getString(R.string.unknown), "");
	        	setDate(PersianCalendar.getNow());
	        	setPayeePayer("");
	        	setTransType(HesabdarHelper.INCOME);
	        }
	        else if (activityMode == 2)		// if editing previous transaction
	        {
	        	// get old data
	        	Intent intent = getIntent();
	        	byte[] theBytes = intent.getByteArrayExtra("transaction");
	        	TransactionsListItem transaction = (TransactionsListItem)Serialization.deserializeObject(theBytes);
	        	
	        	setId(transaction.getId());
	        	setAmountAndUnit(transaction.getAmount());
	        	// Kept so performAction can check only the difference against the balance, not the
	        	// whole new amount.
	        	pricePreviousForEditMode = transaction.getAmount();		// this is used to get difference between current amount and new amount if it changes
	        	accountPreviousForEditMode = transaction.getAccountName();
	        	setAccount(transaction.getAccountName());
	        	setCategory(transaction.getCategory(), transaction.getSubCategory());
	        	setDate(transaction.getDate());
	        	setDescription(transaction.getDescription());
	        	setPayeePayer(transaction.getPayeePayer());
	        	setTransType(transaction.getTransType());
	        }
		}
		
		// set activity titles
		if (activityMode == 0)
			setTitle(getResources().getString(R.string.new_expense));
		else if (activityMode == 1)
		{
			setTitle(getResources().getString(R.string.new_income));
			makeIncomeActivity();
		}
		else if (activityMode == 2)
		{
			// This block must run after the transaction is loaded above, because in edit mode the
			// income layout is chosen from the loaded type.
			setTitle(getResources().getString(R.string.edit_transaction));			
			
			// in case of editing an income, handle layout for income
			if (currentTransaction.getTransType() == HesabdarHelper.INCOME)
				makeIncomeActivity();
		}
        
	}
	
	// saves the state of activity (is called when user rotates his phone and activity refreshes)
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		// The whole transaction is serialized, so every field currently set is back after a
		// restore.
		byte[] transByte = Serialization.serializeObject(currentTransaction);
		outState.putByteArray("transaction", transByte);
		outState.putBoolean("keyboard", keyboard.isVisible());
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// if account list has been changed and current account is gone then select last account
		if((HesabdarDatabaseAdapter.isAccountUpdated & 8) == 8)
		{
			HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
			if (!hda.isAccountExist(currentTransaction.getAccountName()))
			{
				setAccount(hda.GetPreference("PREF_LAST_ACCOUNT"));
			}
			// Clears only the bit with value 8, so this screen reacts once per account change. The
			// other low bits are left for whoever reads them.
			HesabdarDatabaseAdapter.isAccountUpdated &= 0xFFF7;	// 1111 1111 1111 0111
		}
		if((HesabdarDatabaseAdapter.isCategoryUpdated & 8) == 8)
		{
			HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
			if (currentTransaction.getCategory().length() != 0 && !hda.isCategoryExist(currentTransaction.getCategory(), currentTransaction.getTransType()))
				setCategory(getResources().getString(R.string.unknown), "");
			else
			{
				if (currentTransaction.getSubCategory().length() != 0 && !hda.isSubCategoryExist(currentTransaction.getCategory(), currentTransaction.getSubCategory(), currentTransaction.getTransType()))
					setCategory(getResources().getString(R.string.unknown), "");
				// The flag is cleared only when the category itself still exists. If the category
				// was reset to unknown, bit 8 stays set and the check runs again on the next
				// resume.
				HesabdarDatabaseAdapter.isCategoryUpdated &= 0xFFF7;
			}
		}
	}
	
	/**
	 * This only switches backgrounds to the income style; nothing switches them back, so it must
	 * be called only for income.
	 */
	private void makeIncomeActivity()		// changing layout parameters for displaying income
	{
		View transTypeLine = findViewById(R.id.trans_type_line);
		View amountIcon = findViewById(R.id.pic_amount);
		View categoryIcon = findViewById(R.id.pic_category);
		View accountIcon = findViewById(R.id.pic_account);
		View dateIcon = findViewById(R.id.pic_date);
		View descriptionIcon = findViewById(R.id.pic_description);
		
		transTypeLine.setBackgroundResource(R.drawable.new_transaction_background_income);
		amountIcon.setBackgroundResource(R.drawable.new_income_item_icon);
		categoryIcon.setBackgroundResource(R.drawable.new_income_item_icon);
		accountIcon.setBackgroundResource(R.drawable.new_income_item_icon);
		dateIcon.setBackgroundResource(R.drawable.new_income_item_icon);
		descriptionIcon.setBackgroundResource(R.drawable.new_income_item_icon);
	}
	
	// set the activity title
	private void setTitle(String txtTitle)
	{
		actionBar.setTitle(txtTitle, 22.0f, 5);
	}
	
	// set transaction id to currentTransaction
	private void setId(long id)
	{
		currentTransaction.setId(id);
	}
	
	/*
	 * set amount and unit and show them on screen
	 */
	private void setAmountAndUnit(PersianPrice price)
	{
		currentTransaction.setAmount(price);
		txtAmount.setText(price.getAmount());
		txtAmountUnit.setText(price.getUnit());
	}
	
	/*
	 * set category and subcategory and show them on screen
	 */
	private void setCategory(String category, String subCategory)
	{
		currentTransaction.setCategory(category);
		currentTransaction.setSubCategory(subCategory);
		
		// When subCategory is empty, the category alone is shown; otherwise both are shown as
		// "category : subcategory".
		if (category.length() == 0 && subCategory.length() == 0)
		{
			txtCategory.setText("");
		}
		
		if (subCategory.length() == 0)
		{
			txtCategory.setText(category);
		}
		else
		{
			txtCategory.setText(category + " : " + subCategory);
		}
	}
	
	/*
	 * set account and show it on screen
	 */
	private void setAccount(String account)
	{
		currentTransaction.setAccountName(account);
		txtAccountName.setText(account);
	}
	
	/*
	 * set default account from database
	 */
	private void setAccount()
	{
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
		
		String lastAccount = hda.GetPreference("PREF_LAST_ACCOUNT");		
		setAccount(lastAccount);
	}
	
	/*
	 * set date to current transaction
	 */
	public void setDate(PersianCalendar date)
	{
		currentTransaction.setDate(date);
		
		txtDateYear.setText(String.valueOf(date.getYear()));
		txtDateMonth.setText(PersianCalendar.getMonthName(date.getMonth()));
		txtDateDay.setText(String.valueOf(date.getDayOfMonth()));		
	}
	
	/*
	 * set description
	 */
	private void setDescription(String description)
	{
		// The watcher copies this text into currentTransaction.
		etxtDescription.setText(description);
	}
	
	/*
	 * set payee or payer
	 */
	private void setPayeePayer(String payeePayer)
	{
		currentTransaction.setPayeePayer(payeePayer);
	}
	
	/*
	 * set transaction type -> income or expense
	 */
	private void setTransType(int transType)
	{
		currentTransaction.setTransType(transType);
	}
	

	/*
	 *  saving currentTranasaction to database and return result of operation (saved or failed)
	 */
	private boolean saveTransaction()
	{
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
		long result = hda.saveTransaction(currentTransaction);
		
		// A positive value from the adapter counts as success; zero or negative counts as failure.
		if (result > 0)
			return true;
		else
			return false;
	}
	
	/*
	 *  update saved transaction to database and return result of operation (updated or failed)
	 */
	private boolean updateTransaction()
	{
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
		long result = hda.updateTransaction(currentTransaction);
		
		// Same rule as saveTransaction: only a positive value from the adapter counts as updated.
		if (result > 0)
			return true;
		else
			return false;
	}
	
	/*
	 * decide what kind of operation should be done according to activity mode and do this operation
	 */
	private boolean performAction()
	{
		boolean result = false;
		
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
		PersianPrice price = null; 
		if (activityMode == 0 || activityMode == 1)		// adding a transaction
		{
			price = currentTransaction.getAmount(); 
		}
		else if (activityMode == 2)						// editing a transaction
		{
			// In edit mode on the same account only the change in amount is checked against the
			// balance, in rials. For example, an old amount of 5000 and a new one of 8000 gives
			// 3000; lowering the amount gives a negative difference. Another account is checked
			// for the whole amount.
			long priceDiff = currentTransaction.getAmount().getRial() - pricePreviousForEditMode.getRial();		// difference between old and new price
			price = new PersianPrice(priceDiff, PersianPrice.theUnit);
			if (!accountPreviousForEditMode.equals(currentTransaction.getAccountName()))
				price = currentTransaction.getAmount();
		}
		
		// expense (type 0) without enough balance: ask the user before saving
		if (currentTransaction.getTransType() == HesabdarHelper.EXPENSE && !hda.checkBalance(currentTransaction.getAccountName(), price))
		{
			// While this dialog is open, performAction returns false, so the caller does not
			// finish. The Yes branch saves or updates and then finishes the activity itself. No
			// leaves the screen open.
			MessageBox msg = new MessageBox(this, getResources().getString(R.string.enough_balance_for_expense), MessageBox.MessageBoxButtons.YesNo);
			msg.setOnMessageBoxResultListener(new MessageBox.OnMessageBoxResultListener()
			{
				@Override
				public void onMessageBoxResult(MessageBox.DialogResult result)
				{
					if (result == MessageBox.DialogResult.Yes)
					{
						boolean isDone = false;
						if (activityMode == 0 || activityMode == 1)		// adding a transaction
						{
							isDone = saveTransaction();
						}
						else if (activityMode == 2)						// editing a transaction
						{
							isDone = updateTransaction();
						}
						
						if (isDone)
							finish();
					}
				}
			});
			msg.show();
		}
		else
		{
			if (activityMode == 0 || activityMode == 1)		// adding a transaction
			{
				result = saveTransaction();
			}
			else if (activityMode == 2)						// editing a transaction
			{
				result = updateTransaction();
			}
		}
		
		
		
		// This stays false when the confirmation dialog was shown, or when activityMode is not 0,
		// 1 or 2.
		return result;
	}
	
	/*
	 * when user clicks on amount TextView this method is starting amount activity
	 */
	public void OnAmountClick(View v)
	{
		// Request codes 1 to 4 (amount, category, account, date) must match the branches in
		// onActivityResult.
		Intent amountIntent = new Intent("ghd.Hesabdar.NUMERICKEYBOARD");
		startActivityForResult(amountIntent, 1);
	}
	
	/*
	 * when user clicks on category TextView this method is starting category activity
	 */
	public void OnCategoryClick(View v)
	{
		Intent catIntent = new Intent("ghd.Hesabdar.CATEGORIES");
		// The category picker receives the transaction type, so it lists income or expense
		// categories to match.
		catIntent.putExtra("activityMode", currentTransaction.getTransType());		
		startActivityForResult(catIntent, 2);
	}
	
	/*
	 * when user clicks on account TextView this method is starting account activity
	 */
	public void OnAccountClick(View v)
	{
		Intent accIntent = new Intent("ghd.Hesabdar.ACCOUNTS");
		startActivityForResult(accIntent, 3);
	}
	
	/*
	 * when user clicks on date TextView this method is starting persian date picker activity
	 */
	public void OnDateClick(View v)
	{
		Intent dateIntent = new Intent("ghd.Hesabdar.DATEPICKER");
		// The picker opens on the date already chosen for this transaction.
		dateIntent.putExtra("year", currentTransaction.getDate().getYear());
		dateIntent.putExtra("month", currentTransaction.getDate().getMonth());
		dateIntent.putExtra("day", currentTransaction.getDate().getDayOfMonth());
		startActivityForResult(dateIntent, 4);
	}
	
	/*
	 * when user clicks on description field, it shows its corresponding keyboard
	 */
	public void OnDescriptionClick(View v)
	{
		// A click toggles the keyboard when the field already has focus; otherwise it focuses the
		// field and shows the keyboard.
		if (etxtDescription.isFocused() && keyboard.isVisible())
			keyboard.toggleKeyboardVisibility(false);
		else
		{
			if (!etxtDescription.isFocused())
				etxtDescription.requestFocus();
			
			if (!keyboard.isVisible())
				keyboard.toggleKeyboardVisibility(true);
		}
	}
	
	/*
	 * when results for calling other activities for results (amount, category and ...) arrived here, 
	 * this method processes them and call corresponding method for them
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Each result is applied only on RESULT_OK; a cancelled picker leaves the current value
		// unchanged.
		if (requestCode == 4)						// result of persian date picker activity
        {
            if(resultCode == RESULT_OK)
            {
                byte[] DateBytes = data.getByteArrayExtra("date");
                PersianCalendar newDate = (PersianCalendar) Serialization.deserializeObject(DateBytes);
                setDate(newDate);
            }
        }
		else if (requestCode == 2)					// result of category activity
        {
            if(resultCode == RESULT_OK)
            {
            	setCategory(data.getExtras().getString("category"), data.getExtras().getString("subcategory"));
            }
        }
		else if (requestCode == 3)					// result of account activity
        {
            if(resultCode == RESULT_OK)
            {
            	setAccount(data.getExtras().getString("accountName"));
            }
        }
		else if (requestCode == 1)					// result of amount activity
        {
            if(resultCode == RESULT_OK)
            {
            	// The returned value is a string; it is applied to a zero price in the default
            	// unit, so a unit chosen before is replaced.
            	PersianPrice amount = new PersianPrice(0, PersianPrice.theUnit);
            	amount.setAmount(data.getExtras().getString("value"));
            	
            	setAmountAndUnit(amount);
            }
        }		
    }
	
	
	private Intent createShareIntent() 
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
		shareIntent = Intent.createChooser(shareIntent, "Share");
		return shareIntent;
	}
}
