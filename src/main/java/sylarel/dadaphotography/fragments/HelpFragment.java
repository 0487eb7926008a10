/*
 * About Us screen that fetches a text page from the server and shows it as plain text. On view
 * creation it sets the header through the host HomeActivity. It then posts a multipart request
 * with pages_identifier set to terms_and_condition. On success response_data.page_desc goes into
 * the text view, and on error the server message is shown in an alert.
 */
package sylarel.dadaphotography.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.HomeActivity;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends BaseFragment {

    private TextView txtHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);

        // Assumes the host is a HomeActivity; any other BaseActivity host throws here.
        HomeActivity mMainActivity = (HomeActivity) mActivity;
        mMainActivity.setHeaderHome(R.mipmap.arrow_white, "About Us");

        // Bound before the request is sent, because the success callback writes into it.
        txtHelp = (TextView) rootView.findViewById(R.id.txtHelp);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("pages_identifier", "terms_and_condition");
        new Webservice().multipartRequest(mActivity, "http://www.gallery-shop.example/customerapi/pages",hashMap, null, new WebserviceCallback() {
            @Override
            public void success(Object data, String message, String Url) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    JSONObject response_data = jsonObject.getJSONObject("response_data");
                    // Set as raw text, so any markup in page_desc shows literally. A missing
                    // response_data or page_desc is only logged, and the view stays empty.
                    txtHelp.setText(response_data.getString("page_desc"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String message, String url) {
                AppUtils.showAlert(mActivity, message);
            }
        });
        // Returned at once; the page text arrives later through the callback.
        return rootView;
    }

}
