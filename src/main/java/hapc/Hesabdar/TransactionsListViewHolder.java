/*
 * Caches a row's TextViews: date rows set only txtDate, transaction rows the rest.
 */
package hapc.Hesabdar;

import android.widget.TextView;

class TransactionsListViewHolder 
{
	TextView txtCategory;
	TextView txtAmount;
	TextView txtDescription;
	TextView txtAccountName;
	TextView txtDate;
}
