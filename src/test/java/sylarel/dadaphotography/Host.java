/*
 * Test helpers shared by the Robolectric tests. They start the servers, register and log in a
 * customer over HTTP, type and click on activities, read the dialog on screen, and run the main
 * looper until work posted from network threads has arrived. Every helper is static and the class
 * cannot be instantiated. next and waitFor are how a test observes a screen change that happens
 * after a reply.
 */
package sylarel.dadaphotography;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sylarel.dadaphotography.util.PrefsHelper;

/** Test support: the stand-in servers and the main looper that the replies come back on. */
public final class Host {

    private Host() {
    }

    /**
     * Together with nanoTime, this counter keeps generated emails distinct within a run and across
     * runs, even for calls from several threads.
     */
    private static final AtomicInteger customers = new AtomicInteger();

    public static void startServers() {
        stubs.Stubs.start();
    }

    public static String newEmail() {
        return "customer" + customers.incrementAndGet() + "." + System.nanoTime() + "@mail.example";
    }

    /** Registers a customer at the studio server and saves its session as a login would. */
    public static String loggedIn(String email, String password) throws Exception {
        // The OTP request comes first because sign-up must carry the code issued for this email,
        // which otpFor then returns.
        post("generate_otp", "email=" + email);
        JsonObject data = new JsonParser().parse(post("signupcustomer", "name=Ann+Lee&mobile=5551234&country_code=1&email=" + email
                + "&password=" + password + "&email_otp=" + stubs.StudioApi.otpFor(email))).getAsJsonObject()
                .getAsJsonObject("response_data");
        JsonObject profile = data.getAsJsonObject("profile");
        // A PrefsHelper must already have been constructed, since getPrefsHelper returns the last
        // one made and null before that.
        PrefsHelper prefs = PrefsHelper.getPrefsHelper();
        prefs.savePref("token", data.get("session_token").getAsString());
        for (String key : new String[]{"name", "email", "mobile", "profile_pic"}) {
            prefs.savePref(key, profile.get(key).getAsString());
        }
        return data.get("session_token").getAsString();
    }

    private static String post(String name, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://www.studio-api.example/customerapi/" + name).openConnection();
        // Enabling output makes HttpURLConnection send a POST. The body is form-encoded with only
        // @ escaped, so other values must need no escaping, and a + in them is read as a space.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.replace("@", "%40").getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an error status, so a failed call fails the
        // test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the dialog on screen, or null. */
    public static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // A dialog with a custom layout has no standard message view, so the text view with id
        // addotp is read instead.
        if (message == null) {
            message = (TextView) dialog.findViewById(R.id.addotp);
        }
        return message == null ? null : message.getText().toString();
    }

    /** Waits for the screen the activity starts and takes its intent. */
    public static Intent next(Activity activity) throws Exception {
        // peek leaves the intent queued, so the next line can take it and remove it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String nextScreen(Activity activity) throws Exception {
        return next(activity).getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds; replies arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds and checks about every 20 milliseconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling the main looper first runs the callbacks that network threads posted, and
            // only then is the condition tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and the remaining lifecycle steps,
        // so its views are ready to use.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling afterwards runs any work the click posted to the main thread before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
