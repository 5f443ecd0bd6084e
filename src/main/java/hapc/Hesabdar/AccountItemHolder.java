/*
 * Caches one account row's views so recycled rows skip repeated findViewById lookups.
 */
package hapc.Hesabdar;

import android.view.View;
import android.widget.TextView;

class AccountItemHolder
{
    TextView txtAccountBalance;
    TextView txtAccountName;
    TextView txtAccountDescription;
    View defaultAccountCheck;
}
