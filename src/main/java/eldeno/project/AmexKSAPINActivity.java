/*
 * Collects an Amex card PIN, posts it to a server endpoint together with payment details taken
 * from the launching Intent, and opens TransactionResultActivity or shows an error based on the
 * JSON reply. onCreate reads the Intent extras into fields and shows the merchant logo and title
 * stored in shared preferences. The Continue button starts PostDataAsyncTask only when the PIN
 * field is not empty. That task shows a blocking progress dialog and sends the form on a
 * background thread, storing the parsed reply in jsonObjectPrepare. onPostExecute then reads that
 * field on the UI thread to pick the next screen.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Apart from secret_key and the typed PIN, every value it sends comes from the launching Intent's
 * extras, so the caller must supply amex_pin_id, merchant_id, amount, currency, cc_first_name,
 * cc_last_name and store_name.
 */
public class AmexKSAPINActivity extends Activity {
    String amex_pin_id;
    String merchant_id;
    String amount;
    String currency;
    String cc_first_name;
    String cc_last_name;

    /**
     * Holds the reply from the last PIN request. doInBackground writes it and onPostExecute reads
     * it on the UI thread, and AsyncTask runs the write before the read.
     */
    JSONObject jsonObjectPrepare;
    Button btnContinue;
    EditText edtpin;

    /**
     * Its OpenDialog builds the alert for a rejected PIN, and the returned AlertDialog is kept in
     * the task's dialog_alert.
     */
    DialogClass dialog;
    /**
     * Holds the store_name Intent extra, which is passed to the result screen on success; the
     * title shown on screen comes from shared preferences instead.
     */
    String store_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amex_ksapin);

        dialog = new DialogClass();
        // getExtras() returns null when the Intent has no extras, so this activity must be started
        // with them or it fails here.
        amex_pin_id = getIntent().getExtras().getString("amex_pin_id");
        merchant_id = getIntent().getExtras().getString("merchant_id");
        amount = getIntent().getExtras().getString("amount");
        currency = getIntent().getExtras().getString("currency");
        cc_first_name = getIntent().getExtras().getString("cc_first_name");
        cc_last_name = getIntent().getExtras().getString("cc_last_name");
        store_name = getIntent().getExtras().getString("store_name");

        edtpin = (EditText) findViewById(R.id.edtpin);
        btnContinue = (Button) findViewById(R.id.btnContinue);


        // get Logo and Store name //
        SharedPreferences settings = getSharedPreferences("PT_SDK", MODE_PRIVATE);
        String logo_file = settings.getString("merchant_logo_string", "");
        // This local variable shadows the store_name field, so the TextView shows the
        // merchant_title preference while the field keeps the Intent value.
        String store_name = settings.getString("merchant_title", "");

        // An absent logo string defaults to empty, which decodes to zero bytes; BitmapFactory then
        // returns null and the ImageView shows no image.
        byte[] imageAsBytes = Base64.decode(logo_file.getBytes(), Base64.DEFAULT);
        Bitmap img_bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

        // Get image view and set logo
        ImageView imageViewStoreLogo = (ImageView) findViewById(R.id.imageViewStoreLogo);
        imageViewStoreLogo.setImageBitmap(img_bitmap);

        // Set Store Name
        TextView textView = (TextView) findViewById(R.id.textviewStore);
        textView.setText(store_name);


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a PIN made only of spaces is sent as typed.
                if (edtpin.getText().toString().isEmpty()) {
                    edtpin.setError(getResources().getString(R.string.err_enter_pin));
                } else {
                    // A new task is created on each click because an AsyncTask instance can be
                    // executed only once.
                    new PostDataAsyncTask().execute();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.amex_ksapin, menu);
        return true;
    }

    /**
     * The settings item is reported as handled but triggers nothing else.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Non-static so it can read the activity's fields; it takes no parameters and returns nothing,
     * and hands the reply over through jsonObjectPrepare.
     */
    public class PostDataAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog_prog;
        AlertDialog dialog_alert;

        @Override
        protected void onPreExecute() {
            dialog_prog = new ProgressDialog(AmexKSAPINActivity.this);
            // Both flags are off so the user can't dismiss the dialog and tap Continue again while
            // the request is running.
            dialog_prog.setCanceledOnTouchOutside(false);
            dialog_prog.setCancelable(false);
            dialog_prog.setMessage(getResources().getString(R.string.msg_payment_in_progress) + "\n" + getResources().getString(R.string.msg_please_wait) + "...");

            if (dialog_prog != null) {
                dialog_prog.show();
            }

            if (dialog_alert != null && dialog_alert.isShowing())
                dialog_alert.dismiss();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            OkHttpClient client = new OkHttpClient();
            // Sends PayTabActivity's shared secret_key, the Intent values and the typed PIN as a
            // URL-encoded form.
            RequestBody formBody = new FormBody.Builder()
                    .add("secret_key", PayTabActivity.secret_key)
                    .add("amex_pin_id", amex_pin_id)
                    .add("merchant_id", merchant_id)

                    .add("amount", amount)
                    .add("currency", currency)
                    .add("cc_first_name", cc_first_name)
                    .add("cc_last_name", cc_last_name)
                    .add("amex_pin", edtpin.getText().toString())
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.eldeno.com/apiv3/amex_ksa_auth")
                    .post(formBody)
                    .build();

            // Cleared first, so a network or parse failure leaves it null and onPostExecute falls
            // into the generic error dialog instead of reusing an earlier reply.
            jsonObjectPrepare = null;
            try {
                // Runs synchronously on the background thread. The HTTP status is not checked, so
                // any body that parses as JSON is used.
                Response response = client.newCall(request).execute();

                String respString = response.body().string();
                jsonObjectPrepare = new JSONObject(respString);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // A reply without response_code goes to the generic error dialog below.
                if (jsonObjectPrepare.has("response_code")) {

                    // A response_code of "0" with result "invalid_pin" keeps the screen open for
                    // another try; "0" with any other result is handed to the result screen as a
                    // failure.
                    if (jsonObjectPrepare.getString("response_code").trim().equals("0")) {

                        if (jsonObjectPrepare.getString("result").trim().equals("invalid_pin")) {
                            // Only this branch dismisses the progress dialog, because the activity
                            // stays visible; the other branches finish the activity.
                            dialog_alert = dialog.OpenDialog(AmexKSAPINActivity.this, false, getResources().getString(R.string.error), getResources().getString(R.string.err_pin));

                            if (dialog_prog.isShowing()) {
                                dialog_prog.dismiss();
                            }

                        } else {
                            Intent in = new Intent(AmexKSAPINActivity.this, TransactionResultActivity.class);
                            in.putExtra("result", jsonObjectPrepare.getString("result"));
                            in.putExtra("transaction_id", "");
                            in.putExtra("response_code", "0");
                            // The card extras are copied from this activity's own Intent and are
                            // null if the caller did not supply them.
                            in.putExtra("cc_no", getIntent().getExtras().getString("cc_no"));
                            in.putExtra("cc_name", getIntent().getExtras().getString("cc_name"));
                            in.putExtra("cc_exp", getIntent().getExtras().getString("cc_exp"));
                            in.putExtra("cc_cvv", getIntent().getExtras().getString("cc_cvv"));
                            startActivity(in);
                            AmexKSAPINActivity.this.finish();

                        }

                    } else if (jsonObjectPrepare.getString("response_code").trim().equals("1")) {
                        String resultText = jsonObjectPrepare.getString("result");
                        String transaction_id = jsonObjectPrepare.getString("transaction_id");

                        Intent in = new Intent(AmexKSAPINActivity.this, TransactionResultActivity.class);
                        in.putExtra("result", resultText);
                        in.putExtra("transaction_id", transaction_id);
                        in.putExtra("response_code", "100");
                        in.putExtra("amount", amount);
                        in.putExtra("currency", currency);
                        in.putExtra("store_name", store_name);
                        // Joins first and last name with one space, so "A" and "B" become "A B".
                        in.putExtra("cc_holder_name", cc_first_name + " " + cc_last_name);

                        startActivity(in);
                        AmexKSAPINActivity.this.finish();
                    } else {
                        // Any other response_code is shown as a failure with no result text.
                        Intent in = new Intent(AmexKSAPINActivity.this, TransactionResultActivity.class);
                        in.putExtra("transaction_id", "");
                        in.putExtra("response_code", "0");
                        startActivity(in);
                        AmexKSAPINActivity.this.finish();
                    }
                } else {
                    throw new JSONException("No response_code");
                }
            } catch (Exception e) {

                // Reached through a JSONException from a missing field, or a NullPointerException
                // when jsonObjectPrepare is null. The dialog can't be cancelled, so its OK button,
                // which finishes the activity, is the only way out.
                AlertDialog.Builder builder = new AlertDialog.Builder(AmexKSAPINActivity.this);
                builder.setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.err_unknown))
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setNegativeButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AmexKSAPINActivity.this.finish();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }
    }

}
