/*
 * Static helpers for activities: a one-button message dialog, the device's Android ID, the camera
 * and storage permission check, and sharing a view as an image. Each method works through the
 * Context or Activity passed in and keeps no state of its own.
 */
package sylarel.dadaphotography.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class AppUtils {

    public static void showAlert(Context context, String message) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null here, so callers get an empty string instead and never
        // receive null.
        return id == null ? "" : id;
    }

    /**
     * True when camera and storage may be used; otherwise asks for them with request code 123.
     */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The cast requires an Activity context. The answer arrives in that activity's
        // onRequestPermissionsResult with request code 123, and both permissions are requested
        // even if one was already granted.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        return false;
    }

    /**
     * Shares a picture of the view through the chooser.
     */
    public static void OnClickShare(Activity activity, View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out reports zero size, and createBitmap rejects zero, so
        // the view is measured unconstrained and each side is clamped to at least 1.
        if (width == 0 || height == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Saves the snapshot to the shared media library under the title eGift and returns its
        // content URI as a string, which the send intent then carries.
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "eGift", null);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
