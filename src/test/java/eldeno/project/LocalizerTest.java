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
        localizer.changeLang(new ArrayList<>(Arrays.asList(new LocalizationPair(label, R.string.ok, 1),
                new LocalizationPair(field, R.string.error, 2))));
        assertEquals("ar", prefs.getString("UILanguage", null));
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals(app.getString(R.string.ok), label.getText().toString());
        assertEquals(app.getString(R.string.error), field.getHint().toString());

        localizer.changeLang(null);
        assertEquals("en", prefs.getString("UILanguage", null));
        assertEquals("en", Locale.getDefault().getLanguage());

        prefs.edit().putString("UILanguage", "ar").commit();
        new Localizer(app, "lang").loadLocale(null);
        assertEquals("ar", Locale.getDefault().getLanguage());
    }

    @Test
    public void applicationContextIsTheRunningApplication() {
        assertSame(app, MyApplicationContext.getInstance());
        assertSame(app.getApplicationContext(), MyApplicationContext.getAppContext());
    }
}
