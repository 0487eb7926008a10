/*
 * Collects the sender, recipient, email and message for a gift card whose price, validity and
 * color come from the launching intent, then starts PayTabActivity for that price in SAR. The
 * payment result comes back through shared preferences. When the screen resumes with a
 * pt_response_code of "100", it records the gift through saveTransactionApi and moves to
 * ConfirmationActivity. The form fields must still hold their values at that point, because the
 * save request reads them again.
 */
package sylarel.dadaphotography.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import eldeno.project.PayTabActivity;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.model.SaveTransaction;
import sylarel.dadaphotography.util.AppConstants;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.PrefsHelper;
import sylarel.dadaphotography.util.ValidationManager;
import sylarel.dadaphotography.webService.Webservice;
import sylarel.dadaphotography.webService.WebserviceCallback;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftCardActivity extends BaseActivity {
    private ImageView imageView;
    private TextView txt_price, txt_valid;
    private EditText edtSender, edtRecipient, edtRecipientMail, edtMessage;
    private Button btn_pay;
    private String price = "";
    private String valid = "";
    /**
     * Picks the card image in initViews: values 1 to 4 each select a drawable, and any other value
     * keeps the layout's image.
     */
    private int color = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gift_card);
        setHeaderGiftCard(R.mipmap.arrow_white, "Send E-Gift");
        Intent extras = getIntent();
        if (extras != null) {
            // getStringExtra gives null for a missing key, which replaces the empty default.
            price = extras.getStringExtra("price");
            valid = extras.getStringExtra("valid");
            color = extras.getIntExtra("color", 1);
        }
        initViews();
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_valid = (TextView) findViewById(R.id.txt_valid);
        edtSender = (EditText) findViewById(R.id.edtSender);
        edtRecipient = (EditText) findViewById(R.id.edtRecipient);
        edtRecipientMail = (EditText) findViewById(R.id.edtRecipientMail);
        edtMessage = (EditText) findViewById(R.id.edtMessage);
        btn_pay = (Button) findViewById(R.id.btn_pay);

        txt_price.setText(price);
        txt_valid.setText("Valid Until: " + valid);
        if (color == 1)
            imageView.setImageResource(R.drawable.gift_card);
        if (color == 2)
            imageView.setImageResource(R.drawable.gift_blue);
        if (color == 3)
            imageView.setImageResource(R.drawable.gift_yellow);
        if (color == 4)
            imageView.setImageResource(R.drawable.gift_grey);

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (continueOnClick()) {
                    // Clearing any stale code first means only a result written during this
                    // payment can trigger a save in onResume.
                    getSharedPreferences(PayTabActivity.pt_shared_prefs_name, MODE_PRIVATE).edit().remove("pt_response_code").apply();
                    Intent intent = new Intent(SendGiftCardActivity.this, PayTabActivity.class);
                    intent.putExtra("pt_secret_key", getString(R.string.merchant_secret_key));
                    intent.putExtra("pt_amount", price);
                    // The currency is fixed to SAR, and price is passed unchanged as the amount
                    // string.
                    intent.putExtra("pt_currency_code", "SAR");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Checks run in order, and only the first failing one shows a message; the email must be
     * non-empty and must pass ValidationManager.validEmail.
     */
    private boolean continueOnClick() {
        boolean proceed = false;
        if (TextUtils.isEmpty(edtSender.getText().toString().trim())) {
            AppUtils.showAlert(this, "Please enter sender name");
        } else if (TextUtils.isEmpty(edtRecipient.getText().toString().trim())) {
            AppUtils.showAlert(this, "Please enter recipient name");
        } else if (TextUtils.isEmpty(edtRecipientMail.getText().toString().trim())) {
            AppUtils.showAlert(this, "Please enter recipient email");
        } else if (!ValidationManager.validEmail(edtRecipientMail.getText().toString().trim())) {
            AppUtils.showAlert(this, getResources().getString(R.string.emailValidation));
        } else if (TextUtils.isEmpty(edtMessage.getText().toString().trim())) {
            AppUtils.showAlert(this, "Please enter message");
        } else {
            proceed = true;
        }
        return proceed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences(PayTabActivity.pt_shared_prefs_name, MODE_PRIVATE);
        // Runs on every resume, including the first; an absent code reads as the empty default and
        // does nothing.
        if ("100".equals(prefs.getString("pt_response_code", ""))) {
            // The key is removed before the request, so a later resume cannot save the same
            // payment twice.
            prefs.edit().remove("pt_response_code").apply();
            // A missing transaction id is sent as an empty string.
            saveTransactionApi(prefs.getString("pt_transaction_id", ""));
        }
    }

    private void saveTransactionApi(String transactionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from_user", edtSender.getText().toString().trim());
        params.put("to_user", edtRecipient.getText().toString().trim());
        params.put("email", edtRecipientMail.getText().toString().trim());
        params.put("amount", price);
        params.put("message", edtMessage.getText().toString().trim());
        params.put("valid_upto", valid);
        params.put("transaction_id", transactionId);
        // The session token is sent only when one is stored.
        if (PrefsHelper.getPrefsHelper().getPref("token") != null)
            params.put("session_token", PrefsHelper.getPrefsHelper().getPref("token").toString());

        new Webservice().multipartRequest(this, AppConstants.SAVE_TRANS, params, null, new WebserviceCallback() {
            @Override
            public void success(Object obj, String message, String URL) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // Gson maps response_data to SaveTransaction, which has to be Serializable or
                    // Parcelable to go into the intent.
                    SaveTransaction transaction = new Gson().fromJson(jsonObject.getJSONObject("response_data").toString(), SaveTransaction.class);
                    Intent intent = new Intent(SendGiftCardActivity.this, ConfirmationActivity.class);
                    intent.putExtra("object", transaction);
                    intent.putExtra("color", color);
                    startActivity(intent);
                    // Finishing removes this form, so going back from the confirmation skips it.
                    finish();
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user stays on this screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String message, String URL) {
                // The server's error message is shown as it is.
                AppUtils.showAlert(SendGiftCardActivity.this, message);
            }
        });
    }
}
