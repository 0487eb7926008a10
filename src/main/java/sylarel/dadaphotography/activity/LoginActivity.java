/*
 * Signs a user in with email and password. onClick checks that both fields are filled and then
 * calls loginApi. loginApi sends the credentials and device fields as JSON and reads response_data
 * from the reply. Profile fields are saved to preferences on any parsed reply. The session token
 * is saved, and home is opened, only when response_status is "1", and LandingActivity uses that
 * saved token to decide the session exists.
 */
package sylarel.dadaphotography.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.PrefsHelper;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtForgot;
    private EditText txtName, txtPass;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setHeader(R.mipmap.arow);
        initViews();

    }

    private void initViews() {

        txtName = (EditText) findViewById(R.id.txtName);
        txtPass = (EditText) findViewById(R.id.txtPass);

        txtForgot = (TextView) findViewById(R.id.txtForgot);
        btn_login = (Button) findViewById(R.id.btn_login);

        txtForgot.setOnClickListener(this);
        btn_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The check is on raw text, so a field of only spaces passes here but is sent
                // trimmed as an empty string.
                if (txtName.getText().toString().equalsIgnoreCase("") || txtPass.getText().toString().equalsIgnoreCase("")) {
                    AppUtils.showAlert(this, "Please enter email and password");
                } else {

                    try {
                        loginApi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.txtForgot:
                // The forgot-password link opens the OTP request screen and passes false, keeping
                // this screen open behind it.
                startActivity(ForgotPassOtpActivity.class,false);
                break;
        }
    }
    private void loginApi() throws JSONException {

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_id", AppUtils.getDeviceId(this));
        jsonObject.put("device_token", "12345");
        jsonObject.put("device_type", "1");
        jsonObject.put("debug_mode", "1");
        jsonObject.put("email", txtName.getText().toString().trim());
        jsonObject.put("password", txtPass.getText().toString().trim());


        new Webservice().fetchDataFromServer(this, "https://www.studio-app.example/customerapi/logincustomer", jsonObject, new WebserviceCallback() {
            @Override
            public void success(Object obj, String msg, String URL) {
                try {

                    JSONObject jsonObject1 = new JSONObject(obj.toString());
                    // getJSONObject and getString throw if a key is missing; the catch below turns
                    // that into a generic error alert.
                    final JSONObject jsonObject = jsonObject1.getJSONObject("response_data");
                    JSONObject profile = jsonObject.getJSONObject("profile");
                    final String status = jsonObject1.getString("response_status");
                    final String token = jsonObject.getString("session_token");
                    String email = profile.getString("email");
                    String mobileNo = profile.getString("mobile");
                    String name = profile.getString("name");
                    String profile_pic = profile.getString("profile_pic");

                    // The profile is saved before the status is checked, so a reply with a non-"1"
                    // status still overwrites the stored profile fields, though no token is saved.
                    PrefsHelper.getPrefsHelper().savePref("email", email);
                    PrefsHelper.getPrefsHelper().savePref("name", name);
                    PrefsHelper.getPrefsHelper().savePref("mobile", mobileNo);
                    PrefsHelper.getPrefsHelper().savePref("profile_pic", profile_pic);
                    Log.d("Session", "success: ");
                    if (status.equalsIgnoreCase("1")) {
                        PrefsHelper.getPrefsHelper().savePref("token", token);
                        startActivity(HomeActivity.class, true);
                    } else {
                        AppUtils.showAlert(LoginActivity.this, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showAlert(LoginActivity.this, getResources().getString(R.string.err_unknown));
                }
            }

            @Override
            public void error(String response, String URL) {
                // Request-level failures show the message the web service passes back unchanged.
                AppUtils.showAlert(LoginActivity.this, response);
            }
        });

    }
}
