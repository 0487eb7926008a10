package sylarel.dadaphotography.webService;

/**
 * Result of a web service call, with the type string telling callers which request finished.
 */
public interface WebserviceCallback {
    public void success(Object response, String type, String message);

    public void error(String transactionErrorType, String errorMessage);

}
