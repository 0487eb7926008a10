/*
 * Splash and entry screen. One second after creation it either goes to home, when a session token
 * is saved, or shows the login, sign-up and gift card buttons with a slide-in animation. The
 * delayed task is posted on a Handler that belongs to the activity, and onDestroy clears it so it
 * cannot run after the screen is gone.
 */
package sylarel.dadaphotography.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.util.PrefsHelper;

public class LandingActivity extends BaseActivity {
    private PrefsHelper helper;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        helper = new PrefsHelper(this);
        // This is posted before initViews, but the Runnable only runs after the delay, when the
        // button listeners are already set.
        navigateActivity(1000);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed navigation.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void navigateActivity(int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A saved token counts as a logged-in session; its value is not checked here.
                if (helper.getPref("token") != null) {
                    startActivity(HomeActivity.class, true);
                } else {
                    RelativeLayout rl_header = findViewById(R.id.header);
                    rl_header.setVisibility(View.VISIBLE);
                    final Animation slideUpAnimation = AnimationUtils.loadAnimation(LandingActivity.this, R.anim.bottom_in);
                    slideUpAnimation.reset();
                    RelativeLayout rl_footer = findViewById(R.id.rlLanding);
                    rl_footer.setVisibility(View.VISIBLE);
                    rl_footer.clearAnimation();
                    // One Animation instance is started on both header and footer, so they slide
                    // in together.
                    rl_footer.startAnimation(slideUpAnimation);
                    rl_header.startAnimation(slideUpAnimation);

                }
                Log.d("splash token", "run: " + (helper.getPref("token") != null));
            }
        }, delay);
    }
    private void initViews() {

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        Button btnSignUp = (Button) findViewById(R.id.btnSignUp);
        Button egift = (Button) findViewById(R.id.btnGift);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.class, false);
            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SignUpActivity.class, false);
            }
        });
        egift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GiftCardActivity.class, false);
            }
        });

    }
}
