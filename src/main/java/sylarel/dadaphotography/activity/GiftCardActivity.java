/*
 * Loads the gift card list from the server and shows it in a ListView, or shows an empty-state
 * label when there are none. The request starts before initViews, and the callback uses the views
 * and list that initViews sets up. So the callback expects initViews to have finished by the time
 * the response arrives. The JSON path read is response_data, then its "data" string, which Gson
 * parses into GiftCardModel objects.
 */
package sylarel.dadaphotography.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.adapters.GiftCardListAdapter;
import sylarel.dadaphotography.model.GiftCardModel;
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

public class GiftCardActivity extends BaseActivity {
    public Button btn_buy_gift;
    public ListView rvGifts;
    private ArrayList<GiftCardModel> giftCardList;
    private GiftCardModel giftCardModel;
    private GiftCardListAdapter giftCardAdapter;
    private TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card);
        setHeaderGiftCard(R.mipmap.arrow_white, "E-Gift");
        getGiftCardsApi();
        initViews();
    }

    private void initViews() {
        rvGifts = (ListView) findViewById(R.id.rvGifts);
        btn_buy_gift = (Button) findViewById(R.id.btn_buy_gift);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);

        giftCardList = new ArrayList<>();

    }

    private void getGiftCardsApi() {
        new Webservice().fetchDataFromServer(this, "http://www.studio-app.example/customerapi/get_giftcards", null, new WebserviceCallback() {
            @Override
            public void success(Object obj, String msg, String URL) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    JSONObject responseObject = jsonObject.getJSONObject("response_data");
                    // This clears the old list, but the next assignment replaces the field with a
                    // new list from Gson, so the adapter gets a new list each time.
                    giftCardList.clear();
                    Type type = new TypeToken<List<GiftCardModel>>() {
                    }.getType();
                    // optString returns "" when "data" is missing, and Gson gives null for empty
                    // input; the null check below covers that case.
                    giftCardList = new Gson().fromJson(responseObject.optString("data"), type);

                    if (giftCardList == null || giftCardList.size() == 0) {
                        txtEmpty.setVisibility(View.VISIBLE);
                    } else {
                        giftCardAdapter = new GiftCardListAdapter(GiftCardActivity.this, giftCardList);
                        rvGifts.setAdapter(giftCardAdapter);
                    }
                    // After a new adapter has just been set, this call is redundant. It only
                    // matters when the list comes back empty and an earlier adapter still exists.
                    if (giftCardAdapter != null) {
                        giftCardAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showAlert(GiftCardActivity.this, getResources().getString(R.string.err_unknown));
                }
            }

            @Override
            public void error(String response, String URL) {
                AppUtils.showAlert(GiftCardActivity.this,response);
            }
        });
    }
}
