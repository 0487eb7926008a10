/*
 * Drives the forgotten-password flow. ForgotPassOtpActivity requests an OTP by email and hands the
 * address to ForgotPasswordActivity, which checks resending, the OTP and the new password pair
 * before it changes the password and opens login. Before every test the servers start and a fresh
 * customer account is set up.
 */
package sylarel.dadaphotography.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sylarel.dadaphotography.Host;
import sylarel.dadaphotography.R;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private String email;

    /**
     * Each test gets its own address from Host.newEmail, with secret12 as the password the flow
     * replaces.
     */
    @Before
    public void customer() throws Exception {
        Host.startServers();
        email = Host.newEmail();
        Host.loggedIn(email, "secret12");
    }

    /**
     * Fills all three fields before pressing submit, because the button reads whatever the fields
     * hold at click time.
     */
    private void fill(ForgotPasswordActivity activity, String otp, String pass, String confirm) {
        Host.type(activity, R.id.edt_otp, otp);
        Host.type(activity, R.id.edt_newPass, pass);
        Host.type(activity, R.id.edt_ConfPass, confirm);
        Host.click(activity, R.id.btnForgot);
    }

    @Test
    public void emailedOtpChangesThePasswordAndOpensLogin() throws Exception {
        ForgotPassOtpActivity request = Host.start(ForgotPassOtpActivity.class, null);
        Host.type(request, R.id.edt_EmailOtp, email);
        Host.click(request, R.id.sendEmailOtp);
        Intent next = Host.next(request);
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());

        ForgotPasswordActivity activity = Host.start(ForgotPasswordActivity.class, next);
        TextView resend = (TextView) activity.findViewById(R.id.txtResend);
        Spanned text = (Spanned) resend.getText();
        // Clearing toasts first means only the toast the resend produces can satisfy the wait
        // below.
        ShadowToast.reset();
        // The resend link is a ClickableSpan inside the text, so a click on the TextView itself
        // would not reach it; the first span's onClick is called directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(resend);
        Host.waitFor(() -> ("OTP sent to " + email).equals(ShadowToast.getTextOfLatestToast()));
        // The OTP is read back from stubs.StudioApi for this address, so it matches whatever the
        // resend issued.
        fill(activity, stubs.StudioApi.otpFor(email), "newpass12", "newpass12");
        assertEquals(LoginActivity.class.getName(), Host.nextScreen(activity));
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badInputAndWrongOtpAreRefusedWithAMessage() throws Exception {
        ForgotPassOtpActivity request = Host.start(ForgotPassOtpActivity.class, null);
        // An empty address and a malformed one both give the same email_signup alert.
        for (String bad : new String[]{"", "bad"}) {
            Host.type(request, R.id.edt_EmailOtp, bad);
            Host.click(request, R.id.sendEmailOtp);
            assertEquals(request.getString(R.string.email_signup), Host.alert());
        }

        ForgotPasswordActivity activity = Host.start(ForgotPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class).putExtra("email", email));
        fill(activity, "", "newpass12", "newpass12");
        assertEquals("Please enter OTP", Host.alert());
        // A non-empty OTP passes the OTP check, so the password rules are reached; five characters
        // fail the length rule.
        fill(activity, "1234", "short", "short");
        assertEquals(activity.getString(R.string.passwordValidation), ShadowToast.getTextOfLatestToast());
        fill(activity, "1234", "newpass12", "other123");
        assertEquals(activity.getString(R.string.passwordmatchvalid), ShadowToast.getTextOfLatestToast());
        // Only a well-formed request with a wrong OTP reaches the server, whose refusal arrives
        // later as a toast, hence the wait.
        fill(activity, "0000", "newpass12", "newpass12");
        Host.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(request).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
