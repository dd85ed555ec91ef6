// Stands in for the bundled library's checked error of a remote side in the wrong state
// (ErrorThrower.throwRemoteState).
package unnamed;

public final class RemoteStateException extends Exception {
    public RemoteStateException(String message) {
        super(message);
    }
}
