/*
 * Runs a 3-D Secure check inside a WebView. authorize stores the payment details and form-posts
 * PaReq, MD and TermUrl to the ACS url. Every later navigation passes through catchPostback. When
 * a url starting with postbackUrl appears, the PaRes and MD query values go into PayTabActivity's
 * static fields, and the listener gets onAuthorizationCompleted with the stored details. The
 * listener must be set before authorize, because authorize and the client callbacks call it
 * directly.
 */
package eldeno.d3s;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import eldeno.project.PayTabActivity;

/**
 * Posts the 3-D Secure request to the bank's page and reports to its listener until the bank
 * returns to the postback url.
 */
public class D3SView extends WebView {
    /**
     * Every callback below calls this directly, so setAuthorizationListener must run before any
     * page loads.
     */
    D3SSViewAuthorizationListener listener;
    String postbackUrl, amount, merchantName, ccNumber, currency, transactionId;
    /**
     * Set on the first matching postback and never cleared, so one view reports completion at most
     * once; later postbacks are still blocked but not reported.
     */
    boolean completed;

    public D3SView(Context context) {
        super(context);
        init();
    }

    public D3SView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so the postback page is never loaded in
                // the view.
                return catchPostback(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Catches postback navigations that start without passing through
                // shouldOverrideUrlLoading, such as form POSTs, and stops them.
                if (catchPostback(url))
                    view.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onAuthorizationWebPageLoadingError(errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onAuthorizationWebPageLoadingProgressChanged(newProgress);
            }
        });
    }

    public void setAuthorizationListener(D3SSViewAuthorizationListener listener) {
        this.listener = listener;
    }

    public void authorize(String acsUrl, String md, String paReq, String postbackUrl, String amount,
                          String merchantName, String ccNumber, String currency, String transactionId) {
        this.postbackUrl = postbackUrl;
        this.amount = amount;
        this.merchantName = merchantName;
        this.ccNumber = ccNumber;
        this.currency = currency;
        this.transactionId = transactionId;
        // Each value is percent-encoded, so characters such as '+', '=' and '&' inside PaReq
        // cannot split or corrupt the form fields.
        String postData = "PaReq=" + Uri.encode(paReq) + "&MD=" + Uri.encode(md) + "&TermUrl=" + Uri.encode(postbackUrl);
        postUrl(acsUrl, postData.getBytes());
        listener.onAuthorizationStarted(this);
    }

    private boolean catchPostback(String url) {
        // This is a prefix match, so the postback url with any query string added still counts.
        if (!url.startsWith(postbackUrl))
            return false;
        if (!completed) {
            completed = true;
            Uri uri = Uri.parse(url);
            // getQueryParameter gives null for a missing key; these statics hold the values from
            // the latest completion.
            PayTabActivity.paresnew = uri.getQueryParameter("PaRes");
            PayTabActivity.mdnew = uri.getQueryParameter("MD");
            listener.onAuthorizationCompleted(amount, merchantName, ccNumber, currency, transactionId);
        }
        return true;
    }
}
