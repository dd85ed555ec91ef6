/*
 * Checks that each ErrorThrower helper throws its own exception type with a message joined from
 * its arguments. For example, throwValidation(1, 2, "bad: ") gives "bad: 12", so the text argument
 * comes last but prints first, while throwFormatViolation joins its four arguments in the order
 * given.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorThrowerTest {
    @Test
    public void throwHelpersThrowTheirExceptions() {
        assertEquals("bad: 12", assertThrows(ValidationException.class, () -> ErrorThrower.throwValidation(1, 2, "bad: ")).getMessage());
        assertEquals("at 3+x", assertThrows(FormatViolationException.class, () -> ErrorThrower.throwFormatViolation("at ", 3, "+", "x")).getMessage());
        assertEquals("call", assertThrows(RemoteCallException.class, () -> ErrorThrower.throwRemoteCall("call")).getMessage());
        assertEquals("state", assertThrows(RemoteStateException.class, () -> ErrorThrower.throwRemoteState("state")).getMessage());
        // The forms BillingTask and ViewDragCallback call.
        assertEquals("must be provided", assertThrows(IllegalArgumentException.class, () -> ErrorThrower.throwIllegalArgument("must be provided")).getMessage());
        assertEquals("at index 2", assertThrows(NullPointerException.class, () -> ErrorThrower.throwNullPointer("at index 2")).getMessage());
        // Calling get on CODE_11 throws IllegalStateException instead of returning a value.
        assertThrows(IllegalStateException.class, () -> ErrorThrower.CODE_11.get());
    }
}
