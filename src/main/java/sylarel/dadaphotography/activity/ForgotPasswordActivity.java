/*
 * Lets the user set a new password with an emailed OTP, and lets them ask for a new OTP. The email
 * comes in through the launching intent and is reused by both requests. A tap on the button first
 * runs continueClick, and only a fully valid form reaches forgotPasswordApi. That method posts the
 * OTP, email and new password and goes to login on success. clickableString turns part of the
 * resend text into a link, and tapping it sends a Retrofit request that returns a message shown as
 * a toast.
 */
package sylarel.dadaphotography.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.model.OTPmodel;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.ValidationManager;
import sylarel.dadaphotography.webService.ApiClient;
import sylarel.dadaphotography.webService.ApiInterface;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {
    private EditText edt_otp, edt_newPass, edt_ConfPass;
    /**
     * Starts as "" and is then replaced by the "email" intent extra, which is null if the caller
     * did not supply it.
     */
    private String email = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setHeader(R.mipmap.arow);
        Intent extras = getIntent();
        if (extras != null) {
            email = extras.getStringExtra("email");
        }
        edt_otp = (EditText) findViewById(R.id.edt_otp);
        edt_newPass = (EditText) findViewById(R.id.edt_newPass);
        edt_ConfPass = (EditText) findViewById(R.id.edt_ConfPass);
        findViewById(R.id.btnForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (continueClick()) {
                    forgotPasswordApi();
                }
            }
        });
        // The offsets are character positions in the resend string; the span covers characters 38
        // to 48, because the end index is exclusive.
        clickableString(getString(R.string.resend), 38, 49, R.id.txtResend);

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, shows its message, and
     * returns false. It returns true only when every check passes. The OTP is trimmed before its
     * empty check, but the new password is checked for "" untrimmed, so a password of only spaces
     * gets past that check and is left to the validator.
     */
    private boolean continueClick() {

        if (TextUtils.isEmpty(edt_otp.getText().toString().trim())) {
            AppUtils.showAlert(ForgotPasswordActivity.this, "Please enter OTP");
        } else if (edt_newPass.getText().toString().equals("")) {
            AppUtils.showAlert(ForgotPasswordActivity.this, getResources().getString(R.string.pass_signup));
        } else if (!ValidationManager.passwordValidator(edt_newPass.getText().toString().trim())) {
            showToast(getResources().getString(R.string.passwordValidation));
        } else if (edt_ConfPass.getText().toString().equals("")) {
            AppUtils.showAlert(ForgotPasswordActivity.this, "Please enter Confirm password");
        } else if (!edt_newPass.getText().toString().equals(edt_ConfPass.getText().toString())) {
            showToast(getResources().getString(R.string.passwordmatchvalid));
        } else {
            return true;

        }
        return false;
    }

    private void forgotPasswordApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("otp", edt_otp.getText().toString().trim());
        params.put("email", email);
        // The trimmed new password is sent, which can differ from what was compared against the
        // confirmation field.
        params.put("new_password", edt_newPass.getText().toString().trim());

        new Webservice().multipartRequest(this, "https://www.studio-app.example/customerapi/change_forget_password", params, null, new WebserviceCallback() {

            @Override
            public void success(Object obj, String response, String URL) {
                showToast(response);
                // On success the server message is shown before login opens; on error the user
                // stays on the form with the message.
                startActivity(LoginActivity.class, true);
            }

            @Override
            public void error(String response, String URL) {
                showToast(response);
            }
        });


    }

    /**
     * Puts a ClickableSpan over [start, end) of text and sets the result on the TextView with id
     * txtResend.
     */
    private void clickableString(String text, int start, int end, int txtResend) {
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                ApiInterface apiService =
                        ApiClient.getClient().create(ApiInterface.class);

                HashMap<String, String> apiMap = new HashMap<>();
                apiMap.put("email", email);
                // Only the email is sent, so resending needs nothing the user has typed.
                Call<OTPmodel> call = apiService.generateOtp(apiMap);

                call.enqueue(new Callback<OTPmodel>() {
                    @Override
                    public void onResponse(Call<OTPmodel> call, Response<OTPmodel> response) {
                        // On an HTTP success the body's message is shown; otherwise the HTTP
                        // status message is. Retrofit runs these callbacks on the Android main
                        // thread, so showing a toast here is allowed.
                        showToast(response.isSuccessful() ? response.body().getResponseMsg() : response.message());
                    }

                    @Override
                    public void onFailure(Call<OTPmodel> call, Throwable t) {
                        showToast(t.getMessage());

                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };

        ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = findViewById(txtResend);
        textView.setText(ss);
        // Without LinkMovementMethod the TextView passes no taps to the ClickableSpan, and the
        // link would do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight

    }

}
