/*
 * Switches the app's resource locale between "ar" and "en", stores the choice under UILanguage in
 * named shared preferences, and rewrites the text of registered controls. changeLang toggles the
 * language and loadLocale reapplies the stored one. Both go through applyLocale, which saves the
 * language, sets the default Locale, updates the resources configuration and refreshes the
 * controls.
 */
package eldeno.project;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Locale;

public class Localizer {

    private Context context = null;
    private String prefsName = "";
    private SharedPreferences prefs;
    private Locale myLocale;
    private String langPref = "UILanguage";


    public Localizer(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    public void changeLang(ArrayList<LocalizationPair> controls) {

        // Toggle trace: stored "" gives "ar", "ar" gives "en", and "en" or any other value gives
        // "ar". The first toggle with nothing stored therefore picks Arabic.
        String lang = prefs.getString(langPref, "");
        if(lang.isEmpty())
            lang = "ar";
        else if(lang.equals("ar"))
            lang = "en";
        else
            lang = "ar";

        applyLocale(lang, controls);
    }
    public void saveLocale(String lang)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        editor.commit();
    }
    public void loadLocale(ArrayList<LocalizationPair> controls){
        String lang = prefs.getString(langPref, "");
        if(lang == "")
            lang = "ar";
        applyLocale(lang, controls);
    }

    private void applyLocale(String lang, ArrayList<LocalizationPair> controls){
        myLocale = new Locale(lang);
        // Saving first keeps the stored value equal to the last applied language.
        saveLocale(lang);
        Locale.setDefault(myLocale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = myLocale;
        // Text already shown in views doesn't change with the configuration, which is why the
        // controls are rewritten afterwards.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        if(controls != null){
            updateTexts(controls);
        }
    }


    private void updateTexts(ArrayList<LocalizationPair> controls){

        for(LocalizationPair pair : controls){
            // Pairs with any other text_type are skipped; for type 1, text_control is used before
            // menu_control.
            switch (pair.text_type){
                // plain text or menu title
                case 1:
                    if(pair.text_control != null) {
                        pair.text_control.setText(context.getResources().getString(pair.string_id));
                    }
                    else if(pair.menu_control != null){
                        pair.menu_control.setTitle(context.getResources().getString(pair.string_id));
                    }
                    break;

                // hint text
                case 2:
                    if(pair.text_control != null)
                        pair.text_control.setHint(context.getResources().getString(pair.string_id));
                    break;
            }

        }
    }
}
