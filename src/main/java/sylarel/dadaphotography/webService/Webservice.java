/*
 * Sends requests through one Volley queue and turns each reply into a success or error callback.
 * Both request methods show the progress dialog of a BaseActivity caller, queue the request, and
 * attach listeners from replyListener and errorListener. Those listeners hide the dialog again
 * before calling back. The queue is created lazily and shared by every instance.
 */
package sylarel.dadaphotography.webService;

import android.content.Context;

import sylarel.dadaphotography.activity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts to the studio server through one Volley queue and hands its reply envelope to the
 * callback: status "1" to success, anything else and network failures to error.
 */
public class Webservice {

    private static RequestQueue requestQueue;

    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    public void multipartRequest(Context context, String url, HashMap<String, String> params,
                                 HashMap<String, VolleyMultipartRequest.DataPart> files, WebserviceCallback callback) {
        showProgress(context);
        getRequestQueue(context).add(new VolleyMultipartRequest(Request.Method.POST, url, params, files,
                replyListener(context, url, callback), errorListener(context, url, callback)));
    }

    public void fetchDataFromServer(Context context, String url, final JSONObject body, WebserviceCallback callback) {
        showProgress(context);
        // A null body makes this a GET. Any body sends a POST whose content is the JSON text.
        StringRequest request = new StringRequest(body == null ? Request.Method.GET : Request.Method.POST, url,
                replyListener(context, url, callback), errorListener(context, url, callback)) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body == null ? null : body.toString().getBytes();
            }
        };
        getRequestQueue(context).add(request);
    }

    private Response.Listener<String> replyListener(final Context context, final String url, final WebserviceCallback callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress(context);
                String status;
                String message;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string for a missing key, so a reply without
                    // response_status goes to error. A numeric 1 also yields "1" and counts as
                    // success.
                    status = jsonObject.optString("response_status");
                    message = jsonObject.optString("response_msg");
                } catch (JSONException e) {
                    // A reply that is not a JSON object goes to error with the parser's message
                    // instead of the server's.
                    callback.error(e.getMessage(), url);
                    return;
                }
                // Success receives the whole raw reply so the caller can read further fields. For
                // {"response_status":"1","response_msg":"Saved"} it gets that text with the
                // message Saved.
                if (status.equals("1"))
                    callback.success(response, message, url);
                else
                    callback.error(message, url);
            }
        };
    }

    private Response.ErrorListener errorListener(final Context context, final String url, final WebserviceCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress(context);
                // Some Volley errors carry no message, so the error's toString is passed instead.
                callback.error(error.getMessage() != null ? error.getMessage() : error.toString(), url);
            }
        };
    }

    private void showProgress(Context context) {
        // Non-Activity contexts, such as the application context, run without a dialog.
        if (context instanceof BaseActivity)
            ((BaseActivity) context).showProgressDialog();
    }

    private void hideProgress(Context context) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).hideProgressDialog();
    }
}
