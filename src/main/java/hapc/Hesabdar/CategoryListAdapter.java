/*
 * Supplies group and subgroup rows from two parallel lists to an ExpandableListView, using each
 * list index as the row id. The lists are held by reference, so the owner sets a new adapter after
 * rebuilding them. Group rows show an indicator whose collapsed and expanded icons are chosen from
 * the transaction type in the constructor, and both row kinds reuse recycled views through their
 * tags.
 */
package hapc.Hesabdar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter class for our categories ExpandableListView
 */
public class CategoryListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<String> groups;
	private ArrayList<ArrayList<String>> children;
	/**
	 * Index 0 holds the collapsed icon and index 1 the expanded one.
	 */
	private int[] ic_drawable;

	public CategoryListAdapter(Context context, ArrayList<String> groups,
			ArrayList<ArrayList<String>> children, int transType) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		ic_drawable = new int[2];
		if (transType == HesabdarHelper.EXPENSE) {
			ic_drawable[0] = R.drawable.ic_collapsed_expense;
			ic_drawable[1] = R.drawable.ic_expanded_expense;
		} else if (transType == HesabdarHelper.INCOME) {
			ic_drawable[0] = R.drawable.ic_collapsed_income;
			ic_drawable[1] = R.drawable.ic_expanded_income;
		}
	}

	/**
	 * Caches the views of a group row so recycled rows skip findViewById.
	 */
	class groupViewHolder {
		TextView mainCategory;
		View indicator;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * Positions serve as ids, and hasStableIds reports true.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		TextView subCategory;

		// A new child row stores its TextView directly as the tag, while group rows store a
		// groupViewHolder; the two tag kinds are not interchangeable.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.category_child_item, null);
			subCategory = (TextView) convertView
					.findViewById(R.id.category_child_name);
			subCategory.setTypeface(Typefaces.get(context, "BKoodkBd"));
			convertView.setTag(subCategory);
		} else {
			subCategory = (TextView) convertView.getTag();
		}

		subCategory.setText(getChild(groupPosition, childPosition).toString());

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		groupViewHolder holder = null;

		if (convertView == null) {
			holder = new groupViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.category_group_item, null);
			holder.mainCategory = (TextView) convertView
					.findViewById(R.id.category_group_name);
			holder.mainCategory.setTypeface(Typefaces.get(context, "BTitrBd"));
			holder.indicator = convertView
					.findViewById(R.id.explist_indicator);
			convertView.setTag(holder);
		} else {
			holder = (groupViewHolder) convertView.getTag();
		}

		// Groups without subgroups hide the indicator; others show ic_drawable[1] when expanded
		// and ic_drawable[0] when collapsed. Visibility is set on both branches because a recycled
		// view may carry the other state.
		if (getChildrenCount(groupPosition) == 0) {
			holder.indicator.setVisibility(View.GONE);
		} else {
			holder.indicator.setVisibility(View.VISIBLE);
			if (isExpanded) {
				holder.indicator.setBackgroundResource(ic_drawable[1]);
			} else {
				holder.indicator.setBackgroundResource(ic_drawable[0]);
			}
		}
		holder.mainCategory.setText(getGroup(groupPosition).toString());

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
