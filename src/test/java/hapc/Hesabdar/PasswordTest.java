/*
 * Works the password settings screen, reached from the menu's settings item and then item 2 of the
 * settings list. It also works the login screen that a locked start opens. Enable, change and
 * disable each check their fields in turn and store their results through SettingHelper under PASS
 * and PASS_ON. The lock test writes those two settings first, so the dashboard's create step
 * already finishes it and starts the login.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private SettingsActivity settings;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menuKey(main);
		menuItems().getChildAt(1).performClick();
		settings = next(main);
	}

	private PasswordActivity passwordScreen() throws Exception {
		// Each call opens a fresh password screen, so each of the three stages in the first test
		// starts from what the stage before it saved.
		press((ListView) settings.findViewById(R.id.list01), 2);
		return next(settings);
	}

	/**
	 * Taps the field first so the keys that follow are typed into it.
	 */
	private static void fill(PasswordActivity screen, int field, String... keys) {
		tap(screen, field);
		type(screen, keys);
	}

	@Test
	public void enableChangeAndDisableWithTheirChecks() throws Exception {
		PasswordActivity screen = passwordScreen();
		// With no password stored, the change button is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.btn_change).getVisibility());
		tap(screen, R.id.btn_enable);
		tap(screen, R.id.btn_ok);
		assertEquals(screen.getString(R.string.enter_pass), message());
		answer(R.id.btn1);
		// 123 switches to the number layout, so the field gets 12.
		fill(screen, R.id.etxt_new_password, "123", "1", "2");
		tap(screen, R.id.btn_ok);
		assertEquals(screen.getString(R.string.enter_confirm_pass), message());
		answer(R.id.btn1);
		fill(screen, R.id.etxt_confirm_password, "1", "3");
		tap(screen, R.id.btn_ok);
		assertEquals(screen.getString(R.string.not_same_passwords), message());
		answer(R.id.btn1);
		// The confirm field holds 13; delete drops the 3 and typing 2 makes it match 12.
		type(screen, "حذف", "2");
		tap(screen, R.id.btn_ok);
		assertTrue(screen.isFinishing());
		assertEquals("12", SettingHelper.loadSetting(screen, SettingHelper.PASS));

		screen = passwordScreen();
		tap(screen, R.id.btn_change);
		// 9 doesn't match the stored 12, so wrong_password shows even though the new and confirm
		// fields agree.
		fill(screen, R.id.etxt_old_password, "123", "9");
		fill(screen, R.id.etxt_new_password, "3");
		fill(screen, R.id.etxt_confirm_password, "3");
		tap(screen, R.id.btn_ok);
		assertEquals(screen.getString(R.string.wrong_password), message());
		answer(R.id.btn1);
		fill(screen, R.id.etxt_old_password, "حذف", "1", "2");
		tap(screen, R.id.btn_ok);
		assertTrue(screen.isFinishing());
		assertEquals("3", SettingHelper.loadSetting(screen, SettingHelper.PASS));

		screen = passwordScreen();
		// With a password on, btn_enable turns it off: only the old password is asked for, and the
		// new password part is hidden.
		tap(screen, R.id.btn_enable);
		assertEquals(View.GONE, screen.findViewById(R.id.new_password).getVisibility());
		fill(screen, R.id.etxt_old_password, "123", "3");
		tap(screen, R.id.btn_ok);
		assertTrue(screen.isFinishing());
		assertEquals("false", SettingHelper.loadSetting(screen, SettingHelper.PASS_ON));
	}

	@Test
	public void theLockOpensOnlyWithThePassword() throws Exception {
		SettingHelper.saveSetting(RuntimeEnvironment.getApplication(), SettingHelper.PASS_ON, "true");
		SettingHelper.saveSetting(RuntimeEnvironment.getApplication(), SettingHelper.PASS, "ab");
		// Only create is run; the stored lock finishes the dashboard at once and starts the login
		// screen.
		MainActivity locked = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(locked.isFinishing());
		LoginActivity login = next(locked);
		tap(login, R.id.etxt_password);
		tap(login, R.id.etxt_password);
		type(login, "EN/فا", "a", "a");
		tap(login, R.id.btn_ok);
		assertEquals(login.getString(R.string.wrong_password), message());
		// A wrong entry clears the field and keeps the login open.
		assertEquals("", text(login, R.id.etxt_password));
		assertFalse(login.isFinishing());
		type(login, "a", "b", "تایید");
		assertTrue(login.isFinishing());
		Intent opened = started(login);
		// The login starts a fresh dashboard with isLogin true, and that one opens without
		// finishing.
		assertTrue(opened.getBooleanExtra("isLogin", false));
		MainActivity main = open(opened);
		assertFalse(main.isFinishing());
		assertEquals("کیف پول", text(main, R.id.txt_account_name));
	}
}
