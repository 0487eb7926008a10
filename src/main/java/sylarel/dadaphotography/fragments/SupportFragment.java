/*
 * Shows the company support page. onCreateView sets the header to "Support" with a back arrow. It
 * then asks the shared PAGES endpoint for the page with identifier "company_support" and renders
 * the returned "page_desc" HTML into a TextView. No session token is sent. Server errors show an
 * alert, while a malformed body is only printed and leaves the text as the layout defines it.
 */
package sylarel.dadaphotography.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.HomeActivity;
import sylarel.dadaphotography.util.AppConstants;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportFragment extends BaseFragment {

    TextView txtSupport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        ((HomeActivity) mActivity).setHeaderHome(R.mipmap.arrow_white, "Support");
        txtSupport = view.findViewById(R.id.txtSupport);
        HashMap<String, String> map = new HashMap<>();
        // This identifier picks which page PAGES returns; TermsFragment uses the same endpoint
        // with "company_terms".
        map.put("pages_identifier", "company_support");
        new Webservice().multipartRequest(mActivity, AppConstants.PAGES, map, null, new WebserviceCallback() {
            @Override
            public void success(Object response, String message, String URL) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString()).getJSONObject("response_data");
                    // Html.fromHtml turns the markup into styled text. getString throws
                    // JSONException when "page_desc" is missing, and the catch below handles it.
                    txtSupport.setText(Html.fromHtml(jsonObject.getString("page_desc")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String message, String URL) {
                AppUtils.showAlert(mActivity, message);

            }
        });

        return view;
    }
}
