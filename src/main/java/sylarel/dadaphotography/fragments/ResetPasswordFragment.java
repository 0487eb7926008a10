/*
 * Change-password screen. The reset button validates the three fields and, if they pass, posts the
 * old, new and confirmed passwords with the saved email to the reset endpoint. On success it shows
 * the server message, clears the fields and starts LoginActivity. On error the message appears in
 * an alert.
 */
package sylarel.dadaphotography.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.HomeActivity;
import sylarel.dadaphotography.activity.LoginActivity;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.PrefsHelper;
import sylarel.dadaphotography.util.ValidationManager;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import java.util.HashMap;

import org.json.JSONException;

public class ResetPasswordFragment extends BaseFragment {

    private EditText edt_OldPass,edt_NewPass,edt_ConfPass;
    private PrefsHelper prefsHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view=inflater.inflate(R.layout.reset_pass, container, false);

        HomeActivity mMainActivity = (HomeActivity) mActivity;
        mMainActivity.setHeaderHome(R.mipmap.arrow_white, "Reset Password");
        // Created before the click handler can run, since resetPassApi reads the saved email from
        // it.
        prefsHelper = new PrefsHelper(mActivity);
        initViews(view);
        // Set after initViews, so the three fields are bound before continueOnClick reads them.
        view.findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueOnClick()){
                    // resetPassApi declares JSONException, so any such failure is only logged
                    // here.
                    try {
                        resetPassApi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return view;
    }
    /**
     * Stops at the first failure and reports only that one: each field must be non-empty, the new
     * password must pass ValidationManager.passwordValidator, and the new and confirm values must
     * match. Returns true only when all of these pass.
     */
    private boolean continueOnClick() {
        boolean proceed = false;
            if (TextUtils.isEmpty(edt_OldPass.getText().toString().trim())) {
                AppUtils.showAlert(mActivity, "Please enter old Password");
            }else if(TextUtils.isEmpty(edt_NewPass.getText().toString().trim())){
                AppUtils.showAlert(mActivity, "Please enter New Password");
            }else if(TextUtils.isEmpty(edt_ConfPass.getText().toString().trim())){
                AppUtils.showAlert(mActivity, "Please enter Confirm New Password");
            }
            else if (!ValidationManager.passwordValidator(edt_NewPass.getText().toString().trim())) {
                mActivity.showToast(getResources().getString(R.string.passwordValidation));
            }else if (!edt_NewPass.getText().toString().equals(edt_ConfPass.getText().toString())) {
                mActivity.showToast(getResources().getString(R.string.passwordmatchvalid));
            }else {
                proceed = true;
            }

        return proceed;
    }

    private void initViews(View view) {

        edt_OldPass=(EditText)view.findViewById(R.id.edt_OldPass);
        edt_NewPass=(EditText)view.findViewById(R.id.edt_NewPass);
        edt_ConfPass=(EditText)view.findViewById(R.id.edt_ConfPass);
    }
    private void resetPassApi() throws JSONException {

        // A map of strings despite its name; its entries go out as multipart form fields.
        HashMap<String,String> jsonObject = new HashMap<>();
        jsonObject.put("old_password",edt_OldPass.getText().toString().trim());
        jsonObject.put("new_password",edt_NewPass.getText().toString().trim());
        jsonObject.put("confirm_new_password",edt_ConfPass.getText().toString().trim());
        // Requires email in preferences; if it is absent, toString throws before any request is
        // made.
        jsonObject.put("email",prefsHelper.getPref("email").toString());



        new Webservice().multipartRequest(mActivity, "https://www.gallery-shop.example/customerapi/reset_password",jsonObject,null,new WebserviceCallback() {
            @Override
            public void success(Object data, String message, String Url) {
                mActivity.showToast(message);
                edt_OldPass.setText("");
                edt_NewPass.setText("");
                edt_ConfPass.setText("");
                // Sends the user to LoginActivity, passing true to BaseActivity's startActivity
                // helper.
                mActivity.startActivity(LoginActivity.class,true);
            }

            @Override
            public void error(String message, String url) {
               AppUtils.showAlert(mActivity, message);
            }
        });
    }

}
