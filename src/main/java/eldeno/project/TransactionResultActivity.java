/*
 * Shows the outcome of a payment attempt and records it for later reads. onCreate reads the
 * result, transaction id, response code and optional token details from the launching intent. It
 * saves them to PayTabActivity's shared preferences and fills the screen with the merchant logo
 * and title from the separate "PT_SDK" preferences. A response code of "100" gets the success
 * layout and any other code gets the failure layout. The continue button closes the screen, first
 * reopening PayTabActivity with the entered card extras when there is no transaction id.
 * onActivityResult handles a signature round trip that ends in ReceiptActivity.
 */
package eldeno.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class TransactionResultActivity extends Activity {
    TextView txtViewResult;
    String result;
    Button btnContinue;
    /**
     * Request code shared by every SignatureActivity launch here, so that onActivityResult can
     * tell those results apart from any others.
     */
    public static final int SIGN_ACTIVITY_RESULT_CODE = 1;
    String local_transaction_id;
    String currency, amount, store_name;
    String cc_holder_name;
    String sms;
    /**
     * Holds the string "0" until onCreate overwrites it with the intent's "response_code" extra,
     * and only "100" is treated as success.
     */
    String response_code = "0";
    /**
     * The three token fields keep these empty defaults when the intent has no "pt_token" extra, so
     * empty strings rather than nulls are written to preferences.
     */
    String pt_token = "";
    String pt_token_customer_password = "";
    String pt_token_customer_email = "";
    String apikey;

    public void onCreate(Bundle savedInstanceState) {
        amount = "";
        currency = "";
        store_name = "";
        // The fields are reset before super.onCreate so a recreated instance does not keep values
        // from an earlier run.
        response_code = "0";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_result);
        txtViewResult = (TextView) findViewById(R.id.txtViewResult);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        result = extras.getString("result");
        if(intent.hasExtra("pt_token")) {
            pt_token = extras.getString("pt_token");
            pt_token_customer_password = extras.getString("pt_token_customer_password");
            pt_token_customer_email = extras.getString("pt_token_customer_email");
        }
        local_transaction_id = extras.getString("transaction_id");
        response_code = extras.getString("response_code");
        final SharedPreferences pt_shared_prefs = getSharedPreferences(PayTabActivity.pt_shared_prefs_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pt_shared_prefs.edit();
        // The outcome is persisted under "pt_"-prefixed keys, and the customer password is removed
        // instead of stored, so no password from an earlier transaction stays in preferences.
        // commit writes synchronously before the screen is built.
        editor.putString("pt_response_code", response_code);
        editor.putString("pt_transaction_id", local_transaction_id);
        editor.putString("pt_token", pt_token);
        editor.remove("pt_token_customer_password");
        editor.putString("pt_token_customer_email", pt_token_customer_email);
        editor.commit();


        // The logo is a Base64 string decoded to bytes and then to a Bitmap, while the title is
        // shown as it is stored.
        SharedPreferences settings = getSharedPreferences("PT_SDK", Context.MODE_PRIVATE);
        String logo_file = settings.getString("merchant_logo_string", "");
        store_name = settings.getString("merchant_title", "");
        // Amount and currency come from PayTabActivity's static fields rather than from this
        // intent.
        amount = PayTabActivity.pt_amount;
        currency = PayTabActivity.pt_currency_code;
        byte[] imageAsBytes = Base64.decode(logo_file.getBytes(), Base64.DEFAULT);
        Bitmap img_bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        ImageView imageViewStoreLogo = (ImageView) findViewById(R.id.imageViewStoreLogo);
        imageViewStoreLogo.setImageBitmap(img_bitmap);
        TextView textView = (TextView) findViewById(R.id.textviewStore);
        textView.setText(store_name);
        ImageView imageViewResult = (ImageView) findViewById(R.id.imageViewResult);
        TextView txtViewResultTitle = (TextView) findViewById(R.id.txtViewResultTitle);
        TextView txtViewTrans = (TextView) findViewById(R.id.txtViewTrans);
        if (response_code.equals("100")) {
            imageViewResult.setImageResource(R.drawable.accept);
            txtViewResultTitle.setText(getResources().getString(R.string.trans_success));
            txtViewResult.setText(result);
            txtViewResult.setTextColor(getResources().getColor(R.color.store));

            txtViewTrans.setVisibility(View.VISIBLE);
            txtViewTrans.setText(getResources().getString(R.string.ur_trans_id) + " " + local_transaction_id);
        } else {
            imageViewResult.setImageResource(R.drawable.reject);
            txtViewResultTitle.setText(getResources().getString(R.string.trans_fail));
            txtViewResult.setText(result);
            txtViewResult.setTextColor(getResources().getColor(R.color.store));
            txtViewTrans.setVisibility(View.INVISIBLE);
            // Only the failure branch relabels the button, and it also hides the transaction id
            // line.
            btnContinue.setText(getResources().getString(R.string.lbl_continue));
        }

        // apikey and cc_holder_name are kept for the receipt launched in onActivityResult.
        apikey = getIntent().getExtras().getString("apikey");
        cc_holder_name = getIntent().getExtras().getString("cc_holder_name");
        // The message is built whatever the outcome, e.g. currency "USD", amount "10" and store
        // "Shop" give "You have successfully paid USD 10 to Shop".
        sms = "You have successfully paid " + currency + " " + amount + " to " + store_name;
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a transaction id the button only closes this screen, whatever the response
                // code.
                if (!local_transaction_id.isEmpty()) {
                    if (response_code.equals("100")) {
                        finish();
                    } else {
                        finish();
                    }

                } else {
                    // no transaction id: reopen the payment screen with the entered card details
                    if (getIntent().hasExtra("cc_no")) {
                        Intent in = new Intent(TransactionResultActivity.this, PayTabActivity.class);
                        in.putExtra("cc_no", TransactionResultActivity.this.getIntent().getExtras().getString("cc_no"));
                        in.putExtra("cc_name", TransactionResultActivity.this.getIntent().getExtras().getString("cc_name"));
                        in.putExtra("cc_exp", TransactionResultActivity.this.getIntent().getExtras().getString("cc_exp"));
                        in.putExtra("cc_cvv", TransactionResultActivity.this.getIntent().getExtras().getString("cc_cvv"));
                        startActivity(in);
                    }
                    // finish runs whether or not PayTabActivity was reopened, so this screen never
                    // stays on the back stack.
                    finish();
                }

            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Result codes other than RESULT_OK and RESULT_CANCELED fall through both checks and do
        // nothing.
        if (requestCode == SIGN_ACTIVITY_RESULT_CODE) {
            // A confirmed signature leads to the receipt, which gets the transaction details, SMS
            // text and API key before this screen closes.
            if (resultCode == RESULT_OK) {
                Intent i = new Intent(TransactionResultActivity.this, ReceiptActivity.class);
                i.putExtra("transaction_id", local_transaction_id);
                i.putExtra("currency", currency);
                i.putExtra("amount", amount);
                i.putExtra("cc_holder_name", cc_holder_name);
                i.putExtra("api_key", apikey);
                i.putExtra("sms", sms);
                startActivity(i);
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                // A cancelled signature relaunches SignatureActivity with the same request code,
                // so the user keeps returning to it until a signature is confirmed.
                Intent i = new Intent(TransactionResultActivity.this, SignatureActivity.class);
                i.putExtra("transaction_id", local_transaction_id);
                i.putExtra("api_key", apikey);
                startActivityForResult(i, SIGN_ACTIVITY_RESULT_CODE);
            }

        }

    }
}
