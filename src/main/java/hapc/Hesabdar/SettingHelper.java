package hapc.Hesabdar;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingHelper {
	
	/**
	 * Every saveSetting sets this to -1; nothing in this class clears it.
	 */
	public static byte isSettingsUpdated = 0;
	
	public static String PASS_ON = "key_flag";
	public static String PASS = "key";
	public static String UNIT = "unit";

	public static void saveSetting(Context context, String setting_name, String setting_value) {
		String prefName = "HesabdarSettings";			// settings file name
        // Load and save must use the same file name to see each other's values.
        SharedPreferences  prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(setting_name, setting_value);
        // commit writes synchronously, so the value is stored before the flag changes.
        editor.commit();
        
        isSettingsUpdated = -1;
	}
	
	public static String loadSetting(Context context, String setting_name) {
		String prefName = "HesabdarSettings";			// settings file name
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // A missing setting comes back as "", not null.
        return prefs.getString(setting_name, "");
	}
}
