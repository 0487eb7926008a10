/*
 * Hosts a D3SView for the 3-D Secure step. onCreate registers this activity as the listener and
 * starts authorize with the extras that PayTabActivity sends. The listener callbacks then drive
 * the progress bar, the error dialog and the hand-off to CompleteTransaction. The screen does not
 * finish on completion; it closes only when closeOnResume is 1 at its next resume.
 */
package eldeno.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import eldeno.d3s.D3SSViewAuthorizationListener;
import eldeno.d3s.D3SView;

/**
 * Shows the bank's 3-D Secure page and completes the transaction when it returns.
 */
public class SecurePayment extends Activity implements D3SSViewAuthorizationListener {
    /**
     * Static flag checked in onResume, where 1 closes the screen; onCreate resets it to 0 so a
     * value left from an earlier run cannot close a new screen.
     */
    public static int closeOnResume;
    D3SView d3sView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_payment);
        closeOnResume = 0;
        d3sView = (D3SView) findViewById(R.id.d3sView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Bundle extras = getIntent().getExtras();
        // Must come before authorize, which calls onAuthorizationStarted at once.
        d3sView.setAuthorizationListener(this);
        d3sView.authorize(extras.getString("acs_url"), extras.getString("md"), extras.getString("pareq"),
                extras.getString("term_url"), extras.getString("amount"), extras.getString("store_name"),
                extras.getString("cc_no"), extras.getString("currency"), extras.getString("transaction_id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before finishing so the flag takes effect only once.
        if (closeOnResume == 1) {
            closeOnResume = 0;
            finish();
        }
    }

    @Override
    public void onAuthorizationStarted(D3SView d3sView) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAuthorizationCompleted(String amount, String merchantName, String ccNumber,
                                         String currency, String transactionId) {
        Intent in = new Intent(SecurePayment.this, CompleteTransaction.class);
        in.putExtra("local_transaction_id", transactionId);
        in.putExtra("rating", "");
        in.putExtra("type", "3dsecure");
        in.putExtra("signature", "");
        in.putExtra("amount", amount);
        in.putExtra("currency", currency);
        in.putExtra("store_name", merchantName);
        // D3SView does not carry the holder name, so it is read from this screen's own intent.
        in.putExtra("cc_holder_name", getIntent().getExtras().getString("cc_holder_name"));
        startActivity(in);
    }

    @Override
    public void onAuthorizationWebPageLoadingProgressChanged(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onAuthorizationWebPageLoadingError(int errorCode, String description, String failingUrl) {
        // The dialog is not cancelable, so the user must tap OK; the activity itself stays open.
        new DialogClass().OpenDialog(this, false, getString(R.string.error), description);
    }
}
