package sylarel.dadaphotography.application;

import android.app.Application;
import android.content.Context;

public class DadaPhotographyApp extends Application {

    Context ctx;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
