/*
 * Shared base for the app's screens: toasts, snackbars, a single progress dialog, header wiring,
 * activity launches with a slide animation, and fragment swapping within a container.
 * replaceFragment records the shown fragment in currentFragment and can push it on the back stack
 * under its class's simple name. popLastFragment and clearFragmentStack unwind that stack, and
 * clearFragmentStack closes the activity when exactly one entry is left. showProgressDialog and
 * hideProgressDialog share the progressDialog field, so only one dialog is created until it is
 * hidden.
 */
package sylarel.dadaphotography.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.fragments.BaseFragment;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set by replaceFragment to the last fragment passed in; popping fragments does not update it.
     */
    protected Fragment currentFragment;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Null or empty messages are ignored, because TextUtils.isEmpty treats both as empty; the
     * toast uses the application context.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastLong(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A null class does nothing. The transition override follows startActivity so it applies to
     * this launch. When requested, finish runs last, so the new screen replaces this one.
     */
    public void startActivity(Class<? extends Activity> classObj, boolean isActivityFinish) {
        if (classObj != null) {
            Intent intent = new Intent(this, classObj);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            if (isActivityFinish) {
                finish();
            }
        }
    }

    /**
     * Same as startActivity, but adds one string extra under key, which the started activity can
     * read with getStringExtra(key).
     */
    public void startActivityWithIntent(Class<? extends Activity> classObj, boolean isActivityFinish, String key, String value) {
        if (classObj != null) {
            Intent intent = new Intent(this, classObj);
            intent.putExtra(key, value);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            if (isActivityFinish) {
                finish();
            }
        }
    }

    /**
     * Needs a layout containing iv_header, so call it after setContentView; tapping the icon
     * closes this activity.
     */
    public void setHeader(int icon) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_header);
        imageView.setImageResource(icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Also needs header_center in the layout, which shows the given title next to the back icon.
     */
    public void setHeaderGiftCard(int icon, String text) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_header);
        imageView.setImageResource(icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textCenter = (TextView) findViewById(R.id.header_center);
        textCenter.setText(text);
    }

    /**
     * The fragment must be a BaseFragment or the cast throws ClassCastException. Arguments are
     * attached before the transaction commits. When added to the back stack, the entry name is the
     * fragment's simple class name, e.g. "HomeFragment".
     */
    public void replaceFragment(Fragment fragment, int container, boolean isAddToBackStack, Bundle bundle, String tag) {
        currentFragment=(BaseFragment)fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (bundle != null)
            fragment.setArguments(bundle);

        if (isAddToBackStack)
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());

        fragmentTransaction.replace(container, fragment, tag);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // commit is asynchronous, so the swap happens on a later main-thread pass, not before this
        // method returns.
        fragmentTransaction.commit();
    }

    public void popLastFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate();

    }

    /**
     * The removal is committed first. popBackStackImmediate runs pending transactions before
     * popping, so one call both removes the fragment and undoes one back stack entry.
     */
    public void popLastFragment(Fragment myFrag) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.remove(myFrag);
        trans.commit();
        fragmentManager.popBackStackImmediate();
    }

    /**
     * With exactly one entry, that entry is popped and the activity finishes. With any other count
     * only the top entry is popped, and nothing happens at zero. For example, a count of 3 leaves
     * 2 entries and the activity stays open.
     */
    public void clearFragmentStack() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        if (count == 1) {
            for (int i = 0; i < count; i++) {
                fragmentManager.popBackStack();
            }
            finish();
        } else {
            popLastFragment();
        }
    }

    public void showSnackBar(View layout, String Text) {
        Snackbar snackbar = Snackbar.make(layout, Text, Snackbar.LENGTH_LONG);
        // Finds the snackbar's own text view by the support library id so its text can be centred
        // vertically.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        snackbar.show();
    }

    /**
     * Creates and shows the dialog only when none is stored, so repeated calls give one dialog.
     * The empty title and message are replaced by the progresslayout view on a transparent
     * background.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "", true);
            progressDialog.setContentView(R.layout.progresslayout);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The field is cleared only when the dialog was showing. A stored dialog that is no longer
     * showing stays in the field, so showProgressDialog will not make a new one.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
