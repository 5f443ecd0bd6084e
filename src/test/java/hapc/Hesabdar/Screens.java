package hapc.Hesabdar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's hands for the tests: taps, typing on GHDKeyboard, dialog answers, and the screens that
 * one screen starts, resolved through the manifest as the phone would.
 */
public class Screens {
	public static Intent started(Activity caller) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		return intent;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity answers " + intent, info);
		Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
		return Robolectric.buildActivity(type, new Intent(intent)).setup().get();
	}

	/** Opens what the caller started last. */
	public static <T extends Activity> T next(Activity caller) throws ClassNotFoundException {
		return open(started(caller));
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	public static void returnTo(Activity caller, Intent request, Activity finished) {
		assertTrue(finished + " is still open", finished.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Picks an account by name on the accounts screen that the field opens. */
	public static void pickAccount(Activity form, int field, String name) throws ClassNotFoundException {
		tap(form, field);
		Intent request = started(form);
		AccountsActivity accounts = open(request);
		ListView list = (ListView) accounts.findViewById(R.id.accounts_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((AccountsListItem) list.getAdapter().getItem(i)).getAccountName().equals(name))
				press(list, i);
		returnTo(form, request, accounts);
	}

	/** Enters an amount on the calculator that the field opens, and hands it back. */
	public static void amount(Activity form, int field, int... keys) throws ClassNotFoundException {
		tap(form, field);
		Intent request = started(form);
		NumericKeyboardActivity calculator = open(request);
		for (int key : keys)
			tap(calculator, key);
		if (!calculator.isFinishing())
			calculator.findViewById(R.id.actionbar_item).performClick();
		returnTo(form, request, calculator);
	}

	/**
	 * A touch: the first one on a text field focuses it; otherwise the view, or its first clickable
	 * parent, takes the click.
	 */
	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view.isFocusableInTouchMode() && !view.isFocused()) {
			view.requestFocus();
			idle();
			return;
		}
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message of the dialog that shows last. */
	public static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)).getText().toString();
	}

	/** Taps a button of the MessageBox that shows last: btn2 is Yes, btn1 is No or OK. */
	public static void answer(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		idle();
	}

	/** Presses the phone's menu key. */
	public static void menuKey(Activity activity) {
		View window = activity.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		idle();
	}

	/** The popup menu that shows last. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The first line of items of the popup menu that shows last. */
	public static TableRow menuItems() {
		return (TableRow) ((TableLayout) popup().getContentView().findViewById(R.id.custom_menu_table)).getChildAt(0);
	}

	/** Taps an item of the ContextMenu that shows last. */
	public static void choose(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
	}

	public static void press(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idle();
	}

	public static void longPress(AdapterView<?> list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position,
				list.getItemIdAtPosition(position));
		idle();
	}

	/** Taps GHDKeyboard's keys by their labels. */
	public static void type(Activity activity, String... labels) {
		GHDKeyboard keyboard = (GHDKeyboard) activity.findViewById(R.id.keyboard);
		KeyboardView view = (KeyboardView) keyboard.findViewById(R.id.keyboardView);
		for (String label : labels) {
			Keyboard.Key found = null;
			for (Keyboard.Key key : view.getKeyboard().getKeys())
				if (key.label != null && label.equals(key.label.toString()))
					found = key;
			assertNotNull("no key " + label, found);
			keyboard.onKey(found.codes[0], found.codes);
		}
	}
}
