// Stands in for the bundled library's checked error of a failed remote call
// (ErrorThrower.throwRemoteCall).
package unnamed;

public final class RemoteCallException extends Exception {
    public RemoteCallException(String message) {
        super(message);
    }
}
