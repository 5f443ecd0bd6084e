/*
 * Checks the settings list. Its item 3 picks the money unit, item 0 writes a dated backup file to
 * external storage once the card is mounted, and item 1 opens the restore list, which also deletes
 * files. Each test starts from Host.prepare with a dashboard and a settings screen. Backup headers
 * are checked byte by byte, and helper checks cover card states and stored settings.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final String WALLET = "کیف پول";
	/**
	 * Kept as a controller so pause and resume can make the open dashboard reload its amounts.
	 */
	private ActivityController<MainActivity> dashboard;
	private MainActivity main;
	private SettingsActivity settings;
	private ListView items;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		dashboard = Robolectric.buildActivity(MainActivity.class).setup();
		main = dashboard.get();
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		items = (ListView) settings.findViewById(R.id.list01);
	}

	/**
	 * The folder that backups go to and that restore lists.
	 */
	private static File backups() {
		return new File(Environment.getExternalStorageDirectory(), "hesabdar/backup");
	}

	/**
	 * Presses backup, checks that the confirmation ends with today's full date, and answers Yes
	 * with btn2.
	 */
	private void backup() {
		press(items, 0);
		assertTrue(message().endsWith(PersianCalendar.getNow().toFullString()));
		answer(R.id.btn2);
	}

	@Test
	public void theMoneyUnitReachesEveryAmountAndIsKept() {
		// Choice 0 of the unit menu is rials, so 1234567 rials show in full with comma-space
		// groups and the setting is stored as 1.
		Data.save(WALLET, 1234567, 1, PersianCalendar.getNow());
		press(items, 3);
		choose(0);
		dashboard.pause().resume();
		assertEquals("1, 234, 567", text(main, R.id.txt_today_income_amount));
		assertEquals("ریال", text(main, R.id.txt_this_year_income_unit));
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("1, 234, 567", text(again, R.id.txt_balance_amount));
		assertEquals("1", SettingHelper.loadSetting(again, SettingHelper.UNIT));
	}

	@Test
	public void aBackupIsWrittenOnlyToAMountedCard() throws Exception {
		// With the card removed the backup stops at the no-memory message and makes no folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		press(items, 0);
		assertEquals(settings.getString(R.string.no_memory), message());
		assertFalse(backups().exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		backup();
		assertEquals(settings.getString(R.string.successful_backup), message());
		// A second backup on the same day is named with a -2 suffix.
		backup();
		// The name takes year, month and day from the first eight digits of the date string.
		String day = PersianCalendar.getNow().toString();
		String name = "hesabdar-" + day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8);
		assertTrue(new File(backups(), name + ".hes").exists());
		assertTrue(new File(backups(), name + "-2.hes").exists());
		// The header's first eight bytes are the date digits as numeric values, not characters. A
		// 5 is stored as byte 5.
		byte[] header = new byte[8];
		try (FileInputStream in = new FileInputStream(new File(backups(), name + ".hes"))) {
			in.read(header);
		}
		byte[] digits = new byte[8];
		for (int i = 0; i < 8; i++)
			digits[i] = (byte) (day.charAt(i) - '0');
		assertArrayEquals(digits, header);
		// The date of the last backup is recorded in the database preferences.
		assertEquals(day, Data.adapter().GetPreference("PREF_DB_BACKUP"));
	}

	@Test
	public void aRestoreBringsBackTheBackedUpRows() throws Exception {
		Data.save(WALLET, 5000, 1, PersianCalendar.getNow());
		backup();
		Data.save(WALLET, 9000, 1, PersianCalendar.getNow());
		backup();
		assertEquals(14000, Data.adapter().GetTotalBalance(WALLET, PersianPrice.rial).getRial());

		press(items, 1);
		RestoreActivity restore = next(settings);
		ListView list = (ListView) restore.findViewById(R.id.list01);
		assertEquals(2, list.getAdapter().getCount());
		// The list order is not relied on, so the file without the -2 suffix is picked by name:
		// the first backup, holding only the 5000 row.
		int first = ((FileInfo) list.getAdapter().getItem(0)).getName().endsWith("-2.hes") ? 1 : 0;
		press(list, first);
		assertEquals(restore.getString(R.string.restore_warning), message());
		answer(R.id.btn2);
		assertEquals(restore.getString(R.string.successful_restore), message());
		assertEquals(5000, Data.adapter().GetTotalBalance(WALLET, PersianPrice.rial).getRial());
		dashboard.pause().resume();
		// After the restore the dashboard shows 5000 rials as 0/500.
		assertEquals("0/500", text(main, R.id.txt_balance_amount));

		// Choice 0 of the context menu deletes, and Yes removes the file from the list and from
		// the card.
		longPress(list, 0);
		choose(0);
		assertEquals(restore.getString(R.string.item_delete), message());
		answer(R.id.btn2);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, backups().list().length);
	}

	/**
	 * Writes a file whose content is only the given digits, each as its numeric byte, like a real
	 * backup header.
	 */
	private static void write(String name, String dateTime) throws Exception {
		backups().mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(backups(), name))) {
			for (char digit : dateTime.toCharArray())
				out.write(digit - '0');
		}
	}

	@Test
	public void backupsListNewestFirstWithTheirHeaderTimes() throws Exception {
		// Headers are year, month, day, hour and minute. The .txt file is skipped, c beats b on
		// the same day by time, and a comes last.
		write("a.hes", "140501021030");
		write("b.hes", "140509260805");
		write("c.hes", "140509260900");
		write("d.txt", "140512010000");
		ArrayList<FileInfo> files = DatabaseHelper.getAllDBFiles();
		assertEquals(3, files.size());
		assertEquals("c.hes", files.get(0).getName());
		assertEquals("09:00", files.get(0).getTime());
		assertEquals("b.hes", files.get(1).getName());
		assertEquals("14050102", files.get(2).getDate().toString());
	}

	@Test
	public void theCardStatesAndSettingKeys() {
		String[] states = {Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_REMOVED, Environment.MEDIA_UNMOUNTED};
		// Mounted gives 1, read-only 0, removed -1 and unmounted -2.
		int[] results = {1, 0, -1, -2};
		for (int i = 0; i < states.length; i++) {
			ShadowEnvironment.setExternalStorageState(states[i]);
			assertEquals(results[i], DatabaseHelper.checkSDCard());
		}
		assertEquals("", SettingHelper.loadSetting(settings, "missing"));
		// Saving any setting sets the update flag to -1. PASS is stored under the name key in
		// HesabdarSettings.
		SettingHelper.isSettingsUpdated = 0;
		SettingHelper.saveSetting(settings, SettingHelper.PASS, "x");
		assertEquals(-1, SettingHelper.isSettingsUpdated);
		assertEquals("x", settings.getSharedPreferences("HesabdarSettings", 0).getString("key", ""));
	}
}
