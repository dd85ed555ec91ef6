// Stands in for the bundled library's unchecked validation error (ErrorThrower.throwValidation).
package unnamed;

public final class ValidationException extends RuntimeException {
    public ValidationException(String message) {
        super(message);
    }
}
