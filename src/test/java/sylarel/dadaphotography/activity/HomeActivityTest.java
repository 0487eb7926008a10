/*
 * Exercises HomeActivity for a logged-in customer. It covers the drawer header, the album grid
 * loaded from the server, drawer items that swap fragments in the container, and album and image
 * taps that lead to the image pager. It also covers a server session error and logout. Each test
 * builds the activity through a controller and drives it to destroyed afterwards. Fragment changes
 * are read only after the main looper is idled, and server-filled lists only after their rows have
 * arrived.
 */
package sylarel.dadaphotography.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sylarel.dadaphotography.Host;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.adapters.ImagePagerAdapter;
import sylarel.dadaphotography.fragments.HelpFragment;
import sylarel.dadaphotography.fragments.HomeFragment;
import sylarel.dadaphotography.fragments.ProfileFragment;
import sylarel.dadaphotography.fragments.ResetPasswordFragment;
import sylarel.dadaphotography.fragments.SettingFragment;
import sylarel.dadaphotography.fragments.SubCategoryFragment;
import sylarel.dadaphotography.fragments.ViewPagerFragment;
import sylarel.dadaphotography.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void home() throws Exception {
        Host.startServers();
        Host.loggedIn(Host.newEmail(), "secret12");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Finishing and then running pause, stop and destroy takes the activity through its whole
     * lifecycle, so nothing stays live past the test.
     */
    @After
    public void close() {
        activity.finish();
        controller.pause().stop().destroy();
    }

    /**
     * Idling the main looper first lets pending fragment transactions commit; without it the
     * container may still hold the previous fragment.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the view exists and has exactly count children, since the list fills only after
     * the server answers.
     */
    private RecyclerView rows(int id, int count) throws Exception {
        Host.waitFor(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getChildCount() == count);
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Finds drawer views whose text contains the label and clicks the first; get(0) throws if none
     * matches.
     */
    private void clickItem(String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.nav_home_drawer).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void albumsShowAsCoversWithTitleAndCountAndTheDrawerShowsTheName() throws Exception {
        assertEquals("Ann Lee", text(activity.getWindow().getDecorView(), R.id.txt_profile_name));
        RecyclerView grid = rows(R.id.rvCategory, 3);
        // Titles are filled in after the rows exist, so the test waits for text in the first two
        // rows before reading them.
        Host.waitFor(() -> !text(grid.getChildAt(1), R.id.txtAlbum).isEmpty() && !text(grid.getChildAt(0), R.id.txtAlbum).isEmpty());
        assertEquals("Weddings", text(grid.getChildAt(0), R.id.txtAlbum));
        // The count label is the number followed by Count: 3 for the first album and 2 for the
        // second.
        assertEquals("3 Count", text(grid.getChildAt(0), R.id.txtAlbumCount));
        assertEquals("Portraits", text(grid.getChildAt(1), R.id.txtAlbum));
        assertEquals("2 Count", text(grid.getChildAt(1), R.id.txtAlbumCount));
        assertEquals("Family", text(grid.getChildAt(2), R.id.txtAlbum));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        clickItem("Settings");
        assertTrue(shown() instanceof SettingFragment);
        clickItem("Home");
        assertTrue(shown() instanceof HomeFragment);
        clickItem("Reset Password");
        assertTrue(shown() instanceof ResetPasswordFragment);
        // The name block and the About text in the drawer open their fragments directly, not
        // through a labelled item.
        activity.findViewById(R.id.ll_name).performClick();
        assertTrue(shown() instanceof ProfileFragment);
        activity.findViewById(R.id.txt_about).performClick();
        assertTrue(shown() instanceof HelpFragment);
        clickItem("E-Gift");
        // E-Gift starts GiftCardActivity instead of replacing the fragment.
        assertEquals(GiftCardActivity.class.getName(), Host.nextScreen(activity));
    }

    @Test
    public void albumCoverOpensItsImagesAndAnImageOpensThePagerAtIt() throws Exception {
        rows(R.id.rvCategory, 3).getChildAt(0).findViewById(R.id.iv_grid).performClick();
        assertTrue(shown() instanceof SubCategoryFragment);
        // Tapping the second image opens a pager over all three images with item 1 current.
        rows(R.id.rvSubCategory, 3).getChildAt(1).findViewById(R.id.iv_grid).performClick();

        ViewPager pager = ((ViewPagerFragment) shown()).viewpager;
        assertTrue(pager.getAdapter() instanceof ImagePagerAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void albumImagesOfAnEndedSessionShowTheServersMessage() throws Exception {
        // A token of ended makes the server answer Invalid session, which the app shows as an
        // alert.
        PrefsHelper.getPrefsHelper().savePref("token", "ended");
        rows(R.id.rvCategory, 3).getChildAt(1).findViewById(R.id.iv_grid).performClick();
        Host.waitFor(() -> Host.alert() != null);
        assertEquals("Invalid session", Host.alert());
    }

    @Test
    public void logoutAsksFirstThenEndsTheSessionAndOpensLanding() throws Exception {
        String token = (String) PrefsHelper.getPrefsHelper().getPref("token");
        Host.click(activity, R.id.txt_logout);
        // Logout first shows a confirmation dialog; cancel closes it and leaves both the screen
        // and the saved token in place.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btncancel).performClick();
        assertFalse(confirm.isShowing());
        // peek leaves the intent queued, unlike get.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNotNull(PrefsHelper.getPrefsHelper().getPref("token"));

        Host.click(activity, R.id.txt_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        assertEquals(LandingActivity.class.getName(), Host.nextScreen(activity));
        assertNull(PrefsHelper.getPrefsHelper().getPref("token"));
        assertNull(PrefsHelper.getPrefsHelper().getPref("name"));
        assertTrue(activity.isFinishing());
        // Calling logout again with the old token returns Invalid session, which shows the server
        // ended that session.
        String again = new String(new URL("http://www.studio-app.example/customerapi/logout?session_token=" + token).openStream().readAllBytes());
        assertTrue(again, again.contains("Invalid session"));
    }
}
