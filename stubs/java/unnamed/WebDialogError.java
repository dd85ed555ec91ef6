// Stands in for the sign-in SDK's web dialog load failure: WebViewClient error code and URL.
package unnamed;

public final class WebDialogError extends RuntimeException {
    public final int errorCode;
    public final String failingUrl;

    public WebDialogError(int errorCode, String description, String failingUrl) {
        super(description);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
