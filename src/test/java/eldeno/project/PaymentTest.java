/*
 * Robolectric tests of the card payment flow, run end to end against the servers Host starts
 * before each test. The pay helper fills the card form for 25 SAR and checks which screen comes
 * next. Card 378282246310005 leads to the Amex PIN screen, 4111111111111111 to the secure check in
 * a web view, and 5555555555554444 straight to the result. The gateway declines unless the system
 * property stubs.gateway.pay is true, and the property is cleared after each test so every test
 * starts out declining.
 */
package eldeno.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylarel.dadaphotography.Host;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void servers() {
        Host.startServers();
    }

    @After
    public void unpaid() {
        // Clearing the property returns the gateway to declining, so a test that set it cannot
        // make a later test succeed.
        System.clearProperty("stubs.gateway.pay");
    }

    private static Intent next(Activity activity, Class<?> screen) throws Exception {
        // Fails unless the activity starts the expected screen within Host.waitFor's 20 seconds.
        Intent intent = Host.next(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent pay(String card, Class<?> screen) throws Exception {
        Intent intent = new Intent().putExtra("pt_secret_key", "key").putExtra("pt_amount", "25").putExtra("pt_currency_code", "SAR");
        PayTabActivity activity = Host.start(PayTabActivity.class, intent);
        Host.type(activity, R.id.edtCardNumber, card);
        Host.type(activity, R.id.edtCardName, "Ann Lee");
        Host.type(activity, R.id.edtExpiry, "12/30");
        Host.type(activity, R.id.edtCvv, "123");
        Host.click(activity, R.id.btnPay);
        Intent result = next(activity, screen);
        // The payment screen must close itself once it hands over to the next screen.
        assertTrue(activity.isFinishing());
        return result;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentGoesByTheGatewaysAnswerAndTheResultIsSaved() throws Exception {
        // Each card number selects its own next screen, and the Amex intent must carry an
        // amex_pin_id extra.
        assertTrue(pay("378282246310005", AmexKSAPINActivity.class).hasExtra("amex_pin_id"));
        pay("4111111111111111", SecurePayment.class);
        Intent declined = pay("5555555555554444", TransactionResultActivity.class);
        // Without the gateway property the charge is declined with response code 0.
        assertEquals("0", declined.getStringExtra("response_code"));

        System.setProperty("stubs.gateway.pay", "true");
        Intent paid = pay("5555555555554444", TransactionResultActivity.class);
        String id = paid.getStringExtra("transaction_id");
        // The token extras are added to check which ones the result screen saves: the token is
        // kept and the password is not.
        paid.putExtra("pt_token", "T1").putExtra("pt_token_customer_email", "ann@mail.example").putExtra("pt_token_customer_password", "pw");
        TransactionResultActivity result = Host.start(TransactionResultActivity.class, paid);
        assertEquals(result.getString(R.string.trans_success), text(result, R.id.txtViewResultTitle));
        assertEquals(result.getString(R.string.ur_trans_id) + " " + id, text(result, R.id.txtViewTrans));
        // The result screen stores the outcome in PayTabActivity's own preferences file, here code
        // 100 together with the transaction id.
        SharedPreferences prefs = result.getSharedPreferences(PayTabActivity.pt_shared_prefs_name, 0);
        assertEquals("100", prefs.getString("pt_response_code", null));
        assertEquals(id, prefs.getString("pt_transaction_id", null));
        assertEquals("T1", prefs.getString("pt_token", null));
        assertFalse(prefs.contains("pt_token_customer_password"));
        Host.click(result, R.id.btnContinue);
        assertTrue(result.isFinishing());
        // After a success, Continue only finishes the screen and starts nothing else.
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void failedResultContinuesToThePaymentScreenWithTheCardDetails() throws Exception {
        // The declined charge feeds its intent directly into the result screen.
        TransactionResultActivity result = Host.start(TransactionResultActivity.class, pay("5555555555554444", TransactionResultActivity.class));
        assertEquals(result.getString(R.string.trans_fail), text(result, R.id.txtViewResultTitle));
        assertEquals("Declined", text(result, R.id.txtViewResult));
        // A failed result hides the transaction id line but keeps its space, since the check is
        // for INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.txtViewTrans).getVisibility());
        assertEquals("0", result.getSharedPreferences(PayTabActivity.pt_shared_prefs_name, 0).getString("pt_response_code", null));

        Host.click(result, R.id.btnContinue);
        // Continue after a failure reopens the payment screen, and its intent must bring back the
        // typed card details and the amount.
        PayTabActivity again = Host.start(PayTabActivity.class, next(result, PayTabActivity.class));
        String[] card = {"5555555555554444", "Ann Lee", "12/30", "123"};
        int[] ids = {R.id.edtCardNumber, R.id.edtCardName, R.id.edtExpiry, R.id.edtCvv};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(card[i], text(again, ids[i]));
        }
        // The amount label joins the amount and the currency code with a space.
        assertEquals("25 SAR", text(again, R.id.txtAmount));
    }

    @Test
    public void amexPinIsRequiredRetriedWhenInvalidAndThenCharged() throws Exception {
        AmexKSAPINActivity activity = Host.start(AmexKSAPINActivity.class, pay("378282246310005", AmexKSAPINActivity.class));
        EditText pin = (EditText) activity.findViewById(R.id.edtpin);
        Host.click(activity, R.id.btnContinue);
        assertEquals(activity.getString(R.string.err_enter_pin), pin.getError().toString());

        pin.setText("12");
        Host.click(activity, R.id.btnContinue);
        // A short PIN is refused through an alert, and the screen neither moves on nor closes.
        Host.waitFor(() -> activity.getString(R.string.err_pin).equals(Host.alert()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        pin.setText("1234");
        Host.click(activity, R.id.btnContinue);
        // A four-digit PIN proceeds to the charge, which the gateway declines because the property
        // has been cleared.
        assertEquals("0", next(activity, TransactionResultActivity.class).getStringExtra("response_code"));
    }

    @Test
    public void secureCheckCompletesTheTransactionByTheGatewaysResult() throws Exception {
        // Runs the same secure flow twice, once declined (0) and once approved (100), setting the
        // gateway property to match each run.
        for (String outcome : new String[]{"0", "100"}) {
            System.setProperty("stubs.gateway.pay", String.valueOf(outcome.equals("100")));
            Intent visa = pay("4111111111111111", SecurePayment.class);
            SecurePayment secure = Host.start(SecurePayment.class, visa);
            WebView web = (WebView) secure.findViewById(R.id.d3sView);
            ProgressBar bar = (ProgressBar) secure.findViewById(R.id.progressBar);
            // The bar shows while the bank page loads and follows the progress reported by the
            // chrome client.
            assertEquals(View.VISIBLE, bar.getVisibility());
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
            assertEquals(60, bar.getProgress());
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A load error reaches the user as an alert showing the error description.
            client.onReceivedError(web, -2, "Host not found", visa.getStringExtra("acs_url"));
            assertEquals("Host not found", Host.alert());

            // The bank page itself loads inside the web view. Only the return to term_url is
            // intercepted, and its PaRes and MD query values are stored in PayTabActivity's static
            // fields paresnew and mdnew.
            assertFalse(client.shouldOverrideUrlLoading(web, visa.getStringExtra("acs_url")));
            String md = visa.getStringExtra("md");
            assertTrue(client.shouldOverrideUrlLoading(web, visa.getStringExtra("term_url") + "?PaRes=WTox&MD=" + md));
            assertEquals("WTox", PayTabActivity.paresnew);
            assertEquals(md, PayTabActivity.mdnew);

            // CompleteTransaction must lead to the result screen with the gateway's code. The
            // transaction id comes through only on success and is empty otherwise.
            CompleteTransaction complete = Host.start(CompleteTransaction.class, next(secure, CompleteTransaction.class));
            Intent result = next(complete, TransactionResultActivity.class);
            assertEquals(outcome, result.getStringExtra("response_code"));
            assertEquals(outcome.equals("100") ? visa.getStringExtra("transaction_id") : "", result.getStringExtra("transaction_id"));
        }
    }
}
