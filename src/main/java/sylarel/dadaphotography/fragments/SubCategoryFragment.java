/*
 * Shows the images of one album in a list. onCreateView reads the album id and header text from
 * the fragment arguments, puts that title in the host activity's header with a back-arrow icon,
 * and then calls initView, which sets up the RecyclerView and starts the request. The request
 * posts the id and the stored session token to the SUBCATEGORY endpoint. On success, the "data"
 * array inside "response_data" is parsed into Albums and shown through a CategoryAdapter in
 * "subCategory" mode. On error, the server message appears in an alert. Because the request starts
 * from onCreateView, it runs again each time the view is recreated.
 */
package sylarel.dadaphotography.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.HomeActivity;
import sylarel.dadaphotography.adapters.CategoryAdapter;
import sylarel.dadaphotography.model.Albums;
import sylarel.dadaphotography.util.AppConstants;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.PrefsHelper;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryFragment extends BaseFragment {

    /**
     * Stays "" when no arguments are supplied, and is still sent as the "id" parameter.
     */
    private String id = "";
    private String title = "";
    private ArrayList<Albums> albumList;
    private RecyclerView rvSubCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_category, container, false);
        // A new list is made for each view, so no items carry over from an earlier view.
        albumList = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            title = bundle.getString("header");
            Log.d("SubCategory", "onCreateView: " + id);
        }
        ((HomeActivity) mActivity).setHeaderHome(R.mipmap.arrow_white, title);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rvSubCategory = view.findViewById(R.id.rvSubCategory);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip a
        // full re-layout on updates.
        rvSubCategory.setHasFixedSize(true);

        subCategoryApi();
    }

    private void subCategoryApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // The token is read from preferences under the key "token" on every request.
        map.put("session_token", PrefsHelper.getPrefsHelper().getPref("token").toString());
        Log.d(VolleyLog.TAG, "subCategoryApi: " + id);
        new Webservice().multipartRequest(mActivity, AppConstants.SUBCATEGORY, map, null, new WebserviceCallback() {
            @Override
            public void success(Object response, String message, String URL) {
                try {
                    // The body must be a JSON object holding a "response_data" object. Otherwise a
                    // JSONException is caught below, and the list and adapter stay as they were.
                    JSONObject jsonObject = new JSONObject(response.toString()).getJSONObject("response_data");

                    albumList.clear();
                    // The anonymous TypeToken subclass keeps the generic type List<Albums>, so
                    // Gson knows which element type to build.
                    Type type = new TypeToken<List<Albums>>() {
                    }.getType();
                    // The parsed list replaces albumList; it does not fill the list cleared above.
                    albumList = new Gson().fromJson(jsonObject.optString("data"), type);
                    // A new adapter is built for each response instead of updating an existing
                    // one.
                    CategoryAdapter dataAdapter = new CategoryAdapter(mActivity, "subCategory", albumList);
                    rvSubCategory.setAdapter(dataAdapter);
                    dataAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String message, String URL) {
                AppUtils.showAlert(mActivity, message);
            }
        });
    }
}
