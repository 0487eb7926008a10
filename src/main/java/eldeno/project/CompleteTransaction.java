/*
 * Shows a plain screen built in code and, on creation, posts the transaction id, rating, type and
 * signature to a completion endpoint in a background task. It then opens TransactionResultActivity
 * with the returned error_code and result. The request is sent only when PayTabActivity's paresnew
 * and mdnew are both non-null. doInBackground writes the result and error_code fields, and
 * onPostExecute reads them on the UI thread. The Finish button and the error dialog both store "0"
 * as pt_response_code in the shared preferences before finishing.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteTransaction extends Activity {
    /**
     * Created in onPreExecute, so it is set by the time onPostExecute runs.
     */
    ProgressDialog pbar;

    TextView textagain;
    Button confirm;
    /**
     * The transaction id, rating, type and signature come from the launching Intent and are sent
     * unchanged.
     */
    String local_transaction_id, rating, type, signature, errorcode;
    String store_name;
    String full_name;

    /**
     * Amount and currency are passed to the result screen only when error_code is "100".
     */
    String Amount, currency;
    /**
     * The reply is parsed into result and error_code, which onPostExecute reads.
     */
    String result, error_code = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent must carry extras; getExtras() returns null otherwise and this line throws.
        local_transaction_id = getIntent().getExtras().getString("local_transaction_id");
        rating = getIntent().getExtras().getString("rating");
        type = getIntent().getExtras().getString("type");
        signature = getIntent().getExtras().getString("signature");
        Amount = getIntent().getExtras().getString("amount");
        currency = getIntent().getExtras().getString("currency");
        store_name = getIntent().getExtras().getString("store_name");
        full_name = getIntent().getExtras().getString("cc_holder_name");

        // Sets SecurePayment.closeOnResume to 1 before the request is sent.
        SecurePayment.closeOnResume = 1;
        textagain = new TextView(this);
        textagain.setGravity(Gravity.CENTER_VERTICAL);
        textagain.setGravity(Gravity.CENTER_HORIZONTAL);
        textagain.setTextSize(28f);

        confirm = new Button(this);
        confirm.setVisibility(View.INVISIBLE);
        confirm.setGravity(Gravity.CENTER);

        LinearLayout ll1 = new LinearLayout(this);
        // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so these params are valid
        // for the children of a LinearLayout.
        ll1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        ll1.setOrientation(LinearLayout.VERTICAL);
        confirm.setText("Finish");
        confirm.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        ll1.addView(textagain);
        ll1.addView(confirm);

        setContentView(ll1);

        // Started as soon as the content view is set; the progress dialog from onPreExecute covers
        // the screen until the reply is handled.
        AsyncTaskRunner runner = new AsyncTaskRunner();
        runner.execute();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set shared parameters to return status to the caller activity
                SharedPreferences shared_prefs = getSharedPreferences(PayTabActivity.pt_shared_prefs_name, MODE_PRIVATE);
                SharedPreferences.Editor editor = shared_prefs.edit();
                editor.putString("pt_response_code", "0");
                editor.commit();

                finish();
            }
        });

    }

    /**
     * The task's own return value is not used; the outcome travels through the activity's result
     * and error_code fields instead.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;

        @Override
        protected String doInBackground(String... params) {

            publishProgress("Sleeping...");
            // Both values must be non-null for the request to be sent. Otherwise result stays null
            // and error_code stays "0", so the result screen gets a failure.
            if (PayTabActivity.paresnew != null & PayTabActivity.mdnew != null) {
                try {
                    OkHttpClient client = new OkHttpClient();

                    RequestBody formBody = new FormBody.Builder()
                            .add("secret_key", PayTabActivity.secret_key)
                            .add("transaction_id", local_transaction_id)
                            .add("rating", rating)
                            .add("type", type)
                            .add("signature", signature)
                            .build();
                    Request request = new Request.Builder()
                            .url("https://www.eldeno.com/apiv3/complete_transaction")
                            .post(formBody)
                            .build();

                    // An IOException is caught here and a JSONException by the outer catch. Either
                    // way, fields assigned before the failure keep their values: a reply with
                    // result but no error_code leaves result set and error_code at "0".
                    try {
                        Response response = client.newCall(request).execute();

                        String respString = response.body().string();
                        JSONObject jsonobject = new JSONObject(respString);

                        result = jsonobject.getString("result");
                        error_code = jsonobject.getString("error_code");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            return resp;

        }


        @Override
        protected void onPostExecute(String result) {
            try {
                Intent in = new Intent(CompleteTransaction.this, TransactionResultActivity.class);
                // An error_code of "100" is the only success: the result screen gets the
                // transaction id, amount, currency, store and holder name, and this activity
                // finishes. Any other code opens the result screen with an empty transaction_id
                // and does not finish this activity.
                in.putExtra("response_code", error_code);
                if (error_code.equals("100")) {
                    in.putExtra("result", CompleteTransaction.this.result);
                    in.putExtra("transaction_id", local_transaction_id);
                    in.putExtra("amount", Amount);
                    in.putExtra("currency", currency);
                    in.putExtra("store_name", store_name);
                    in.putExtra("cc_holder_name", full_name);
                    startActivity(in);
                    finish();
                } else {
                    in.putExtra("result", CompleteTransaction.this.result);
                    in.putExtra("transaction_id", "");
                    startActivity(in);
                }
            } catch (Exception e) {
                if (pbar.isShowing())
                    pbar.dismiss();

                // The error dialog can't be cancelled; like the Finish button, its OK button
                // stores pt_response_code "0" before closing.
                AlertDialog.Builder builder = new AlertDialog.Builder(CompleteTransaction.this);
                builder.setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.err_unknown))
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setNegativeButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // set shared parameters to return status to the caller activity
                                        SharedPreferences shared_prefs = getSharedPreferences(PayTabActivity.pt_shared_prefs_name, MODE_PRIVATE);
                                        SharedPreferences.Editor editor = shared_prefs.edit();
                                        editor.putString("pt_response_code", "0");
                                        editor.commit();

                                        finish();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            if (pbar.isShowing())
                pbar.dismiss();

        }


        @Override
        protected void onPreExecute() {
            // Built and shown on the UI thread before doInBackground starts, and kept
            // non-cancelable so it stays until onPostExecute dismisses it.
            pbar = new ProgressDialog(CompleteTransaction.this);
            pbar.setMessage(getResources().getString(R.string.msg_payment_in_progress) + "\n" + getResources().getString(R.string.msg_please_wait) + "...");
            pbar.setCancelable(false);
            pbar.setCanceledOnTouchOutside(false);
            pbar.show();

            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }
    }
}
