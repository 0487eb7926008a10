/*
 * Robolectric tests that pin the behaviour of the app's shared helpers: the static validation
 * rules, the dialog, toast, snackbar and progress helpers reached through BaseActivity, fragment
 * back-stack handling, the custom edit text's font and the preferences helper. Most tests start
 * from screen(), which gives the activity a container view for fragments and snackbars to attach
 * to. Work that the helpers post to the main looper is run with an explicit idle() before any
 * assertion that depends on it.
 */
package sylarel.dadaphotography.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylarel.dadaphotography.util.ValidationManager.*;

import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sylarel.dadaphotography.Host;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.BaseActivity;
import sylarel.dadaphotography.activity.LoginActivity;
import sylarel.dadaphotography.fragments.BaseFragment;
import sylarel.dadaphotography.listeners.IDialogListener;
import sylarel.dadaphotography.view.CustomEditText;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * setup() takes the activity through its whole start-up lifecycle. The content view is then
     * replaced by a FrameLayout with the id R.id.container, so lookups and fragment transactions
     * on that id find a view inside this activity.
     */
    private BaseActivity screen() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.container);
        activity.setContentView(content);
        return activity;
    }

    @Test
    public void validationRulesAcceptAndRefuseAtTheirBoundaries() {
        assertTrue(validEmail("a.b+c@mail.example"));
        // The three addresses fail for different reasons: no dot in the domain, no @, and a space
        // in the local part. Because they are joined with ||, accepting any one of them fails the
        // test.
        assertFalse(validEmail("a@mail") || validEmail("mail.example") || validEmail("a b@mail.example"));
        assertTrue(passwordValidator("1234567") && mobileValidator("123456") && zipCodeValidator("12345"));
        // Together with the line above, this pins each minimum: a 6-digit password is refused and
        // 7 digits are accepted, while a 5-digit mobile is refused and 6 digits are accepted.
        assertFalse(passwordValidator("123456") || mobileValidator("12345"));
        // A zip code must be exactly five digits, so four digits, six digits and a letter are all
        // refused.
        assertFalse(zipCodeValidator("1234") || zipCodeValidator("123456") || zipCodeValidator("1234a"));
        assertTrue(isNullEmpty(null) && isNullEmpty("") && isNullEmpty(new ArrayList<>()));
        // The number 0 must not count as empty; only null, "" and an empty collection do.
        assertFalse(isNullEmpty("a") || isNullEmpty(Arrays.asList(1)) || isNullEmpty(0));
    }

    @Test
    public void alertDialogShowsTheMessageAndOkCallsTheListenerAndCloses() {
        // A one-element array lets the anonymous listener set a flag that the test can read,
        // because a captured local must be effectively final.
        final boolean[] ok = {false};
        DialogUtils.showAlertDialog(screen(), "No connection", AppConstants.DialogType.NETWORK, new IDialogListener() {
            @Override
            public void okClick() {
                ok[0] = true;
            }

            @Override
            public void cancelClick() {
            }
        });
        assertEquals("No connection", Host.alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        assertTrue(ok[0]);
        // After OK, the alert must no longer be reported, which shows that the click also closed
        // the dialog.
        assertNull(Host.alert());
    }

    @Test
    public void toastsSnackbarAndProgressDialog() {
        BaseActivity activity = screen();
        activity.showToast("");
        // An empty message must show no toast at all, so the count stays at zero.
        assertEquals(0, ShadowToast.shownToastCount());
        activity.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        activity.showSnackBar(activity.findViewById(R.id.container), "Offline");
        // Running the pending main-looper work attaches the snackbar, so its text view can be
        // found in the hierarchy.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Offline", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());

        activity.showProgressDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.hideProgressDialog();
        // hideProgressDialog must dismiss the dialog that was just shown, not open another one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearingTheFragmentStackPopsOneEntryAndFinishesOnTheLast() {
        BaseActivity activity = screen();
        FragmentManager manager = activity.getSupportFragmentManager();
        BaseFragment first = new BaseFragment();
        activity.replaceFragment(first, R.id.container, true, null, "first");
        activity.replaceFragment(new BaseFragment(), R.id.container, true, null, "second");
        // The fragment commits only take effect once the main looper runs, so the back-stack count
        // is read after idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getBackStackEntryCount());

        // With two entries on the stack, one call pops a single entry and leaves the first
        // fragment in the container. With one entry left, the next call finishes the activity
        // instead.
        activity.clearFragmentStack();
        assertEquals(1, manager.getBackStackEntryCount());
        assertSame(first, manager.findFragmentById(R.id.container));
        assertFalse(activity.isFinishing());
        activity.clearFragmentStack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customEditTextTakesTheLayoutsTypeface() {
        // LoginActivity inflates txtName from its layout, so the typeface comes from the layout's
        // attributes.
        CustomEditText text = (CustomEditText) Host.start(LoginActivity.class, null).findViewById(R.id.txtName);
        assertEquals("DejaVuSans.ttf", text.getCTypeFace());
        // A typeface different from the default shows that the named font file was actually
        // applied.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
    }

    @Test
    public void sharedPrefsHelperSavesGetsAndClears() {
        PrefsHelper prefs = PrefsHelper.getPrefsHelper();
        prefs.savePref("name", "Ann");
        // A fresh getPrefsHelper() call must see the saved value, so every call reaches the same
        // stored preferences.
        assertEquals("Ann", PrefsHelper.getPrefsHelper().getPref("name"));
        prefs.clearAllPref();
        // After clearAllPref, a missing key gives null rather than an empty string.
        assertNull(prefs.getPref("name"));
    }
}
