// Stands in for the sign-in SDK's server error record: code, type and message the server sent.
package unnamed;

public final class ServerError {
    public final int errorCode;
    public final String errorType;
    public final String errorMessage;

    public ServerError(int errorCode, String errorType, String errorMessage) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{code: " + errorCode + ", type: " + errorType + ", message: " + errorMessage + "}";
    }
}
