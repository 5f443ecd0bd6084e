/*
 * Builds a popup grid of items below an anchor view. Each call to show inflates the table anew,
 * reads the current orientation to choose how many items fit on a line, and wires each item's
 * click to the selected-item listener. hide and isShowing act on the popup from the latest show.
 * The item list can be replaced only while no popup is showing.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup menu under an anchor view, its items laid out a given number to a line, each with its
 * image and caption. A tap reports the item, and hides the menu when hide-on-select is set.
 */
public class OptionsMenu {
	private final Activity activity;
	private final OnMenuItemSelectedListener listener;
	private final LayoutInflater inflater;
	/**
	 * The list is kept as passed, not copied, so changes the caller makes to it appear on the next
	 * show.
	 */
	private ArrayList<OptionsMenuItem> menuItems = new ArrayList<OptionsMenuItem>();
	private boolean hideOnSelect;
	private int itemsPerLinePortrait = 4;
	private int itemsPerLineLandscape = 8;
	private PopupWindow popup;

	public interface OnMenuItemSelectedListener {
		void MenuItemSelectedEvent(OptionsMenuItem selection);
	}

	public OptionsMenu(Activity activity, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		this.activity = activity;
		this.listener = listener;
		this.inflater = inflater;
	}

	public void setHideOnSelect(boolean hide) {
		hideOnSelect = hide;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		itemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		itemsPerLineLandscape = count;
	}

	/**
	 * @throws Exception while the menu is showing
	 */
	public void setMenuItems(ArrayList<OptionsMenuItem> items) throws Exception {
		if (isShowing())
			throw new Exception("the menu items can't change while the menu shows");
		menuItems = items;
	}

	public boolean isShowing() {
		// This is false before the first show, while popup is still null.
		return popup != null && popup.isShowing();
	}

	public void show(View anchor) {
		View layout = inflater.inflate(R.layout.options_menu, null);
		TableLayout table = (TableLayout) layout.findViewById(R.id.custom_menu_table);
		boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The count is read on each show, so a rotation between two shows picks the other count. A
		// count of zero makes the modulo below throw ArithmeticException once there is any item.
		int perLine = landscape ? itemsPerLineLandscape : itemsPerLinePortrait;
		TableRow row = null;
		for (int i = 0; i < menuItems.size(); i++) {
			// A new row starts at each multiple of perLine. With 4 per line and 6 items, indices 0
			// and 4 open rows, giving rows of 4 and 2.
			if (i % perLine == 0) {
				row = new TableRow(activity);
				table.addView(row);
			}
			final OptionsMenuItem item = menuItems.get(i);
			View itemView = inflater.inflate(R.layout.options_menu_item, row, false);
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon)).setImageResource(item.getImageResourceId());
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption)).setText(item.getCaption());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu is hidden before the listener runs, so the listener already sees
					// isShowing as false and can call setMenuItems without getting the exception.
					if (hideOnSelect)
						hide();
					listener.MenuItemSelectedEvent(item);
				}
			});
			row.addView(itemView);
		}
		popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAsDropDown(anchor);
	}

	public void hide() {
		if (popup != null)
			popup.dismiss();
	}
}
