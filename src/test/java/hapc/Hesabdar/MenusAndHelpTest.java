/*
 * Walks the dashboard's menu-key menu, its action bar and its collapsible group titles, then the
 * help and about screens. Each menu pick is checked by the action of the intent it starts. The
 * help screen is recreated to show that an opened entry stays open. The about test turns on
 * Robolectric's activity check part way through, so a later email tap falls to the app's no-email
 * message.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenusAndHelpTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void theMenuKeyMenuOpensEachScreenAndHides() {
		String[] actions = {"ghd.Hesabdar.NEWREPORT", "ghd.Hesabdar.SETTINGS", "ghd.Hesabdar.HELP", "ghd.Hesabdar.ABOUT"};
		int[] captions = {R.string.report, R.string.settings, R.string.help, R.string.about};
		// The four items sit in one table row in the order report, settings, help, about; index i
		// picks the expected caption and the expected action alike.
		for (int i = 0; i < 4; i++) {
			menuKey(main);
			PopupWindow menu = popup();
			assertTrue(menu.isShowing());
			TableRow row = menuItems();
			assertEquals(4, row.getChildCount());
			View item = row.getChildAt(i);
			assertEquals(main.getString(captions[i]), ((TextView) item.findViewById(R.id.custom_menu_item_caption)).getText().toString());
			item.performClick();
			// A click hides the menu before the next screen starts, so the next pass of the loop
			// opens it afresh.
			assertFalse(menu.isShowing());
			assertEquals(actions[i], started(main).getAction());
		}
		// The menu key toggles: a second press hides the menu the first one showed.
		menuKey(main);
		menuKey(main);
		assertFalse(popup().isShowing());
	}

	@Test
	public void theActionBarAndTheGroupTitles() {
		main.findViewById(R.id.actionbar_item).performClick();
		assertEquals("ghd.Hesabdar.HELP", started(main).getAction());
		assertEquals(main.getString(R.string.application_name), text(main, R.id.actionbar_title));
		// Tapping a group title hides its four rows and leaves the other group's rows alone; a
		// second tap brings them back.
		tap(main, R.id.txt_expense_title);
		for (int id : new int[] {R.id.expense_row_1, R.id.expense_row_2, R.id.expense_row_3, R.id.expense_row_4})
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.income_row_1).getVisibility());
		tap(main, R.id.txt_expense_title);
		assertEquals(View.VISIBLE, main.findViewById(R.id.expense_row_4).getVisibility());
		tap(main, R.id.txt_income_title);
		assertEquals(View.GONE, main.findViewById(R.id.income_row_3).getVisibility());
	}

	@Test
	public void helpEntriesOpenCloseAndSurviveARotation() {
		ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.list01);
		String[] titles = main.getResources().getStringArray(R.array.titles);
		assertEquals(titles.length, list.getAdapter().getCount());
		// titles and dialogs must have the same length, since entry i shows dialog i.
		assertEquals(titles.length, main.getResources().getStringArray(R.array.dialogs).length);
		press(list, 1);
		TextView dialog = (TextView) list.getChildAt(1).findViewById(R.id.txt_dialog);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertEquals(main.getResources().getStringArray(R.array.dialogs)[1], dialog.getText().toString());
		// recreate acts out a rotation, and entry 1 must still be open afterwards; idle lets the
		// new list lay out its rows before they are read.
		controller.recreate();
		list = (ListView) controller.get().findViewById(R.id.list01);
		idle();
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.txt_dialog).getVisibility());
		press(list, 1);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.txt_dialog).getVisibility());
	}

	@Test
	public void aboutShowsTheAppAndOpensItsLinks() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(main.getString(R.string.application_name), text(about, R.id.app_name));
		assertEquals(main.getString(R.string.ghaisar_davar), text(about, R.id.developer_name));
		tap(about, R.id.email);
		Intent mail = started(about);
		// The email tap wraps a message/rfc822 intent in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		tap(about, R.id.facebook);
		assertEquals(Intent.ACTION_VIEW, started(about).getAction());
		// From here on Robolectric refuses any intent that no registered activity handles, so the
		// next email tap reaches the no_email_app message.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(about, R.id.email);
		assertEquals(main.getString(R.string.no_email_app), message());
		tap(about, R.id.btn_ok);
		assertTrue(about.isFinishing());
	}
}
