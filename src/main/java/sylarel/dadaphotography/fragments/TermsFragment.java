/*
 * Shows the terms and conditions. onCreateView sets the header to "Terms & Conditions" with a back
 * arrow. It then requests the page with identifier "company_terms" from the PAGES endpoint and
 * puts the returned "page_desc" HTML into a TextView. The request runs every time the view is
 * created and sends no session token. Server errors show an alert; a parse failure is only
 * printed.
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

public class TermsFragment extends BaseFragment {

    TextView txtTerms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        ((HomeActivity) mActivity).setHeaderHome(R.mipmap.arrow_white, "Terms & Conditions");
        txtTerms = view.findViewById(R.id.txtTerms);

        HashMap<String, String> map = new HashMap<>();
        // Selects the terms page from the shared PAGES endpoint, which other identifiers also use.
        map.put("pages_identifier", "company_terms");
        new Webservice().multipartRequest(mActivity, AppConstants.PAGES, map, null, new WebserviceCallback() {
            @Override
            public void success(Object response, String message, String URL) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString()).getJSONObject("response_data");
                    // A missing "page_desc" or "response_data" raises JSONException, and the
                    // TextView keeps its layout text.
                    txtTerms.setText(Html.fromHtml(jsonObject.getString("page_desc")));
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
