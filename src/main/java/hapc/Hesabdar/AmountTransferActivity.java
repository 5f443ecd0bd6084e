/*
 * Lets the user move an amount from one account to another, either creating a new transfer or
 * editing one passed in the launching intent as a serialized transaction. Each setter writes its
 * value into the shared currentTransaction and into the matching TextView. The destination account
 * is kept apart in currentToAccount, and these two are what get saved to the instance state and
 * finally to the database. Amount, accounts and date are picked in other activities started for a
 * result and applied in onActivityResult. performAction validates the accounts, checks the source
 * balance, and then saves or, in edit mode, deletes and re-saves the transfer.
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
import android.widget.TextView;

public class AmountTransferActivity extends Activity {

	private GHDKeyboard keyboard;
	private ActionBar actionBar;

	TextView txtDateYear;
	TextView txtDateMonth;
	TextView txtDateDay;
	TextView txtAmount;
	TextView txtAmountUnit;
	TextView txtFromAccountName;
	TextView txtToAccountName;
	EditText etxtDescription;
	Button btnOK;
	Button btnCancel;

	/**
	 * Working copy of the transfer: holds the source account, amount, date, description, payee and
	 * type; only the destination account is kept outside it.
	 */
	TransactionsListItem currentTransaction;
	/**
	 * Destination account name; an empty value means none is chosen yet, which performAction
	 * rejects.
	 */
	String currentToAccount;
	int currentUnit;
	
	/**
	 * Amount of the transfer before editing, used only in edit mode so the balance check can
	 * consider just the change in amount.
	 */
	private PersianPrice previousPriceForEditMode;
	/** The source account the transfer had before editing, set with the amount above. */
	private String previousAccountForEditMode;

	// Mode: 0 -> Add transfer | 1 -> Edit transfer
	int activityMode;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amount_transfer_activity);

		// A new transfer starts with the unknown category and an empty subcategory, and nothing
		// below changes them.
		currentTransaction = new TransactionsListItem();
		currentTransaction.setCategory(getResources().getString(
				R.string.unknown));
		currentTransaction.setSubCategory("");

		// Defaults to 0, so an intent without this extra opens in add mode.
		activityMode = getIntent().getIntExtra("activityMode", 0);

		// setup action bar
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		ActionBar.Action shareAction = new ActionBar.IntentAction(this,
				createShareIntent(), R.drawable.ic_action_done);
		actionBar.addAction(shareAction);
		// The right button of the action bar behaves like the OK button: it closes the screen only
		// when performAction reports a completed save.
		actionBar
				.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener() {
					@Override
					public void onActionBarClick(View v) {
						if (performAction())
							finish();
					}
				});

		keyboard = (GHDKeyboard) findViewById(R.id.keyboard);
		// Done only hides the custom keyboard; the typed text has already been copied by the text
		// watcher below.
		keyboard.setOnDoneClickListener(new GHDKeyboard.OnDoneClickListener() {
			@Override
			public void onDoneClick() {
				keyboard.toggleKeyboardVisibility(false);
			}
		});

		txtAmountUnit = (TextView) findViewById(R.id.txt_amount_unit);
		txtAmountUnit
				.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		txtAmount = (TextView) findViewById(R.id.txt_amount);
		txtAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		TextView txtAmountTitle = (TextView) findViewById(R.id.txt_amount_title);
		txtAmountTitle.setTypeface(Typefaces.get(getBaseContext(),
				"BTitrBd"));
		txtAmountTitle.setText(getResources().getString(R.string.amount));

		txtFromAccountName = (TextView) findViewById(R.id.txt_from_account_name);
		txtFromAccountName.setTypeface(Typefaces.get(getBaseContext(),
				"BKoodkBd"));
		TextView txtFromAccountTitle = (TextView) findViewById(R.id.txt_from_account_title);
		txtFromAccountTitle.setTypeface(Typefaces.get(getBaseContext(),
				"BTitrBd"));
		txtFromAccountTitle.setText(getResources().getString(
				R.string.from_account));

		txtToAccountName = (TextView) findViewById(R.id.txt_to_account_name);
		txtToAccountName.setTypeface(Typefaces.get(getBaseContext(),
				"BKoodkBd"));
		TextView txtToAccountTitle = (TextView) findViewById(R.id.txt_to_account_title);
		txtToAccountTitle.setTypeface(Typefaces.get(getBaseContext(),
				"BTitrBd"));
		txtToAccountTitle.setText(getResources().getString(R.string.to_account));

		txtDateYear = (TextView) findViewById(R.id.txt_date_year);
		txtDateYear.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		txtDateMonth = (TextView) findViewById(R.id.txt_date_month);
		txtDateMonth
				.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		txtDateDay = (TextView) findViewById(R.id.txt_date_day);
		txtDateDay.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		TextView txtDateTitle = (TextView) findViewById(R.id.txt_date_title);
		txtDateTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtDateTitle.setText(getResources().getString(R.string.date));

		etxtDescription = (EditText) findViewById(R.id.etxt_description);
		etxtDescription.setTypeface(Typefaces.get(getBaseContext(),
				"BKoodkBd"));
		// TYPE_NULL keeps the system soft keyboard from opening, so text comes only through the
		// custom keyboard bound on focus.
		etxtDescription.setInputType(InputType.TYPE_NULL);

		// Copies each edit straight into currentTransaction, so setDescription needs no model
		// update of its own.
		etxtDescription.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				currentTransaction.setDescription(etxtDescription.getText()
						.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		etxtDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!keyboard.isVisible())
					keyboard.toggleKeyboardVisibility(true);
			}
		});

		// The custom keyboard types into whichever field it was last given, so it is bound here
		// each time the description gains focus.
		etxtDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					keyboard.setEditText(etxtDescription);
			}
		});

		TextView txtDescriptionTitle = (TextView) findViewById(R.id.txt_description_title);
		txtDescriptionTitle.setTypeface(Typefaces.get(getBaseContext(),
				"BTitrBd"));
		txtDescriptionTitle.setText(getResources()
				.getString(R.string.description));

		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnOK.setText(getResources().getString(R.string.ok));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (performAction())
					finish();
			}
		});

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnCancel.setText(getResources().getString(R.string.cancel));
		// Cancel leaves without saving anything.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// On recreation the state comes from the bundle written in onSaveInstanceState rather than
		// from the intent, so changes made before a rotation survive.
		if (savedInstanceState != null) {
			byte[] data = savedInstanceState.getByteArray("transaction");
			TransactionsListItem transaction = ((TransactionsListItem) Serialization
					.deserializeObject(data));

			setId(transaction.getId());
			setAmountAndUnit(transaction.getAmount());
			setFromAccount(transaction.getAccountName());
			setToAccount(savedInstanceState.getString("to_account"));
			setDate(transaction.getDate());
			setPayeePayer(transaction.getPayeePayer());
			setTransType(transaction.getTransType());
			setTitle(getResources().getString(activityMode == 0 ? R.string.amount_transfer
					: R.string.edit_amount_transafer));

			// The original amount of the edited transfer is still in the intent
			if (activityMode == 1) {
				// The pre-edit amount and account are not in the bundle, so they are read again
				// from the intent; without them the edit-mode balance check in performAction would
				// have nothing to compare with.
				TransactionsListItem original = ((TransactionsListItem) Serialization
						.deserializeObject(getIntent().getByteArrayExtra("transaction")));
				previousPriceForEditMode = original.getAmount();
				previousAccountForEditMode = original.getAccountName();
			}

			// Restores whether the custom keyboard was showing.
			keyboard.toggleKeyboardVisibility(savedInstanceState
					.getBoolean("keyboard"));
		} else {
			if (activityMode == 0) {
				setTitle(getResources().getString(R.string.amount_transfer));

				// Add mode starts from zero in the default unit, the last used source account, no
				// destination and today's date.
				setAmountAndUnit(new PersianPrice(0, PersianPrice.theUnit));
				setAccounts();
				setDate(PersianCalendar.getNow());
				setPayeePayer("");
				setTransType(HesabdarHelper.EXPENSE);
			} else if (activityMode == 1) {
				setTitle(getResources().getString(
						R.string.edit_amount_transafer));

				// The destination comes as a separate extra because currentTransaction holds only
				// the source account.
				currentToAccount = getIntent().getStringExtra("to_account");

				byte[] data = getIntent().getByteArrayExtra("transaction");
				TransactionsListItem transaction = ((TransactionsListItem) Serialization
						.deserializeObject(data));
				
				setId(transaction.getId());
				setAmountAndUnit(transaction.getAmount());
				// Kept apart from currentTransaction, which the user may change, so the balance
				// check can compare against the stored transfer.
				previousPriceForEditMode = transaction.getAmount();
				previousAccountForEditMode = transaction.getAccountName();
				setFromAccount(transaction.getAccountName());
				setToAccount(currentToAccount);
				setDate(transaction.getDate());
				setDescription(transaction.getDescription());
				setPayeePayer(transaction.getPayeePayer());
				setTransType(transaction.getTransType());
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The whole working transfer is serialized; the destination and keyboard visibility go in
		// as separate keys because they are not part of it.
		byte[] data = Serialization.serializeObject(currentTransaction);
		outState.putByteArray("transaction", data);

		outState.putString("to_account", currentToAccount);

		outState.putBoolean("keyboard", keyboard.isVisible());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Control account is updated or not
		if ((HesabdarDatabaseAdapter.isAccountUpdated & 256) == 256) {
			// The 256 bit of the shared flag marks that accounts changed elsewhere. A source
			// account that no longer exists falls back to the last used account, and a missing
			// destination is cleared so performAction will ask for a new one.
			HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(
					getBaseContext());
			if (!hda.isAccountExist(currentTransaction.getAccountName()))
				setFromAccount(hda
						.GetPreference("PREF_LAST_ACCOUNT"));
			if (!hda.isAccountExist(currentToAccount))
				setToAccount("");

			// Clears the 256 bit so this check does not repeat on later resumes until the flag is
			// set again.
			HesabdarDatabaseAdapter.isAccountUpdated &= 65279; // 1111 1110 1111
																// 1111
		}
	}

	private void setTitle(String title) {
		actionBar.setTitle(title, 22, 5);
	}

	private void setId(long id) {
		currentTransaction.setId(id);
	}

	private void setAmountAndUnit(PersianPrice amount) {
		currentTransaction.setAmount(amount);
		txtAmount.setText(amount.getAmount());
		txtAmountUnit.setText(amount.getUnit());
	}

	private void setFromAccount(String FromAccountName) {
		currentTransaction.setAccountName(FromAccountName);
		txtFromAccountName.setText(FromAccountName);
	}

	private void setToAccount(String toAccountName) {
		currentToAccount = toAccountName;
		txtToAccountName.setText(toAccountName);
	}

	/**
	 * Called only for a new transfer: the source defaults to the stored last account and the
	 * destination stays empty.
	 */
	private void setAccounts() {
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(
				getBaseContext());
		setFromAccount(hda
				.GetPreference("PREF_LAST_ACCOUNT"));
		setToAccount("");
	}

	/**
	 * The year and day are shown as digits, while the month is shown through getMonthName.
	 */
	public void setDate(PersianCalendar date) {
		currentTransaction.setDate(date);
		txtDateYear.setText(String.valueOf(date.getYear()));
		txtDateMonth.setText(PersianCalendar.getMonthName(date.getMonth()));
		txtDateDay.setText(String.valueOf(date.getDayOfMonth()));
	}

	private void setDescription(String value) {
		etxtDescription.setText(value);
	}

	private void setPayeePayer(String value) {
		currentTransaction.setPayeePayer(value);
	}

	private void setTransType(int type) {
		currentTransaction.setTransType(type);
	}

	/**
	 * Saves the source-side transaction together with the destination name; the returned value
	 * tells whether the save succeeded.
	 */
	private boolean saveAmountTransfer() {
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(
				getBaseContext());
		return hda.saveAmountTransfer(currentTransaction, currentToAccount);
	}

	/**
	 * Editing replaces the transfer: the old record is deleted by its id first, then a fresh
	 * transfer is saved from the current values.
	 */
	private boolean updateAmountTransfer() {
		HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(
				getBaseContext());

		// first: delete the exist transaction
		hda.deleteTransaction(currentTransaction.getId());

		// second: add new transactions
		return hda.saveAmountTransfer(currentTransaction, currentToAccount);
	}

	/**
	 * Returns true only when a save ran at once and succeeded. When the balance is short it shows
	 * a Yes/No dialog and returns false, and the dialog callback then saves and finishes on its
	 * own, so callers finish only on true.
	 */
	private boolean performAction() {
		boolean result = false;

		// Checks run in order and stop at the first failure: missing source, then missing
		// destination, then source equal to destination.
		if (currentTransaction.getAccountName().length() == 0) {
			MessageBox msg = new MessageBox(this, getResources().getString(
					R.string.enter_origin_account),
					MessageBox.MessageBoxButtons.OK);
			msg.show();
		} else if (currentToAccount.length() == 0) {
			MessageBox msg = new MessageBox(this, getResources().getString(
					R.string.enter_dest_account),
					MessageBox.MessageBoxButtons.OK);
			msg.show();
		} else if (currentTransaction.getAccountName()
				.equals(currentToAccount)) {
			MessageBox msg = new MessageBox(this, getResources().getString(
					R.string.same_origin_dest_account),
					MessageBox.MessageBoxButtons.OK);
			msg.show();
		} else {
			HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
			PersianPrice comparePrice = null;
			
			if(activityMode == 0){
				comparePrice = currentTransaction.getAmount();
			} else if(activityMode ==1){
				// In edit mode on the same source account only the difference is checked. Raising 500
				// to 800 rial checks 300; lowering 500 to 200 checks -300. Another source account is
				// checked for the whole amount.
				if (previousAccountForEditMode.equals(currentTransaction.getAccountName()))
					comparePrice = new PersianPrice(currentTransaction.getAmount().getRial() - previousPriceForEditMode.getRial(), PersianPrice.theUnit);
				else
					comparePrice = currentTransaction.getAmount();
			}
			
			
			// A false result from checkBalance does not block the transfer; the user may confirm
			// it anyway through the dialog.
			if (!hda.checkBalance(currentTransaction.getAccountName(),
					comparePrice)) {
				MessageBox msg = new MessageBox(
						this,
						getResources().getString(
								R.string.enough_balance_for_amount_transfer),
						MessageBox.MessageBoxButtons.YesNo);
				msg.setOnMessageBoxResultListener(new MessageBox.OnMessageBoxResultListener() {

					@Override
					public void onMessageBoxResult(MessageBox.DialogResult result) {
						if (result == MessageBox.DialogResult.Yes) {
							boolean isDone = false;

							if (activityMode == 0)
								isDone = saveAmountTransfer();
							else if (activityMode == 1)
								isDone = updateAmountTransfer();

							if (isDone)
								finish();
						}
					}
				});
				msg.show();
			} else {
				if (activityMode == 0){
					result = saveAmountTransfer();
				}
				else if (activityMode == 1){
					result = updateAmountTransfer();
				}
			}
		}

		return result;
	}

	/**
	 * Request codes 1 to 4 tell onActivityResult which field a returned value belongs to: amount,
	 * source account, destination account, date.
	 */
	public void OnAmountClick(View v) {
		startActivityForResult(new Intent("ghd.Hesabdar.NUMERICKEYBOARD"), 1);
	}

	public void OnFromAccountClick(View v) {
		startActivityForResult(new Intent("ghd.Hesabdar.ACCOUNTS"), 2);
	}

	public void OnToAccountClick(View v) {
		startActivityForResult(new Intent("ghd.Hesabdar.ACCOUNTS"), 3);
	}

	/**
	 * The current date is passed in so the picker opens on it.
	 */
	public void OnDateClick(View v) {
		Intent date = new Intent("ghd.Hesabdar.DATEPICKER");
		date.putExtra("year", currentTransaction.getDate().getYear());
		date.putExtra("month", currentTransaction.getDate().getMonth());
		date.putExtra("day", currentTransaction.getDate().getDayOfMonth());
		startActivityForResult(date, 4);
	}

	/**
	 * A tap on the focused field while the keyboard shows hides it. Otherwise the field gets focus
	 * first, which binds the keyboard through the focus listener, and then the keyboard is shown.
	 */
	public void OnDescriptionClick(View v) {
		if (etxtDescription.isFocused() && keyboard.isVisible())
			keyboard.toggleKeyboardVisibility(false);
		else {
			if (!etxtDescription.isFocused())
				etxtDescription.requestFocus();
			if (!keyboard.isVisible())
				keyboard.toggleKeyboardVisibility(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves the field unchanged.
		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				byte[] dateObj = data.getByteArrayExtra("date");
				PersianCalendar newDate = ((PersianCalendar) Serialization
						.deserializeObject(dateObj));
				setDate(newDate);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK)
				setFromAccount(data.getExtras().getString("accountName"));
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK)
				setToAccount(data.getExtras().getString("accountName"));
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// The amount comes back as text and is set on a new price in the default unit,
				// replacing both the previous amount and its unit.
				PersianPrice newPrice = new PersianPrice(0, PersianPrice.theUnit);
				newPrice.setAmount(data.getExtras().getString("value"));
				setAmountAndUnit(newPrice);
			}
		}
	}
	
	private Intent createShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				"Shared from the ActionBar widget.");
		return Intent.createChooser(intent, "Share");
	}
}
