/*
 * Collects card details and sends them, with the amount, currency and secret key, to the gateway's
 * prepare_payment endpoint, then opens the next screen chosen by the reply. onCreate fills the
 * static fields from the launching intent and may prefill the card fields. The Pay button reads
 * and splits the inputs and starts PostDataAsyncTask. The task posts the form on a background
 * thread and keeps the parsed reply in jsonObjectPrepare. Back on the UI thread, it maps
 * response_code to AmexKSAPINActivity, SecurePayment or TransactionResultActivity and finishes
 * this screen.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment screen: takes the card details, prepares the payment at the gateway and goes on by
 * its answer.
 */
public class PayTabActivity extends Activity {
    /**
     * These are static, so the values outlive this instance and other classes can see them;
     * D3SView writes paresnew and mdnew when the bank returns.
     */
    public static String secret_key, pt_amount, pt_currency_code, paresnew, mdnew;
    /**
     * Name of the preferences file that SendGiftCardActivity clears and reads for pt_response_code
     * and pt_transaction_id.
     */
    public static String pt_shared_prefs_name = "pt_shared_prefs";

    EditText edtCardNumber, edtCardName, edtExpiry, edtCvv;
    Button btnPay;
    String cc_no, cc_name, cc_exp, cc_cvv, cc_first_name, cc_last_name, store_name;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground returns.
     */
    JSONObject jsonObjectPrepare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_tab);
        // Replaced only when the intent carries a secret key, so a launch without one keeps the
        // values from the previous launch.
        if (getIntent().hasExtra("pt_secret_key")) {
            secret_key = getIntent().getExtras().getString("pt_secret_key");
            pt_amount = getIntent().getExtras().getString("pt_amount");
            pt_currency_code = getIntent().getExtras().getString("pt_currency_code");
        }
        // Falls back to an empty string when the PT_SDK preferences hold no merchant title.
        store_name = getSharedPreferences("PT_SDK", MODE_PRIVATE).getString("merchant_title", "");

        edtCardNumber = (EditText) findViewById(R.id.edtCardNumber);
        edtCardName = (EditText) findViewById(R.id.edtCardName);
        edtExpiry = (EditText) findViewById(R.id.edtExpiry);
        edtCvv = (EditText) findViewById(R.id.edtCvv);
        btnPay = (Button) findViewById(R.id.btnPay);
        TextView txtAmount = (TextView) findViewById(R.id.txtAmount);
        // For example, amount "50" and currency "SAR" show as "50 SAR".
        txtAmount.setText(pt_amount + " " + pt_currency_code);
        // All four card fields are filled whenever cc_no is present; a missing extra gives null,
        // which the field shows as empty.
        if (getIntent().hasExtra("cc_no")) {
            edtCardNumber.setText(getIntent().getExtras().getString("cc_no"));
            edtCardName.setText(getIntent().getExtras().getString("cc_name"));
            edtExpiry.setText(getIntent().getExtras().getString("cc_exp"));
            edtCvv.setText(getIntent().getExtras().getString("cc_cvv"));
        }

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cc_no = edtCardNumber.getText().toString().trim();
                cc_name = edtCardName.getText().toString().trim();
                cc_exp = edtExpiry.getText().toString().trim();
                cc_cvv = edtCvv.getText().toString().trim();
                // The name is split at its last space: "A B C" gives space 3, first name "A B" and
                // last name "C". A single word has no space, so it becomes the whole first name
                // and the last name is empty. Because the input is trimmed, index 0 cannot occur.
                int space = cc_name.lastIndexOf(' ');
                cc_first_name = space > 0 ? cc_name.substring(0, space) : cc_name;
                cc_last_name = space > 0 ? cc_name.substring(space + 1) : "";
                // Each click creates a new task, since an AsyncTask instance can be executed only
                // once.
                new PostDataAsyncTask().execute();
            }
        });
    }

    /**
     * Posts the card details in the background and routes the reply on the UI thread.
     */
    public class PostDataAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog_prog;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot close it and tap Pay again while the request
            // runs.
            dialog_prog = new ProgressDialog(PayTabActivity.this);
            dialog_prog.setCanceledOnTouchOutside(false);
            dialog_prog.setCancelable(false);
            dialog_prog.setMessage(getResources().getString(R.string.msg_payment_in_progress) + "\n" + getResources().getString(R.string.msg_please_wait) + "...");
            dialog_prog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormBody.Builder()
                    .add("secret_key", secret_key)
                    .add("amount", pt_amount)
                    .add("currency", pt_currency_code)
                    .add("cc_number", cc_no)
                    .add("cc_first_name", cc_first_name)
                    .add("cc_last_name", cc_last_name)
                    .add("cc_exp", cc_exp)
                    .add("cc_cvv", cc_cvv)
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.eldeno.com/apiv3/prepare_payment")
                    .post(formBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // execute does not throw on HTTP error statuses, so any body is parsed; only
                // network failures and non-JSON bodies reach the catches.
                jsonObjectPrepare = new JSONObject(response.body().string());
            } catch (IOException e) {
                // Failures are only logged. jsonObjectPrepare keeps its earlier value, which is
                // null on a first run, and onPostExecute then falls into its error dialog.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog_prog.isShowing())
                dialog_prog.dismiss();

            try {
                // A null reply or any missing key throws here or further down, and the catch below
                // handles it.
                String response_code = jsonObjectPrepare.getString("response_code").trim();
                Intent in;
                // Code "4" leads to AmexKSAPINActivity with the pin and merchant ids plus the card
                // details.
                if (response_code.equals("4")) {
                    in = new Intent(PayTabActivity.this, AmexKSAPINActivity.class);
                    in.putExtra("amex_pin_id", jsonObjectPrepare.getString("amex_pin_id"));
                    in.putExtra("merchant_id", jsonObjectPrepare.getString("merchant_id"));
                    in.putExtra("amount", pt_amount);
                    in.putExtra("currency", pt_currency_code);
                    in.putExtra("cc_first_name", cc_first_name);
                    in.putExtra("cc_last_name", cc_last_name);
                    in.putExtra("store_name", store_name);
                    in.putExtra("cc_no", cc_no);
                    in.putExtra("cc_name", cc_name);
                    in.putExtra("cc_exp", cc_exp);
                    in.putExtra("cc_cvv", cc_cvv);
                } else if (response_code.equals("3")) {
                    in = new Intent(PayTabActivity.this, SecurePayment.class);
                    // For code "3", passes the ACS url, PaReq, MD, term url and transaction id
                    // under the keys SecurePayment reads for D3SView.authorize.
                    in.putExtra("acs_url", jsonObjectPrepare.getString("acs_url"));
                    in.putExtra("pareq", jsonObjectPrepare.getString("pareq"));
                    in.putExtra("md", jsonObjectPrepare.getString("md"));
                    in.putExtra("term_url", jsonObjectPrepare.getString("term_url"));
                    in.putExtra("transaction_id", jsonObjectPrepare.getString("transaction_id"));
                    in.putExtra("amount", pt_amount);
                    in.putExtra("currency", pt_currency_code);
                    in.putExtra("cc_holder_name", cc_name);
                    in.putExtra("cc_no", cc_no);
                    in.putExtra("store_name", store_name);
                } else if (response_code.equals("100")) {
                    in = new Intent(PayTabActivity.this, TransactionResultActivity.class);
                    // For code "100", opens the result screen with the gateway's result and
                    // transaction id.
                    in.putExtra("result", jsonObjectPrepare.getString("result"));
                    in.putExtra("transaction_id", jsonObjectPrepare.getString("transaction_id"));
                    in.putExtra("response_code", "100");
                    in.putExtra("amount", pt_amount);
                    in.putExtra("currency", pt_currency_code);
                    in.putExtra("store_name", store_name);
                    in.putExtra("cc_holder_name", cc_name);
                } else {
                    in = new Intent(PayTabActivity.this, TransactionResultActivity.class);
                    // Any other code also opens the result screen, with an empty transaction id,
                    // the received code and the card fields.
                    in.putExtra("result", jsonObjectPrepare.getString("result"));
                    in.putExtra("transaction_id", "");
                    in.putExtra("response_code", response_code);
                    in.putExtra("cc_no", cc_no);
                    in.putExtra("cc_name", cc_name);
                    in.putExtra("cc_exp", cc_exp);
                    in.putExtra("cc_cvv", cc_cvv);
                }
                // Finishing right after the start keeps this screen out of the back stack.
                startActivity(in);
                PayTabActivity.this.finish();
            } catch (Exception e) {

                // Shown when the reply is missing or lacks a needed key; its only button closes
                // the payment screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(PayTabActivity.this);
                builder.setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.err_unknown))
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setNegativeButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PayTabActivity.this.finish();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
