/*
 * Checks LoginActivity against the servers with a customer whose password is secret12. A correct
 * login saves the session token and profile and opens HomeActivity; a wrong password shows the
 * server's message and saves nothing; the forgot link opens the OTP request.
 */
package sylarel.dadaphotography.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylarel.dadaphotography.Host;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private String email;

    @Before
    public void customer() throws Exception {
        Host.startServers();
        email = Host.newEmail();
        Host.loggedIn(email, "secret12");
        // Prefs are wiped after the account is set up, so any token found later was written by the
        // login under test.
        PrefsHelper.getPrefsHelper().clearAllPref();
    }

    @Test
    public void loginSavesTheSessionAndProfileAndOpensHome() throws Exception {
        LoginActivity activity = Host.start(LoginActivity.class, null);
        Host.type(activity, R.id.txtName, email);
        Host.type(activity, R.id.txtPass, "secret12");
        Host.click(activity, R.id.btn_login);

        assertEquals(HomeActivity.class.getName(), Host.nextScreen(activity));
        PrefsHelper prefs = PrefsHelper.getPrefsHelper();
        // Email, name and picture name come from the server's profile; this account has no
        // picture, so the name is noimage.jpg.
        assertEquals(email, prefs.getPref("email"));
        assertEquals("Ann Lee", prefs.getPref("name"));
        assertEquals("noimage.jpg", prefs.getPref("profile_pic"));
        assertNotNull(prefs.getPref("token"));
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        LoginActivity activity = Host.start(LoginActivity.class, null);
        Host.type(activity, R.id.txtName, email);
        Host.type(activity, R.id.txtPass, "wrong-password");
        Host.click(activity, R.id.btn_login);

        // The refusal arrives from the server after the click, so the test waits for the alert
        // first.
        Host.waitFor(() -> Host.alert() != null);
        assertEquals("Invalid email or password", Host.alert());
        assertNull(PrefsHelper.getPrefsHelper().getPref("token"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotOpensTheOtpRequest() throws Exception {
        LoginActivity activity = Host.start(LoginActivity.class, null);
        Host.click(activity, R.id.txtForgot);
        assertEquals(ForgotPassOtpActivity.class.getName(), Host.nextScreen(activity));
    }
}
