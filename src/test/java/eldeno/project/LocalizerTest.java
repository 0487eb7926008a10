/*
 * Robolectric tests of the language switcher and the application-context holder. The first test
 * drives Localizer through two toggles and checks the saved preference, the default Locale and the
 * relabelled views each time. It then checks that a fresh Localizer restores a saved language.
 */
package eldeno.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalizerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void changeLangTogglesArEnSavesAndRelabelsAndLoadLocaleLoadsTheSavedOne() {
        SharedPreferences prefs = app.getSharedPreferences("lang", 0);
        TextView label = new TextView(app), field = new TextView(app);
        Localizer localizer = new Localizer(app, "lang");
        ArrayList<LocalizationPair> controls = new ArrayList<>(Arrays.asList(
                new LocalizationPair(label, R.string.trans_success, 1), new LocalizationPair(field, R.string.error, 2)));
        // With nothing saved yet, the first toggle selects Arabic and the second selects English.
        localizer.changeLang(controls);
        assertEquals("ar", prefs.getString("UILanguage", null));
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("تمت العملية بنجاح", label.getText().toString());
        assertEquals("خطأ", field.getHint().toString());

        localizer.changeLang(controls);
        assertEquals("en", prefs.getString("UILanguage", null));
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("Transaction successful", label.getText().toString());
        assertEquals("Error", field.getHint().toString());

        // commit writes synchronously, so the new Localizer reads ar immediately.
        prefs.edit().putString("UILanguage", "ar").commit();
        new Localizer(app, "lang").loadLocale(null);
        assertEquals("ar", Locale.getDefault().getLanguage());
    }

    @Test
    public void applicationContextIsTheRunningApplication() {
        // Both lookups must return the Robolectric application itself.
        assertSame(app, MyApplicationContext.getInstance());
        assertSame(app.getApplicationContext(), MyApplicationContext.getAppContext());
    }
}
