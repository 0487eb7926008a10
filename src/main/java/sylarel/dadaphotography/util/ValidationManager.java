/*
 * Static checks on form strings: an email format check by regular expression, minimum lengths for
 * passwords and phone numbers, a zip code of exactly five digits, and a null-or-empty test for
 * strings and lists. Each string check calls a method on its argument, so callers must pass
 * non-null values.
 */
package sylarel.dadaphotography.util;

import java.util.List;
import java.util.regex.Pattern;

public class ValidationManager {

    public static boolean validEmail(String email) {
        String regex = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+";
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
        // matches() requires the whole string to fit the pattern.
        return pattern.matcher(email).matches();

    }

    public static boolean passwordValidator(String Password) {
        // Seven or more characters: "abcdef" fails and "abcdefg" passes.
        return !(Password.length() < 7);
    }

    public static boolean mobileValidator(String Phone) {
        // Only the length is checked, at least six characters; the characters themselves are not
        // tested.
        return !(Phone.length() < 6);
    }

    public static boolean zipCodeValidator(String zipcode) {
        boolean isValid = false;
        if (zipcode.length() == 5) {
            // Runs only for five-character input, so "12345" passes and "1234a" fails.
            Pattern pattern = Pattern.compile("^[0-9]*$");
            isValid = pattern.matcher(zipcode).matches();
        }
        return isValid;
    }

    /**
     * Null gives true; a String or List counts as empty only at length or size 0. Any other type,
     * and a whitespace string such as " ", gives false.
     */
    public static boolean isNullEmpty(Object object){
        boolean empty = true;
        if (object != null){
            if (object instanceof String)
                empty = ((String) object).isEmpty();
            else if (object instanceof List)
                empty = ((List)object).size() == 0;
            else empty = false;
        }
        return empty;
    }


}
