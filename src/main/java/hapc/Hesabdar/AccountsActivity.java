/*
 * Lists every account returned for the current unit with its balance and a coloured total, and
 * returns the tapped account's name to the caller as RESULT_OK. onCreate wires the action bar,
 * list clicks and long clicks, then calls Refresh, which loads accountsList and the total through
 * GetItems before binding the adapter and painting the total. A long click saves
 * selectedAccountIndex, which the context menu handlers read later to edit or delete that account.
 * onResume reloads only when the value-2 bit of the shared update flags in HesabdarDatabaseAdapter
 * is set, then clears that bit. A custom OptionsMenu, built lazily, opens the new-account and
 * transfer screens.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/*
    Controller for Accounts Activity
    ---------------------------------
    The user can see list of accounts with their balances.
    Selecting an account returns its name as the activity result.

    Activity References:

    1. New Account Activity

    2. Amount Transfer Activity
*/
public class AccountsActivity extends Activity
{
    /* Top level GUI components */
    private TextView txtTotalBalance;
    private TextView txtTotalBalanceUnit;
    private ListView lstAccounts;

    /* Current state of Activity's GUI */
    private String activityName;
    /**
     * Read once from PersianPrice.theUnit in onCreate; every later refresh asks the database for
     * balances in this same unit.
     */
    private int currentUnit;
    private PersianPrice currentTotalBalance;
    /**
     * Set by the long-click listener; the edit, delete and default handlers all index accountsList
     * with it, so it must be set before the context menu opens.
     */
    private int selectedAccountIndex;
    private ArrayList<AccountsListItem> accountsList;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounts_activity);

        /* -------------------- Static Initialization ------------------- */

        currentUnit = PersianPrice.theUnit;
        // A zero total in the current unit stands until Refresh replaces it with the value from
        // the database.
        currentTotalBalance =new PersianPrice(0L, currentUnit);
        activityName = getResources().getString(R.string.accounts);

        /* ---------------------------- Action Bar -------------------------- */

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(activityName, 22.0F, 5);

        // This action bar entry launches the plain-text share chooser built by createShareIntent,
        // drawn with the add icon.
        ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_add);
        actionBar.addAction(shareAction);

        actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener(){
            @Override
            public void onActionBarClick(View v)
            {
                // The right-hand action bar button opens the new-account screen through its custom
                // action string rather than a class reference.
                startActivity(new Intent("ghd.Hesabdar.NEWACCOUNT"));
            }
        });

        /* -------------------- Components Initialization -------------------- */

        /* GUI Components */

        TextView balance_name = (TextView) findViewById(R.id.balance_name);
        balance_name.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
        balance_name.setText(getResources().getString(R.string.total_balance));

        txtTotalBalance = (TextView) findViewById(R.id.txtBalance);
        txtTotalBalance.setTypeface(Typefaces.get(getBaseContext(),"BTitrBd"));

        txtTotalBalanceUnit = (TextView) findViewById(R.id.balance_unit);
        txtTotalBalanceUnit.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));

        lstAccounts = (ListView) findViewById(R.id.accounts_list);
        lstAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {
                // position indexes accountsList directly, which matches the rows because Refresh
                // builds the adapter from that same list.
                String accountName = accountsList.get(position).getAccountName();
                Intent data = new Intent();
                data.putExtra("accountName", accountName);
                // The caller receives the name under the "accountName" extra; finishing right away
                // ends the activity with that result.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        lstAccounts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3)
            {
                selectedAccountIndex = position;
                showContextMenu();
                // Returning true consumes the long press, so the normal item click does not also
                // fire and close the activity.
                return true;
            }
        });

        /* Populate GUI */

        Refresh();
    }

    /* This method is called when this activity will be coming to user sight */
    @Override
    protected void onResume()
    {
        super.onResume();
        // The value-2 bit is the one this activity watches; for example isAccountUpdated of 6
        // gives 6 & 2 == 2, so the list reloads.
        if ( ( (HesabdarDatabaseAdapter.isAccountUpdated & 2)  == 2 ) ||
                ( (HesabdarDatabaseAdapter.isTransactionUpdated & 2) == 2) )
        {
            Refresh();
            /* Clear this activity's update flags */
            HesabdarDatabaseAdapter.isAccountUpdated &= 0xfffd;
            HesabdarDatabaseAdapter.isTransactionUpdated &= 0xfffd;
        }
    }

    private void Refresh()
    {
        /* The total balance and account balances must be refreshed */
        GetItems();
        // GetItems must run first, because the adapter and setTotalBalance both read the fields it
        // fills; a new adapter is created on each refresh.
        lstAccounts.setAdapter(new AccountsListBaseAdapter(this, accountsList));
        setTotalBalance();
    }

    /* Retrieves accounts' information from database */
    private void GetItems()
    {
        HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
        accountsList = hda.getAccountRecords(null, currentUnit);
        // Both queries use the same unit, so the list balances and the total are shown in matching
        // units.
        currentTotalBalance = hda.GetTotalBalance(currentUnit);
    }

    /* Displays account totalBalance on the screen */
    private void setTotalBalance()
    {
        LinearLayout totalBalanceContainer = (LinearLayout) findViewById(R.id.total_balance);

        // Only a negative total gets the expense colour; zero and positive totals both use the
        // income colour.
        if (currentTotalBalance.isNegative())
        {
            totalBalanceContainer.setBackgroundColor(getResources().getColor(R.color.expense));
        }
        else
        {
            totalBalanceContainer.setBackgroundColor(getResources().getColor(R.color.income));
        }
        txtTotalBalance.setText(currentTotalBalance.getAmount());
        txtTotalBalanceUnit.setText(currentTotalBalance.getUnit());
    }

    private void showContextMenu()
    {
        // The menu title is the long-pressed account's name; item indices 0 and 1 map to edit and
        // delete in the switch below.
        String accountName = accountsList.get(selectedAccountIndex).getAccountName();
        String menuItems[] =
        {
            getResources().getString(R.string.edit),
            getResources().getString(R.string.delete),
        };
        ContextMenu cm = new ContextMenu(this, accountName, menuItems);
        cm.setOnContextMenuItemClickListener(new ContextMenu.OnContextMenuItemClickListener()
        {
            @Override
            public void onContextMenuItemClick(int itemId)
            {
                switch (itemId)
                {
                    case 0 : //Edit
                        onContextMenuEditClick();
                        break;
                    case 1 : //Delete
                        onContextMenuDeleteClick();
                        break;
                    case 2 : //Default
                        onContextMenuDefaultClick();
                        break;
                }
            }
        });

        cm.show();
    }

    private void onContextMenuEditClick()
    {
        Intent data = new Intent("ghd.Hesabdar.NEWACCOUNT");
        // Together with the current name and description, this mode value carries the account to
        // the shared new-account screen.
        data.putExtra("activityMode", 1);//Edit
        data.putExtra("accountName", accountsList.get(selectedAccountIndex).getAccountName());
        data.putExtra("description", accountsList.get(selectedAccountIndex).getDescription());
        startActivity(data);
    }

    private void onContextMenuDeleteClick()
    {
        MessageBox msgBox = new MessageBox(this,
                                           getResources().getString(R.string.account_delete),
                                           MessageBox.MessageBoxButtons.YesNo);
        msgBox.show();
        msgBox.setOnMessageBoxResultListener(new MessageBox.OnMessageBoxResultListener(){
            @Override
            public void onMessageBoxResult(MessageBox.DialogResult result)
            {
                if ( result == MessageBox.DialogResult.Yes )
                {
                    /* Delete the account */
                    HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
                    // The account is deleted by name, read from accountsList at
                    // selectedAccountIndex once Yes is chosen.
                    long deleteResult = hda.deleteAccount(accountsList.get(selectedAccountIndex).getAccountName());
                    // A positive result means the delete went through and onResume is called
                    // directly, which reloads only if the value-2 update bit is set by then; -1
                    // and -2 show their own messages, and 0 or other negatives show nothing.
                    if (deleteResult > 0)
                    {
                        /* RELOAD DATA */
                        onResume();
                    }
                    else if (deleteResult == -1)
                    {
                        MessageBox msgBox = new MessageBox(AccountsActivity.this,
                                                           getResources().getString(R.string.delete_error),
                                                           MessageBox.MessageBoxButtons.OK);
                        msgBox.show();
                    }
                    else if (deleteResult == -2)
                    {
                        MessageBox msgBox = new MessageBox(AccountsActivity.this,
                                                           getResources().getString(R.string.account_count_limit),
                                                           MessageBox.MessageBoxButtons.OK);
                        msgBox.show();
                    }
                }
            }
        });
    }

    private void onContextMenuDefaultClick()
    {
        HesabdarDatabaseAdapter hda = new HesabdarDatabaseAdapter(getBaseContext());
        // The chosen account name is stored as the PREF_DEFAULT_ACCOUNT preference through the
        // database adapter; the list itself is not refreshed here.
        hda.updatePreference("PREF_DEFAULT_ACCOUNT",
                             accountsList.get(selectedAccountIndex).getAccountName());
    }

    private void onOptionsMenuNewAccountClick()
    {
        startActivity(new Intent("ghd.Hesabdar.NEWACCOUNT"));
    }

    private void onOptionsMenuTransferClick()
    {
        startActivity(new Intent("ghd.Hesabdar.AMOUNTTRANSFER"));
    }

    /**
     * Builds an intent back to MainActivity; FLAG_ACTIVITY_CLEAR_TOP brings an existing
     * MainActivity forward and removes the activities above it.
     */
    public static Intent createIntent(Context context)
    {
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    /** Create a chooser intent to select the source to share from. */
    private Intent createShareIntent()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");
        return Intent.createChooser(intent, "Share");
    }

    /* ======================= OPTIONS MENU  ====================== */
    private OptionsMenu mMenu;

    @Override
    public void onBackPressed()
    {
        // An open menu is hidden first and super.onBackPressed still runs, so one Back press both
        // closes the menu and leaves this screen.
        if (mMenu != null && mMenu.isShowing())
        {
            mMenu.hide();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        /* Instantiate Option Menu if it's not instantiated */
        if (mMenu == null)
        {
            // mMenu is built only on first use and then kept for the life of the activity.
            CreateOptionsMenu();
        }

        // The menu key toggles the custom menu: if showing it is hidden, otherwise it is shown
        // anchored at the action bar.
        if (mMenu.isShowing())
        {
            mMenu.hide();
        }
        else
        {
            mMenu.show(findViewById(R.id.actionbar));
        }

        // Returning false keeps Android from showing its own options menu, since only the custom
        // OptionsMenu is used.
        return false;
    }

    private void CreateOptionsMenu()
    {
        /* Define a listener for menu item's selection */
        OptionsMenu.OnMenuItemSelectedListener onSelectedMenuListener =
                new OptionsMenu.OnMenuItemSelectedListener()
        {
            @Override
            public void MenuItemSelectedEvent(OptionsMenuItem selection)
            {
                // These ids must match the setId values given to the items below: 1 for a new
                // account, 2 for a transfer.
                if (selection.getId() == 1)
                {
                    onOptionsMenuNewAccountClick();
                }
                else if (selection.getId() == 2)
                {
                    onOptionsMenuTransferClick();
                }
            }
        };

        /* Instantiate OptionsMenu object */
        mMenu = new OptionsMenu(this, onSelectedMenuListener, getLayoutInflater());
        mMenu.setHideOnSelect(true);

        /* Set singleLineCount attribute */
        int singleLineCount = 4;
        mMenu.setItemsPerLineInPortraitOrientation(singleLineCount);
        // Landscape rows hold twice the portrait count, so 4 items per line in portrait and 8 in
        // landscape.
        mMenu.setItemsPerLineInLandscapeOrientation(singleLineCount * 2);

        /* Define items of menu */
        ArrayList<OptionsMenuItem> menuItems = new ArrayList<OptionsMenuItem>();
        OptionsMenuItem cmi = new OptionsMenuItem();
        cmi.setCaption(getResources().getString(R.string.new_account));
        cmi.setImageResourceId(R.drawable.add);
        cmi.setId(1);
        menuItems.add(cmi);

        OptionsMenuItem cmi1 = new OptionsMenuItem();
        cmi1.setCaption(getResources().getString(R.string.amount_transfer));
        cmi1.setImageResourceId(R.drawable.transfer);
        cmi1.setId(2);
        menuItems.add(cmi1);

        if (!mMenu.isShowing())
        {
            try
            {
                // Any exception while installing the items becomes a generic error message box
                // instead of propagating.
                mMenu.setMenuItems(menuItems);
            }
            catch (Exception e)
            {

                MessageBox msg = new MessageBox(this,
                        getResources().getString(R.string.error),
                        MessageBox.MessageBoxButtons.OK);
                msg.show();
            }
        }
    }
}
