/*
 * Edit-profile screen. It fills the name, mobile and email fields and the avatar from saved
 * preferences, lets the user pick a new avatar from the camera or gallery, validates the fields
 * and posts them to the server. A picked image is held as a Bitmap in thumbnail, compressed to
 * JPEG in onActivityResult, written to external storage and kept in imageBytes. editProfileApi
 * attaches those bytes only when they are set. On success the returned profile is saved back to
 * preferences and pushed into the avatar view and the host's setImage and setName.
 */
package sylarel.dadaphotography.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.HomeActivity;
import sylarel.dadaphotography.model.ProfileModel;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.PrefsHelper;
import sylarel.dadaphotography.util.ValidationManager;
import sylarel.dadaphotography.webService.VolleyMultipartRequest;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment {

    private EditText txtName, edtMail, edtMobile;
    private ImageView iv_profile, iv_edit;
    private Button btn_save;
    private PrefsHelper helper;
    /**
     * Remembers which dialog option was chosen, so onRequestPermissionsResult can resume it after
     * a permission grant.
     */
    private String userChoosenTask = "";
    /**
     * Set by either result handler; it stays null until one of them yields a bitmap.
     */
    private Bitmap thumbnail = null;
    /**
     * JPEG bytes of the last picked image. It stays null until a pick succeeds, and while null no
     * file part is sent.
     */
    private byte[] imageBytes;
    public ProfileModel profileModel = new ProfileModel();
    private File destination;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_edit_profile, container, false);
        HomeActivity mMainActivity = (HomeActivity) mActivity;
        mMainActivity.setHeaderHome(R.mipmap.arrow_white, "Edit Profile");
        // Created before initView, which reads the saved fields from it.
        helper = new PrefsHelper(mActivity);
        initView(rootView);

        return rootView;
    }

    private void initView(View view) {
        txtName = (EditText) view.findViewById(R.id.txtName);
        edtMobile = (EditText) view.findViewById(R.id.edtMobile);
        edtMail = (EditText) view.findViewById(R.id.edtMail);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
        iv_profile = (ImageView) view.findViewById(R.id.iv_profile);

        // Each field is filled only when its preference exists; the "" + turns the stored object
        // into text.
        if (helper.getPref("name")!=null){
            txtName.setText(""+helper.getPref("name"));
        }
        if (helper.getPref("mobile")!=null){
            edtMobile.setText(""+helper.getPref("mobile"));
        }
        if (helper.getPref("email")!=null){
            edtMail.setText(""+helper.getPref("email"));
        }
        // Unlike the fields above, profile_pic is not null-checked, so it must already be stored
        // when this screen opens. The value noimage.jpg leaves the layout's default image.
        if (!helper.getPref("profile_pic").toString().equalsIgnoreCase("noimage.jpg")){
            // The stored value is a file name appended to the media base, e.g. pic.jpg loads
            // .../public/media/customer/pic.jpg.
            String imageUrl = "http://dev.gallery-shop.example/public/media/customer/" + helper.getPref("profile_pic");
            Glide.with(mActivity).load(imageUrl).into(iv_profile);
        }

        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when every check in continueOnClick passes.
                if (continueOnClick()) {
                    editProfileApi();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks run in order and stop at the first failure, and only that failure is reported: name
     * present, mobile present, mobile not ten zeros, mobile accepted by ValidationManager, email
     * present, email accepted. Returns true only when all of them pass.
     */
    private boolean continueOnClick() {
        boolean proceed = false;
        if (TextUtils.isEmpty(txtName.getText().toString().trim())) {
            AppUtils.showAlert(mActivity, getResources().getString(R.string.usernamevalid));
        } else if (TextUtils.isEmpty(edtMobile.getText().toString().trim())) {
            AppUtils.showAlert(mActivity, getResources().getString(R.string.cellphonevalid));
        } else if (edtMobile.getText().toString().matches("0000000000")) {
            mActivity.showToast("You can't enter 0000000000");
        } else if (!ValidationManager.mobileValidator(edtMobile.getText().toString().trim())) {
            mActivity.showToast("Phone length must be greater than 6 digits");
        } else if (TextUtils.isEmpty(edtMail.getText().toString().trim())) {
            mActivity.showToast(getResources().getString(R.string.email_signup));
        }else if (!ValidationManager.validEmail(edtMail.getText().toString().trim())) {
            mActivity.showToast(getResources().getString(R.string.emailValidation));
        }else {
            proceed = true;
        }
        return proceed;
    }

    private void editProfileApi() {
        // Session token read through the static PrefsHelper accessor and sent as session_token.
        String token = (String) PrefsHelper.getPrefsHelper().getPref("token");
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", edtMobile.getText().toString().trim());
        params.put("email", edtMail.getText().toString().trim());
        params.put("name", txtName.getText().toString().trim());
        params.put("session_token",token);

        // The picture is only uploaded when a new one was picked
        HashMap<String, VolleyMultipartRequest.DataPart> imgParams = new HashMap<>();
        if (imageBytes != null){
            // The part is named profile_pic with a fixed file name and JPEG type; the bytes are
            // the ones compressed in onActivityResult.
            imgParams.put("profile_pic", new VolleyMultipartRequest.DataPart("file_avatar.jpg", imageBytes, "image/jpeg"));
        } else {
            // Set to null rather than left as an empty map, in the same way the text-only requests
            // elsewhere pass null.
            imgParams = null;
        }
        new Webservice().multipartRequest(mActivity, "https://www.gallery-shop.example/customerapi/editcustomerprofile", params, imgParams, new WebserviceCallback() {
            @Override
            public void success(Object data, String message, String Url) {
                mActivity.showToast(message);
                Log.d("profile12", "success: "+data.toString());
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    JSONObject response_data = jsonObject.getJSONObject("response_data");
                    JSONObject profile = response_data.getJSONObject("profile");
                    // The server's copy overwrites the preferences, so the next open of this
                    // screen shows what was saved.
                    helper.savePref("name", profile.getString("name"));
                    helper.savePref("mobile", profile.getString("mobile"));
                    helper.savePref("email", profile.getString("email"));
                    helper.savePref("profile_pic", profile.getString("profile_pic"));

                    // Reloads the avatar from the server's file name, replacing the bitmap shown
                    // locally after the pick.
                    Glide.with(mActivity).load("http://dev.gallery-shop.example/public/media/customer/" + helper.getPref("profile_pic")).into(iv_profile);
                    // The host must be a HomeActivity to take the new avatar URL and name.
                    HomeActivity mMainActivity = (HomeActivity) mActivity;
                    mMainActivity.setImage("http://dev.gallery-shop.example/public/media/customer/" + helper.getPref("profile_pic"));
                    mMainActivity.setName(helper.getPref("name").toString());
                    mActivity.showToast(message);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String message, String url) {
               AppUtils.showAlert(mActivity, message);
            }
        });
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Checked on every tap, including Cancel. When it is false nothing opens now; the
                // saved choice lets onRequestPermissionsResult open it once permission is granted.
                boolean result = AppUtils.checkPermission(mActivity);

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
        // Request code 1000 routes the result to onSelectFromGalleryResult.
        startActivityForResult(Intent.createChooser(intent, "Select File"), 1000);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1001 routes the result to onCaptureImageResult. With no output URI, the
        // camera returns only a small bitmap in the data extra.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only code 123 is handled, and only the first grant result counts. userChoosenTask
            // then picks the camera or the gallery.
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo"))
                        openCamera();
                    else if (userChoosenTask.equals("Choose from Gallery"))
                        galleryIntent();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves thumbnail and imageBytes unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000)
                onSelectFromGalleryResult(data);
            else if (requestCode == 1001)
                onCaptureImageResult(data);
            // Stops when neither handler produced a bitmap, e.g. a gallery result with null data
            // before any earlier pick.
            if (thumbnail == null)
                return;
            // Store the picked image as a JPEG file and keep its bytes for the upload
            destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            FileOutputStream fo;
            try {
                // If creating or opening the file throws, the catch skips the compress step, so
                // imageBytes keeps its previous value.
                destination.createNewFile();
                fo = new FileOutputStream(destination);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 90 of 100; the same bytes are kept for upload and written to the file.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                imageBytes = baos.toByteArray();
                fo.write(baos.toByteArray());
                fo.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        // With null data no bitmap is loaded, and the view shows whatever thumbnail already held.
        if (data != null) {
            try {
                thumbnail = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.showAlert(mActivity, getResources().getString(R.string.err_unknown));
                return;
            }
        }
        iv_profile.setImageBitmap(thumbnail);
    }

    private void onCaptureImageResult(Intent data) {
        // Reads the camera's thumbnail from the data extra; data and its extras must be present.
        thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        iv_profile.setImageBitmap(thumbnail);
    }

}
