/*
 * Builds modal dialogs with no title and a transparent background, shows a message, and connects
 * the buttons to an IDialogListener. showAlertDialog uses a one-button layout and connects the
 * button only for the NETWORK type. showAlertDialogLogout uses a two-button layout and connects
 * the buttons only for the LOGOUT type. Each call creates a new Dialog. The dialog cannot be
 * cancelled, so only a connected button closes it.
 */
package sylarel.dadaphotography.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.BaseActivity;
import sylarel.dadaphotography.listeners.IDialogListener;

public class DialogUtils {

    public static void showAlertDialog(final BaseActivity activity, String msg, int dialogType, final IDialogListener iDialogListener) {
        final Dialog alertDialog;
        alertDialog = new Dialog(activity);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background show without the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog.
        alertDialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent, so the root's layout size is not applied; the window size is
        // set below.
        View promptView = inflater.inflate(R.layout.dialog_logout, null);
        alertDialog.setContentView(promptView);
        Window window = alertDialog.getWindow();
        // Width is the screen width minus 100 px, so a 1080-px screen gives a 980-px dialog.
        // Height fits the content.
        window.setLayout(activity.getResources().getDisplayMetrics().widthPixels - 100,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.show();
        final TextView txt = promptView.findViewById(R.id.addotp);

        // The button is found through the dialog and the text view through promptView; both search
        // the same content view.
        final Button okBtn = alertDialog.findViewById(R.id.btnok);

        txt.setText(msg);

        // Only NETWORK gets a click handler; with any other type the OK button has none.
        switch (dialogType) {
            case AppConstants.DialogType.NETWORK: {
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener runs first and then the dialog closes.
                        iDialogListener.okClick();
                        alertDialog.dismiss();
                    }
                });
                break;
            }
        }
    }

    public static void showAlertDialogLogout(final BaseActivity activity, String msg, int dialogType, final IDialogListener iDialogListener) {
        final Dialog alertDialog;
        alertDialog = new Dialog(activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        // This layout has both an OK button and a Cancel button.
        View promptView = inflater.inflate(R.layout.logout, null);
        alertDialog.setContentView(promptView);
        Window window = alertDialog.getWindow();
        window.setLayout(activity.getResources().getDisplayMetrics().widthPixels - 100,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.show();
        final TextView txt = promptView.findViewById(R.id.addotp);

        final Button okBtn = alertDialog.findViewById(R.id.btnok);
        final Button cancelBtn = alertDialog.findViewById(R.id.btncancel);
        txt.setText(msg);

        // Only LOGOUT gets handlers; any other type leaves both buttons without one.
        switch (dialogType) {
            case AppConstants.DialogType.LOGOUT: {
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iDialogListener.okClick();
                        alertDialog.dismiss();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the dialog before telling the listener, the reverse of the
                        // OK order.
                        alertDialog.dismiss();
                        iDialogListener.cancelClick();
                    }
                });
                break;
            }
        }
    }
}
