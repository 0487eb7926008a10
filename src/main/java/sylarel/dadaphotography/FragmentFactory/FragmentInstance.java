/*
 * Hands out one shared, lazily created fragment per screen key, so going to the same key again
 * reuses the same fragment object. getInstance creates the single FragmentInstance on its first
 * call. getFragment maps a string key to one of the private creator methods, and each creator
 * builds its fragment only while its field is still null. setFragment drops the cached home or
 * settings fragment, so the next getFragment call for that key builds a new one. The last fragment
 * handed out is also kept in baseFragment, and setFragment returns it.
 */
package sylarel.dadaphotography.FragmentFactory;

import sylarel.dadaphotography.fragments.BaseFragment;
import sylarel.dadaphotography.fragments.HelpFragment;
import sylarel.dadaphotography.fragments.HomeFragment;
import sylarel.dadaphotography.fragments.PrivacyFragment;
import sylarel.dadaphotography.fragments.ProfileFragment;
import sylarel.dadaphotography.fragments.ResetPasswordFragment;
import sylarel.dadaphotography.fragments.SettingFragment;
import sylarel.dadaphotography.fragments.SubCategoryFragment;
import sylarel.dadaphotography.fragments.SupportFragment;
import sylarel.dadaphotography.fragments.TermsFragment;
import sylarel.dadaphotography.fragments.ViewPagerFragment;

public class FragmentInstance {

    /**
     * Single shared instance, kept in a static field after the first getInstance call creates it.
     */
    private static FragmentInstance fragmentInstance;
    private HomeFragment homeFragment;
    /**
     * Holds whatever the latest getFragment call returned, including null for an unknown key;
     * setFragment returns this value.
     */
    private BaseFragment baseFragment;
    private SettingFragment settingFragment;
    private ResetPasswordFragment resetPasswordFragment;
    private SubCategoryFragment subCategoryFragment;
   private ViewPagerFragment viewPagerFragment;
    private ProfileFragment profileFragment;
    private HelpFragment helpFragment;
    private PrivacyFragment privacyFragment;
    private TermsFragment termsFragment;
    private SupportFragment supportFragment;

    public static FragmentInstance getInstance() {
        if (fragmentInstance == null)
            fragmentInstance = new FragmentInstance();
        return fragmentInstance;
    }

    private FragmentInstance() {
    }

    /**
     * Keys match exactly and case-sensitively. For example, "homeFragment" works but
     * "HomeFragment" falls to default and yields null. A null key throws NullPointerException from
     * the string switch. Calling twice with "helpFragment" returns the same HelpFragment object
     * both times.
     */
    public BaseFragment getFragment(String position) {

        switch (position) {

            case "homeFragment":
                baseFragment = getHomeFragment();
                break;

            case "settingFragment":
                baseFragment = getSettingFragment();
                break;

            case "resetFragment":
                baseFragment = getResetPassFragment();
                break;

            case "subCategory":
                baseFragment = getSubCategoryFragment();
                break;

            case "viewPager":
                baseFragment = getViewPagerFragment();
                break;

            case "profileFragment":
                baseFragment = geProfileFragment();
                break;

            case "helpFragment":
                baseFragment = geHelpFragment();
                break;

          case "privacyFragment":
                baseFragment = gePrivacyFragment();
                break;

            case "termsFragment":
                baseFragment = geTermsFragment();
                break;

            case "supportFragment":
                baseFragment = geSupportFragment();
                break;

            // Unknown keys also overwrite baseFragment with null, so a later setFragment call
            // returns null.
            default:
                baseFragment = null;
        }
        return baseFragment;

    }

    /**
     * Builds the fragment on first request and returns the cached one afterwards; the other
     * private creators below follow the same pattern for their own fields.
     */
    private BaseFragment geSupportFragment() {

        if (supportFragment == null)
            supportFragment = new SupportFragment();
         return supportFragment;
    }

    private BaseFragment geTermsFragment() {

        if (termsFragment == null)
            termsFragment = new TermsFragment();
         return termsFragment;
    }

    private BaseFragment gePrivacyFragment() {

        if (privacyFragment == null)
            privacyFragment = new PrivacyFragment();
         return privacyFragment;
    }

    private BaseFragment geHelpFragment() {

        if (helpFragment == null)
            helpFragment = new HelpFragment();
         return helpFragment;
    }

    private BaseFragment geProfileFragment() {

        if (profileFragment == null)
            profileFragment = new ProfileFragment();
         return profileFragment;
    }

    private BaseFragment getViewPagerFragment() {

        if (viewPagerFragment == null)
            viewPagerFragment = new ViewPagerFragment();
         return viewPagerFragment;
    }

    private BaseFragment getSubCategoryFragment() {

      if (subCategoryFragment == null)
            subCategoryFragment = new SubCategoryFragment();
         return subCategoryFragment;
    }

  private BaseFragment getResetPassFragment() {

        if (resetPasswordFragment == null)
            resetPasswordFragment = new ResetPasswordFragment();
         return resetPasswordFragment;
    }

    private BaseFragment getHomeFragment() {

        if (homeFragment == null)
            homeFragment = new HomeFragment();
        return homeFragment;
    }

    private BaseFragment getSettingFragment() {

        if (settingFragment == null)
            settingFragment = new SettingFragment();
        return settingFragment;
    }

    /**
     * Only "homeFragment" and "settingFragment" are cleared; any other key changes nothing.
     * baseFragment is left untouched, so the returned value is the fragment from the last
     * getFragment call, which may be the very object just uncached.
     */
    public BaseFragment setFragment(String position) {

        switch (position) {

            case "homeFragment":
                homeFragment = null;
                break;

            case "settingFragment":
                settingFragment = null;
                break;

         }

        return  baseFragment;
    }
}
