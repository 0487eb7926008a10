/*
 * Albums screen. On view creation it sets the header with a menu icon, then asks the server for
 * the album list and shows it in a RecyclerView. Gson parses the response_data.data string into a
 * list of Albums, which is wrapped in a CategoryAdapter tagged "home" and set on the list. A JSON
 * failure is logged and shows a generic error alert; server errors leave the list without an
 * adapter.
 */
package sylarel.dadaphotography.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.HomeActivity;
import sylarel.dadaphotography.adapters.CategoryAdapter;
import sylarel.dadaphotography.model.Albums;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * Starts empty in onCreateView and is replaced by the parsed list on each successful response.
     */
    private ArrayList<Albums> albumList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        HomeActivity mMainActivity = (HomeActivity) mActivity;
        mMainActivity.setHeaderHome(R.mipmap.menu,"Albums");
        albumList = new ArrayList<>();
        initViews(rootView);

        return rootView;
    }

    private void initViews(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rvCategory);
        // false tells the RecyclerView that adapter changes may alter its own size.
        mRecyclerView.setHasFixedSize(false);

        // Called after mRecyclerView is assigned, since the success callback sets its adapter.
        getAlbumsApi();
    }

    private void getAlbumsApi() {
       new Webservice().multipartRequest(mActivity, "http://www.gallery-shop.example/customerapi/get_albums", null, null, new WebserviceCallback() {
           @Override
           public void success(Object data, String message, String Url) {
               try {
                   JSONObject jsonObject = new JSONObject(data.toString());
                   JSONObject response_data = jsonObject.getJSONObject("response_data");
                   albumList.clear();
                   // The TypeToken subclass keeps the generic List<Albums> type, so Gson builds
                   // Albums objects rather than plain maps.
                   Type type = new TypeToken<List<Albums>>(){}.getType();
                   albumList = new Gson().fromJson(response_data.optString("data"), type);
                   // A new adapter is built on every response, so each one holds the latest parsed
                   // list.
                   CategoryAdapter categoryAdapter = new CategoryAdapter(mActivity, "home", albumList);
                   mRecyclerView.setAdapter(categoryAdapter);
                   categoryAdapter.notifyDataSetChanged();
               } catch (JSONException e) {
                   e.printStackTrace();
                   // getResources needs the fragment to still be attached when the response
                   // arrives.
                   AppUtils.showAlert(mActivity, getResources().getString(R.string.err_unknown));
               }
           }

           // Errors are dropped, so the screen stays empty with no message.
           @Override
           public void error(String message, String Url) {
           }
       });
    }
}
