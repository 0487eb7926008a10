/*
 * Exercises LandingActivity: with no saved session its header and buttons become visible after a
 * second and each button opens its screen; with a saved token it opens HomeActivity and finishes.
 */
package sylarel.dadaphotography.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylarel.dadaphotography.Host;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Test
    public void withoutSessionTheButtonsSlideInAndOpenTheirScreens() {
        LandingActivity activity = Host.start(LandingActivity.class, null);
        // The buttons start hidden and appear only after one second of main-looper time.
        assertTrue(!Host.visible(activity.findViewById(R.id.rlLanding)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Host.visible(activity.findViewById(R.id.header)));
        assertTrue(Host.visible(activity.findViewById(R.id.rlLanding)));

        // The buttons and the screens they should open are parallel arrays; getNextStartedActivity
        // consumes each intent, so every click is checked on its own.
        int[] buttons = {R.id.btnLogin, R.id.btnSignUp, R.id.btnGift};
        Class<?>[] screens = {LoginActivity.class, SignUpActivity.class, GiftCardActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void savedSessionOpensHome() {
        // Any saved token counts as a session here; after the same one-second delay the landing
        // screen goes to home and finishes itself.
        PrefsHelper.getPrefsHelper().savePref("token", "t");
        LandingActivity activity = Host.start(LandingActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
