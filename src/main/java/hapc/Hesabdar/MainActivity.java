/*
 * Shows the home dashboard of the ledger: the selected account's balance plus expense and income
 * totals for today, this week, this month and this year, all in one display unit. onCreate first
 * sends the user to LoginActivity when a password is enabled and this launch did not come from a
 * login. Otherwise it styles the views, loads or seeds the unit setting, restores the last account
 * and fills in the totals. The totals come from RefreshAmounts, which reads currentAccountName and
 * currentUnit, so setUnit and setAccount must run before it. onResume recomputes only when the
 * static update flags on HesabdarDatabaseAdapter or SettingHelper have their low bit set, then
 * clears them.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class MainActivity extends Activity {
	
	/**
	 * Label for the current account's name; setAccount writes it and a click on it opens the
	 * account picker.
	 */
	TextView txtAccountName;
	TextView txtBalanceAmount;
	
	/**
	 * Unit captions for the expense rows; setUnit writes the same global unit text into all of
	 * them and the four income captions.
	 */
	TextView txtTodayExpenseUnit;
	TextView txtThisWeekExpenseUnit;
	TextView txtThisMonthExpenseUnit;
	TextView txtThisYearExpenseUnit;

	TextView txtTodayIncomeUnit;
	TextView txtThisWeekIncomeUnit;
	TextView txtThisMonthIncomeUnit;
	TextView txtThisYearIncomeUnit;
	
	/**
	 * Amount cells for the expense periods, filled only through SetExpenseAmounts.
	 */
	TextView txtTodayExpenseAmount;
	TextView txtThisWeekExpenseAmount;
	TextView txtThisMonthExpenseAmount;
	TextView txtThisYearExpenseAmount;
	
	
	TextView txtTodayIncomeAmount;
	TextView txtThisWeekIncomeAmount;
	TextView txtThisMonthIncomeAmount;
	TextView txtThisYearIncomeAmount;
	
	/**
	 * Account whose figures are shown; every query and every detail-screen intent uses it, and
	 * RefreshAmounts saves it as the last account.
	 */
	String currentAccountName;
	/**
	 * Unit passed to every balance and amount query; setUnit copies it from PersianPrice.theUnit
	 * so the numbers match the unit captions.
	 */
	int currentUnit;
	
	/**
	 * Expanded state of each totals list; true at start because the rows are visible, and each
	 * title-click handler flips its own flag.
	 */
	Boolean expenses_list_expand = true;
	Boolean incomes_list_expand = true;
	
	/**
	 * Rows last toggled; both title-click handlers reassign these, so they only hold the rows of
	 * whichever list was clicked most recently.
	 */
	TableRow row1;
	TableRow row2;
	TableRow row3;
	TableRow row4;
	
    private String activityName;
    /**
     * True only when the launching intent carries isLogin=true, which is what lets onCreate skip
     * the login redirect.
     */
    private boolean isLogin;

	boolean isAnotherAccountRequested = false;

	/**
	 * Custom options menu, built lazily on the first onCreateOptionsMenu call and kept for the
	 * life of the activity.
	 */
	private OptionsMenu mMenu;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as false, so a plain launch is treated as not logged in.
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		// Boolean.valueOf(String) yields true only for "true" in any case, so any other stored
		// value leaves the password check off.
		Boolean isPassOn = Boolean.valueOf(SettingHelper.loadSetting(this, SettingHelper.PASS_ON));
		// With a password on and no prior login, the dashboard is never built: the login screen
		// starts and this activity finishes.
		if(isPassOn==true && isLogin==false){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		} else{				
        	// Every findViewById below depends on this layout having been set first.
        	setContentView(R.layout.main_activity);
        	// Starts from an empty name; setAccount replaces it with the stored last account
        	// before the first refresh.
        	currentAccountName = "";
			
        	activityName = getResources().getString(R.string.application_name);
			
	        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
	        // The two numbers are passed through to the title as given by ActionBar.setTitle.
	        actionBar.setTitle(activityName,22,5);
	                
	        // Action bar action
	        ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_help);
	        actionBar.addAction(shareAction);

			// The right button opens the help screen directly, independent of the share action
			// added above.
			actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener() {
				
				@Override
				public void onActionBarClick(View v) {
					startActivity(new Intent("ghd.Hesabdar.HELP"));
				}
			});
	        
			
			txtAccountName = (TextView)findViewById(R.id.txt_account_name);
			// Headings and the balance use one typeface, and the period rows and buttons use
			// another; each is fetched through Typefaces.get by name.
			txtAccountName.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
			
        	TextView txtBalanceTitle = (TextView)findViewById(R.id.txt_balance_title);
			txtBalanceTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
			txtBalanceTitle.setText(getResources().getString(R.string.balance));
			
			txtBalanceAmount = (TextView)findViewById(R.id.txt_balance_amount);
			txtBalanceAmount.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
			
			TextView txtExpenseTitle = (TextView)findViewById(R.id.txt_expense_title);
			txtExpenseTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
			txtExpenseTitle.setText(getResources().getString(R.string.expenses));

			TextView txtIncomeTitle = (TextView)findViewById(R.id.txt_income_title);
			txtIncomeTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
			txtIncomeTitle.setText(getResources().getString(R.string.incomes));

			//Expenses List
			txtTodayExpenseUnit = (TextView)findViewById(R.id.txt_today_expense_unit);
			txtTodayExpenseUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));

			txtTodayExpenseAmount = (TextView)findViewById(R.id.txt_today_expense_amount);
			txtTodayExpenseAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			TextView txtTodayExpenseTitle = (TextView)findViewById(R.id.txt_today_expense_title);
			txtTodayExpenseTitle.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			txtTodayExpenseTitle.setText(getResources().getString(R.string.today));
			
			txtThisWeekExpenseUnit = (TextView)findViewById(R.id.txt_this_week_expense_unit);
			txtThisWeekExpenseUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));

			txtThisWeekExpenseAmount = (TextView)findViewById(R.id.txt_this_week_expense_amount);
			txtThisWeekExpenseAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));

			TextView txtThisWeekExpenseTitle = (TextView)findViewById(R.id.txt_this_week_expense_title);
			txtThisWeekExpenseTitle.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			txtThisWeekExpenseTitle.setText(getResources().getString(R.string.this_week));
			
			txtThisMonthExpenseUnit = (TextView)findViewById(R.id.txt_this_month_expense_unit);
			txtThisMonthExpenseUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));

			txtThisMonthExpenseAmount = (TextView)findViewById(R.id.txt_this_month_expense_amount);
			txtThisMonthExpenseAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			TextView txtThisMonthExpenseTitle = (TextView)findViewById(R.id.txt_this_month_expense_title);
			txtThisMonthExpenseTitle.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			txtThisMonthExpenseTitle.setText(getResources().getString(R.string.this_month));

			txtThisYearExpenseUnit = (TextView)findViewById(R.id.txt_this_year_expense_unit);
			txtThisYearExpenseUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));

			txtThisYearExpenseAmount = (TextView)findViewById(R.id.txt_this_year_expense_amount);
			txtThisYearExpenseAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			TextView txtThisYearExpenseTitle = (TextView)findViewById(R.id.txt_this_year_expense_title);
			txtThisYearExpenseTitle.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			txtThisYearExpenseTitle.setText(getResources().getString(R.string.this_year));
			
			//Incomes List
			txtTodayIncomeUnit = (TextView)findViewById(R.id.txt_today_income_unit);
			txtTodayIncomeUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));

			txtTodayIncomeAmount = (TextView)findViewById(R.id.txt_today_income_amount);
			txtTodayIncomeAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			TextView txtTodayIncomeTitle = (TextView)findViewById(R.id.txt_today_income_title);
			txtTodayIncomeTitle.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			txtTodayIncomeTitle.setText(getResources().getString(R.string.today));

			txtThisWeekIncomeUnit = (TextView)findViewById(R.id.txt_this_week_income_unit);
			txtThisWeekIncomeUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			txtThisWeekIncomeAmount = (TextView)findViewById(R.id.txt_this_week_income_amount);
			txtThisWeekIncomeAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			TextView txtThisWeekIncomeTitle = (TextView)findViewById(R.id.txt_this_week_income_title);
			txtThisWeekIncomeTitle.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			txtThisWeekIncomeTitle.setText(getResources().getString(R.string.this_week));

			txtThisMonthIncomeUnit = (TextView)findViewById(R.id.txt_this_month_income_unit);
			txtThisMonthIncomeUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			txtThisMonthIncomeAmount = (TextView)findViewById(R.id.txt_this_month_income_amount);
			txtThisMonthIncomeAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			TextView txtThisMonthIncomeTitle = (TextView)findViewById(R.id.txt_this_month_income_title);
			txtThisMonthIncomeTitle.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			txtThisMonthIncomeTitle.setText(getResources().getString(R.string.this_month));

			txtThisYearIncomeUnit = (TextView)findViewById(R.id.txt_this_year_income_unit);
			txtThisYearIncomeUnit.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			txtThisYearIncomeAmount = (TextView)findViewById(R.id.txt_this_year_income_amount);
			txtThisYearIncomeAmount.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			
			TextView txtThisYearIncomeTitle = (TextView)findViewById(R.id.txt_this_year_income_title);
			txtThisYearIncomeTitle.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			txtThisYearIncomeTitle.setText(getResources().getString(R.string.this_year));
			
			Button btnIncome = (Button)findViewById(R.id.btnIncome);
			Button btnExpense = (Button)findViewById(R.id.btnExpense);
			btnIncome.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			btnExpense.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
			btnIncome.setText(getResources().getString(R.string.new_income));
			btnExpense.setText(getResources().getString(R.string.new_expense));

			// Both buttons open the same new-transaction screen; the activityMode extra tells it
			// which kind: 1 for income, 0 for expense.
			btnIncome.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent activity = new Intent("ghd.Hesabdar.NEWTRANSACTION");
					activity.putExtra("activityMode",1);
					startActivity(activity);
				}
			});
	
			btnExpense.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent activity = new Intent("ghd.Hesabdar.NEWTRANSACTION");
					activity.putExtra("activityMode",0);
					startActivity(activity);
				}
			});
	
					
			new HesabdarDatabaseAdapter(getBaseContext());
                        
			// An empty stored unit means none has been chosen yet, so the default is saved and
			// used; a stored non-numeric value would make Integer.valueOf throw.
			String unit = SettingHelper.loadSetting(this, SettingHelper.UNIT);
			if(unit.length()!=0) PersianPrice.theUnit = Integer.valueOf(unit);
			else{
				SettingHelper.saveSetting(this, SettingHelper.UNIT, String.valueOf(PersianPrice.hezar_toman));
				PersianPrice.theUnit = PersianPrice.hezar_toman;
			}
				
			// currentUnit is set from the global unit before setUnit runs, so the first query
			// already uses the right unit.
			currentUnit = PersianPrice.theUnit;
			
			// Order matters: setUnit fixes currentUnit, setAccount fixes currentAccountName, and
			// RefreshAmounts needs both.
			setUnit();
			setAccount();
			
        	RefreshAmounts();
		}			
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Only the low bit of each counter is tested, so any odd value triggers a refresh;
		// category, person and preference changes alone do not.
		if(((HesabdarDatabaseAdapter.isTransactionUpdated & 1) == 1) ||
				((HesabdarDatabaseAdapter.isAccountUpdated & 1) == 1) ||
				((HesabdarDatabaseAdapter.isDatabaseUpdated & 1) == 1) ||
				((SettingHelper.isSettingsUpdated & 1) == 1)){
			// setUnit runs before RefreshAmounts so a unit changed in settings is used by the new
			// queries as well as the captions.
			setUnit();
			RefreshAmounts();
			// All flags are cleared, including ones not tested above; they are static, so this
			// also resets them for any other reader.
			HesabdarDatabaseAdapter.isTransactionUpdated = 0;
			HesabdarDatabaseAdapter.isAccountUpdated = 0;
			HesabdarDatabaseAdapter.isCategoryUpdated = 0;
			HesabdarDatabaseAdapter.isPersonUpdated = 0;
			HesabdarDatabaseAdapter.isPreferenceUpdated = 0;
			HesabdarDatabaseAdapter.isDatabaseUpdated = 0;
			SettingHelper.isSettingsUpdated = 0;
		}			
	}	    
    
    /**
     * Recomputes everything with a fresh database adapter: checks the account, sets the balance,
     * runs eight GetAmount queries and saves the account as the last one used.
     */
    public void RefreshAmounts(){
    	HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
    	PersianCalendar currentDate = PersianCalendar.getNow();
    	
    	// If the current name is unknown (for example an empty stored preference or a deleted
    	// account), the first account is shown instead.
    	if(!hda.isAccountExist(currentAccountName))
    		setAccount(hda.GetFirstAccount());
    	    	
    	PersianPrice totalBalance = hda.GetTotalBalance(currentAccountName,currentUnit);
    	setBalance(totalBalance);
    	
    	//set expense amounts
    	//------------------
    	String todayExpense = hda.GetAmount(currentAccountName,HesabdarHelper.EXPENSE,currentDate,currentDate,currentUnit);
    	
    	// Week, month and year ranges come from PersianCalendar, so they follow the bounds of that
    	// calendar rather than the Gregorian one.
    	String thisWeekExpense = hda.GetAmount(
    			currentAccountName,
    			HesabdarHelper.EXPENSE,
    			currentDate.getBeginningOfCurrentWeek(),
    			currentDate.getEndOfCurrentWeek(),
    			currentUnit);
    	
    	String thisMonthExpense = hda.GetAmount(
    	    			currentAccountName,
    	    			HesabdarHelper.EXPENSE,
    	    			currentDate.getBeginningOfCurrentMonth(),
    	    			currentDate.getEndOfCurrentMonth(),
    	    			currentUnit);
    	
    	String thisYearExpense = hda.GetAmount(
    	    			currentAccountName,
    	    			HesabdarHelper.EXPENSE,
    	    			currentDate.getBeginningOfCurrentYear(),
    	    			currentDate.getEndOfCurrentYear(),
    	    			currentUnit);
    	    	
    	SetExpenseAmounts(todayExpense,thisWeekExpense,thisMonthExpense,thisYearExpense);
    	
    	//set income amounts
    	//------------------
    	String todayIncome = hda.GetAmount(currentAccountName,HesabdarHelper.INCOME,currentDate,currentDate,currentUnit);
    	
    	String thisWeekIncome = hda.GetAmount(
    			currentAccountName,
    			HesabdarHelper.INCOME,
    			currentDate.getBeginningOfCurrentWeek(),
    			currentDate.getEndOfCurrentWeek(),
    			currentUnit);
    	
    	String thisMonthIncome = hda.GetAmount(
    	    			currentAccountName,
    	    			HesabdarHelper.INCOME,
    	    			currentDate.getBeginningOfCurrentMonth(),
    	    			currentDate.getEndOfCurrentMonth(),
    	    			currentUnit);
    	
    	String thisYearIncome = hda.GetAmount(
    	    			currentAccountName,
    	    			HesabdarHelper.INCOME,
    	    			currentDate.getBeginningOfCurrentYear(),
    	    			currentDate.getEndOfCurrentYear(),
    	    			currentUnit);
    	    	
    	SetIncomeAmounts(todayIncome,thisWeekIncome,thisMonthIncome,thisYearIncome);
    	
    	// Saving the name here is what lets setAccount() restore the same account on the next
    	// launch.
    	hda.updatePreference("PREF_LAST_ACCOUNT",currentAccountName);    	
    }
    
    /**
     * Receives already-formatted strings from GetAmount and only places them; no unit or sign
     * handling happens here.
     */
    public void SetExpenseAmounts(String todayExpense,String thisWeekExpense,String thisMonthExpense,String thisYearExpense) {
    	txtTodayExpenseAmount.setText(todayExpense);
    	txtThisWeekExpenseAmount.setText(thisWeekExpense);
    	txtThisMonthExpenseAmount.setText(thisMonthExpense);
    	txtThisYearExpenseAmount.setText(thisYearExpense);
    }

    public void SetIncomeAmounts(String todayIncome,String thisWeekIncome,String thisMonthIncome,String thisYearIncome) {
    	txtTodayIncomeAmount.setText(todayIncome);
    	txtThisWeekIncomeAmount.setText(thisWeekIncome);
    	txtThisMonthIncomeAmount.setText(thisMonthIncome);
    	txtThisYearIncomeAmount.setText(thisYearIncome);
    }
      
    /**
     * Sets the field and the label together so the shown name always matches the account used by
     * the queries.
     */
    private void setAccount(String accountName){
    	currentAccountName = accountName;
    	txtAccountName.setText(accountName);
    }    

    /**
     * Restores the account saved by RefreshAmounts; validation is left to RefreshAmounts, which
     * replaces an unknown name.
     */
    private void setAccount(){
    	HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
    	String lastAccount = hda.GetPreference("PREF_LAST_ACCOUNT");
    	setAccount(lastAccount);
    }    
        
    /**
     * Negative balances are drawn in the expense color and all others, zero included, in black;
     * the text is the amount PersianPrice formats.
     */
    public void setBalance(PersianPrice value) {
    	if(value.isNegative())
    		txtBalanceAmount.setTextColor(getResources().getColor(R.color.expense));
    	else
    		txtBalanceAmount.setTextColor(getResources().getColor(R.color.black));
    	
    	txtBalanceAmount.setText(value.getAmount());
    }
    
    /**
     * Keeps currentUnit in step with the global PersianPrice.theUnit and writes its display name
     * into all eight unit captions.
     */
    private void setUnit(){
    	currentUnit = PersianPrice.theUnit;
		String unit = PersianPrice.getGlobalUnit(); 
			
		txtTodayExpenseUnit.setText(unit);
    	txtThisWeekExpenseUnit.setText(unit);
    	txtThisMonthExpenseUnit.setText(unit);
    	txtThisYearExpenseUnit.setText(unit);
    	
    	txtTodayIncomeUnit.setText(unit);
    	txtThisWeekIncomeUnit.setText(unit);
    	txtThisMonthIncomeUnit.setText(unit);
    	txtThisYearIncomeUnit.setText(unit);
    }
   
    /**
     * The (View) signature matches what an android:onClick handler needs; no code in this class
     * calls it.
     */
    public void OnExpensesListTitleClick(View v){
    	
    	row1 = (TableRow)findViewById(R.id.expense_row_1);
    	row2 = (TableRow)findViewById(R.id.expense_row_2);
    	row3 = (TableRow)findViewById(R.id.expense_row_3);
    	row4 = (TableRow)findViewById(R.id.expense_row_4);
    	
    	// Collapsing uses GONE so the rows give up their space; only expanding plays the fade-in,
    	// on each of the four rows.
    	if(expenses_list_expand == true){
    		row1.setVisibility(View.GONE);
    		row2.setVisibility(View.GONE);
    		row3.setVisibility(View.GONE);
    		row4.setVisibility(View.GONE);
    		expenses_list_expand = false;
    	}
    	else{
    		row1.setVisibility(View.VISIBLE);
    		row2.setVisibility(View.VISIBLE);
    		row3.setVisibility(View.VISIBLE);
    		row4.setVisibility(View.VISIBLE);
    		
    		row1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in ));
    		row2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in ));
    		row3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in ));
    		row4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in ));
    		expenses_list_expand = true;
    	}
    }
    
    /**
     * Same toggle as the expense list but with the income rows and its own flag, so the two lists
     * collapse independently.
     */
    public void OnIncomesListTitleClick(View v){
    	row1 = (TableRow)findViewById(R.id.income_row_1);
    	row2 = (TableRow)findViewById(R.id.income_row_2);
    	row3 = (TableRow)findViewById(R.id.income_row_3);
    	row4 = (TableRow)findViewById(R.id.income_row_4);
    	
    	if(incomes_list_expand == true){
    		row1.setVisibility(View.GONE);
    		row2.setVisibility(View.GONE);
    		row3.setVisibility(View.GONE);
    		row4.setVisibility(View.GONE);
    		incomes_list_expand = false;
    	}
    	else{
    		row1.setVisibility(View.VISIBLE);
    		row2.setVisibility(View.VISIBLE);
    		row3.setVisibility(View.VISIBLE);
    		row4.setVisibility(View.VISIBLE);
    		
    		row1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in ));
    		row2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in ));
    		row3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in ));
    		row4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in ));
    		incomes_list_expand = true;
    	}
    }

    /**
     * Opens today's expense transactions: the filter is a TransactionsListItem with account, date
     * and type, passed as serialized bytes under "pattern".
     */
    public void OnTodayExpenseClick(View v){
    	TransactionsListItem pattern = new TransactionsListItem();
    	PersianCalendar currentDate = PersianCalendar.getNow();
    	
    	pattern.setAccountName(currentAccountName);
    	pattern.setDate(currentDate);
    	pattern.setTransType(HesabdarHelper.EXPENSE);
    	    	
    	byte[] data = Serialization.serializeObject(pattern);
    	
    	Intent activity = new Intent("ghd.Hesabdar.TRANSACTIONS");
    	activity.putExtra("pattern", data);
    	activity.putExtra("activityMode", 0);
    	startActivity(activity);
    }
    
    /**
     * Passes the account and today's Persian year, month and day to the weekly calendar; no
     * transaction type is sent, so the income handler sends the same intent.
     */
    public void OnThisWeekExpenseClick(View v){
    	PersianCalendar currentDate = PersianCalendar.getNow();
    	
    	Intent data = new Intent("ghd.Hesabdar.WEEKLYCALENDAR");
  		data.putExtra("accountName", currentAccountName);
  		data.putExtra("year",currentDate.getYear());
  		data.putExtra("month",currentDate.getMonth());
  		data.putExtra("day",currentDate.getDayOfMonth());
  		startActivity(data);
    }
    
    /**
     * Same extras as the weekly handler, sent to the monthly calendar screen.
     */
    public void OnThisMonthExpenseClick(View v){
    	PersianCalendar currentDate = PersianCalendar.getNow();
    	
    	Intent data = new Intent("ghd.Hesabdar.MONTHLYCALENDAR");
  		data.putExtra("accountName", currentAccountName);
  		data.putExtra("year",currentDate.getYear());
  		data.putExtra("month",currentDate.getMonth());
  		data.putExtra("day",currentDate.getDayOfMonth());
  		startActivity(data);    }
    
    /**
     * Same extras as the weekly handler, sent to the yearly calendar screen.
     */
    public void OnThisYearExpenseClick(View v){
    	PersianCalendar currentDate = PersianCalendar.getNow();

    	Intent data = new Intent("ghd.Hesabdar.YEARLYCALENDAR");
  		data.putExtra("accountName", currentAccountName);
  		data.putExtra("year",currentDate.getYear());
  		data.putExtra("month",currentDate.getMonth());
  		data.putExtra("day",currentDate.getDayOfMonth());
  		startActivity(data);    }
    
    /**
     * Mirrors OnTodayExpenseClick with the transaction type set to INCOME.
     */
    public void OnTodayIncomeClick(View v){
     	TransactionsListItem pattern = new TransactionsListItem();
    	PersianCalendar currentDate = PersianCalendar.getNow();
    	
    	pattern.setAccountName(currentAccountName);
    	pattern.setDate(currentDate);
    	pattern.setTransType(HesabdarHelper.INCOME);
    	    	
    	byte[] data = Serialization.serializeObject(pattern);
    	
    	Intent activity = new Intent("ghd.Hesabdar.TRANSACTIONS");
    	activity.putExtra("pattern", data);
    	activity.putExtra("activityMode", 0);
    	startActivity(activity);
    }
    
    /**
     * Identical to OnThisWeekExpenseClick, since the calendar intent carries no income or expense
     * type.
     */
    public void OnThisWeekIncomeClick(View v){
    	PersianCalendar currentDate = PersianCalendar.getNow();
    	
    	Intent data = new Intent("ghd.Hesabdar.WEEKLYCALENDAR");
  		data.putExtra("accountName", currentAccountName);
  		data.putExtra("year",currentDate.getYear());
  		data.putExtra("month",currentDate.getMonth());
  		data.putExtra("day",currentDate.getDayOfMonth());
  		startActivity(data);    }
    
    /**
     * Identical to OnThisMonthExpenseClick for the same reason.
     */
    public void OnThisMonthIncomeClick(View v){
    	PersianCalendar currentDate = PersianCalendar.getNow();

    	Intent data = new Intent("ghd.Hesabdar.MONTHLYCALENDAR");
  		data.putExtra("accountName", currentAccountName);
  		data.putExtra("year",currentDate.getYear());
  		data.putExtra("month",currentDate.getMonth());
  		data.putExtra("day",currentDate.getDayOfMonth());
  		startActivity(data);    }
    
    /**
     * Identical to OnThisYearExpenseClick for the same reason.
     */
    public void OnThisYearIncomeClick(View v){
    	PersianCalendar currentDate = PersianCalendar.getNow();

    	Intent data = new Intent("ghd.Hesabdar.YEARLYCALENDAR");
  		data.putExtra("accountName", currentAccountName);
  		data.putExtra("year",currentDate.getYear());
  		data.putExtra("month",currentDate.getMonth());
  		data.putExtra("day",currentDate.getDayOfMonth());
  		startActivity(data);    }    
    
    public void onTxtAccountNameClick(View v)
    {
    	// Request code 1 is the one onActivityResult checks for the chosen account.
    	Intent activity = new Intent("ghd.Hesabdar.ACCOUNTS");
		startActivityForResult(activity, 1);
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		
		switch (requestCode) {
		case 1:
			// Only RESULT_OK is used; a cancelled pick keeps the current account.
			if (resultCode == RESULT_OK) {
				// The chosen name goes through setAccount and RefreshAmounts, which falls back to
				// the first account if the name is unknown and saves it as last used.
				String result = data.getExtras().getString("accountName");
				setAccount(result);
				RefreshAmounts();
			}
			break;
		}
	}
    
    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a dashboard already on the task stack and removes activities
     * above it instead of stacking a new copy.
     */
    public static Intent createIntent(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}
    
    /**
     * Wraps a plain-text ACTION_SEND in a chooser titled "Share", so the user picks the receiving
     * app.
     */
    private Intent createShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
		return Intent.createChooser(intent, "Share");
	}
    /**
     * This and the next three handlers are reached only through the options menu listener, one per
     * item id 1 to 4.
     */
    private void onOptionsMenuReportClick(){
    	startActivity(new Intent("ghd.Hesabdar.NEWREPORT"));
    }    
    private void onOptionsMenuSettingsClick(){
    	startActivity(new Intent("ghd.Hesabdar.SETTINGS"));
    }
    private void onOptionsMenuHelpClick(){
    	startActivity(new Intent("ghd.Hesabdar.HELP"));
    }
    private void onOptionsMenuInfoClick(){
    	startActivity(new Intent("ghd.Hesabdar.ABOUT"));
    }
    @Override
    protected void onStop() {
    	// Hides the popup menu when the screen stops so it is not left open over a hidden
    	// activity.
    	if(mMenu != null && mMenu.isShowing()) mMenu.hide();
    	super.onStop();
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is built only once; later calls reuse mMenu and only toggle whether it shows.
		if(mMenu == null) CreateOptionsMenu(menu);
    	
		if(mMenu.isShowing())
			mMenu.hide();
		else
			mMenu.show(findViewById(R.id.actionbar));
		// Returning false stops Android from showing its own menu, so only the custom popup under
		// the action bar appears.
		return false;
	}	    
    private void CreateOptionsMenu(Menu menu){
       	
 		// Item ids set below (1 to 4) must match these branches; an id with no branch does
 		// nothing.
 		OptionsMenu.OnMenuItemSelectedListener onSelectedMenuListener = new OptionsMenu.OnMenuItemSelectedListener(){
			@Override
			public void MenuItemSelectedEvent(OptionsMenuItem selection) {
				if(selection.getId() == 1)
					onOptionsMenuReportClick();
				else if(selection.getId() == 2)
					onOptionsMenuSettingsClick();
				else if(selection.getId() == 3)
					onOptionsMenuHelpClick();
				else if(selection.getId() == 4)
					onOptionsMenuInfoClick();
			}    			
    	};   	   	   	
    	mMenu = new OptionsMenu(this, onSelectedMenuListener,getLayoutInflater());		 
    	mMenu.setHideOnSelect(true);
 		// Four items per line in portrait and eight in landscape, so the four items fit on one
 		// line in either orientation.
 		mMenu.setItemsPerLineInPortraitOrientation(4);
 		mMenu.setItemsPerLineInLandscapeOrientation(8);
 		
    	ArrayList<OptionsMenuItem> menuItems = new ArrayList<OptionsMenuItem>();
    	OptionsMenuItem cmi = new OptionsMenuItem();
 		cmi.setCaption(getResources().getString(R.string.report));
 		cmi.setImageResourceId(R.drawable.chart);
 		cmi.setId(1);
 		menuItems.add(cmi);
 		
 		cmi= new OptionsMenuItem();
		cmi.setCaption(getResources().getString(R.string.settings));
		cmi.setImageResourceId(R.drawable.settings);
		cmi.setId(2);
		menuItems.add(cmi);

 		cmi= new OptionsMenuItem();
		cmi.setCaption(getResources().getString(R.string.help));
		cmi.setImageResourceId(R.drawable.help);
		cmi.setId(3);
		menuItems.add(cmi);
		
 		cmi= new OptionsMenuItem();
		cmi.setCaption(getResources().getString(R.string.about));
		cmi.setImageResourceId(R.drawable.info);
		cmi.setId(4);
		menuItems.add(cmi);

		// Items are set only while the menu is hidden; if setMenuItems throws, the user sees an
		// error message box instead of a crash.
		if(!mMenu.isShowing()) {
			try{		 			
		 		mMenu.setMenuItems(menuItems);
			}
			catch(Exception ex){
				MessageBox msg = new MessageBox(this, getResources().getString(R.string.error), MessageBox.MessageBoxButtons.OK);
 				msg.show();
 			}
		}
	}
 }
