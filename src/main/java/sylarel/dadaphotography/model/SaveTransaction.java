/*
 * Transaction record holding the from and to users, email, amount, message, expiry and token, all
 * as strings and readable only through getters. It is Serializable, so it can travel in an Intent
 * extra or any other serialized form.
 */
package sylarel.dadaphotography.model;

import java.io.Serializable;

public class SaveTransaction implements Serializable {

    private String from_user;
    private String to_user;
    private String email;
    private String amount;
    private String message;
    private String valid_upto;
    private String token;

    public String getFrom_user() {
        return from_user;
    }

    public String getTo_user() {
        return to_user;
    }

    public String getEmail() {
        return email;
    }

    public String getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }

    public String getValid_upto() {
        return valid_upto;
    }

    public String getToken() {
        return token;
    }
}
