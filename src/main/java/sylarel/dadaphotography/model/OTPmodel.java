/*
 * Holds the server's reply message, which Gson fills from the JSON key response_msg.
 */
package sylarel.dadaphotography.model;

import com.google.gson.annotations.SerializedName;

public class OTPmodel {

    @SerializedName("response_msg")
    private String responseMsg;

    public String getResponseMsg() {
        return responseMsg;
    }
}
