/*
 * Checks sign-up. SignUpActivity validates its form and requests an email OTP, then passes the
 * form data and the expected OTP to EmailOtpActivity. That screen compares the typed OTP with it,
 * registers the customer and opens HomeActivity. Other tests start EmailOtpActivity directly with
 * a known expected OTP, and one checks that resend asks for a new OTP and toasts the reply.
 */
package sylarel.dadaphotography.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sylarel.dadaphotography.Host;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.model.signUpData;
import sylarel.dadaphotography.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Before
    public void servers() {
        Host.startServers();
    }

    /**
     * Starts the OTP screen with sign-up data holding only an email and with 1234 as the expected
     * OTP, skipping the form.
     */
    private static EmailOtpActivity otpScreen(String email) {
        signUpData data = new signUpData();
        data.setEmail(email);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailOtpActivity.class);
        return Host.start(EmailOtpActivity.class, intent.putExtra("data", data).putExtra("emailOtp", "1234"));
    }

    @Test
    public void signUpWithPictureChecksTheEmailOtpAndOpensHome() throws Exception {
        String email = Host.newEmail();
        SignUpActivity activity = Host.start(SignUpActivity.class, null);
        Host.type(activity, R.id.txtName, "Ann Lee");
        Host.type(activity, R.id.edtMail, email);
        Host.type(activity, R.id.edtMobile, "5551234");
        Host.type(activity, R.id.edtPass, "secret12");
        Host.click(activity, R.id.btn_signup);

        Intent next = Host.next(activity);
        // The OTP handed on in the intent is the one stubs.StudioApi issued for this address.
        assertEquals(stubs.StudioApi.otpFor(email), next.getStringExtra("emailOtp"));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 JPEG is added as the b extra so the sign-up includes a picture, which is why
        // profile_pic below is not noimage.jpg.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        EmailOtpActivity otp = Host.start(EmailOtpActivity.class, next.putExtra("b", jpeg.toByteArray()));
        Host.type(otp, R.id.edt_EmailOtp, stubs.StudioApi.otpFor(email));
        Host.click(otp, R.id.sendEmailOtp);

        assertEquals(HomeActivity.class.getName(), Host.nextScreen(otp));
        PrefsHelper prefs = PrefsHelper.getPrefsHelper();
        assertNotNull(prefs.getPref("token"));
        assertEquals(email, prefs.getPref("email"));
        assertEquals("Ann Lee", prefs.getPref("name"));
        assertNotEquals("noimage.jpg", prefs.getPref("profile_pic"));
    }

    @Test
    public void formChecksRefuseWithAnAlert() {
        SignUpActivity activity = Host.start(SignUpActivity.class, null);
        // There are six alerts for five fields: each pass clicks sign-up, checks the alert, then
        // fills the field that alert was about. An empty name gives usernamevalid and an empty
        // email gives email_signup. The email is typed twice, first bad to get emailValidation and
        // then valid. The last pass sees passwordValidation because short has five characters.
        int[] fields = {R.id.txtName, R.id.edtMail, R.id.edtMail, R.id.edtMobile, R.id.edtPass};
        String[] values = {"Ann", "bad", "a@b.example", "5551234", "short"};
        int[] alerts = {R.string.usernamevalid, R.string.email_signup, R.string.emailValidation, R.string.cellphonevalid,
                R.string.pass_signup, R.string.passwordValidation};
        for (int i = 0; i < alerts.length; i++) {
            Host.click(activity, R.id.btn_signup);
            assertEquals(activity.getString(alerts[i]), Host.alert());
            if (i < fields.length) {
                Host.type(activity, fields[i], values[i]);
            }
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyOrMismatchedOtpIsRefusedWithAnAlert() {
        EmailOtpActivity activity = otpScreen(Host.newEmail());
        Host.click(activity, R.id.sendEmailOtp);
        assertEquals("Please enter OTP", Host.alert());
        // 9999 differs from the 1234 the screen was started with, so it is refused and no screen
        // opens.
        Host.type(activity, R.id.edt_EmailOtp, "9999");
        Host.click(activity, R.id.sendEmailOtp);
        assertEquals("OTP mismatch", Host.alert());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resendRequestsANewOtpAndToastsTheReply() throws Exception {
        String email = Host.newEmail();
        TextView resend = (TextView) otpScreen(email).findViewById(R.id.txtResend);
        Spanned text = (Spanned) resend.getText();
        // The resend link is a ClickableSpan, so its onClick is called directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(resend);

        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("OTP sent to " + email, ShadowToast.getTextOfLatestToast());
        // The stub now holds an OTP for this address.
        assertNotNull(stubs.StudioApi.otpFor(email));
    }
}
