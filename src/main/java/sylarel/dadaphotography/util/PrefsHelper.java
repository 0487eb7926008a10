package sylarel.dadaphotography.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences of the app in one file; the last instance made is the shared one.
 */
public class PrefsHelper {

    private static PrefsHelper prefsHelper;
    private SharedPreferences preferences;

    public PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("dada_prefs", Context.MODE_PRIVATE);
        prefsHelper = this;
    }

    public static PrefsHelper getPrefsHelper() {
        return prefsHelper;
    }

    public Object getPref(String key) {
        return preferences.getString(key, null);
    }

    public void savePref(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void clearAllPref() {
        preferences.edit().clear().apply();
    }
}
