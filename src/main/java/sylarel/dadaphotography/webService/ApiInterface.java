/*
 * Declares a Retrofit form-encoded POST to generate_otp that sends each map entry as a form field
 * and parses the reply into OTPmodel.
 */
package sylarel.dadaphotography.webService;

import sylarel.dadaphotography.model.OTPmodel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("generate_otp")
    Call<OTPmodel> generateOtp(@FieldMap HashMap<String, String> mHashMap);

}
