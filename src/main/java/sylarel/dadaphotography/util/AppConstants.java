/*
 * Holds shared constants: endpoint URLs formed by appending path segments to BASE_URL, preference
 * key names, dialog type codes read by DialogUtils, and fragment tag names. Each URL is a constant
 * expression, so Java inlines the value into calling classes, and those classes must be recompiled
 * after a change.
 */
package sylarel.dadaphotography.util;

public class AppConstants {
    /**
     * Must end with "/", because the path segments below are appended to it without a leading
     * slash.
     */
    public final static String BASE_URL = "https://api.gallery-studio.example/customerapi/";
    /**
     * TERMS, SUPPORT and PRIVACY all resolve to the same "company_terms" URL.
     */
    public final static String TERMS = BASE_URL + "company_terms";
    public final static String LOGIN = BASE_URL + "logincustomer";
    public final static String SIGNUP = BASE_URL + "signupcustomer";
    public final static String SUPPORT = BASE_URL + "company_terms";
    public final static String PRIVACY = BASE_URL + "company_terms";
    public final static String GETALBUMS = BASE_URL + "get_albums";
    public final static String GETGIFTCARD = BASE_URL + "get_giftcards";
    public final static String SUBCATEGORY = BASE_URL + "get_album_images";
    public final static String GENERATE_OTP = BASE_URL + "generate_otp";
    public final static String RESET_PASS = BASE_URL + "reset_password";
    public final static String SAVE_TRANS = BASE_URL + "save_transaction";
    public final static String EDIT_PROFILE = BASE_URL + "editcustomerprofile";
    public final static String FORGOT_PASSWORD = BASE_URL + "change_forget_password";
    /**
     * Serves several text pages, each chosen by the "pages_identifier" parameter.
     */
    public final static String PAGES = BASE_URL + "pages";
    public final static String SEND_FORGOT_PASS_OTP = BASE_URL + "send_forget_password_otp";
    public final static String LOGOUT = BASE_URL + "logout";


    public interface PrefKeys {
        String NAME = "name";
        String EMAIL = "email";
        /**
         * The stored key string is "mobile", not "phone".
         */
        String PHONE = "mobile";
        String PROFILE_PIC = "profile_pic";
    }

    /**
     * DialogUtils.showAlertDialog attaches its OK handler only for NETWORK, and
     * showAlertDialogLogout attaches its handlers only for LOGOUT.
     */
    public interface DialogType {
        int NETWORK = 1;
        int LOGOUT = 2;
    }

    public interface FragmentTagName {
        String HELP_FRAGMENT = "helpFragment";
        String HOME_FRAGMENT = "homeFragment";
        String SETTING_FRAGMENT = "settingFragment";
        String TERMS_FRAGMENT = "termsFragment";
        String SUPPORT_FRAGMENT = "supportFragment";
        String PRIVACY_FRAGMENT = "privacyFragment";
        String PROFILE_FRAGMENT = "profileFragment";
        String RESET_FRAGMENT = "resetFragment";
        String SUB_CATEGORY_FRAGMENT = "subCategory";
        String VIEW_PAGER_FRAGMENT = "viewPager";
    }
}
