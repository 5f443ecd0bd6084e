/*
 * Wraps an AlertDialog that lists the given items under a title. Each call to show builds and
 * opens a new dialog. A tap on an item closes it and passes the item's index in the items array to
 * the listener, if one was set beforehand; with no listener the tap only closes the dialog.
 */
package hapc.Hesabdar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title and a list of items. A tap closes it and reports the item's index.
 */
public class ContextMenu {
	private final Context context;
	private final String title;
	private final String[] items;
	private OnContextMenuItemClickListener listener;

	public interface OnContextMenuItemClickListener {
		void onContextMenuItemClick(int position);
	}

	public ContextMenu(Context context, String title, String[] items) {
		this.context = context;
		this.title = title;
		this.items = items;
	}

	public void setOnContextMenuItemClickListener(OnContextMenuItemClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onContextMenuItemClick(which);
			}
		}).show();
	}
}
