/*
 * Builds one shared Retrofit instance on the first call, pointed at AppConstants.BASE_URL and
 * converting JSON bodies with Gson. Later calls return that same instance.
 */
package sylarel.dadaphotography.webService;

import android.os.Handler;
import android.os.Looper;

import sylarel.dadaphotography.util.AppConstants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Replies are handed to the callers on the main thread, where they show them.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Each callback is posted to the main looper's queue, so it runs after
                            // the current main-thread work rather than on the network thread.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
