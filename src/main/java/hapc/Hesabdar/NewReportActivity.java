/*
 * Builds a report filter form in which the user picks a transaction type, category, account, date
 * range and amount range, then opens a filtered transaction list. Every setter writes its value
 * into the single currentSearchItem and mirrors it into the matching TextView, so that object is
 * the whole state the form submits. The object is serialized into the saved-instance bundle and
 * read back in onCreate. Picker screens are launched with request codes 1 to 6, and their replies
 * come back through onActivityResult into the same setters. onResume re-checks the chosen account
 * and category against the database, and the action bar's right button runs showResult, which
 * validates the ranges before launching the list.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class NewReportActivity extends Activity {
	
	private String activityName;//name of this activity
    /**
     * The filter being edited: trans type, category and subcategory, account name, from/to dates
     * (getDate/getDateB) and from/to amounts (getAmount/getAmountB); it is the object serialized
     * on save and sent to the list screen.
     */
    private TransactionsListItem currentSearchItem;
    /**
     * Only used inside onCreate to seed the date texts before setDates or the restore branch
     * overwrites them.
     */
    private PersianCalendar currentDate;
    /**
     * Zero amount in PersianPrice.theUnit, used only to seed the amount texts and unit labels
     * during onCreate.
     */
    private PersianPrice currentAmount;
    
    private RadioButton rdoExpense;
    private RadioButton rdoIncome;
    private RadioButton rdoBoth;
    private TextView txtCategoryHeader;
    private LinearLayout llCategory;
    private TextView txtCategory;
    private LinearLayout llAccount;
    private TextView txtAccount;
    private TextView txtDateYearFrom;
    private TextView txtDateMonthFrom;
    private TextView txtDateDayFrom;
    private TextView txtDateYearTo;
    private TextView txtDateMonthTo;
    private TextView txtDateDayTo;
    private TextView txtAmountFrom;
    private TextView txtAmountUnitFrom;
    private LinearLayout llAmountTo;
    private TextView txtAmountTo;
    private TextView txtAmountUnitTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_report_activity);

        currentSearchItem = new TransactionsListItem();
        currentDate = PersianCalendar.getNow();
        currentAmount = new PersianPrice(0,PersianPrice.theUnit);
        
		activityName = getResources().getString(R.string.report);
		// The share action is an IntentAction built from createShareIntent; the separate
		// right-button listener below is what submits the report.
		ActionBar theActionBar = ((ActionBar) findViewById(R.id.actionbar));
		theActionBar.setTitle(activityName,22f,Gravity.RIGHT);
		ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_done);
		theActionBar.addAction(shareAction);
		theActionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener() {
			  @Override
			  public void onActionBarClick(View v) {
				  showResult();
			  }
			});
		
		TextView txtTransTypeHeader = ((TextView) findViewById(R.id.txt_trans_type_header));
        txtTransTypeHeader.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        txtTransTypeHeader.setText(getResources().getString(R.string.transaction_type));
        txtCategoryHeader = ((TextView) findViewById(R.id.txt_category_header));
        txtCategoryHeader.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        txtCategoryHeader.setText(getResources().getString(R.string.category));
        TextView txtAccountHeader = ((TextView) findViewById(R.id.txt_account_header));
        txtAccountHeader.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        txtAccountHeader.setText(getResources().getString(R.string.account));
        TextView txtDateHeader = ((TextView) findViewById(R.id.txt_date_header));
        txtDateHeader.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        txtDateHeader.setText(getResources().getString(R.string.time_period));
        TextView txtAmountHeader = ((TextView) findViewById(R.id.txt_amount_header));
        txtAmountHeader.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        txtAmountHeader.setText(getResources().getString(R.string.amount));
        TextView txtTransTypeExpenseTitle = ((TextView) findViewById(R.id.txt_trans_type_expense_title));
        txtTransTypeExpenseTitle.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtTransTypeExpenseTitle.setText(getResources().getString(R.string.expense));
        TextView txtTransTypeIncomeTitle = ((TextView) findViewById(R.id.txt_trans_type_income_title));
        txtTransTypeIncomeTitle.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtTransTypeIncomeTitle.setText(getResources().getString(R.string.income));
        TextView txtTransTypeBothTitle = ((TextView) findViewById(R.id.txt_trans_type_both_title));
        txtTransTypeBothTitle.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtTransTypeBothTitle.setText(getResources().getString(R.string.both));
        // These listeners use llCategory and txtCategoryHeader, which are found further down; that
        // works because no radio is checked until checkRadio runs at the end of onCreate, after
        // every view has been looked up.
        rdoExpense = ((RadioButton) findViewById(R.id.rdo_mode_expense));
        rdoExpense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					setTransType(HesabdarHelper.EXPENSE);
					// Re-shows the category row that selecting the Both radio hides.
					if (llCategory.getVisibility() == View.GONE) {
						txtCategoryHeader.setVisibility(View.VISIBLE);
						llCategory.setVisibility(View.VISIBLE);
					}
				}
			}
		});
        rdoIncome = ((RadioButton) findViewById(R.id.rdo_mode_income));
        rdoIncome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					setTransType(HesabdarHelper.INCOME);
					if (llCategory.getVisibility() == View.GONE) {
						txtCategoryHeader.setVisibility(View.VISIBLE);
						llCategory.setVisibility(View.VISIBLE);
					}
				}
			}
		});
        rdoBoth = ((RadioButton) findViewById(R.id.rdo_mode_both));
        rdoBoth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					// -1 is the trans type meaning both expense and income; checkRadio and
					// OnCategoryClick test for the same value.
					setTransType(-1);
					// A category belongs to one transaction type, so it is reset to all categories
					// before the row is hidden.
					setCategory("","");
					llCategory.setVisibility(View.GONE);
					txtCategoryHeader.setVisibility(View.GONE);
				}
			}
		});
        
        llCategory = ((LinearLayout) findViewById(R.id.category));
        // A long press clears the category and subcategory, which setCategory displays as all
        // categories.
        llCategory.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setCategory("","");
				return true;
			}
		});
        txtCategory = ((TextView) findViewById(R.id.txt_category));
        txtCategory.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        
        llAccount = ((LinearLayout) findViewById(R.id.account));
        // A long press clears the account name, which setAccount displays as all accounts.
        llAccount.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setAccount("");
				return true;
			}
		});
        txtAccount = ((TextView) findViewById(R.id.txt_account_name));
        txtAccount.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        
        TextView txtDateTitleFrom = ((TextView) findViewById(R.id.txt_date_title_from));
        txtDateTitleFrom.setText(getResources().getString(R.string.from_date));
        txtDateTitleFrom.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        txtDateYearFrom = ((TextView) findViewById(R.id.txt_date_year_from));
        txtDateYearFrom.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        // The from date shows today's year, month name and day here; setDates or the restored item
        // replaces these values below.
        txtDateYearFrom.setText(String.valueOf(currentDate.getYear()));
        txtDateMonthFrom = ((TextView) findViewById(R.id.txt_date_month_from));
        txtDateMonthFrom.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtDateMonthFrom.setText(String.valueOf(currentDate.getMonthName()));
        txtDateDayFrom = ((TextView) findViewById(R.id.txt_date_day_from));
        txtDateDayFrom.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtDateDayFrom.setText(String.valueOf(currentDate.getDayOfMonth()));
        
        TextView txtDateTitleTo = ((TextView) findViewById(R.id.txt_date_title_to));
        txtDateTitleTo.setText(getResources().getString(R.string.to_date));
        txtDateTitleTo.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        txtDateYearTo = ((TextView) findViewById(R.id.txt_date_year_to));
        txtDateYearTo.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtDateYearTo.setText(String.valueOf(currentDate.getYear()));
        txtDateMonthTo = ((TextView) findViewById(R.id.txt_date_month_to));
        txtDateMonthTo.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtDateMonthTo.setText(String.valueOf(currentDate.getMonthName()));
        txtDateDayTo = ((TextView) findViewById(R.id.txt_date_day_to));
        txtDateDayTo.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtDateDayTo.setText(String.valueOf(currentDate.getDayOfMonth()));
        Button btnToday = ((Button) findViewById(R.id.btn_today));
        btnToday.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        btnToday.setText(getResources().getString(R.string.today));
        // Today sets both ends of the range to the same moment, so the report covers a single day.
        btnToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PersianCalendar now = PersianCalendar.getNow();
				setDateFrom(now);
				setDateTo(now);
			}
		});
        Button btnThisWeek = ((Button) findViewById(R.id.btn_this_week));
        btnThisWeek.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        btnThisWeek.setText(getResources().getString(R.string.this_week));
        btnThisWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PersianCalendar now = PersianCalendar.getNow();
				// Both ends are derived from one getNow() result, so they always fall in the same
				// week.
				setDateFrom(now.getBeginningOfCurrentWeek());
				setDateTo(now.getEndOfCurrentWeek());
			}
		});
        Button btnThisMonth = ((Button) findViewById(R.id.btn_this_month));
        btnThisMonth.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        btnThisMonth.setText(getResources().getString(R.string.this_month));
        btnThisMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PersianCalendar now = PersianCalendar.getNow();
				setDateFrom(now.getBeginningOfCurrentMonth());
				setDateTo(now.getEndOfCurrentMonth());
			}
		});
        Button btnThisYear = ((Button) findViewById(R.id.btn_this_year));
        btnThisYear.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        btnThisYear.setText(getResources().getString(R.string.this_year));
        btnThisYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PersianCalendar now = PersianCalendar.getNow();
				setDateFrom(now.getBeginningOfCurrentYear());
				setDateTo(now.getEndOfCurrentYear());
			}
		});
        TextView txtAmountTitleFrom = ((TextView) findViewById(R.id.txt_amount_title_from));
        txtAmountTitleFrom.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        txtAmountTitleFrom.setText(getResources().getString(R.string.from));
        txtAmountUnitFrom = ((TextView) findViewById(R.id.txt_amount_unit_from));
        txtAmountUnitFrom.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtAmountUnitFrom.setText(currentAmount.getUnit());
        txtAmountFrom = ((TextView) findViewById(R.id.txt_amount_from));
        txtAmountFrom.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtAmountFrom.setText(currentAmount.getAmount());
        
        llAmountTo = ((LinearLayout) findViewById(R.id.amount_to));
        // A long press removes the upper amount limit by setting it to -1 rial, the value
        // setAmountTo and showResult treat as open-ended.
        llAmountTo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				setAmountTo(new PersianPrice(-1,PersianPrice.theUnit));
				return true;
			}
		});
        TextView txtAmountTitleTo = ((TextView) findViewById(R.id.txt_amount_title_to));
        txtAmountTitleTo.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));
        txtAmountTitleTo.setText(getResources().getString(R.string.until));
        txtAmountUnitTo = ((TextView) findViewById(R.id.txt_amount_unit_to));
        txtAmountUnitTo.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtAmountUnitTo.setText(currentAmount.getUnit());
        txtAmountTo = ((TextView) findViewById(R.id.txt_amount_to));
        txtAmountTo.setTypeface(Typefaces.get(getBaseContext(),"BKoodkBd"));
        txtAmountTo.setText(currentAmount.getAmount());
    	
        //restore the status of the activity after interruption
    	if (savedInstanceState!=null){
    		// checkRadio runs before setCategory because checking Both fires its listener, which
    		// clears the category; doing it in this order lets the saved category win.
    		TransactionsListItem searchItem = (TransactionsListItem)Serialization.deserializeObject(savedInstanceState.getByteArray("search_item"));
    		checkRadio(searchItem.getTransType());
    		setCategory(searchItem.getCategory(),searchItem.getSubCategory());
    		setAccount(searchItem.getAccountName());
    		setDateFrom(searchItem.getDate());
    		setDateTo(searchItem.getDateB());
    		setAmountFrom(searchItem.getAmount());
    		setAmountTo(searchItem.getAmountB());
    	}
    	else{
    		// Checks a radio only if 0 equals one of the HesabdarHelper type constants; otherwise
    		// no listener fires and the trans type stays as the new TransactionsListItem holds it.
    		checkRadio(0);
    		setCategory("","");
    		// The no-argument overload loads the PREF_LAST_ACCOUNT preference as the starting
    		// account.
    		setAccount();
    		setDates();
    		setAmounts();
    	}
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//save the status of the activity
		byte[] data = Serialization.serializeObject(currentSearchItem);
		outState.putByteArray("search_item",data);
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		
		//update account list if an account has been deleted
		if ((HesabdarDatabaseAdapter.isAccountUpdated & 0x200)==0x200){
			HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
			if (!hda.isAccountExist(currentSearchItem.getAccountName())){
				setAccount(hda.GetPreference("PREF_LAST_ACCOUNT"));
			}
			// Masking with 0xfdff clears only bit 0x200 and leaves the other bits as they were, so
			// this check runs once per flag set.
			HesabdarDatabaseAdapter.isAccountUpdated &= 0xfdff;
		}
		
		//update category and sub category list if a category or sub category has been deleted
		if ((HesabdarDatabaseAdapter.isCategoryUpdated & 0x200)==0x200){
			HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
			// Existence is checked under the current trans type; if the category exists but its
			// subcategory does not, the selection is still reset to all categories.
			if (!hda.isCategoryExist(currentSearchItem.getCategory(),currentSearchItem.getTransType())){
				setCategory("","");
			} else {
				if (!hda.isSubCategoryExist(currentSearchItem.getCategory(), currentSearchItem.getSubCategory(),currentSearchItem.getTransType())){
					setCategory("","");
				}
			}
			// Same mask as for accounts: clears bit 0x200 and keeps the rest of the flag.
			HesabdarDatabaseAdapter.isCategoryUpdated = (short) (HesabdarDatabaseAdapter.isCategoryUpdated & 0xfdff);
		}
	}
    
    /**
     * Shows a message and stays on the form when a range is reversed; otherwise it serializes the
     * filter and starts the transactions screen with it as "pattern" and activityMode 1.
     */
    private void showResult(){
    	//check comparison of two dates
    	if (currentSearchItem.getDate().compareTo(currentSearchItem.getDateB())==1){
    		MessageBox msgBox = new MessageBox(this,getResources().getString(R.string.date_comparison),MessageBox.MessageBoxButtons.OK);
			msgBox.show();
    	} else if (currentSearchItem.getAmountB().getRial()!=-1 && currentSearchItem.getAmount().compareTo(currentSearchItem.getAmountB())==1){
    		MessageBox msgBox = new MessageBox(this,getResources().getString(R.string.amount_comparison),MessageBox.MessageBoxButtons.OK);
			msgBox.show();
    	} else{
    		byte[] data = Serialization.serializeObject(currentSearchItem);
			Intent activity = new Intent("ghd.Hesabdar.TRANSACTIONS");
			activity.putExtra("pattern", data);
			activity.putExtra("activityMode",1);
			startActivity(activity);
    	}
	}
    
    /**
     * Checking a radio fires its change listener, which stores the type and shows or hides the
     * category row; any value other than EXPENSE, INCOME or -1 leaves the radios unchanged.
     */
    private void checkRadio(int type){
    	if (type == HesabdarHelper.EXPENSE){
    		rdoExpense.setChecked(true);
    	} else if (type == HesabdarHelper.INCOME) {
    		rdoIncome.setChecked(true);
    	} else if (type == -1) {
    		rdoBoth.setChecked(true);
    	}
    }
    private void setTransType(int type) {
		currentSearchItem.setTransType(type);
	}
    /**
     * Both parts are stored as given. The label is all categories when both are empty, only the
     * category when the subcategory is empty, and "Food : Bread" for ("Food", "Bread").
     */
    private void setCategory(String category,String subCategory){
		currentSearchItem.setCategory(category);
		currentSearchItem.setSubCategory(subCategory);
		if ((category.length()==0) && (subCategory.length()==0)){
			txtCategory.setText(getResources().getString(R.string.all_categories));
		} else if (subCategory.length()==0){
			txtCategory.setText(category);
		} else{
			txtCategory.setText(category+" : "+subCategory);
		}
	}
    
    /**
     * An empty name is kept in the filter as is, and the label shows all accounts.
     */
    private void setAccount(String name){
		currentSearchItem.setAccountName(name);
		if (name.length()==0){
			txtAccount.setText(getResources().getString(R.string.all_accounts));
		} else{
			txtAccount.setText(name);
		}
		
	}
    
    private void setAccount(){
    	HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
    	
    	setAccount(hda.GetPreference("PREF_LAST_ACCOUNT"));
	}
    
    private void setDates(){
    	// A fresh getNow() result (this local shadows the field), so both ends start at today.
    	PersianCalendar currentDate = PersianCalendar.getNow();
    	setDateFrom(currentDate);
    	setDateTo(currentDate);
    }
    
    private void setDateFrom(PersianCalendar date){
    	currentSearchItem.setDate(date);
    	txtDateYearFrom.setText(String.valueOf(date.getYear()));
    	// The month is shown by name, via the static getMonthName with the month number.
    	txtDateMonthFrom.setText(PersianCalendar.getMonthName(date.getMonth()));
    	txtDateDayFrom.setText(String.valueOf(date.getDayOfMonth()));
    }
    
    private void setDateTo(PersianCalendar date){
    	currentSearchItem.setDateB(date);
    	txtDateYearTo.setText(String.valueOf(date.getYear()));
    	txtDateMonthTo.setText(PersianCalendar.getMonthName(date.getMonth()));
    	txtDateDayTo.setText(String.valueOf(date.getDayOfMonth()));
    }
    
    private void setAmounts(){
    	// The defaults are 0 as the lower bound and -1 rial as an open upper bound.
    	PersianPrice amount = new PersianPrice(0,PersianPrice.theUnit);
    	setAmountFrom(amount);
    	setAmountTo(new PersianPrice(-1,PersianPrice.theUnit));
    }
    
    private void setAmountFrom(PersianPrice amount){
    	currentSearchItem.setAmount(amount);
    	txtAmountFrom.setText(amount.getAmount());
    	txtAmountUnitFrom.setText(amount.getUnit());
    }
    
    private void setAmountTo(PersianPrice amount){
    	// The -1 rial value is stored like any other amount, but it is shown as the "more" text
    	// with a blank unit instead of a number.
    	if (amount.getRial()==-1){
    		currentSearchItem.setAmountB(amount);
    		txtAmountTo.setText(getResources().getString(R.string.more));
    		txtAmountUnitTo.setText("");
    	} else {
    		currentSearchItem.setAmountB(amount);
    		txtAmountTo.setText(amount.getAmount());
        	txtAmountUnitTo.setText(amount.getUnit());
    	}
    }
    
    /**
     * Opens the category picker only for expense or income, passing the type as activityMode;
     * under Both (-1) a click does nothing. The reply arrives as request code 1.
     */
    public void OnCategoryClick(View v){
		if ((currentSearchItem.getTransType()==HesabdarHelper.EXPENSE)||
				(currentSearchItem.getTransType()==HesabdarHelper.INCOME)){
			Intent cats = new Intent("ghd.Hesabdar.CATEGORIES");
			cats.putExtra("activityMode", currentSearchItem.getTransType());
			startActivityForResult(cats,1);
		}
	}
	
	public void OnAccountClick(View v){
		// The reply arrives as request code 2 with the chosen "accountName".
		startActivityForResult(new Intent("ghd.Hesabdar.ACCOUNTS"),2);
	}
	
	public void OnDateFromClick(View v){
		// Sends the current from date's year, month and day to the date picker; the reply arrives
		// as request code 3 with a serialized PersianCalendar.
		Intent date = new Intent("ghd.Hesabdar.DATEPICKER");
		date.putExtra("year", currentSearchItem.getDate().getYear());
		date.putExtra("month", currentSearchItem.getDate().getMonth());
		date.putExtra("day", currentSearchItem.getDate().getDayOfMonth());
		startActivityForResult(date,3);
	}
	
	public void OnDateToClick(View v){
		// Same as the from-date picker, but for the to date, with request code 4.
		Intent date = new Intent("ghd.Hesabdar.DATEPICKER");
		date.putExtra("year", currentSearchItem.getDateB().getYear());
		date.putExtra("month", currentSearchItem.getDateB().getMonth());
		date.putExtra("day", currentSearchItem.getDateB().getDayOfMonth());
		startActivityForResult(date,4);
	}
	
	public void OnAmountFromClick(View v){
		// The numeric keyboard reply comes back as request code 5 (lower amount) or 6 for the
		// handler below.
		startActivityForResult(new Intent("ghd.Hesabdar.NUMERICKEYBOARD"), 5);
	}
	
	public void OnAmountToClick(View v){
		startActivityForResult(new Intent("ghd.Hesabdar.NUMERICKEYBOARD"), 6);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if (requestCode == 1) {//category is chosen
			if (resultCode == Activity.RESULT_OK) {
				setCategory(data.getExtras().getString("category"),data.getExtras().getString("subcategory"));
			}
		} else if (requestCode == 2) {//account is chosen
			if (resultCode == Activity.RESULT_OK) {
				setAccount(data.getExtras().getString("accountName"));
			}
		} else if (requestCode == 3) {//a date is chosen
			if (resultCode == Activity.RESULT_OK) {
				byte[] dateObj = data.getByteArrayExtra("date");
				PersianCalendar newDate = (PersianCalendar)Serialization.deserializeObject(dateObj);
				setDateFrom(newDate);
			}
		} else if (requestCode == 4) {//a date is chosen
			if (resultCode == Activity.RESULT_OK) {
				byte[] dateObj = data.getByteArrayExtra("date");
				PersianCalendar newDate = (PersianCalendar)Serialization.deserializeObject(dateObj);
				setDateTo(newDate);
			}
		} else if (requestCode == 5) {//an amount is chosen
			if (resultCode == Activity.RESULT_OK) {
				// Builds a price in PersianPrice.theUnit from the string returned under "value",
				// then stores it as the lower bound.
				PersianPrice newPrice = new PersianPrice(0,PersianPrice.theUnit);
				newPrice.setAmount(data.getExtras().getString("value"));
				setAmountFrom(newPrice);
			}
		} else if (requestCode == 6) {//an amount is chosen
			if (resultCode == Activity.RESULT_OK) {
				// Same as code 5, but for the upper bound; setAmountTo shows it as a number unless
				// its rial value is -1.
				PersianPrice newPrice = new PersianPrice(0,PersianPrice.theUnit);
				newPrice.setAmount(data.getExtras().getString("value"));
				setAmountTo(newPrice);
			}
		}
	}
	
	/**
	 * Wraps a plain-text ACTION_SEND intent with a fixed message in a chooser titled "Share"; this
	 * is what the action bar's share action launches.
	 */
	private Intent createShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
		return Intent.createChooser(intent, "Share");
	}
}
