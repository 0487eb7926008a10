/*
 * Application subclass that builds a PrefsHelper from the application itself once the base
 * onCreate has run.
 */
package sylarel.dadaphotography.application;

import android.content.Context;

import eldeno.project.MyApplicationContext;
import sylarel.dadaphotography.util.PrefsHelper;

public class DadaPhotographyApp extends MyApplicationContext {

    Context ctx;

    @Override
    public void onCreate() {
        super.onCreate();
        new PrefsHelper(this);
    }
}
