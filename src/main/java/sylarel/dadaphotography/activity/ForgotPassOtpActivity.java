/*
 * First step of password recovery: validates the typed e-mail, asks the server to send a reset OTP
 * to it, and on success moves to ForgotPasswordActivity with that e-mail. The address is trimmed
 * both for checking and for sending. Validation failures are shown in an alert and server errors
 * as a toast.
 */
package sylarel.dadaphotography.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.ValidationManager;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import java.util.HashMap;

public class ForgotPassOtpActivity extends BaseActivity {
    private EditText edtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_otp);
        setHeader(R.mipmap.arow);
        edtEmail = (EditText) findViewById(R.id.edt_EmailOtp);
        findViewById(R.id.sendEmailOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input fails the first check; otherwise ValidationManager.validEmail
                // decides, and a failure shows the email_signup string in an alert.
                if (!edtEmail.getText().toString().trim().equalsIgnoreCase("")
                        && ValidationManager.validEmail(edtEmail.getText().toString().trim())) {
                    sendOTP();
                } else {
                    AppUtils.showAlert(ForgotPassOtpActivity.this, getResources().getString(R.string.email_signup));
                }
            }
        });

    }

    private void sendOTP() {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", edtEmail.getText().toString().trim());
        // Sends only the trimmed e-mail field, with no file parts.
        new Webservice().multipartRequest(ForgotPassOtpActivity.this, "https://www.studio-api.example/customerapi/send_forget_password_otp", map, null, new WebserviceCallback() {
            @Override
            public void success(Object obj, String message, String URL) {
                Log.d("OTP", "success: " + obj.toString());
                showToast(message);
                Intent i = new Intent(ForgotPassOtpActivity.this, ForgotPasswordActivity.class);
                i.putExtra("email", edtEmail.getText().toString().trim());
                // This screen finishes before the next one opens, so back from
                // ForgotPasswordActivity does not return here; the e-mail travels under the
                // "email" extra.
                finish();
                startActivity(i);
            }

            @Override
            public void error(String message, String URL) {
                // The server message is shown as a toast, and the user stays on this screen to
                // retry.
                showToast(message);
            }
        });
    }
}
