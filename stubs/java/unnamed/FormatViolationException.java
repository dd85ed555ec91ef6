// Stands in for the bundled library's unchecked format error (ErrorThrower.throwFormatViolation).
package unnamed;

public final class FormatViolationException extends RuntimeException {
    public FormatViolationException(String message) {
        super(message);
    }
}
