package eldeno.d3s;

/**
 * Callbacks from a D3SView during card authorization, reporting start, progress, load errors and
 * completion.
 */
public interface D3SSViewAuthorizationListener {

    /**
     * this method is called when the d3s starts
     *
     * @param d3sView
     */
    void onAuthorizationStarted(D3SView d3sView);

    /**
     * this method is called when the process finished whether successfully or with an error
     *
     * @param amount
     * @param merchantName
     * @param ccNumber
     * @param currency
     * @param transactionId
     */
    void onAuthorizationCompleted(String amount, String merchantName, String ccNumber,
                                  String currency, String transactionId);

    /**
     * this method is called every time the loading progress of the d3s page changes
     *
     * @param progress
     */
    void onAuthorizationWebPageLoadingProgressChanged(int progress);

    /**
     * this method is called when the page loading process has a problem
     *
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    void onAuthorizationWebPageLoadingError(int errorCode, String description, String failingUrl);
}
