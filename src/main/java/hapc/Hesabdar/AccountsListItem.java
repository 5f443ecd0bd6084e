/*
 * Holds one account's name, description, balance and default marker for the accounts list; name
 * and description start empty, while balance stays null until setBalance is called.
 */
package hapc.Hesabdar;

public class AccountsListItem
{
    private String accountName = "";
    private String description = "";
    private PersianPrice balance;
    /**
     * Read by the list adapter as a View visibility value for the default-account check mark.
     */
    private int default_account;

    public void setAccountName(String theName)
    {
        accountName = theName;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public void setDescription(String theDescription)
    {
        description = theDescription;
    }

    public String getDescription()
    {
        return description;
    }

    public void setBalance(PersianPrice total)
    {
        balance = total;
    }

    public PersianPrice getBalance()
    {
        return balance;
    }

    public int getDefaultAccount()
    {
        return default_account;
    }

    public void setDefaultAccount(int accountId)
    {
        default_account = accountId;
    }
}
