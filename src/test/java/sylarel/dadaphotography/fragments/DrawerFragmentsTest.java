/*
 * Covers the fragments opened from HomeActivity's drawer: the profile form and its picture
 * handling, reset password, the settings pages and About. Each test logs in a fresh customer and
 * builds HomeActivity through a controller. One helper clicks a view and idles the main looper so
 * fragment changes commit. Another fills a form, presses its button and returns both the alert and
 * the latest toast, so either kind of message can be checked.
 */
package sylarel.dadaphotography.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sylarel.dadaphotography.Host;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.HomeActivity;
import sylarel.dadaphotography.activity.LoginActivity;
import sylarel.dadaphotography.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class DrawerFragmentsTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private String email;

    @Before
    public void home() throws Exception {
        Host.startServers();
        email = Host.newEmail();
        Host.loggedIn(email, "secret12");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        activity.finish();
        controller.pause().stop().destroy();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Types each value into the field at the same index, clicks, and joins the alert and the
     * latest toast with a bar; String.valueOf turns a missing alert into the text null. Callers
     * check the alert with startsWith and the toast with endsWith.
     */
    private String form(int button, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            Host.type(activity, fields[i], values[i]);
        }
        click(button);
        return String.valueOf(Host.alert()) + "|" + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void profileIsFilledFromPrefsAndASaveUpdatesPrefsAndDrawer() throws Exception {
        // The profile fields are filled from the prefs saved for the account set up above.
        click(R.id.ll_name);
        assertEquals("Ann Lee", text(R.id.txtName));
        assertEquals("5551234", text(R.id.edtMobile));
        assertEquals(email, text(R.id.edtMail));

        String changed = Host.newEmail();
        form(R.id.btn_save, new int[]{R.id.txtName, R.id.edtMobile, R.id.edtMail}, "Bo Lee", "5559876", changed);
        PrefsHelper prefs = PrefsHelper.getPrefsHelper();
        // Saving goes through the server, so the test waits for the name pref before checking the
        // other prefs and the drawer header.
        Host.waitFor(() -> "Bo Lee".equals(prefs.getPref("name")));
        assertEquals("5559876", prefs.getPref("mobile"));
        assertEquals(changed, prefs.getPref("email"));
        assertEquals("Bo Lee", text(R.id.txt_profile_name));
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryPickWithoutAPictureIsNotUploaded() throws Exception {
        click(R.id.ll_name);
        Fragment profile = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // A gallery result with no data intent carries no picture, and the save after it leaves
        // profile_pic as noimage.jpg.
        profile.onActivityResult(1000, Activity.RESULT_OK, null);
        form(R.id.btn_save, new int[]{R.id.txtName, R.id.edtMobile, R.id.edtMail}, "Bo Lee", "5559876", email);
        Host.waitFor(() -> "Bo Lee".equals(PrefsHelper.getPrefsHelper().getPref("name")));
        assertEquals("noimage.jpg", PrefsHelper.getPrefsHelper().getPref("profile_pic"));
    }

    @Test
    public void profileChecksRefuseBadFields() {
        click(R.id.ll_name);
        int[] fields = {R.id.txtName, R.id.edtMobile, R.id.edtMail};
        // A blank name or an empty mobile comes back as an alert; all zeros, fewer than seven
        // digits, an empty email or bo@ come back as toasts.
        assertTrue(form(R.id.btn_save, fields, " ", "5559876", email).startsWith("Please enter your name|"));
        assertTrue(form(R.id.btn_save, fields, "Bo", "", email).startsWith("Please enter your mobile number|"));
        assertTrue(form(R.id.btn_save, fields, "Bo", "0000000000", email).endsWith("|You can't enter 0000000000"));
        assertTrue(form(R.id.btn_save, fields, "Bo", "12345", email).endsWith("|Phone length must be greater than 6 digits"));
        assertTrue(form(R.id.btn_save, fields, "Bo", "5559876", "").endsWith("|Please enter a valid email address"));
        assertTrue(form(R.id.btn_save, fields, "Bo", "5559876", "bo@").endsWith("|Invalid email address"));
    }

    @Test
    public void resetPasswordWithTheOldPasswordOpensLogin() throws Exception {
        // openResetPass takes a View, here null, and the looper is idled so the fragment is in
        // place before typing.
        activity.openResetPass(null);
        shadowOf(Looper.getMainLooper()).idle();
        form(R.id.resetBtn, new int[]{R.id.edt_OldPass, R.id.edt_NewPass, R.id.edt_ConfPass}, "secret12", "newpass12", "newpass12");
        assertEquals(LoginActivity.class.getName(), Host.nextScreen(activity));
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordRefusesBadFieldsAndAWrongOldPassword() throws Exception {
        activity.openResetPass(null);
        shadowOf(Looper.getMainLooper()).idle();
        int[] fields = {R.id.edt_OldPass, R.id.edt_NewPass, R.id.edt_ConfPass};
        assertTrue(form(R.id.resetBtn, fields, "", "newpass12", "newpass12").startsWith("Please enter old Password|"));
        assertTrue(form(R.id.resetBtn, fields, "secret12", "", "newpass12").startsWith("Please enter New Password|"));
        assertTrue(form(R.id.resetBtn, fields, "secret12", "newpass12", "").startsWith("Please enter Confirm New Password|"));
        // Missing fields give alerts, while a five-character password and a confirmation that
        // differs by one character give toasts.
        assertTrue(form(R.id.resetBtn, fields, "secret12", "short", "short").endsWith("|Password must be at least 7 characters"));
        assertTrue(form(R.id.resetBtn, fields, "secret12", "newpass12", "newpass13").endsWith("|Passwords do not match"));
        // Only a well-formed request with a wrong old password reaches the server, whose refusal
        // comes back later as an alert.
        form(R.id.resetBtn, fields, "wrong12", "newpass12", "newpass12");
        Host.waitFor(() -> "Old password is incorrect".equals(Host.alert()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void settingsPagesAndAboutShowTheirPageText() throws Exception {
        // The expected page texts come from the pages object in stubs/data.json, read relative to
        // the working directory.
        JsonObject pages = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data.json")))).getAsJsonObject().getAsJsonObject("pages");
        activity.openSettings(null);
        shadowOf(Looper.getMainLooper()).idle();
        int[][] items = {{R.id.support, R.id.txtSupport}, {R.id.t_c, R.id.txtTerms}, {R.id.privacy, R.id.txtPrivacy}};
        // The privacy item is matched with the company_connect page.
        String[] names = {"company_support", "company_terms", "company_connect"};
        for (int i = 0; i < items.length; i++) {
            click(items[i][0]);
            // Html.fromHtml drops the markup so the page compares with the plain text the view
            // shows.
            String page = Html.fromHtml(pages.get(names[i]).getAsString()).toString();
            // Copied into a local so the lambda below can capture it.
            int view = items[i][1];
            Host.waitFor(() -> page.equals(text(view)));
            // Popping returns to the settings list so the next item can be clicked.
            activity.popLastFragment();
        }
        click(R.id.txt_about);
        // About is compared with the raw terms_and_condition string, not one run through fromHtml.
        Host.waitFor(() -> pages.get("terms_and_condition").getAsString().equals(text(R.id.txtHelp)));
    }
}
