package sylarel.dadaphotography.webService;

/**
 * Result of a web service call, with the URL telling callers which request finished.
 */
public interface WebserviceCallback {
    public void success(Object response, String message, String url);

    public void error(String message, String url);

}
