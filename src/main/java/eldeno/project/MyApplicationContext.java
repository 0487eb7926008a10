/*
 * Keeps static references to the Application instance and its application context, both set in
 * onCreate. Code without a Context reaches them through the static getters, which return null
 * before onCreate has run.
 */
package eldeno.project;

import android.app.Application;
import android.content.Context;

public class MyApplicationContext extends Application {

    private static MyApplicationContext mInstance;
    private static Context mAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        this.setAppContext(getApplicationContext());
    }

    public static MyApplicationContext getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public void setAppContext(Context mAppContext) {
        MyApplicationContext.mAppContext = mAppContext;
    }
}
