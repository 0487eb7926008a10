/*
 * Final step of signup: checks the e-mail OTP typed by the user against the expected one, then
 * sends the collected signup data to the server. onCreate reads the signUpData, the expected OTP
 * and optional profile image bytes from the intent. A matching entry makes signUpApi send a
 * multipart request. Its success handler stores the session token and profile in PrefsHelper and
 * opens HomeActivity in a fresh task. clickableString turns part of the resend text into a link
 * that asks the server, through Retrofit, to generate a new OTP for the same address.
 */
package sylarel.dadaphotography.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.model.OTPmodel;
import sylarel.dadaphotography.model.signUpData;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.PrefsHelper;
import sylarel.dadaphotography.util.ValidationManager;
import sylarel.dadaphotography.webService.ApiClient;
import sylarel.dadaphotography.webService.ApiInterface;
import sylarel.dadaphotography.webService.VolleyMultipartRequest;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailOtpActivity extends BaseActivity {
    private EditText edt_EmailOtp;
    private Button sendEmailOtp;
    /**
     * Read once in initView, when the field is freshly inflated; the click handler reads the
     * EditText directly instead.
     */
    private String otp = "";
    private signUpData data;
    /**
     * Expected OTP from the "emailOtp" extra, compared case-insensitively with the user's entry.
     */
    private String emailOTP;
    /**
     * Optional profile picture from the "b" extra; when null, no file part is attached.
     */
    private byte[] imageBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_otp);
        setHeader(R.mipmap.arow);

        Intent extras = getIntent();
        if (extras != null) {
            data = (signUpData) extras.getSerializableExtra("data");
            emailOTP = extras.getStringExtra("emailOtp");
            imageBytes = extras.getByteArrayExtra("b");

            Log.d("otp ", "onCreate: " + data + imageBytes);
        }
        initView();
        // Characters 38 up to 49 of the resend string become the link, so that string must be at
        // least 49 characters long or setSpan throws IndexOutOfBoundsException.
        clickableString(getString(R.string.resend), 38, 49, R.id.txtResend);
    }

    private void initView() {
        edt_EmailOtp = (EditText) findViewById(R.id.edt_EmailOtp);
        otp = edt_EmailOtp.getText().toString();
        sendEmailOtp = (Button) findViewById(R.id.sendEmailOtp);

        sendEmailOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty entry shows an alert. Otherwise the entry must equal emailOTP ignoring
                // case, e.g. "ab12" matches "AB12". emailOTP must be present, since a null value
                // throws NullPointerException here.
                if (edt_EmailOtp.getText().toString().equalsIgnoreCase("")) {
                    AppUtils.showAlert(EmailOtpActivity.this, "Please enter OTP");
                } else if (emailOTP.equalsIgnoreCase(edt_EmailOtp.getText().toString())) {
                    try {
                        signUpApi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showAlert(EmailOtpActivity.this, "OTP mismatch");
                }

            }
        });

    }


    /**
     * Does nothing unless ValidationManager.isNullEmpty(data) returns false. The typed OTP is sent
     * as email_otp along with every signup field from data.
     */
    private void signUpApi() throws JSONException {

        if (!ValidationManager.isNullEmpty(data)) {
            HashMap<String, String> object = new HashMap<>();
            object.put("name", data.getName());
            object.put("device_id", data.getDeviceId());
            object.put("device_token", data.getDevice_token());
            object.put("device_type", data.getDevice_type());
            object.put("country_code", data.getCountryCode());
            object.put("password", data.getPassword());
            object.put("mobile", data.getMobile());
            object.put("email", data.getEmail());
            object.put("debug_mode", "1");
            object.put("email_otp", edt_EmailOtp.getText().toString());

            HashMap<String, VolleyMultipartRequest.DataPart> object1 = new HashMap<>();
            // Without image bytes the file map is passed as null rather than as an empty map.
            if (imageBytes != null) {
                object1.put("profile_pic", new VolleyMultipartRequest.DataPart("file_avatar.jpg", imageBytes, "image/jpeg"));
            } else
                object1 = null;

            new Webservice().multipartRequest(EmailOtpActivity.this, "https://www.studio-api.example/customerapi/signupcustomer", object, object1, new WebserviceCallback() {
                @Override
                public void success(Object obj, String message, String URL) {

                    try {
                        // Expects response_data holding session_token and a profile object. Any
                        // missing key throws JSONException, which skips saving and navigation and
                        // only prints the stack trace.
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        JSONObject object1 = jsonObject.getJSONObject("response_data");
                        JSONObject object2 = object1.getJSONObject("profile");
                        // The status value is discarded, but reading it still requires the key, so
                        // a response without response_status never reaches the saves below.
                        jsonObject.getString("response_status");
                        String token = object1.getString("session_token");
                        String email = object2.getString("email");
                        String name = object2.getString("name");
                        String phone = object2.getString("mobile");
                        String profile_pic = object2.getString("profile_pic");

                        // Saved through the shared PrefsHelper; ConfirmationActivity checks this
                        // "token" key to choose between the home and landing screens.
                        PrefsHelper.getPrefsHelper().savePref("token", token);
                        PrefsHelper.getPrefsHelper().savePref("email", email);
                        PrefsHelper.getPrefsHelper().savePref("name", name);
                        PrefsHelper.getPrefsHelper().savePref("mobile", phone);
                        PrefsHelper.getPrefsHelper().savePref("profile_pic", profile_pic);

                        Intent intent = new Intent(EmailOtpActivity.this, HomeActivity.class);
                        // Clearing the task removes this screen, so back from HomeActivity does
                        // not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not parsing succeeded.
                    Log.d("wsx", "success: " + obj.toString());
                }

                @Override
                public void error(String message, String URL) {
                    // Failure messages are shown in an alert; nothing is saved and the user stays
                    // on this screen.
                    AppUtils.showAlert(EmailOtpActivity.this, message);
                }
            });
        }

    }

    /**
     * start is inclusive and end exclusive. updateDrawState underlines the span, and the
     * transparent highlight means a tap shows no selection tint. LinkMovementMethod is what lets
     * the span receive taps.
     */
    private void clickableString(String text, int start, int end, int id) {
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Requests a new OTP for the signup e-mail
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                HashMap<String, String> map = new HashMap<>();
                map.put("email", data.getEmail());
                Call<OTPmodel> call = apiInterface.generateOtp(map);
                call.enqueue(new Callback<OTPmodel>() {
                    @Override
                    public void onResponse(Call<OTPmodel> call, Response<OTPmodel> response) {
                        // A successful HTTP response shows the body's message; otherwise the HTTP
                        // status message is shown.
                        showToast(response.isSuccessful() ? response.body().getResponseMsg() : response.message());
                    }

                    @Override
                    public void onFailure(Call<OTPmodel> call, Throwable t) {
                        // Network or conversion failures show the throwable's message; a null
                        // message shows nothing, because showToast ignores empty text.
                        showToast(t.getMessage());
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) findViewById(id);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
