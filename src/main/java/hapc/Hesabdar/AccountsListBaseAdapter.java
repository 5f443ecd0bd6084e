/*
 * Feeds a list of AccountsListItem to a ListView, one row per entry, and reuses row views through
 * an AccountItemHolder kept in each view's tag. The list reference is stored as passed in, and
 * every getView call reads its entry by position.
 */
package hapc.Hesabdar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public  class AccountsListBaseAdapter extends BaseAdapter
{
    private ArrayList<AccountsListItem> searchArrayList;
    private LayoutInflater mInflater;
    private Context context;


    public AccountsListBaseAdapter(Context ctxt, ArrayList<AccountsListItem> results)
    {
        context=ctxt;
        searchArrayList = results;
        mInflater = LayoutInflater.from(ctxt);
    }

    public int getCount()
    {
        return searchArrayList.size();
    }

    public Object getItem(int position)
    {
        return searchArrayList.get(position);
    }

    public long getItemId(int position)
    {
        // The row id is just the position, not a database id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        AccountItemHolder holder;
        // A null convertView means there is no row to reuse: the layout is inflated, its views and
        // typefaces are set once, and the holder is saved in the tag for later calls.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.account_item, null);
            holder = new AccountItemHolder();
            holder.txtAccountBalance = (TextView) convertView.findViewById(R.id.account_balance);
            holder.txtAccountName = (TextView) convertView.findViewById(R.id.account_name);
            holder.txtAccountDescription = (TextView) convertView.findViewById(R.id.account_description);
            holder.defaultAccountCheck = convertView.findViewById(R.id.default_account_check);

            holder.txtAccountBalance.setTypeface(Typefaces.get(context, "BTitrBd"));
            holder.txtAccountName.setTypeface(Typefaces.get(context, "BTitrBd"));
            holder.txtAccountDescription.setTypeface(Typefaces.get(context, "BKoodkBd"));
            convertView.setTag(holder);
        }
        else
        {
            holder = (AccountItemHolder) convertView.getTag();
        }

        // The colour is set on every call, because a reused row may still carry the colour of the
        // account it showed before.
        if (searchArrayList.get(position).getBalance().isNegative())
        {
            holder.txtAccountBalance.setTextColor(context.getResources().getColor(R.color.expense));
        }
        else
        {
            holder.txtAccountBalance.setTextColor(context.getResources().getColor(R.color.income));
        }


        holder.txtAccountName.setText(searchArrayList.get(position).getAccountName());
        holder.txtAccountBalance.setText(searchArrayList.get(position).getBalance().getAmount());
        holder.txtAccountDescription.setText(searchArrayList.get(position).getDescription());
        // The item's int is passed straight to setVisibility, so it must be View.VISIBLE,
        // INVISIBLE or GONE.
        holder.defaultAccountCheck.setVisibility(searchArrayList.get(position).getDefaultAccount());
        return convertView;
    }
}
