/*
 * Builds and shows a titled message dialog whose single button, labeled with the ok string, only
 * dismisses it.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a message dialog with an OK button.
 */
public class DialogClass {

    /**
     * With cancelable false, neither back press nor an outside touch closes the dialog; the dialog
     * is returned already showing, so callers can dismiss it themselves.
     */
    public AlertDialog OpenDialog(Activity activity, boolean cancelable, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(activity.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }
}
