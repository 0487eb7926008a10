/*
 * Runs the first step of sign-up. It validates the form, asks the server for an email OTP, and
 * passes the collected details, the returned OTP and an optional profile photo to
 * EmailOtpActivity. The photo comes from a chooser dialog that opens the camera or gallery once
 * AppUtils.checkPermission allows it; otherwise the choice waits in userChoosenTask until
 * onRequestPermissionsResult. onActivityResult turns the picked image into JPEG bytes in
 * imageBytes, and those bytes are sent along only if they exist.
 */
package sylarel.dadaphotography.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.model.signUpData;
import sylarel.dadaphotography.util.AppConstants;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.ValidationManager;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {
    private EditText txtName, edtMail, edtCountryCode, edtMobile, edtPass;
    private ImageView iv_profile;
    private Button btn_signup;
    /**
     * Remembers the last chooser pick so a later permission grant can resume it; it is matched by
     * exact text against the dialog items.
     */
    private String userChoosenTask = "";
    /**
     * Kept across picks, so if a later load fails the previous image is shown and encoded again.
     */
    private Bitmap thumbnail = null;
    /**
     * Null until an image has been picked; it is sent under the extra "b" only once set.
     */
    private byte[] imageBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setHeader(R.mipmap.arow);
        initViews();
    }

    private void initViews() {
        txtName = (EditText) findViewById(R.id.txtName);
        edtMail = (EditText) findViewById(R.id.edtMail);
        edtCountryCode = (EditText) findViewById(R.id.edtCountryCode);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        edtPass = (EditText) findViewById(R.id.edtPass);
        iv_profile = (ImageView) findViewById(R.id.iv_profile);
        btn_signup = (Button) findViewById(R.id.btn_signup);

        iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueOnClick()) {
                    generateOtpApi();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which is shown; the country code is not
     * checked and may be empty.
     */
    private boolean continueOnClick() {
        boolean proceed = false;
        if (TextUtils.isEmpty(txtName.getText().toString().trim())) {
            AppUtils.showAlert(this, getResources().getString(R.string.usernamevalid));
        } else if (TextUtils.isEmpty(edtMail.getText().toString().trim())) {
            AppUtils.showAlert(this, getResources().getString(R.string.email_signup));
        } else if (!ValidationManager.validEmail(edtMail.getText().toString().trim())) {
            AppUtils.showAlert(this, getResources().getString(R.string.emailValidation));
        } else if (TextUtils.isEmpty(edtMobile.getText().toString().trim())) {
            AppUtils.showAlert(this, getResources().getString(R.string.cellphonevalid));
        } else if (TextUtils.isEmpty(edtPass.getText().toString().trim())) {
            AppUtils.showAlert(this, getResources().getString(R.string.pass_signup));
        } else if (!ValidationManager.passwordValidator(edtPass.getText().toString().trim())) {
            AppUtils.showAlert(this, getResources().getString(R.string.passwordValidation));
        } else {
            proceed = true;
        }
        return proceed;
    }

    private void generateOtpApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", edtMail.getText().toString().trim());
        // The request carries only the email. The other fields are read again when the reply
        // arrives, so any edits made in the meantime are what gets passed on.
        new Webservice().multipartRequest(this, AppConstants.GENERATE_OTP, params, null, new WebserviceCallback() {
            @Override
            public void success(Object obj, String message, String URL) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // The OTP is read from response_data and passed on as emailOtp.
                    String otp = jsonObject.getJSONObject("response_data").getString("otp");

                    signUpData data = new signUpData();
                    data.setName(txtName.getText().toString().trim());
                    data.setEmail(edtMail.getText().toString().trim());
                    data.setCountryCode(edtCountryCode.getText().toString().trim());
                    data.setMobile(edtMobile.getText().toString().trim());
                    data.setPassword(edtPass.getText().toString().trim());
                    data.setDeviceId(AppUtils.getDeviceId(SignUpActivity.this));
                    data.setDevice_type("1");
                    data.setDevice_token("12345");

                    Intent intent = new Intent(SignUpActivity.this, EmailOtpActivity.class);
                    intent.putExtra("data", data);
                    intent.putExtra("emailOtp", otp);
                    if (imageBytes != null)
                        intent.putExtra("b", imageBytes);
                    // This screen is not finished, so going back from EmailOtpActivity returns to
                    // the filled form.
                    startActivity(intent);
                } catch (JSONException e) {
                    // A reply without response_data.otp is only logged, and nothing opens.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String message, String URL) {
                AppUtils.showAlert(SignUpActivity.this, message);
            }
        });
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // If permission is not yet given, the choice is still recorded but nothing opens
                // here.
                boolean result = AppUtils.checkPermission(SignUpActivity.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        openCamera();
                } else if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask = "Choose from Gallery";
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1000 marks a gallery pick in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select File"), 1000);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1001 marks a camera shot; with no output uri given, the camera returns a
        // small bitmap in the "data" extra.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted result for request code 123 resumes the recorded choice; a denial opens
        // nothing.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (userChoosenTask.equals("Take Photo"))
                openCamera();
            else if (userChoosenTask.equals("Choose from Gallery"))
                galleryIntent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick or missing data leaves the current photo unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (requestCode == 1000)
                    thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                else if (requestCode == 1001)
                    thumbnail = (Bitmap) data.getExtras().get("data");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (thumbnail != null) {
                iv_profile.setImageBitmap(thumbnail);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encoded as JPEG at quality 90, so imageBytes is a compressed copy of the image
                // the view shows.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                imageBytes = baos.toByteArray();
            }
        }
    }
}
