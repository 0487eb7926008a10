/*
 * Main screen after login: hosts the fragments in R.id.container and a side drawer whose items
 * swap fragments, open gift cards, or log out. onCreate loads the home fragment first, then
 * fragments call setHeaderHome so the header icon fits the fragment now in the container. The
 * profile picture and name come from saved preferences and can be updated by setImage and setName.
 * Logout clears all saved preferences whatever the server answers and returns to the landing
 * screen.
 */
package sylarel.dadaphotography.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sylarel.dadaphotography.FragmentFactory.FragmentInstance;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.fragments.HelpFragment;
import sylarel.dadaphotography.fragments.HomeFragment;
import sylarel.dadaphotography.fragments.PrivacyFragment;
import sylarel.dadaphotography.fragments.ProfileFragment;
import sylarel.dadaphotography.fragments.ResetPasswordFragment;
import sylarel.dadaphotography.fragments.SettingFragment;
import sylarel.dadaphotography.fragments.SubCategoryFragment;
import sylarel.dadaphotography.fragments.SupportFragment;
import sylarel.dadaphotography.fragments.TermsFragment;
import sylarel.dadaphotography.listeners.IDialogListener;
import sylarel.dadaphotography.util.AppConstants;
import sylarel.dadaphotography.util.DialogUtils;
import sylarel.dadaphotography.util.PrefsHelper;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.json.JSONException;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private RelativeLayout rlSideMenu;
    private LinearLayout ll_name, toolbar;
    private RelativeLayout rlHomeLayout;
    private TextView txtLogout, txt_about, txt_profile_name;
    private String textName = "";
    private ImageView iv_profile;
    /**
     * Instance-bound preference helper used in onResume; elsewhere the class uses the static
     * PrefsHelper.getPrefsHelper() instead.
     */
    private PrefsHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        helper = new PrefsHelper(this);
        initViews();
        // The last argument false means the home fragment is added without the back-stack flag the
        // drawer items pass as true, so it is the base the other screens pop back to.
        replaceFragment(FragmentInstance.getInstance().getFragment("homeFragment"), R.id.container, false, null, "home");
        // Status bar colouring needs Lollipop or later; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_root);
        rlHomeLayout = (RelativeLayout) findViewById(R.id.rl_home_layout);
        rlSideMenu = (RelativeLayout) findViewById(R.id.nav_home_drawer);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        toolbar = (LinearLayout) findViewById(R.id.toolbar_layout);
        txtLogout = (TextView) findViewById(R.id.txt_logout);
        txt_about = (TextView) findViewById(R.id.txt_about);
        txt_profile_name = (TextView) findViewById(R.id.txt_profile_name);
        iv_profile = (ImageView) findViewById(R.id.iv_profile);
        // Concatenating with "" turns the stored preference object into a String for the label.
        textName = "" + PrefsHelper.getPrefsHelper().getPref("name");
        txt_profile_name.setText(textName);
        initDrawerToggle();
        toolbar.setVisibility(View.VISIBLE);
        txtLogout.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        txt_about.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("resume", "onResume: ");
        // Runs on every resume, so a picture saved while another screen was open is shown on
        // return. The value "noimage.jpg" is skipped and the current image is kept.
        if (helper.getPref("profile_pic") != null) {
            String pic = helper.getPref("profile_pic").toString();
            if (!pic.equalsIgnoreCase("noimage.jpg")) {
                String Url = "http://media.studio-app.example/public/media/customer/" + pic;
                Glide.with(this).load(Url).into(iv_profile);
            }
        }
    }

    /**
     * Public so fragments can show a newly picked image without waiting for onResume.
     */
    public void setImage(String path) {
        Glide.with(this).load(path).into(iv_profile);
    }

    public void setName(String name) {
        txt_profile_name.setText(name);
    }

    /**
     * Called by fragments once they are in the container. It rebinds the left header icon to match
     * the fragment found there. Only HomeFragment gets the drawer toggle, black title text and the
     * album background. The other listed fragments pop the back stack: some call popLastFragment()
     * and others popLastFragment(currentFragment). Any other fragment keeps whatever listener the
     * icon already had.
     */
    @SuppressLint("NewApi")
    public void setHeaderHome(int headerLeftIcon, String textCenter) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_header);
        imageView.setImageResource(headerLeftIcon);
        TextView textView1 = (TextView) findViewById(R.id.header_center);
        // getDimensionPixelSize already returns pixels, so the size unit must be COMPLEX_UNIT_PX
        // or the value would be scaled twice.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp7));
        textView1.setTextColor(getResources().getColor(R.color.white));
        textView1.setText(textCenter);
        // Assigns the currentFragment field, which the click listeners below read when the icon is
        // tapped, not at the time of this call.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof HomeFragment) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout.isDrawerOpen(rlSideMenu)) {
                        drawerLayout.closeDrawer(rlSideMenu);
                    } else {
                        drawerLayout.openDrawer(rlSideMenu);
                    }
                }
            });
            textView1.setTextColor(getResources().getColor(R.color.black));
        } else if (currentFragment instanceof SettingFragment) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popLastFragment();
                }
            });
        } else if (currentFragment instanceof ResetPasswordFragment) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popLastFragment();
                }
            });
        } else if (currentFragment instanceof ProfileFragment) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popLastFragment();
                }
            });

        } else if (currentFragment instanceof HelpFragment) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popLastFragment(currentFragment);
                }
            });

        } else if (currentFragment instanceof PrivacyFragment) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popLastFragment(currentFragment);
                }
            });

        } else if (currentFragment instanceof SupportFragment) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popLastFragment(currentFragment);
                }
            });
        } else if (currentFragment instanceof TermsFragment) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popLastFragment(currentFragment);
                }
            });
        } else if (currentFragment instanceof SubCategoryFragment) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popLastFragment(currentFragment);
                }
            });
        }
        RelativeLayout bg = (RelativeLayout) findViewById(R.id.header_bg);
        if (currentFragment instanceof HomeFragment) {
            bg.setBackground(getResources().getDrawable(R.drawable.header_album));
        } else {
            bg.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Sets up a drawer listener that moves the main content along with the drawer rather than just
     * covering it.
     */
    private void initDrawerToggle() {
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                super.onDrawerSlide(drawerView, slideOffset);
                // Shifts the content by the open fraction of the drawer width: with a 300 px
                // drawer at slideOffset 0.5 the content moves 150 px, and at 1.0 it moves the full
                // 300.
                float moveFactor = (rlSideMenu.getWidth() * slideOffset);
                rlHomeLayout.setTranslationX(moveFactor);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the soft keyboard before the drawer is fully open, so it does not stay
                // over the menu.
                hideKeyBoard();
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(mDrawerToggle);
        drawerLayout.setScrimColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_bg));
        // The toggle's own indicator is turned off; the drawer is opened from the header icon set
        // in setHeaderHome.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.syncState();
    }

    /**
     * Sends the saved session token to the logout endpoint. Both callbacks clear all preferences
     * and open the landing screen, so a failed request still logs the user out locally. The
     * JSONException in the signature is never thrown by the shown body, but callers must still
     * catch it.
     */
    private void logoutApi() throws JSONException {
        final String token = (String) PrefsHelper.getPrefsHelper().getPref("token");

        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", token);

        new Webservice().multipartRequest(this, "https://www.studio-app.example/customerapi/logout", params, null, new WebserviceCallback() {
            @Override
            public void success(Object obj, String response, String URL) {
                PrefsHelper.getPrefsHelper().clearAllPref();
                startActivity(LandingActivity.class, true);
                Log.d("logout", "error:11 ");
            }

            @Override
            public void error(String response, String URL) {
                PrefsHelper.getPrefsHelper().clearAllPref();
                startActivity(LandingActivity.class, true);
            }
        });

    }

    /**
     * Drawer item handler wired by name from the layout; the View argument is required for that
     * binding even though it is unused.
     */
    public void openSettings(View view) {
        replaceFragment(FragmentInstance.getInstance().getFragment("settingFragment"), R.id.container, true, null, "settings");
        drawerLayout.closeDrawer(rlSideMenu);
    }

    /**
     * Goes back to home by popping the fragment on top rather than replacing it.
     */
    public void openHomePage(View view) {
        popLastFragment();
        drawerLayout.closeDrawer(rlSideMenu);
    }

    public void openResetPass(View view) {
        replaceFragment(FragmentInstance.getInstance().getFragment("resetFragment"), R.id.container, true, null, "reset");
        drawerLayout.closeDrawer(rlSideMenu);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_name:
                replaceFragment(FragmentInstance.getInstance().getFragment("profileFragment"), R.id.container, true, null, "profile");
                drawerLayout.closeDrawer(rlSideMenu);

                break;
            case R.id.txt_logout:
                drawerLayout.closeDrawer(rlSideMenu);
                // Logout runs only after the user confirms; cancel does nothing, and the drawer is
                // already closed either way.
                DialogUtils.showAlertDialogLogout(this, "Do you really want to logout!..?", AppConstants.DialogType.LOGOUT, new IDialogListener() {
                    @Override
                    public void okClick() {
                        try {
                            logoutApi();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancelClick() {

                    }
                });
                break;
            case R.id.txt_about:
                replaceFragment(FragmentInstance.getInstance().getFragment("helpFragment"), R.id.container, true, null, "help");
                drawerLayout.closeDrawer(rlSideMenu);
                break;
        }
    }

    /**
     * Opens gift cards as a separate activity and passes false, unlike logout, which passes true
     * when it starts the landing screen.
     */
    public void openEGiftCard(View view) {
        startActivity(GiftCardActivity.class,false);
        drawerLayout.closeDrawer(rlSideMenu);
    }
}
