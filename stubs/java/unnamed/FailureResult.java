// Stands in for the sign-in SDK's exception that carries a ServerError.
package unnamed;

public final class FailureResult extends RuntimeException {
    public final ServerError error;

    public FailureResult(ServerError error, String message) {
        super(message);
        this.error = error;
    }
}
